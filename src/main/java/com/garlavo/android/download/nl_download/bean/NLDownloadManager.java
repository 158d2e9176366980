/*
 * A process-wide singleton that connects an Android app to an underlying DownloadManager proxy and
 * converts between NL item types and the base DownloadInfo. init must run first: it stores the
 * application context, sets up the network and access plugins, passes the current delegate to
 * OKDownloadManager, installs that manager as the proxy, and registers a URL-resolving delegate
 * and a global event forwarder. Queue, start, pause and listener calls are forwarded to the proxy
 * by item tag, and events come back through CastUtil as NLDownloadItem. getDownloadOptions builds
 * the selectable tracks for a game or program, either from a DASH manifest when DRM data is
 * supplied or from DownloadConfig and the camera state.
 */
package com.garlavo.android.download.nl_download.bean;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.garlavo.android.download.download_base.DownloadCallback;
import com.garlavo.android.download.download_base.DownloadConditions;
import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.download_base.DownloadListener;
import com.garlavo.android.download.download_base.DownloadManager;
import com.garlavo.android.download.download_base.DownloadStatus;
import com.garlavo.android.download.download_base.OnGetDownloadUrlListener;
import com.garlavo.android.download.download_base.delegate.DownloadAssetsDelegate;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.download_base.utils.AppUtil;
import com.garlavo.android.download.download_base.utils.Logger;
import com.garlavo.android.download.nl_download.delegate.NLDownloadDelegate;
import com.garlavo.android.download.nl_download.listener.NLDownloadCallback;
import com.garlavo.android.download.nl_download.listener.NLDownloadListener;
import com.garlavo.android.download.nl_download.parser.DashManifestHelper;
import com.garlavo.android.download.nl_download.parser.DashOfflineTrack;
import com.garlavo.android.download.nl_download.plugins.access.DownloadAccessListener;
import com.garlavo.android.download.nl_download.plugins.access.DownloadAccessPlugin;
import com.garlavo.android.download.nl_download.plugins.access.SimpleDownloadAccessHookImpl;
import com.garlavo.android.download.nl_download.plugins.network.DefaultNetworkChangeReceiver;
import com.garlavo.android.download.nl_download.plugins.network.NetWorkChangePlugin;
import com.garlavo.android.download.nl_download.utils.CastUtil;
import com.garlavo.android.download.nl_download.utils.DownloadUtil;
import com.garlavo.android.download.nl_download.utils.ParseUtil;
import com.garlavo.android.download.nl_okgo.manager.OKDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NLDownloadManager {
    public static final String TAG = "NLDownloadManager";

    /**
     * Bit masks tested against game.getAvailablePrograms(). For example, a value of 13 (1|4|8)
     * yields the away, home and condensed option pairs, each with a fastest and a best-quality
     * entry.
     */
    private static final int VIDEO_HOME = 1;
    private static final int VIDEO_AWAY = 4;
    private static final int VIDEO_CONDENSED = 8;
    private static final int AUDIO_HOME = 256;
    private static final int AUDIO_AWAY = 1024;

    private boolean hasPermission;
    /**
     * Folder and pool size hold the last values applied through setFolderAndPoolSize. startAll
     * treats an empty folder together with a zero size as "not set yet" and then fills them from
     * the config.
     */
    private String mDownloadFolder;
    private int mDownloadPoolSize;
    /**
     * Raw config that is parsed into a fresh DownloadConfig on each startAll or getDownloadOptions
     * call. When it is null, non-DRM option lookups return null and startAll only logs a warning.
     */
    private JSONObject mDownloadConfig;
    /**
     * Candidate cameras that getAvailableCameraSet matches by id against the ids named by the
     * game.
     */
    private ArrayList<DownloadCamera> mCameraList;
    /**
     * Kept as a string and parsed to an int only when mobile view options are built.
     */
    private String mMobileViewId;

    /**
     * Each flag turns true only when a non-null object is set and never turns false again. The
     * check methods require both the flag and the field.
     */
    private boolean enabledProxy = false;
    private boolean enabledDelegate = false;
    private DownloadManager mDownloadProxy;

    /**
     * Holds a single global callback. addDownloadCallback replaces any earlier one rather than
     * adding to it.
     */
    private NLDownloadCallback mOutGlobalCallback;

    private static final String FILE_TYPE_ENCRYPTION = ".dat";

    /**
     * Application context assigned in init. It is used by DownloadConfig parsing and by the access
     * hook.
     */
    private Context mContext;

    private static NLDownloadManager instance;

    private NLDownloadManager() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance. The instance fields
     * themselves are read and written without locking.
     */
    public synchronized static NLDownloadManager getInstance() {
        if (instance == null) {
            instance = new NLDownloadManager();
        }
        return instance;
    }

    /**
     * A null argument is ignored, so an earlier proxy stays in place.
     */
    public void setDownloadProxy(DownloadManager proxy) {
        if (proxy != null) {
            mDownloadProxy = proxy;
            enabledProxy = true;
        }
    }

    private NLDownloadDelegate mDownloadDelegate;

    public void setDownloadDelegate(NLDownloadDelegate delegate) {
        if (delegate != null) {
            this.mDownloadDelegate = delegate;
            enabledDelegate = true;
        }
    }

    public void setDownloadConfig(JSONObject json) {
        this.mDownloadConfig = json;
    }

    public void setCameraList(ArrayList<DownloadCamera> mCameraList) {
        this.mCameraList = mCameraList;
    }

    public void setMobileViewId(String mMobileViewId) {
        this.mMobileViewId = mMobileViewId;
    }

    /**
     * Order matters here. mContext is assigned before initPlugins because the access hook receives
     * it. setMigrationDelegate reads the delegate as it is at this moment, so setDownloadDelegate
     * should be called before init. The proxy must be installed before addBaseDelegate and
     * initGlobalListener, since both skip their work without it.
     */
    public void init(Application application) {
        mContext = application.getApplicationContext();
        AppUtil.syncIsDebug(application.getApplicationContext());
        initPlugins(application);
        setMigrationDelegate();
        // Whatever OKDownloadManager.init returns becomes the proxy. A null return is ignored, and
        // later proxy-checked calls then just log and do nothing.
        setDownloadProxy(OKDownloadManager.getInstance().init(application));
        addBaseDelegate();
        initGlobalListener();
    }

    /**
     * The listener is registered under TAG. Each event reads mOutGlobalCallback when it fires, so
     * a callback set after init still receives later events, and events arriving while it is null
     * are dropped.
     */
    public void initGlobalListener() {
        if (checkProxyManagerEnabled())
            mDownloadProxy.addGloableListener(TAG, new DownloadCallback() {
                @Override
                public void onStart(DownloadInfo downloadInfo) {
                    if (mOutGlobalCallback != null)
                        mOutGlobalCallback.onStart(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }

                @Override
                public void onError(DownloadInfo downloadInfo) {
                    if (mOutGlobalCallback != null)
                        mOutGlobalCallback.onError(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }

                @Override
                public void onFinish(DownloadInfo downloadInfo) {
                    if (mOutGlobalCallback != null)
                        mOutGlobalCallback.onFinish(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }

                @Override
                public void onRemove(DownloadInfo downloadInfo) {
                    if (mOutGlobalCallback != null)
                        mOutGlobalCallback.onRemove(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }
            });
    }

    /**
     * Default plugins are injected first so that the getters below return configured instances.
     * The network receiver is registered only when the plugin is enabled and asks for the default
     * receiver. The access plugin is null-checked, but the network plugin is not.
     */
    public void initPlugins(Application application) {
        PluginManager.injectDefaultPlugins(application);

        NetWorkChangePlugin netWorkChangePlugin = PluginManager.getNetWorkChangePlugin();
        if (netWorkChangePlugin.isEnabled()) {
            if (netWorkChangePlugin.useDefaultReceiver()) {
                registerNetworkStateReceiver(application);
            }
        }

        DownloadAccessPlugin downloadAccessPlugin = PluginManager.getDownloadAccessPlugin();
        if (downloadAccessPlugin != null) {
            if (downloadAccessPlugin.isEnabled()) {
                // Uses mContext, which init sets before calling this method. Calling initPlugins
                // directly before init would pass whatever mContext currently holds.
                downloadAccessPlugin.setDownloadAccessHook(new SimpleDownloadAccessHookImpl(mContext));
                downloadAccessPlugin.registerAccessListener(mDownloadAccessListener);
            }
        }
    }

    private DownloadAccessListener mDownloadAccessListener = new DownloadAccessListener() {
        @Override
        public void downloadAccessDenied(int reason) {

        }
    };

    /**
     * Registers the shared DefaultNetworkChangeReceiver singleton for connectivity broadcasts on
     * the application, so it is registered at application level.
     */
    private void registerNetworkStateReceiver(Application application) {
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(DefaultNetworkChangeReceiver.getInstance(), itFilter);
    }


    /**
     * Lets the proxy call back into mBasedelegate whenever it needs a download URL.
     */
    private void addBaseDelegate() {
        if (checkProxyManagerEnabled()) {
            mDownloadProxy.addDownloadDelegate(mBasedelegate);
        }
    }

    /**
     * Passes the delegate present at this moment. A delegate set later reaches OKDownloadManager
     * only through calls made after that point.
     */
    private void setMigrationDelegate() {
        OKDownloadManager.getInstance().setMigrationProvider(getProvider());
    }

    /**
     * Converts the DownloadInfo and asks mDownloadDelegate for the URL. With no delegate set, the
     * listener is never invoked for that request.
     */
    private DownloadAssetsDelegate mBasedelegate = new DownloadAssetsDelegate() {
        @Override
        public void getDownloadUrl(DownloadInfo downloadInfo, OnGetDownloadUrlListener onGetVideoUrlListener) {
            if (mDownloadDelegate != null) {
                mDownloadDelegate.getDownloadUrl(CastUtil.downloadInfo2NLDownloadItem(downloadInfo),
                        onGetVideoUrlListener);
            }
        }
    };

    /**
     * The fields are stored only when the proxy is available. Without a proxy, startAll still sees
     * them as unset.
     */
    public void setFolderAndPoolSize(String downloadFolder, int threadPoolSize) {
        if (checkProxyManagerEnabled()) {
            mDownloadFolder = downloadFolder;
            mDownloadPoolSize = threadPoolSize;
            mDownloadProxy.setup(downloadFolder, threadPoolSize);
        }
    }

    /**
     * A null item or a missing proxy makes this a no-op; only the missing proxy is logged.
     */
    public void addDownloadToQueue(NLDownloadItem downloadItem) {
        if (!checkProxyManagerEnabled() || downloadItem == null) {
            return;
        }
        mDownloadProxy.addDownloadToQueue(downloadItem);
    }

    public void addDownloadToQueue(DownloadConditions downloadConditions) {
        if (!checkProxyManagerEnabled() || downloadConditions == null) {
            return;
        }
        mDownloadProxy.addDownloadToQueue(downloadConditions);
    }

    public void start(NLDownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        if (checkProxyManagerEnabled()) {
            // The proxy addresses tasks by the item's tag, not by the item object.
            mDownloadProxy.start(downloadItem.getTag());
        }
    }

    /**
     * Applies config defaults only when neither a folder nor a pool size has been set. For
     * example, after setFolderAndPoolSize("/x", 3) the config is not consulted. A missing config
     * only logs a warning, and all tasks are still started.
     */
    public void startAll() {
        if (checkProxyManagerEnabled()) {
            if (mDownloadConfig != null) {
                DownloadConfig dc = DownloadConfig.newInstanceFromConfig(
                        mContext, mDownloadConfig);

                // Both conditions must hold. A set folder with a pool size of 0 skips the defaults
                // entirely.
                if (TextUtils.isEmpty(mDownloadFolder)
                        && mDownloadPoolSize == 0) {
                    setFolderAndPoolSize(dc.defaultDownloadFolder,
                            dc.maxDownloads);
                }
            } else {
                Logger.w("WARNING DOWNLOAD CONFIG IS MISSIONG");
            }

            mDownloadProxy.startAll();
        }
    }

    public void addToQue(NLDownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        if (checkProxyManagerEnabled()) {
            mDownloadProxy.addDownloadToQueue(downloadItem);
        }
    }

    /**
     * Forwards to addDownloadToQueue exactly as addToQue does; no position is passed to the proxy.
     */
    public void addToNext(NLDownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }

        if (checkProxyManagerEnabled()) {
            mDownloadProxy.addDownloadToQueue(downloadItem);
        }
    }


    /**
     * Requires a proxy: mDownloadProxy is dereferenced without checkProxyManagerEnabled. The same
     * precondition holds for pauseAll, resume, restart, remove and the task-listener methods.
     */
    public void pause(NLDownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }
        mDownloadProxy.pause(downloadItem.getTag());
    }

    public void pauseAll() {
        mDownloadProxy.pauseAll();
    }

    public void resume(NLDownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }
        mDownloadProxy.resume(downloadItem.getTag());
    }

    public void restart(NLDownloadItem downloadItem) {
        if (downloadItem == null) {
            return;
        }
        mDownloadProxy.restart(downloadItem.getTag());
    }

    public void remove(NLDownloadItem downloadItem, boolean removeFile) {
        if (downloadItem == null) {
            return;
        }
        // The proxy removes the task (and its file when asked). The encrypted file at the item's
        // path is then deleted separately, but only when removeFile is true and a path exists.
        mDownloadProxy.remove(downloadItem.getTag(), removeFile);
        if (removeFile && downloadItem.getFilePath() != null) {
            DownloadUtil.deleteEncryptionFile(downloadItem.getFilePath());
        }
    }

    public void addTaskListener(NLDownloadItem downloadItem, String tag,
                                final NLDownloadListener listener) {
        if (downloadItem == null) {
            return;
        }
        addTaskListener(downloadItem.getTag(), tag, listener);
    }

    /**
     * Wraps the NL listener in an adapter that converts each DownloadInfo before delegating. A
     * null listener is accepted and its events are dropped. An empty task id is ignored. The tag
     * is the key that removeTaskListener uses later.
     */
    public void addTaskListener(String taskId, String tag,
                                final NLDownloadListener listener) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        mDownloadProxy.addTaskListener(taskId, tag, new DownloadListener() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                if (listener != null) {
                    listener.onStart(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo) {
                if (listener != null) {
                    listener.onProgress(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }
            }

            @Override
            public void onError(DownloadInfo downloadInfo) {
                if (listener != null) {
                    listener.onError(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                if (listener != null) {
                    listener.onFinish(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }
            }

            @Override
            public void onRemove(DownloadInfo downloadInfo) {
                if (listener != null) {
                    listener.onRemove(CastUtil.downloadInfo2NLDownloadItem(downloadInfo));
                }
            }
        });
    }

    public void removeTaskListener(NLDownloadItem downloadItem, String tag) {
        if (downloadItem == null) {
            return;
        }
        removeTaskListener(downloadItem.getTag(), tag);
    }

    public void removeTaskListener(String taskId, String tag) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        mDownloadProxy.removeTaskListener(taskId, tag);
    }

    public void addDownloadCallback(NLDownloadCallback callback) {
        mOutGlobalCallback = callback;
    }

    /**
     * Returns an empty string instead of null when no proxy is set.
     */
    public String getDownloadFolder() {
        if (checkProxyManagerEnabled()) {
            return mDownloadProxy.getFolder();
        }
        return "";
    }

    /**
     * Returns null both when no proxy is set and when the proxy has no items, never an empty list,
     * so callers must check for null.
     */
    public ArrayList<NLDownloadItem> getNLDownloadItems() {
        if (!checkProxyManagerEnabled()) {
            return null;
        }

        ArrayList<NLDownloadItem> nlDownloadItems = null;
        ArrayList<DownloadInfo> downloadItems = mDownloadProxy.getDownloadItems();
        if (downloadItems != null && downloadItems.size() != 0) {
            nlDownloadItems = new ArrayList<NLDownloadItem>();
            for (DownloadInfo download : downloadItems) {
                nlDownloadItems.add(CastUtil.downloadInfo2NLDownloadItem(download));
            }
        }
        return nlDownloadItems;
    }

    /**
     * get download options
     *
     * @param game
     */
    public NLDownloadItem getDownloadOptions(NLDownloadGame game) {
        return getDownloadOptions(game, null);
    }


    /**
     * get download options for drm
     *
     * @param game
     * @param drm
     */
    public NLDownloadItem getDownloadOptions(NLDownloadGame game, NLDrm drm) {
        // The check only logs. Option building continues even without a delegate.
        checkDelegateManagerEnabled();
        ArrayList<NLDownloadOption> downloadOptions = new ArrayList<>();
        // The DRM flag is set on the game before any early return, so the game is modified even
        // when null is returned.
        game.setDrmDownload(drm != null); //set drm
        //1.drm resource
        if (drm != null) {
            game.setNlDrm(drm);
            // Both the manifest data and the data source are needed to parse tracks. If either is
            // empty, no options are built.
            if (TextUtils.isEmpty(drm.getManifestData()) || TextUtils.isEmpty(drm.getDrmDataSource())) return null;
            DashManifestHelper helper = new DashManifestHelper();
            helper.setManifest(drm.getDrmDataSource(), drm.getManifestData());
            List<DashOfflineTrack> tracks = helper.getTracks();
            if (tracks == null || tracks.isEmpty()) return null;
            // Each parsed DASH track becomes exactly one option.
            for (DashOfflineTrack track : tracks) {
                downloadOptions.add(new GameDrmDownloadOption(track));
            }
        } else {
            if (mDownloadConfig == null) {
                Logger.e("please invoke setDownloadConfig(JsonObject json) before getDownloadOptions");
                return null;
            }
            DownloadConfig dc = DownloadConfig.newInstanceFromConfig(mContext, mDownloadConfig);


            String gamePk = game.getGameId();
            String multiCameras = game.getMultiCameras();

            //1.AWAY
            if (((game.getAvailablePrograms() & VIDEO_AWAY) == VIDEO_AWAY)
                    && (game.getAwayTeamName() != null)) {
                //1.1 AWAY Fastest
                DownloadCamera.AwayDownloadCamera fastAway = new DownloadCamera.AwayDownloadCamera(dc, gamePk,
                        game.getAwayTeamName(), false);
                fastAway.setTrackName(game.getAwayTeamName() + " Feed");
                fastAway.setTrackDestription("Fastest Download");
                // The option id is the camera id converted to a string. The same pattern applies
                // to every camera-based option below.
                downloadOptions.add(new GameNLDownloadOption(String.valueOf(fastAway.id), fastAway.type, fastAway.name, fastAway.description, fastAway.bitrate));

                //1.2 AWAY Best Quality
                DownloadCamera.AwayDownloadCamera bestAway = new DownloadCamera.AwayDownloadCamera(dc, gamePk, game.getAwayTeamName(), true);
                bestAway.setTrackName(game.getAwayTeamName() + " Feed");
                bestAway.setTrackDestription("Best Quality");
                downloadOptions.add(new GameNLDownloadOption(String.valueOf(bestAway.id), bestAway.type, bestAway.name, bestAway.description, bestAway.bitrate));
            }

            //2.HOME
            if ((game.getAvailablePrograms() & VIDEO_HOME) == VIDEO_HOME) {
                ArrayList<String> option = new ArrayList<String>();
                option.add(game.getBlackoutStations());
                getAvailableCameraSet(option, mCameraList);

                //2.1 HOME Fastest
                DownloadCamera.HomeDownloadCamera fastHome = new DownloadCamera.HomeDownloadCamera(dc, gamePk, "fullreplay", false);
                fastHome.setTrackName(game.getHomeTeamName() + " Feed");
                fastHome.setTrackDestription("Fastest Download");
                downloadOptions.add(new GameNLDownloadOption(String.valueOf(fastHome.id), fastHome.type, fastHome.name, fastHome.description, fastHome.bitrate));
                //2.2 HOME Best Quality
                DownloadCamera.HomeDownloadCamera bestHome = new DownloadCamera.HomeDownloadCamera(dc, gamePk, "fullreplay", true);
                bestHome.setTrackName(game.getHomeTeamName() + " Feed");
                bestHome.setTrackDestription("Best Quality");
                downloadOptions.add(new GameNLDownloadOption(String.valueOf(bestHome.id), bestHome.type, bestHome.name, bestHome.description, bestHome.bitrate));
            }

            //3. condensed
            if ((game.getAvailablePrograms() & VIDEO_CONDENSED) == VIDEO_CONDENSED) {
                //3.1 condensed Fastest
                DownloadCamera.CondenseDownloadCamera fastCondense = new DownloadCamera.CondenseDownloadCamera(dc, gamePk, "condensed", false);
                fastCondense.setTrackName("Condensed");
                fastCondense.setTrackDestription("Fastest Download");
                //3.2 condensed Best Quality
                DownloadCamera.CondenseDownloadCamera bestCondense = new DownloadCamera.CondenseDownloadCamera(dc, gamePk, "condensed", true);
                bestCondense.setTrackName("Condensed");
                bestCondense.setTrackDestription("Best Quality");

                downloadOptions.add(new GameNLDownloadOption(String.valueOf(fastCondense.id), fastCondense.type, fastCondense.name, fastCondense.description, fastCondense.bitrate));
                downloadOptions.add(new GameNLDownloadOption(String.valueOf(bestCondense.id), bestCondense.type, bestCondense.name, bestCondense.description, bestCondense.bitrate));
            }

            //4. mobile view
            if (!TextUtils.isEmpty(multiCameras)) {
                // Splits on commas and drops empty pieces. For example, "12,,34," yields
                // ["12","34"].
                String[] split = multiCameras.split(",");
                ArrayList<String> multiCamerasList = new ArrayList<>();
                for (String s : split) {
                    if (!TextUtils.isEmpty(s))
                        multiCamerasList.add(s);
                }
                if (!multiCamerasList.isEmpty()) {

                    ArrayList<DownloadCamera> cameras = getAvailableCameraSet(multiCamerasList, mCameraList);
                    if (cameras != null && cameras.size() > 0) {
                        if (!TextUtils.isEmpty(mMobileViewId)) {
                            // Converts the stored mobile view id to an int. A result of 0 never
                            // matches a camera because of the check below.
                            int mobileviewId = ParseUtil.parseInt(mMobileViewId);
                            for (DownloadCamera camera : cameras) {
                                // Compares the string forms, so mMobileViewId "012" parses to 12
                                // and matches a camera with id 12. Each matching camera in the
                                // filtered list adds one fastest/best pair. For example, "12" with
                                // multiCameras "12,30" and camera 12 in mCameraList adds two
                                // options.
                                if (mobileviewId != 0 && String.valueOf(mobileviewId).equals(String.valueOf(camera.id))) {
                                    //4.1 mobilView Fastest
                                    DownloadCamera.MobileViewDownloadCamera fastMobileView = new DownloadCamera.MobileViewDownloadCamera(dc, mobileviewId, gamePk, "nl.p.download.mobileview", false, "0");
                                    fastMobileView.setTrackName("Mobile View");
                                    fastMobileView.setTrackDestription("Fastest Download");
                                    //4.2 mobilView Best Quaity
                                    DownloadCamera.MobileViewDownloadCamera bestMobileView = new DownloadCamera.MobileViewDownloadCamera(dc, mobileviewId, gamePk, "nl.p.download.mobileview", true, "0");
                                    bestMobileView.setTrackName("Mobile View");
                                    bestMobileView.setTrackDestription("Best Quality");

                                    downloadOptions.add(new GameNLDownloadOption(String.valueOf(fastMobileView.id), fastMobileView.type, fastMobileView.name, fastMobileView.description, fastMobileView.bitrate));
                                    downloadOptions.add(new GameNLDownloadOption(String.valueOf(bestMobileView.id), bestMobileView.type, bestMobileView.name, bestMobileView.description, bestMobileView.bitrate));
                                }
                            }
                        }
                    }
                }
            }
        }

        // An empty option list still produces a conditions object. Null is returned only on the
        // early exits above.
        return new NLGameDownloadConditions(game, downloadOptions, null, drm != null);
    }

    /**
     * get download options for program
     *
     * @param program
     */
    public NLDownloadItem getDownloadOptions(NLDownloadProgram program) {
        return getDownloadOptions(program, null);
    }

    /**
     * get download options for drm
     *
     * @param program
     * @param drm
     */
    public NLDownloadItem getDownloadOptions(NLDownloadProgram program, NLDrm drm) {
        checkDelegateManagerEnabled();
        ArrayList<NLDownloadOption> downloadOptions = new ArrayList<>();
        // The null check comes after the delegate check, so a null program still logs a missing
        // delegate first.
        if (program == null) return null;
        program.setDrmDownload(drm != null); //set drm
        //1.drm resource
        if (drm != null) {
            program.setNlDrm(drm);
            // Uses the shared DRM helper. A false result means no tracks could be built, so null
            // is returned.
            boolean rs = addDrm2DownloadOption(downloadOptions, drm);
            if (!rs) return null;
        } else {
            if (mDownloadConfig == null) {
                Logger.e("please invoke setDownloadConfig(JsonObject json) before getDownloadOptions");
                return null;
            }
            DownloadConfig dc = DownloadConfig.newInstanceFromConfig(mContext, mDownloadConfig);

            //1.1 Program best Quality
            DownloadCamera.ProgramDownloadCamera programBest = new DownloadCamera.ProgramDownloadCamera(dc, program.getId(), program.getName(), "0", true);
            programBest.setTrackName("Program video");
            programBest.setTrackDestription("Best Quality");
            downloadOptions.add(new ProgramDownloadOption(programBest.programId, programBest.type, programBest.name, programBest.description, programBest.bitrate));

            //1.2 Program Fastest
            DownloadCamera.ProgramDownloadCamera programFastest = new DownloadCamera.ProgramDownloadCamera(dc, program.getId(), program.getName(), "0", false);
            programFastest.setTrackName("Program video");
            programFastest.setTrackDestription("Fastest Download");
            downloadOptions.add(new ProgramDownloadOption(programFastest.programId, programFastest.type, programFastest.name, programFastest.description, programFastest.bitrate));
        }
        return new NLProgramDownloadConditions(program, downloadOptions, null, drm != null);
    }

    /**
     * Returns false, leaving the list untouched, when the manifest data or source is empty or
     * parsing yields no tracks. Otherwise it appends one option per track and returns true.
     */
    private boolean addDrm2DownloadOption(ArrayList<NLDownloadOption> downloadOptions, NLDrm drm) {
        if (TextUtils.isEmpty(drm.getManifestData()) || TextUtils.isEmpty(drm.getDrmDataSource())) return false;
        DashManifestHelper helper = new DashManifestHelper();
        helper.setManifest(drm.getDrmDataSource(), drm.getManifestData());
        List<DashOfflineTrack> tracks = helper.getTracks();
        if (tracks == null || tracks.isEmpty()) return false;
        for (DashOfflineTrack track : tracks) {
            downloadOptions.add(new GameDrmDownloadOption(track));
        }
        return true;
    }

    /**
     * Serializes the object into folderDir/fileName, appending ".dat" unless the name already ends
     * with it, so "a" becomes "a.dat" and "a.dat" stays as is. A non-serializable object or any
     * I/O failure is caught and reported as false. fileName must be non-null because it is used
     * before the try block.
     */
    public <T> boolean createEncryptionFile(String folderDir, String fileName, T object) {
        if (!fileName.endsWith(FILE_TYPE_ENCRYPTION)) {
            fileName += FILE_TYPE_ENCRYPTION;
        }
        File file = new File(folderDir, fileName);
        ObjectOutputStream oos = null;
        try {
            // The mkdirs result is not checked. A failure there surfaces when createNewFile
            // throws, which returns false.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // An existing file is reused, and the FileOutputStream below truncates it before
            // writing.
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }

            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(object);
            // a failed close means the data may not be written
            oos.close();
            // Clearing the reference stops the finally block from closing the stream a second time
            // after a successful close.
            oos = null;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                    oos = null;
                }
            } catch (Exception e) {
                // ignore close failure after an earlier error
            }
        }
    }

    /**
     * Keeps the cameras from setCameraSet whose id, as a string, appears in cameraIds, in
     * setCameraSet order, and skips null entries. It returns null when either list is null, and an
     * empty list when nothing matches.
     */
    private ArrayList<DownloadCamera> getAvailableCameraSet(ArrayList<String> cameraIds, ArrayList<DownloadCamera> setCameraSet) {
        if (setCameraSet == null) {
            Logger.w("getAvailableCameraList need invoke setmCameraList(ArrayList<DownloadCamera> mCameraList) before");
        }

        if (setCameraSet == null || cameraIds == null) {
            return null;
        }

        ArrayList<DownloadCamera> availableCameras = new ArrayList<>();
        for (DownloadCamera camera : setCameraSet) {
            if (camera == null) continue;
            if (cameraIds.contains(String.valueOf(camera.id))) {
                availableCameras.add(camera);
            }
        }

        return availableCameras;
    }

    /**
     * Read by setMigrationDelegate during init. Before setDownloadDelegate it returns null.
     */
    public NLDownloadDelegate getProvider() {
        return mDownloadDelegate;
    }

    /**
     * NOT_INIT signals that no proxy has been installed, rather than the state of any task.
     */
    public DownloadStatus getDownloadStatus(String tag) {
        if (checkProxyManagerEnabled()) {
            return mDownloadProxy.getDownloadStatus(tag);
        } else
            return DownloadStatus.NOT_INIT;
    }

    /**
     * Logs an error each time it fails, so every guarded call made before init leaves a log entry.
     */
    private boolean checkProxyManagerEnabled() {
        if (!(enabledProxy && mDownloadProxy != null)) {
            Logger.e("please invoke setDownloadProxy(DownloadManager proxy) before use other methods in NLDownloadManager");
            return false;
        }
        return true;
    }

    private boolean checkDelegateManagerEnabled() {
        if (!(enabledDelegate && mDownloadDelegate != null)) {
            Logger.e("please invoke setDownloadDelegate(NLDownloadDelegate delegate)  first");
            return false;
        }
        return true;
    }
}
