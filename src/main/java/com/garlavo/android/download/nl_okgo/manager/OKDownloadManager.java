/*
 * Coordinates multi-part downloads in which several child DownloadTasks belong to one parent
 * TaskPlan, keyed by a plan tag. Every child task reports through one shared listener. The manager
 * finds the parent plan through the child's parentTag, updates the plan's status, size and
 * fraction in memory, and writes it through TaskPlanManager. It then posts an OKDownloadInfo
 * snapshot on the UI thread to the single global callback and to the per-plan listeners.
 * mTaskPlanMap is the in-memory registry that all lookups read. Queueing, start, pause, remove and
 * restart are passed straight to DownloadClient, while init hands over the Application and
 * restores persisted plans and tasks.
 */
package com.garlavo.android.download.nl_okgo.manager;

import android.app.Application;
import android.text.TextUtils;

import com.garlavo.android.download.base.okgo.OkGo;
import com.garlavo.android.download.base.okgo.db.DBMigrationManager;
import com.garlavo.android.download.base.okgo.db.TaskPlanManager;
import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okgo.model.TaskPlan;
import com.garlavo.android.download.base.okgo.utils.HttpUtils;
import com.garlavo.android.download.base.okserver.OkDownload;
import com.garlavo.android.download.base.okserver.download.DownloadListener;
import com.garlavo.android.download.base.okserver.download.DownloadTask;
import com.garlavo.android.download.download_base.DownloadCallback;
import com.garlavo.android.download.download_base.DownloadConditions;
import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.download_base.DownloadManager;
import com.garlavo.android.download.download_base.DownloadStatus;
import com.garlavo.android.download.download_base.OnGetDownloadUrlListener;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.download_base.delegate.DownloadAssetsDelegate;
import com.garlavo.android.download.download_base.delegate.MigrationDelegate;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.download_base.utils.Logger;
import com.garlavo.android.download.nl_download.plugins.calculate.TotalSizePreCalculatePlugin;
import com.garlavo.android.download.nl_okgo.bean.OKDownloadInfo;
import com.garlavo.android.download.nl_okgo.utils.OkDownloadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton implementation of the platform DownloadManager interface, built on the OkGo/OkDownload
 * task layer.
 */
public class OKDownloadManager implements DownloadManager {
    /**
     * Tag under which the shared downloadListener is created and registered on each child task.
     */
    public static final String DOWNLOAD_LISTENER_TAG = "OKDOWNLOADMANAGER";
    private static OKDownloadManager instance;

    // 全局回调
    private DownloadCallback mGloableListener;
    /**
     * Asked for a new download URL when a child task fails with the missing-URL message; set
     * through addDownloadDelegate.
     */
    private DownloadAssetsDelegate mDelegate;

    /**
     * One listener instance shared by all child tasks. Each event is routed to the matching
     * onInnerTask method. mGloableListener is read when the event fires, so a callback set later
     * also reaches tasks registered earlier.
     */
    private DownloadListener downloadListener = new DownloadListener(DOWNLOAD_LISTENER_TAG) {
        @Override
        public void onStart(Progress progress) {
            onInnerTaskStart(progress, mGloableListener);
        }

        @Override
        public void onProgress(Progress progress) {
            onInnerTaskProgress(progress, mGloableListener);
        }

        @Override
        public void onError(Progress progress) {
            onInnerTaskError(progress, mGloableListener);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            onInnerTaskFinish(progress, mGloableListener);
        }

        @Override
        public void onRemove(Progress progress) {
            // Passes true so onInnerTaskRemove goes on; with false that method returns before any
            // callback.
            onInnerTaskRemove(progress, mGloableListener, true);
        }
    };

    /**
     * Receives the delegate's answer after a missing-URL error. Both branches first drop the
     * answer when the plan is no longer registered or is marked STATUS_REMOVED, so a late reply
     * cannot requeue or report on a removed plan.
     */
    private OnGetDownloadUrlListener mGetDownloadUrlCallback = new OnGetDownloadUrlListener() {
        @Override
        public void onSuccess(DownloadInfo downloadInfo, Map<String, SubTaskEntity> mSubTaskEntityMap) {
            if (mTaskPlanMap==null || mTaskPlanMap.isEmpty() || getTaskPlan(downloadInfo.getTag()) == null || getTaskPlan(downloadInfo.getTag()).status == OkDownloadUtil.STATUS_REMOVED) {
                return;
            }
            // The returned sub-task map is turned into DownloadConditions and requeued through
            // DownloadClient, the same path that addDownloadToQueue uses.
            DownloadConditions dc = OkDownloadUtil.buildDownloadConditions(downloadInfo, mSubTaskEntityMap);
            DownloadClient.getInstance().addDownloadInQueue(dc);
        }

        @Override
        public void onFail(DownloadInfo downloadInfo, String errorMsg) {
            if (mTaskPlanMap==null || mTaskPlanMap.isEmpty() || getTaskPlan(downloadInfo.getTag()) == null || getTaskPlan(downloadInfo.getTag()).status == OkDownloadUtil.STATUS_REMOVED) {
                return;
            }
            // The plan is set to ERROR through DownloadClient and its returned plan is wrapped for
            // callbacks. These calls run on the delegate's calling thread, not posted to the UI
            // thread as in the inner-task paths.
            TaskPlan taskPlan = DownloadClient.getInstance().updateTaskStatus(downloadInfo.getTag(), Progress.ERROR);
            final OKDownloadInfo okDownloadInfo = new OKDownloadInfo(taskPlan);

            if (mGloableListener != null) {
                mGloableListener.onError(okDownloadInfo);
            }
            if (mTaskPlanListener == null || mTaskPlanListener.isEmpty()) {
                return;
            }
            // Every registered plan listener is notified. Keys are not filtered here, unlike
            // removeTaskPlanInMemory, which matches keys by prefix.
            for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                if (listener != null && listener.getValue() != null)
                    listener.getValue().onTaskErrorCallback(okDownloadInfo);
            }
        }
    };
    /**
     * Receives a precomputed total size for a plan tag from the total-size plugin and stores it on
     * the in-memory plan only.
     */
    private TotalSizePreCalculatePlugin.TotalSizePluginCallback mTotalSizePluginCallback = new TotalSizePreCalculatePlugin.TotalSizePluginCallback() {
        @Override
        public void onGetTotalSize(long totalSize, String tag) {
            changeTaskPlanTotalSizeInMemory(totalSize, tag);
        }
    };
    /**
     * Registry of live plans keyed by plan tag. getTaskPlan, getDownloadStatus, isPause and
     * isFinish all read it, and an absent tag means the plan is not added. Child tasks are kept by
     * DownloadClient, not here.
     */
    private ConcurrentHashMap<String, TaskPlan> mTaskPlanMap = new ConcurrentHashMap<>();
    /**
     * Per-plan listeners keyed by parentTag followed by listenerTag. Adding the same pair again
     * replaces the earlier listener.
     */
    private HashMap<String, OkDownloadListener> mTaskPlanListener = new HashMap<>();

    /**
     * Lazily creates the single instance. The method is synchronized so that concurrent first
     * calls still create only one.
     */
    public static synchronized OKDownloadManager getInstance() {
        if (instance == null) {
            instance = new OKDownloadManager();
        }
        return instance;
    }


    /**
     * Registers the total-size callback once, and only if a plugin exists when the singleton is
     * built. A plugin installed afterwards is never hooked.
     */
    private OKDownloadManager() {
        if (PluginManager.getTotalSizePlugin() != null) {
            PluginManager.getTotalSizePlugin().registerTotalSizeCallback(mTotalSizePluginCallback);
        }
    }

    @Override
    public DownloadManager init(Application application) {
        DownloadClient.getInstance().init(application);
        // Restoring runs after DownloadClient.init, because restoreTask reads plans and tasks back
        // through DownloadClient.
        restoreTask();
        return this;
    }

    @Override
    public void setup(String folder, int downloadTaskAmount) {
        Logger.d("set up start");
        Logger.d("set up folder" + folder);
        Logger.d("set up poolSize" + downloadTaskAmount);
        // The folder and pool size are passed through unchecked; downloadTaskAmount becomes
        // DownloadClient's core pool size.
        DownloadClient.getInstance().setDownloadFolder(folder);
        DownloadClient.getInstance().setCorePoolSize(downloadTaskAmount);
    }

    /**
     * Rebuilds plans first, then child tasks, from the database. A restored task whose Progress
     * has no request is marked ERROR and given a plain OkGo GET for its stored URL, then
     * persisted. After this, every restored task with a Progress carries a request object.
     */
    private void restoreTask() {
        DownloadClient.getInstance().restoreDBInfoToTaskPlan();
        List<DownloadTask> downloadTasks = DownloadClient.getInstance().restoreDBInfoToTask();
        if (downloadTasks == null || downloadTasks.isEmpty()) {
            return;
        }
        for (int i = downloadTasks.size() - 1; i >= 0; --i) {
            DownloadTask downloadTask = downloadTasks.get(i);
            if (downloadTask == null || downloadTask.progress == null) {
                continue;
            }

            if (downloadTask.progress.request == null) {
                downloadTask.progress.status = Progress.ERROR;
                downloadTask.progress.request = OkGo.get(downloadTask.progress.url);
                // The fully qualified name separates the OkGo database DownloadManager from the
                // DownloadManager interface this class implements.
                com.garlavo.android.download.base.okgo.db.DownloadManager.getInstance().update(downloadTask.progress);
            }
        }
    }


    @Override
    public void startAll() {
        DownloadClient.getInstance().startAll();
    }

    @Override
    public void addDownloadToQueue(DownloadConditions downloadConditions) {
        DownloadClient.getInstance().addDownloadInQueue(downloadConditions);
    }

    @Override
    public void start(String downloadUrl) {
        // start and resume both call startTask, so resuming a URL is the same operation as
        // starting it.
        DownloadClient.getInstance().startTask(downloadUrl);
    }

    @Override
    public void pause(String downloadUrl) {
        DownloadClient.getInstance().pauseTask(downloadUrl);
    }

    @Override
    public void pauseAll() {
        DownloadClient.getInstance().pauseAll();
    }

    @Override
    public void resume(String downloadUrl) {
        DownloadClient.getInstance().startTask(downloadUrl);
    }

    @Override
    public void remove(String downloadUrl, boolean deleteFile) {
        Logger.d("OKDownloadManager invoke method 'remove(" + downloadUrl + "," + deleteFile + ")");
        // The URL is used as the plan tag. If no plan is registered for it, null is passed on to
        // removeTask.
        TaskPlan targetTaskPlan = OKDownloadManager.getInstance().getTaskPlan(downloadUrl);
        DownloadClient.getInstance().removeTask(targetTaskPlan, deleteFile);
    }

    @Override
    public void restart(String downloadUrl) {
        DownloadClient.getInstance().restartTask(downloadUrl);
    }


    @Override
    public void addTaskListener(String parentTag, String listenerTag,
            com.garlavo.android.download.download_base.DownloadListener downloadListener) {
        // The key is the plain concatenation: parentTag "plan1" with listenerTag "ui" is stored
        // under "plan1ui". removeTaskListener needs the same pair, and removeTaskPlanInMemory
        // finds the entry because it starts with "plan1".
        OkDownloadListener okListener = new OkDownloadListener(listenerTag, parentTag, downloadListener);
        mTaskPlanListener.put(parentTag + listenerTag, okListener);
    }

    @Override
    public void removeTaskListener(String parentTag, String listenerTag) {
        if (mTaskPlanListener.containsKey(parentTag + listenerTag)) {
            mTaskPlanListener.remove(parentTag + listenerTag);
        }
    }

    @Override
    public void addGloableListener(String tag, DownloadCallback globalListener) {
        // The tag argument is ignored. Only one global callback is held, and each call replaces
        // the previous one.
        mGloableListener = globalListener;
    }

    @Override
    public void addDownloadDelegate(DownloadAssetsDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public String getFolder() {
        return DownloadClient.getInstance().getFolder();
    }


    /**
     * Reads plans from the database, not from mTaskPlanMap, so plans dropped from memory but still
     * stored are listed. A null or empty result gives an empty list, never null.
     */
    @Override
    public ArrayList<DownloadInfo> getDownloadItems() {
        List<TaskPlan> result = DownloadClient.getInstance().getAllDownloadPlanFromDB();
        ArrayList<DownloadInfo> results = new ArrayList<>();
        if (result == null || result.size() <= 0)
            return results;

        for (TaskPlan taskPlan : result) {
            OKDownloadInfo downloadInfo = new OKDownloadInfo(taskPlan);
            results.add(downloadInfo);

        }
        return results;
    }


    @Override
    public void setMigrationProvider(MigrationDelegate delegate) {
        DBMigrationManager.getInstance().setProvider(delegate);
    }


    /**
     * Child tasks of a plan, as held by DownloadClient. calculateDownloadFraction looks up a child
     * in this map by its progress.tag.
     */
    public Map<String, DownloadTask> getChildTaskByTag(String tag) {
        return DownloadClient.getInstance().getChildTask(tag);
    }


    /**
     * Without this registration a child task's events never reach the plan logic below. A null
     * task is ignored.
     */
    protected void addDownloadListenerInTask(DownloadTask downloadTask) {
        if (downloadTask != null) {
            downloadTask.register(downloadListener);
        }
    }

    /**
     * 任务计划开始回调
     */
    protected void onTaskPlanStart(String planTag) {
        // Resets the plan to NONE and persists it without any callback. NONE is the state
        // onInnerTaskStart waits for before sending its single start notification.
        if (mTaskPlanMap == null)
            return;

        final TaskPlan taskPlan = mTaskPlanMap.get(planTag);

        if (taskPlan == null)
            return;


        Logger.d("onTaskPlanStart callback //taskPlan " + taskPlan);
        taskPlan.status = Progress.NONE;
        TaskPlanManager.getInstance().update(taskPlan);
    }

    /**
     * 任务计划暂停回调
     */
    protected void onTaskPlanPause(String planTag) {
        if (mTaskPlanMap == null) {
            return;
        }
        final TaskPlan taskPlan = mTaskPlanMap.get(planTag);

        if (taskPlan == null) {
            return;
        }
        Logger.d("onTaskPlanPause callback //taskPlan " + taskPlan);
        //更新数据库
        taskPlan.status = Progress.PAUSE;
        TaskPlanManager.getInstance().update(taskPlan);
        final OKDownloadInfo okDownloadInfo = new OKDownloadInfo(taskPlan);
        Logger.d("onTaskPlanPause callback //okDownloadInfo " + okDownloadInfo);

        // Listeners hear about the pause through onTaskProgressCallback, since no pause-specific
        // method is called, and the global callback is not told.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTaskPlanListener == null || mTaskPlanListener.isEmpty()) {
                    return;
                }
                for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                    if (listener != null && listener.getValue() != null)
                        listener.getValue().onTaskProgressCallback(okDownloadInfo);
                }
            }
        });
    }


    /**
     * 内部任务开始回调
     */
    protected void onInnerTaskStart(final Progress progress, final DownloadCallback listener) {
        Logger.d("onInnerTaskStart //listener" + listener);
        //listener是平台层的DownloadCallback
        if (progress == null) {
            return;
        }
        Logger.d("onInnerTaskStart // progress : " + progress.toString());
        if (TextUtils.isEmpty(progress.parentTag)) {
            Logger.d("onInnerTaskStart parent tag not found");
            return;
        }
        final TaskPlan taskPlan = getTaskPlan(progress.parentTag);
        if (taskPlan == null) {
            Logger.d("onInnerTaskStart taskPlan not found");
            return;
        }
        Logger.d("onInnerTaskStart callback //taskPlan " + taskPlan);
        if (taskPlan.status == Progress.NONE) {
            //仅在首次开始时更新状态并回调
            Logger.d("onInnerTaskStart callback //taskPlan " + taskPlan);
            taskPlan.status = Progress.WAITING;
            Logger.d("onInnerTaskStart callback //taskPlan " + taskPlan);
            TaskPlanManager.getInstance().update(taskPlan);
            final OKDownloadInfo okDownloadInfo = new OKDownloadInfo(taskPlan);
            Logger.d("onInnerTaskStart callback //okDownloadInfo " + okDownloadInfo);

            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onStart(okDownloadInfo);
                    if (mTaskPlanListener != null && !mTaskPlanListener.isEmpty()) {
                        for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                            if (listener != null && listener.getValue() != null)
                                listener.getValue().onTaskStartCallback(okDownloadInfo);
                        }
                    }
                }
            });
        } else {
            Logger.d("onInnerTaskStart not the first start ignore this");
            //此时不再回调
        }
    }

    /**
     * Folds one child's progress into its parent plan, persists the plan on every event, and posts
     * a snapshot to the per-plan listeners only. The global callback receives no progress events.
     */
    protected void onInnerTaskProgress(final Progress progress, final DownloadCallback listener) {
        Logger.d("onInnerTaskProgress //listener" + listener);
        //listener是平台层的DownloadCallback
        if (progress == null) {
            return;
        }
        Logger.d("onInnerTaskProgress // progress : " + progress.toString());
        if (TextUtils.isEmpty(progress.parentTag)) {
            Logger.d("onInnerTaskProgress parent tag not found");
            return;
        }
        final TaskPlan taskPlan = getTaskPlan(progress.parentTag);
        if (taskPlan == null) {
            Logger.d("onInnerTaskProgress taskPlan not found");
            return;
        }
        Logger.d("onInnerTaskProgress callback //taskPlan " + taskPlan);
        //更新数据库
        if (progress.status != Progress.FINISH && progress.status != Progress.WAITING && taskPlan.status != Progress.PAUSE) {
            taskPlan.status = progress.status;
        }
        // currentSize grows by the child's tmpIncreaseSize on each event, so the plan's size adds
        // up across all children.
        taskPlan.currentSize += progress.tmpIncreaseSize;
        // Must run after currentSize is updated, because the known-total branch divides the new
        // currentSize by totalSize.
        calculateDownloadFraction(taskPlan, progress);
        Logger.d("onInnerTaskProgress callback //taskPlan " + taskPlan);

        TaskPlanManager.getInstance().update(taskPlan);

        final OKDownloadInfo okDownloadInfo = new OKDownloadInfo(taskPlan);
        Logger.d("onInnerTaskProgress callback //okDownloadInfo " + okDownloadInfo);

        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTaskPlanListener == null || mTaskPlanListener.isEmpty()) {
                    return;
                }
                for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                    if (listener != null && listener.getValue() != null)
                        listener.getValue().onTaskProgressCallback(okDownloadInfo);
                }
            }
        });

    }


    /**
     * 内部任务错误回调
     */
    protected void onInnerTaskError(final Progress progress, final DownloadCallback listener) {
        Logger.d("onInnerTaskError //listener" + listener);
        //listener是平台层的DownloadCallback
        if (progress == null) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onError(null);
                }
            });
            return;
        }
        Logger.d("onInnerTaskError // progress : " + progress.toString());
        if (TextUtils.isEmpty(progress.parentTag)) {
            Logger.d("onInnerTaskError parent tag not found");
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onError(null);
                }
            });
            return;
        }
        final TaskPlan taskPlan = getTaskPlan(progress.parentTag);
        if (taskPlan == null) {
            Logger.d("onInnerTaskError taskPlan not found");
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onError(null);
                }
            });
            return;
        }
        Logger.d("onInnerTaskError callback //taskPlan " + taskPlan);


        // A child that failed only for lack of a URL triggers a URL request through mDelegate
        // instead of an error. The plan status stays unchanged, and mGetDownloadUrlCallback takes
        // over.
        if (progress.exception != null && TextUtils.equals("download url not exist!", progress.exception.getMessage())) {
            //没有可下载的Url
            Logger.d("onInnerTaskError callback delegate.getDownloadUrl");
            mDelegate.getDownloadUrl(new OKDownloadInfo(taskPlan), mGetDownloadUrlCallback);
            return;
        }
        Logger.d("onInnerTaskError callback //taskPlan " + taskPlan);
        // If any sibling is still neither FINISH nor ERROR, this failing child is paused and the
        // error is not reported, so the plan keeps its current status. For example, with child A
        // in ERROR and child B still downloading, A is paused and no callback fires.
        if (!isTaskPlanError(taskPlan)) {
            //还有其他项目任务正在下载，本次的Error忽略
            DownloadTask dt = OkDownload.getInstance().getTaskMap().get(progress.tag);
            if (dt != null) {
                dt.pause();//真实的task pause
            }
            return;
        }
        //整个项目中没有任务在进行正常下载
        //数据库更新
        taskPlan.status = Progress.ERROR;
        taskPlan.exception = progress.exception;
        Logger.d("onInnerTaskError callback //taskPlan " + taskPlan);
        TaskPlanManager.getInstance().update(taskPlan);
        final OKDownloadInfo okDownloadInfo = new OKDownloadInfo(taskPlan);
        Logger.d("onInnerTaskError callback //okDownloadInfo " + okDownloadInfo);

        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onError(okDownloadInfo);
                if (mTaskPlanListener != null && !mTaskPlanListener.isEmpty()) {
                    for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                        if (listener != null && listener.getValue() != null)
                            listener.getValue().onTaskErrorCallback(okDownloadInfo);
                    }
                }
            }
        });

    }

    /**
     * Decides whether the whole plan is done. The loop breaks at the first child that is neither
     * ERROR nor FINISH. With children FINISH, ERROR, FINISH the plan becomes ERROR and onError
     * fires. With FINISH and a child still running, the method returns without changing the plan.
     */
    protected void onInnerTaskFinish(final Progress progress, final DownloadCallback listener) {
        Logger.d("onInnerTaskFinish //listener" + listener);
        //listener是平台层的DownloadCallback
        //工作:计算taskPlan的状态
        if (progress == null || TextUtils.isEmpty(progress.parentTag)) {
            return;
        }
        Logger.d("onInnerTaskFinish // progress : " + progress.toString());
        // Goes through getInstance rather than this; for the singleton both refer to the same
        // object.
        Map<String, DownloadTask> childTaskMap = getInstance().getChildTaskByTag(progress.parentTag);
        if (childTaskMap == null || childTaskMap.isEmpty()) {
            return;
        }
        Logger.d("onInnerTaskFinish // childTaskMap : " + childTaskMap);
        boolean isFinalFinished = true;
        boolean hasErrorExist = false;
        for (Map.Entry<String, DownloadTask> childTask : childTaskMap.entrySet()) {
            //若都结束了且包含了error,则回调给平台存在error的任务
            DownloadTask downloadTask = childTask.getValue();
            if (downloadTask == null || downloadTask.progress == null) {
                continue;
            }
            if (downloadTask.progress.status == Progress.ERROR) {
                hasErrorExist = true;
                continue;
            } else if (downloadTask.progress.status != Progress.FINISH) {
                isFinalFinished = false;
                break;
            }
        }
        Logger.d("onInnerTaskFinish // isFinalFinished : " + isFinalFinished);
        //进行ParentTaskPlan的状态更改
        //如果都结束了说明项目结束
        final TaskPlan taskPlan = getTaskPlan(progress.parentTag);

        if (taskPlan == null) {
            return;
        }
        if (!isFinalFinished) {
            return;
        }
        if (hasErrorExist) {
            taskPlan.status = Progress.ERROR;
        } else {
            taskPlan.status = Progress.FINISH;
            //更新taskPlan本身的属性
            if (taskPlan.totalSize <= 0) {
                //这一步是为了存储在同步数据库时做准备
                for (Map.Entry<String, DownloadTask> childTask : childTaskMap.entrySet()) {
                    DownloadTask downloadTask = childTask.getValue();
                    if (downloadTask == null || downloadTask.progress == null) {
                        continue;
                    }
                    taskPlan.totalSize += downloadTask.progress.totalSize;
                }
            }
        }
        //同步数据库
        TaskPlanManager.getInstance().update(taskPlan);
        final OKDownloadInfo okDownloadInfo = new OKDownloadInfo(taskPlan);
        Logger.d("onInnerTaskFinish callback //okDownloadInfo " + okDownloadInfo);

        final boolean finalErrorExist = hasErrorExist;
        // On success, listeners are told first and only then is the plan removed through
        // DownloadClient, inside the same UI-thread runnable. A plan that ended with an error is
        // reported but left in place.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Listener回调
                if (finalErrorExist) {
                    if (listener != null)
                        listener.onError(okDownloadInfo);
                    if (mTaskPlanListener != null && !mTaskPlanListener.isEmpty()) {
                        for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                            if (listener != null && listener.getValue() != null)
                                listener.getValue().onTaskErrorCallback(okDownloadInfo);
                        }
                    }
                    return;
                }
                if (listener != null)
                    listener.onFinish(okDownloadInfo);
                if (mTaskPlanListener != null && !mTaskPlanListener.isEmpty()) {
                    for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                        if (listener != null && listener.getValue() != null)
                            listener.getValue().onTaskFinishCallback(okDownloadInfo);
                    }
                }
                //移除
                DownloadClient.getInstance().removeTask(taskPlan, false, false, false);
            }
        });
    }


    /**
     * isMainThreadCallback false makes the call a no-op. Unmatched progress yields onRemove(null)
     * for the global callback only.
     */
    protected void onInnerTaskRemove(final Progress progress, final DownloadCallback listener, boolean isMainThreadCallback) {
        Logger.d("onInnerTaskRemove //listener" + listener + "//isGlobal " + isMainThreadCallback);
        if (!isMainThreadCallback) {
            return;
        }
        //listener是平台层的DownloadCallback
        if (progress == null) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onRemove(null);
                }
            });
            return;
        }
        Logger.d("onInnerTaskRemove // progress : " + progress.toString());
        if (TextUtils.isEmpty(progress.parentTag)) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onRemove(null);
                }
            });
            return;
        }
        final TaskPlan taskPlan = getTaskPlan(progress.parentTag);
        Logger.d("onInnerTaskRemove // taskPlan : " + taskPlan);
        if (taskPlan == null) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onRemove(null);
                }
            });
            return;
        }
        // Only the first child removal of a plan marks it STATUS_REMOVED and notifies listeners;
        // later removals of sibling children only log. The status is set in memory only, and the
        // plan stays in mTaskPlanMap, where the URL callbacks check for it.
        if (taskPlan.status != OkDownloadUtil.STATUS_REMOVED) {
            Logger.d("onInnerTaskRemove // first task removed");
            taskPlan.status = OkDownloadUtil.STATUS_REMOVED;
            final OKDownloadInfo okDownloadInfo = new OKDownloadInfo(taskPlan);
            Logger.d("onInnerTaskRemove callback //okDownloadInfo " + okDownloadInfo);
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onRemove(okDownloadInfo);
                    if (mTaskPlanListener != null && !mTaskPlanListener.isEmpty()) {
                        for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {
                            if (listener != null && listener.getValue() != null)
                                listener.getValue().onTaskRemoveCallback(okDownloadInfo);
                        }
                    }
                }
            });
        } else {
            Logger.d("onInnerTaskRemove // not first task removed ignore this");
            //此时不再回调
        }
    }

    /**
     * Returns the live map itself, so changes by callers affect every lookup in this class.
     */
    protected ConcurrentHashMap<String, TaskPlan> getTaskPlanMap() {
        return mTaskPlanMap;
    }

    /**
     * Null or empty tags return null before the map is touched; ConcurrentHashMap.get throws
     * NullPointerException for a null key.
     */
    protected TaskPlan getTaskPlan(String tag) {
        if (TextUtils.isEmpty(tag))
            return null;

        return mTaskPlanMap.get(tag);
    }

    /**
     * The URL is used as the plan tag. An unknown plan reports NOT_ADDED, and otherwise
     * OkDownloadUtil.castStatus maps the plan's int status.
     */
    @Override
    public DownloadStatus getDownloadStatus(String url) {
        TaskPlan taskPlan = getTaskPlan(url);
        if (taskPlan == null) {
            return DownloadStatus.NOT_ADDED;
        }
        return OkDownloadUtil.castStatus(taskPlan.status);
    }

    /**
     * Plans with a null or empty tag are not added. A plan with an existing tag replaces the
     * earlier entry.
     */
    protected void addTaskPlan(TaskPlan taskPlan) {
        if (taskPlan != null && !TextUtils.isEmpty(taskPlan.tag)) {
            mTaskPlanMap.put(taskPlan.tag, taskPlan);
        }
    }

    /**
     * 内存移除ParentTask，并通知相关监听
     */
    public void removeTaskPlanInMemory(String parentTag) {
        if (TextUtils.isEmpty(parentTag)) {
            return;
        }
        TaskPlan taskPlan = getTaskPlan(parentTag);
        if (taskPlan == null) {
            return;
        }
        if (mTaskPlanMap.containsKey(taskPlan.tag)) {
            mTaskPlanMap.remove(taskPlan.tag);
        }
        if (mGloableListener != null) {
            mGloableListener.onRemove(new OKDownloadInfo(taskPlan));
        }

        if (mTaskPlanListener != null && mTaskPlanListener.size() > 0) {
            for (Map.Entry<String, OkDownloadListener> listener : mTaskPlanListener.entrySet()) {

                if (listener.getValue() != null && !TextUtils.isEmpty(listener.getKey()) && listener.getKey().startsWith(parentTag)) {
                    listener.getValue().onTaskRemoveCallback(new OKDownloadInfo(taskPlan));
                }
            }
        }

    }

    /**
     * 内存移除所有task 数据库中数据保留
     */
    public void removeAllTaskPlanInMemory() {
        if (mTaskPlanMap != null) {
            for (Map.Entry<String, TaskPlan> entry : mTaskPlanMap.entrySet()) {
                removeTaskPlanInMemory(entry.getKey());
            }
        }
    }

    /**
     * 更改taskPlan所有总大小
     */
    public void changeTaskPlanTotalSizeInMemory(long totalSize, String taskPlanTag) {
        TaskPlan taskPlan = getTaskPlan(taskPlanTag);
        if (taskPlan == null) {
            return;
        }
        taskPlan.totalSize = totalSize;
    }

    /**
     * 判定是否应该认定整个项目出错
     * 包含其相关切片都出错的情况
     **/
    private boolean isTaskPlanError(TaskPlan taskPlan) {
        Logger.d("check is taskplan error  " + taskPlan);
        Map<String, DownloadTask> childMap = getChildTaskByTag(taskPlan.tag);

        if (childMap == null)
            return false;

        for (Map.Entry<String, DownloadTask> childTaskEntity : childMap.entrySet()) {
            //只要有一个在正常下载，就不认定为整个项目下载错误
            DownloadTask childTask = childTaskEntity.getValue();
            if (childTask == null || childTask.progress == null) {
                continue;
            }

            Logger.d("real downloadTask " + childTask);
            if (childTask.progress.status != Progress.FINISH && childTask.progress.status != Progress.ERROR) {
                Logger.d("isTaskPlanError false still has other task to download");
                return false;
            }
        }
        Logger.d("isTaskPlanError true no other things need to download");
        return true;
    }

    /**
     * With a known total the fraction is currentSize / totalSize, for example 30 of 120 bytes
     * gives 0.25. Otherwise it is derived from the children, and nothing changes if no child task
     * exists yet.
     */
    private void calculateDownloadFraction(TaskPlan taskPlan, Progress progress) {
        if (taskPlan.totalSize > 0) {
            taskPlan.fraction = taskPlan.currentSize * 1.0f / taskPlan.totalSize;
        } else {
            Map<String, DownloadTask> childTaskMap = getChildTaskByTag(taskPlan.tag);
            //有可能还未形成task
            if (childTaskMap != null && !childTaskMap.isEmpty()) {
                // A single child is used only when the reporting progress is that child. Its
                // totalSize is copied, so later events on this plan take the known-total branch.
                if (childTaskMap.size() == 1) {
                    DownloadTask childTask = childTaskMap.get(progress.tag);
                    if (childTask != null && childTask.progress != null && TextUtils.equals(childTask.progress.tag, progress.tag)) {
                        taskPlan.totalSize = progress.totalSize;
                        taskPlan.fraction = progress.fraction;
                    }
                } else {
                    float fraction = 0;
                    for (Map.Entry<String, DownloadTask> childTaskEntity : childTaskMap.entrySet()) {
                        DownloadTask childTask = childTaskEntity.getValue();
                        if (childTask == null || childTask.progress == null) {
                            continue;
                        }
                        if (childTask.progress.fraction > 0) {
                            fraction += childTask.progress.fraction;
                        }
                    }
                    // Sums only positive child fractions and divides by childAmount when set,
                    // otherwise by the number of children. With childAmount 4 and fractions 1.0,
                    // 0.5 and 0, the result is 1.5 / 4 = 0.375.
                    int totalTask = taskPlan.childAmount > 0 ? taskPlan.childAmount : childTaskMap.size();
                    taskPlan.fraction = fraction * 1.0f / totalTask;
                }
            }
        }
    }

    /**
     * An unknown plan counts as paused.
     */
    public boolean isPause(String planTag) {
        TaskPlan taskPlan = getTaskPlan(planTag);
        if (taskPlan == null) return true;
        return taskPlan.status == Progress.PAUSE;
    }

    /**
     * An unknown plan counts as not finished.
     */
    public boolean isFinish(String planTag) {
        TaskPlan taskPlan = getTaskPlan(planTag);
        if (taskPlan == null) return false;
        return taskPlan.status == Progress.FINISH;
    }
}
