/*
 * Wraps the download library's NLDownloadManager singleton so the app can queue, run and track
 * video downloads under its own rules. onCreate initialises the library, and onPostCreate listens
 * for dynamic configuration to cache the nl.service.video.download option. startAllDownload later
 * turns that option's params into the library's download config, installs the access hook and
 * starts the queue through a delegate that supplies the owner name and resolves download URLs. The
 * access hook ties downloading to network type, a mobile-data preference stored in SettingManager
 * and platform level.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.garlavo.android.download.download_base.DownloadStatus;
import com.garlavo.android.download.download_base.OnGetDownloadUrlListener;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.nl_download.bean.NLDownloadGame;
import com.garlavo.android.download.nl_download.bean.NLDownloadGlobalData;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.bean.NLDownloadManager;
import com.garlavo.android.download.nl_download.bean.NLDownloadOption;
import com.garlavo.android.download.nl_download.bean.NLDownloadProgram;
import com.garlavo.android.download.nl_download.delegate.NLDownloadDelegateImpl;
import com.garlavo.android.download.nl_download.listener.NLDownloadListener;
import com.garlavo.android.download.nl_download.plugins.access.DownloadAccessHook;
import com.garlavo.android.download.nl_download.plugins.access.SimpleDownloadAccessHookImpl;
import com.garlavo.android.download.nl_download.utils.ProgramUtil;
import com.garlavo.app.core.bean.NLCGame;
import com.garlavo.app.core.bean.NLCProgram;
import com.garlavo.app.core.callback.VideoDownloadCallBack;
import com.garlavo.app.core.job.DownloadUrlJob;
import com.garlavo.app.core.network.NLNetWorkManager;
import com.garlavo.app.core.util.NLDialogUtil;
import com.garlavo.app.core.util.NLDownloadBeanWrapper;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoDownloadManager extends BaseManager {
    private NLDownloadManager mNLDownloadManager;
    /**
     * Set only by setDownloadConfig; isLowBitRate reads its lowBitrate entry, so that method needs
     * startAllDownload or setDownloadConfig to have run first.
     */
    private JSONObject mDownloadConfig;
    private DownloadAccessHook mDownloadAccessHook;
    /**
     * Raw option from the last successful configuration load; it stays null until one arrives, and
     * while null startAllDownload does nothing.
     */
    private DynamicConfiguration.Option mDownLoadOption;
    private final String MOBILE_NET_DOWNLOAD_SHARE_PREFRENCE_KEY = "com.garlavo.android.download.MOBILE_NET_DOWNLOAD_SHARE_PREFRENCE_KEY";

    public static VideoDownloadManager getDefault() {
        return (VideoDownloadManager) NLManagers.getManager("lib.manager.download");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        mNLDownloadManager = NLDownloadManager.getInstance();
        mNLDownloadManager.init(application);
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager configurationManager, DynamicConfiguration configuration, boolean isSuccess) {
                if (isSuccess) {
                    try {
                        // If reading fails the exception is logged and mDownLoadOption keeps its
                        // previous value.
                        mDownLoadOption = configuration.getBase().get("nl.service.video.download");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("DownloadConfig","get download config has occur error");
                    }
                }
            }
        });
    }

    /**
     * Does nothing unless a configuration option with a params object has arrived. The config goes
     * to the library first, then the access hook is installed in the plugin, and only then are
     * downloads started; any exception along the way is logged and swallowed.
     */
    public void startAllDownload(){
        try {
            if(mDownLoadOption != null) {
                JSONObject paramJo = mDownLoadOption.rawJSON().optJSONObject("params");
                if(paramJo != null) {
                    setDownloadConfig(paramJo);
                    PluginManager.getDownloadAccessPlugin().setDownloadAccessHook(getDownloadAccessHook());
                    startAll(getApplication().getApplicationContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DownloadConfig","get download config has occur error");
        }

    }

    /**
     * A hook set here replaces the default one, but the plugin only receives it on the next
     * startAllDownload.
     */
    public void setDownloadAccessHook(DownloadAccessHook downloadAccessHook) {
        this.mDownloadAccessHook = downloadAccessHook;
    }

    /**
     * Creates the default hook on first use and reuses it afterwards.
     */
    public DownloadAccessHook getDownloadAccessHook() {
        if (mDownloadAccessHook == null) {
            mDownloadAccessHook = new SimpleDownloadAccessHookImpl(getApplication()) {
                @Override
                public boolean checkNetwork() {
                    // With no network downloads are refused; on a phone network the stored
                    // mobile-data preference decides; any other available network allows them.
                    if (!NLNetWorkManager.isNetworkAvailable()) {
                        return false;
                    } else {
                        if (NLNetWorkManager.isPhoneNetAvailable()) {
                            return getMobileNetworkCanDownload();
                        } else {
                            return true;
                        }
                    }
                }

                @Override
                public boolean checkAndroidPermission() {
                    // On API 33 (TIRAMISU) and later this check always passes; below that the base
                    // hook's permission check applies.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        return true;
                    } else {
                        return super.checkAndroidPermission();
                    }

                }
            };
        }
        return mDownloadAccessHook;
    }

    public boolean isEnableDownload() {
        return ConfigurationManager.NLConfigurations.isEnabled("nl.service.video.download");
    }

    public void setDownloadConfig(JSONObject downloadConfig) {
        this.mDownloadConfig = downloadConfig;
        mNLDownloadManager.setDownloadConfig(downloadConfig);
    }

    public void startAll(Context context) {
        // Each call installs a fresh delegate that captures the given context for URL requests.
        mNLDownloadManager.setDownloadDelegate(new NLDownloadDelegateImpl() {
            @Override
            public NLDownloadGlobalData getGlobalData() {
                NLDownloadGlobalData nlDownloadGlobalData = new NLDownloadGlobalData();
                // The owner is the authenticated user's tracking name, or an empty string when no
                // authentication response exists.
                nlDownloadGlobalData.owner(APIManager.getDefault().getNLSAuthenticationResponse() == null ? "" : APIManager.getDefault().getNLSAuthenticationResponse().getTrackUsername());
                return nlDownloadGlobalData;
            }

            @Override
            public void getDownloadUrl(NLDownloadItem nlDownloadItem, OnGetDownloadUrlListener onGetDownloadUrlListener) {
                // Until the configuration is loaded no request is made and the listener is not
                // called.
                if (!ConfigurationManager.getDefault().isConfigurationLoaded()) {
                    return;
                }

                NLSPublishPointRequest request = ProgramUtil.getRequestForDownloadUrl(nlDownloadItem, context);

                // The listener is handed to DownloadUrlJob together with the publish-point request
                // and the item.
                DownloadUrlJob job = new DownloadUrlJob(context, request, nlDownloadItem, onGetDownloadUrlListener);
                job.execute();
            }
        });
        mNLDownloadManager.startAll();
    }

    private boolean canStartDownLoad() {
        int status = PluginManager.getDownloadAccessPlugin().checkCanDownload();
        if (status == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only after something has been shown or asked: status 4 on an active phone
     * network shows the cellular hint dialog, and status 2 with a callback asks it to request
     * permission. For example status 2 with a null callback, or status 4 with no phone network,
     * falls through to true, as does any other status.
     */
    public boolean checkDownload(Context context, VideoDownloadCallBack callBack) {
        int result = PluginManager.getDownloadAccessPlugin().checkCanDownload();
        // 4: mobile network download forbidden, 2: permission missing
        if (result == 4) {
            if (NLNetWorkManager.isPhoneNetAvailable()) {
                NLDialogUtil.showCellularDownloadHintDialog(context);
                return false;
            }
        } else if(result == 2) {
            if (callBack != null) {
                callBack.onAuthorizePermission();
                return false;
            }
        }
        return true;
    }

    public void setMobileNetworkCanDownload(boolean mobileNetworkCanDownload) {
        // Goes through SettingManager's Boolean overload, so SettingManager listeners are notified
        // with this key; SettingManager.createInstance must have run first.
        SettingManager.getDefault().setValue(MOBILE_NET_DOWNLOAD_SHARE_PREFRENCE_KEY, mobileNetworkCanDownload);
    }

    public boolean getMobileNetworkCanDownload() {
        // An unset preference reads as false, so checkNetwork refuses downloads on a phone network
        // until the user enables them.
        return SettingManager.getDefault().getValue(MOBILE_NET_DOWNLOAD_SHARE_PREFRENCE_KEY, false);
    }

    public JSONObject getDownloadConfig() {
        return mDownloadConfig;
    }

    /**
     * The service game is converted to the library's bean to obtain the item, and an NLCGame
     * wrapping the original game is attached as the item's extra.
     */
    public NLDownloadItem getDownloadOptions(NLSGame game) {
        NLDownloadGame downloadGame = NLDownloadBeanWrapper.getNLDownloadGame(game);
        NLDownloadItem nlDownloadItem = mNLDownloadManager.getDownloadOptions(downloadGame);
        nlDownloadItem.setExtra(new NLCGame(game));
        return nlDownloadItem;
    }

    /**
     * Same steps as the game variant, with an NLCProgram wrapper as the extra.
     */
    public NLDownloadItem getDownloadOptions(NLSProgram bean) {
        NLDownloadProgram downloadProgram = NLDownloadBeanWrapper.getNLDownloadProgram(bean);
        NLDownloadItem nlDownloadItem = mNLDownloadManager.getDownloadOptions(downloadProgram);
        nlDownloadItem.setExtra(new NLCProgram(bean));
        return nlDownloadItem;
    }

    public void addDownloadToQueue(NLDownloadItem item) {
        mNLDownloadManager.addDownloadToQueue(item);
    }

    public ArrayList<NLDownloadItem> geAllDownloadItems() {
        return mNLDownloadManager.getNLDownloadItems();
    }

    /**
     * The key names this listener, so the same key passed to removeTaskListener detaches it; the
     * task id overload targets a task without needing its item.
     */
    public void addTaskListener(NLDownloadItem options, String key, NLDownloadListener listener) {
        mNLDownloadManager.addTaskListener(options, key, listener);
    }

    public void addTaskListener(String taskId, String key, NLDownloadListener listener) {
        mNLDownloadManager.addTaskListener(taskId, key, listener);
    }

    public void removeTaskListener(NLDownloadItem options, String key) {
        mNLDownloadManager.removeTaskListener(options, key);
    }

    public void removeTaskListener(String taskId, String key) {
        mNLDownloadManager.removeTaskListener(taskId, key);
    }

    public void start(NLDownloadItem downloadOptions) {
        mNLDownloadManager.start(downloadOptions);
    }

    public void restart(NLDownloadItem downloadOptions) {
        mNLDownloadManager.restart(downloadOptions);
    }

    public void pause(NLDownloadItem downloadOptions) {
        mNLDownloadManager.pause(downloadOptions);
    }

    public void remove(NLDownloadItem downloadOptions, boolean destroyFiles) {
        mNLDownloadManager.remove(downloadOptions, destroyFiles);
    }

    public void pauseAll() {
        mNLDownloadManager.pauseAll();
    }

    public boolean isLowBitRate(NLDownloadOption option) {
        // TextUtils.equals treats two nulls as equal, so a missing bitrate matches a missing
        // archive entry; the lowBitrate object itself must be present in the config.
        return TextUtils.equals(option.getBitrate(), mDownloadConfig.optJSONObject("lowBitrate").optString("archive"));
    }

    public DownloadStatus getDownloadStatus(String tragetId) {
        return mNLDownloadManager.getDownloadStatus(tragetId);
    }

    public NLDownloadManager getNLDownloadManager(){
        return mNLDownloadManager;
    }
}
