/*
 * Coordinates grouped downloads. A parent TaskPlan is kept both in the TaskPlanManager table and
 * in OKDownloadManager's plan map, and it owns child DownloadTasks whose progress.parentTag holds
 * the plan's tag. init must run first, because every call that reads mOkDownload depends on it.
 * addDownloadInQueue builds the plan and its children and starts them. startTask, pauseTask,
 * restartTask and removeTask find the children by scanning the OkDownload task map through
 * getChildTask, then act on each child through the private inner-task helpers.
 */
package com.garlavo.android.download.nl_okgo.manager;

import android.app.Application;
import android.text.TextUtils;

import com.garlavo.android.download.base.okgo.OkGo;
import com.garlavo.android.download.base.okgo.db.DownloadManager;
import com.garlavo.android.download.base.okgo.db.TaskPlanManager;
import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okgo.model.TaskPlan;
import com.garlavo.android.download.base.okgo.utils.IOUtils;
import com.garlavo.android.download.base.okserver.OkDownload;
import com.garlavo.android.download.base.okserver.download.DownloadTask;
import com.garlavo.android.download.download_base.DownloadConditions;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.download_base.utils.Logger;
import com.garlavo.android.download.nl_download.plugins.calculate.TotalSizePreCalculatePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>描述：Ok下载管理类，内部类</p>
 */
public class DownloadClient {

    /**
     * Created lazily by the synchronized getInstance, so at most one instance is built and
     * returned.
     */
    private static DownloadClient instance;

    //Ok下载封装
    private OkDownload mOkDownload;


    private DownloadClient() {

    }



    /**
     * 获取唯一实例
     */
    public synchronized static DownloadClient getInstance() {
        if (instance == null) {
            instance = new DownloadClient();
        }
        return instance;
    }

    // ################ 下载器相关方法 Start ######################

    /**
     * 初始化OkGo和OkDownload
     *
     * @param application Application
     */
    protected void init(Application application) {
        // OkGo is initialised before the OkDownload instance is taken. mOkDownload stays null
        // until this runs, so setDownloadFolder, setCorePoolSize, getAllTaskMap, getTask,
        // getChildTask, removeAll and getFolder all need init to have been called first.
        OkGo.getInstance().init(application);
        mOkDownload = OkDownload.getInstance();
    }


    /**
     * 设置下载文件夹
     */
    protected void setDownloadFolder(String downloadFolder) {

        mOkDownload.setFolder(downloadFolder);
    }

    /**
     * 设置同时下载的线程数
     */
    protected void setCorePoolSize(int corePoolSize) {

        // Sets the core size of OkDownload's thread pool, which is how the caller limits
        // concurrent downloads.
        mOkDownload.getThreadPool().setCorePoolSize(corePoolSize);
    }

    /**
     * 从数据库中获取所有下载信息
     */
    protected List<Progress> getAllDownloadInfoFromDB() {
        return DownloadManager.getInstance().getAll();
    }

    /**
     * 从数据库中获取所有下载计划
     */
    protected List<TaskPlan> getAllDownloadPlanFromDB() {
        return TaskPlanManager.getInstance().getAll();
    }

    /**
     * 把数据库中的下载信息还原到Task中
     */
    protected List<DownloadTask> restoreDBInfoToTask() {
        // Builds DownloadTask objects from every stored Progress record; plans are restored
        // separately by restoreDBInfoToTaskPlan.
        return OkDownload.restore(DownloadManager.getInstance().getAll());
    }

    /**
     * 从数据库中获取所有TaskPlan，并添加到任务计划中
     */
    protected void restoreDBInfoToTaskPlan() {
        // Only re-registers the stored plans in OKDownloadManager's map and writes nothing back to
        // the database; null entries are skipped.
        List<TaskPlan> cachePlans = TaskPlanManager.getInstance().getAll();

        if (cachePlans == null || cachePlans.size() <= 0) {
            return;
        }

        for (TaskPlan taskPlan : cachePlans) {
            if (taskPlan == null) {
                continue;
            }

            // 为了保持和TaskPlan和子Task的一致性，恢复Task的同时，恢复TaskPlan
            OKDownloadManager.getInstance().addTaskPlan(taskPlan);
        }
    }

    /**
     * 获取所有下载任务信息
     */
    protected Map<String, DownloadTask> getAllTaskMap() {
        return mOkDownload.getTaskMap();
    }

    /**
     * 通过tag，获取下载任务
     *
     * @param tag 任务唯一标识
     */
    protected DownloadTask getTask(String tag) {
        return mOkDownload.getTask(tag);
    }

    /**
     * 通过tag，获取子任务列表
     *
     * @param parentTag 父任务唯一TAG标识
     */
    protected Map<String, DownloadTask> getChildTask(String parentTag) {

        Map<String, DownloadTask> downloadList = mOkDownload.getTaskMap();
        // Returns null when OkDownload holds no tasks at all, but an empty map when tasks exist
        // and none belong to parentTag, so callers test for both.
        if (downloadList == null || downloadList.isEmpty()) return null;
        Map<String, DownloadTask> list = new HashMap<>();
        for (Map.Entry<String, DownloadTask> data : downloadList.entrySet()) {
            if (data == null || data.getValue() == null) {
                continue;
            }
            DownloadTask nlDownloadTask = data.getValue();
            if (nlDownloadTask != null
                    && nlDownloadTask.progress != null
                    && TextUtils.equals(parentTag, nlDownloadTask.progress.parentTag)) {
                list.put(data.getKey(), data.getValue());
            }
        }
        return list;
    }


    /**
     * 开始下载所有任务
     */
    protected void startAll() {
        ConcurrentHashMap<String, TaskPlan> taskPlanMap = OKDownloadManager.getInstance().getTaskPlanMap();
        if (taskPlanMap == null || taskPlanMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, TaskPlan> data : taskPlanMap.entrySet()) {
            String parentTag = data.getKey();
            // Plans stored under an empty key are skipped. Each remaining plan goes through
            // startTask, which also skips plans already finished.
            if (TextUtils.isEmpty(parentTag)) {
                continue;
            }
            // 遍历开始子任务
            startTask(parentTag);
        }

    }

    /**
     * 暂停所有下载任务
     */
    protected void pauseAll() {
        ConcurrentHashMap<String, TaskPlan> taskPlanMap = OKDownloadManager.getInstance().getTaskPlanMap();
        if (taskPlanMap == null || taskPlanMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, TaskPlan> data : taskPlanMap.entrySet()) {
            String parentTag = data.getKey();
            if (TextUtils.isEmpty(parentTag)) {
                continue;
            }
            // 遍历暂停子任务
            pauseTask(parentTag);
        }
    }

    /**
     * 删除所有下载任务
     *
     * @param isDeleteFile 是否删除已下载文件
     */
    protected void removeAll(boolean isDeleteFile) {
        // Removes every task OkDownload holds, then clears all rows from the plan table.
        mOkDownload.removeAll(isDeleteFile);
        TaskPlanManager.getInstance().clear();
    }


    /**
     * 单个任务开始(开始的是subtask,并不会影响到子任务的状态)
     *
     * @param downloadTask DownloadTask 任务实体
     */
    protected void startInnerTask(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }
        /**
         * 监听子任务进度变化，并把成功和失败的信息回调给最外层
         * 如果子任务包含了统一的监听器，说明已经在其他地方监听过，不需要再次监听
         */
        if (downloadTask.listeners == null || !downloadTask.listeners.containsKey("OKDOWNLOADMANAGER")) {
            // The manager listener is added only when the task's listener map is null or has no
            // 'OKDOWNLOADMANAGER' key, so starting the same task again does not add it a second
            // time.
            OKDownloadManager.getInstance().addDownloadListenerInTask(downloadTask);
        }
        downloadTask.start();
    }


    /**
     * 单个任务暂停
     *
     * @param downloadTask DownloadTask
     */
    private void pauseInnerTask(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }

        downloadTask.pause();
    }

    /**
     * 继续下载(子任务)
     */
    private void restartInnerTask(DownloadTask downloadTask) {
        if (downloadTask == null) {
            return;
        }

        // A task whose progress has an empty URL goes through startInnerTask instead of restart;
        // startInnerTask does its own listener check. A null progress skips this test and falls
        // through to restart.
        if (downloadTask.progress != null && TextUtils.isEmpty(downloadTask.progress.url)) {
            // 没有下载地址时, 直接开启新的下载
            startInnerTask(downloadTask);
            return;
        }

        /**
         * 监听子任务进度变化，并把成功和失败的信息回调给最外层
         * 如果子任务包含了统一的监听器，说明已经在其他地方监听过，不需要再次监听
         */
        if (downloadTask.listeners == null || !downloadTask.listeners.containsKey("OKDOWNLOADMANAGER")) {
            OKDownloadManager.getInstance().addDownloadListenerInTask(downloadTask);
        }
        downloadTask.restart();
    }

    /**
     * 删除一个任务
     *
     * @param downloadTask 任务实体
     * @param deleteFile   是否删除文件
     */
    private void removeInnerTask(DownloadTask downloadTask, boolean deleteFile) {
        // Defaults deleteRecord to true, so the child's stored record is removed along with it.
        removeInnerTask(downloadTask, deleteFile, true);
    }

    /**
     * 删除一个任务
     *
     * @param downloadTask 任务实体
     * @param deleteFile   是否删除文件
     * @param deleteRecord 是否删除任务记录
     */
    private void removeInnerTask(DownloadTask downloadTask, boolean deleteFile, boolean deleteRecord) {
        if (downloadTask == null) {
            return;
        }

        // Both flags pass straight to DownloadTask.remove; a null task is ignored.
        downloadTask.remove(deleteFile, deleteRecord);
    }


    /**
     * 添加OkDownload任务监听器
     */
    protected void addDownloadListener(OkDownloadListener listener) {

        if (null == listener) {
            return;
        }

        // The listener registers itself on each current child of its parent tag. Children created
        // after this call are not covered.
        listener.registerTaskListener();
    }

    /**
     * 移除OkDownload任务监听器
     */
    protected void removeDownloadListener(OkDownloadListener listener) {

        if (null == listener) {
            return;
        }

        listener.unRegisterTaskListener();
    }

    /**
     * 移除OkDownload任务监听器
     */
    protected void removeDownloadListener(String listenerTag, String parentTag) {

        // Needs only the two tags: it drops whatever is registered under listenerTag on each child
        // that the manager reports for parentTag.
        Map<String, DownloadTask> taskMap = OKDownloadManager.getInstance().getChildTaskByTag(parentTag);
        if (taskMap == null) {
            return;
        }

        for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }

            entry.getValue().unRegister(listenerTag);
        }
    }

    // ################ 下载器相关方法 End ######################

    // ################ 队列中下载 Start ######################

    /**
     * 队列中下载
     */
    protected void addDownloadInQueue(DownloadConditions downloadConditions) {

        // 获取当前的任务，如果有
        Map<String, DownloadTask> childTask = getChildTask(downloadConditions.acquireDownloadTag());

        Map<String, SubTaskEntity> entityList = downloadConditions.acquireDownloadUrl();

        Logger.logMap("addDownloadInQueue childTask", childTask);
        Logger.logMap("addDownloadInQueue entityList", entityList);

        // 如果之前有添加到组里的子任务，不管结果如何，都先删除
        if (childTask != null && !childTask.isEmpty()) {
            // Queuing a tag again first removes every existing child of that tag, with its files
            // and record. This keeps children from an earlier call from mixing with the new set.
            for (Map.Entry<String, DownloadTask> entry : childTask.entrySet()) {
                // 删除子任务
                removeInnerTask(entry.getValue(), true);
            }
        }

        // childAmount counts the URL entries, or is 1 when there are none, because a single
        // placeholder child is created below. Example: three SubTaskEntity entries give 3, and a
        // null or empty map gives 1.
        int size = 1;
        if (entityList != null && !entityList.isEmpty()) {
            size = entityList.size();
        }

        String downloadFolder = downloadConditions.acquireDownloadFolder();
        if (TextUtils.isEmpty(downloadFolder)) {
            // An empty folder in the conditions falls back to OkDownload's default folder, which
            // then serves as the base for every child's folder.
            downloadFolder = OkDownload.getInstance().getFolder();
        }


        // The plan is built before any child, stored with replace so a row with the same tag is
        // overwritten, and registered in OKDownloadManager before any child is started.
        TaskPlan taskPlan = new TaskPlan(downloadConditions.acquireDownloadTag())
                .priority(downloadConditions.acquireDownloadPriority())
                .fileName(downloadConditions.acquireDownloadFileName())
                .folder(downloadFolder)
                .childAmount(size)
                .extra1(downloadConditions.acquireDownloadExtra1())
                .extra2(downloadConditions.acquireDownloadExtra2())
                .extra3(downloadConditions.acquireDownloadExtra3())
                .owner(downloadConditions.acquireDownloadOwner())
                .fileType(downloadConditions.acquireDownloadType())
                .subType(downloadConditions.acquireDownloadSubType())
                .urlSubstituteInfo(downloadConditions.acquireDownloadUrlSubstitute())
                .dataSubstituteInfo(downloadConditions.acquireDownloadDataSubstitute());

        // 保存任务计划到数据库
        TaskPlanManager.getInstance().replace(TaskPlan.buildContentValues(taskPlan));

        // 父任务，放在一个自定义的TaskMap中
        OKDownloadManager.getInstance().addTaskPlan(taskPlan);

        // With no URLs, a single child is saved and started under the tag 'taskhack_' plus the
        // parent tag, with an empty URL. Unlike URL children, it also carries the three extras.
        // The size pre-calculation at the end is skipped on this path because of the early return.
        if (entityList == null || entityList.isEmpty() || entityList.size() == 0) {
            // 没有子任务地址时，创建一个空地址的占位任务
            DownloadTask downloadTask = OkDownload.request(
                    "taskhack_" + downloadConditions.acquireDownloadTag(),
                    OkGo.get(""))
                    .parentTag(downloadConditions.acquireDownloadTag())
                    .priority(downloadConditions.acquireDownloadPriority())
                    .fileName(downloadConditions.acquireDownloadFileName())
                    .folder(downloadFolder)
                    .extra1(downloadConditions.acquireDownloadExtra1())
                    .extra2(downloadConditions.acquireDownloadExtra2())
                    .extra3(downloadConditions.acquireDownloadExtra3())
                    .owner(downloadConditions.acquireDownloadOwner())
                    .fileType(downloadConditions.acquireDownloadType())
                    .subType(downloadConditions.acquireDownloadSubType())
                    .urlSubstituteInfo(downloadConditions.acquireDownloadUrlSubstitute())
                    .dataSubstituteInfo(downloadConditions.acquireDownloadDataSubstitute());
            downloadTask.save();
            // 开始任务
            startInnerTask(downloadTask);

            return;
        }

        // 逐个添加任务
        for (Map.Entry<String, SubTaskEntity> data : entityList.entrySet()) {

            // Null entries are skipped without creating a task.
            if (data == null || data.getValue() == null) {
                continue;
            }

            // Example: parent tag 'book' and entry tag 'ch1' give child tag 'book_ch1'. The folder
            // is plain string concatenation, so '/sdcard/dl/' plus path 'img/' gives
            // '/sdcard/dl/img/', and no separator is added between the two parts.
            SubTaskEntity task = data.getValue();
            // 创建任务请求
            DownloadTask downloadTask = OkDownload.request(
                    // 子任务tag由父任务的tag和子任务tag拼接而成
                    downloadConditions.acquireDownloadTag() + "_" + task.tag,
                    OkGo.get(task.url))
                    .parentTag(downloadConditions.acquireDownloadTag())
                    .priority(downloadConditions.acquireDownloadPriority())
                    .fileName(task.fileName)
                    .folder(downloadFolder + task.path)
                    .owner(downloadConditions.acquireDownloadOwner())
                    .fileType(downloadConditions.acquireDownloadType())
                    .subType(downloadConditions.acquireDownloadSubType())
                    .urlSubstituteInfo(downloadConditions.acquireDownloadUrlSubstitute())
                    .dataSubstituteInfo(downloadConditions.acquireDownloadDataSubstitute());

            // 立即保存数据库
            downloadTask.save();
            // Each child is saved before it is started, so its record exists however the start
            // turns out.
            startInnerTask(downloadTask);
        }

        // 下载总大小预统计
        TotalSizePreCalculatePlugin totalSizePlugin = PluginManager.getTotalSizePlugin();
        // Runs only after all children are queued, and only when the plugin is present and
        // enabled. It receives the raw entry map and the parent tag.
        if (totalSizePlugin != null && totalSizePlugin.isEnabled()) {

            // 预统计所有任务的大小
            totalSizePlugin.computeDownloadTotalSize(entityList, downloadConditions.acquireDownloadTag());
        }
    }

    // ################ 队列中下载 End ######################


    // ################ 简化方法 Start ######################

    /**
     * 获取默认保存的文件夹路径
     */
    protected String getFolder() {
        return mOkDownload.getFolder();
    }

    // ################ 简化方法 End ######################

    // ################ 父任务操作 Start ######################

    /**
     * 开始任务，传入一个父任务tag,此方法将会把所有该父任务tag下所有的子任务都开始下载
     *
     * @param tag 父任务tag
     */
    public void startTask(String tag) {

        // A plan that OKDownloadManager reports as finished is left alone: no start notice is sent
        // and no child is started.
        if (OKDownloadManager.getInstance().isFinish(tag)) {
            return;
        }

        // The plan is marked started before its children are looked up, so the notice is sent even
        // when the plan has no children.
        OKDownloadManager.getInstance().onTaskPlanStart(tag);

        // 先取出所有该父任务下的子任务列表
        Map<String, DownloadTask> downloadList = getChildTask(tag);

        // 判空
        if (downloadList == null || downloadList.isEmpty()) return;

        // 遍历开始所有任务(开始的是subtask,并不会影响到子任务的状态)
        for (Map.Entry<String, DownloadTask> data : downloadList.entrySet()) {

            DownloadTask nlDownloadTask = data.getValue();
            // Finished children are not started again; null values are skipped.
            if (nlDownloadTask == null ||
                    nlDownloadTask.isFinished()) {
                continue;
            }

            startInnerTask(nlDownloadTask);
        }

    }

    /**
     * 暂停任务，传入一个父任务tag,此方法将会把所有该父任务tag下所有的子任务都停止下载
     *
     * @param parentTag 父任务tag
     */
    public void pauseTask(String parentTag) {

        // 先取出所有该父任务下的子任务列表
        Map<String, DownloadTask> downloadList = getChildTask(parentTag);

        // 判空
        if (downloadList == null || downloadList.isEmpty()) return;

        // 遍历暂停所有任务(先暂停没有开始的任务，然后暂停已经开始的任务)
        for (Map.Entry<String, DownloadTask> data : downloadList.entrySet()) {

            DownloadTask nlDownloadTask = data.getValue();

            // The first pass pauses children that are unfinished and not downloading, skipping
            // null and finished ones. The second pass then pauses the children still downloading,
            // so running children are paused only after the others.
            if ((nlDownloadTask != null && nlDownloadTask.isDownloading())
                    || nlDownloadTask == null
                    || nlDownloadTask.isFinished()) {
                continue;
            }
            // 暂停子任务
            pauseInnerTask(nlDownloadTask);
        }

        // 遍历暂停所有正在下载的任务
        for (Map.Entry<String, DownloadTask> data : downloadList.entrySet()) {

            DownloadTask nlDownloadTask = data.getValue();

            if (nlDownloadTask != null && nlDownloadTask.isDownloading()) {

                // 暂停子任务
                pauseInnerTask(nlDownloadTask);
            }
        }

        // Reached only when children exist, so a plan with no children gets no pause notice;
        // startTask, by contrast, notifies before checking.
        OKDownloadManager.getInstance().onTaskPlanPause(parentTag);
    }

    /**
     * 删除一个任务
     *
     * @param taskPlan   任务计划项
     * @param deleteFile 是否删除文件
     */
    public void removeTask(TaskPlan taskPlan, boolean deleteFile) {
        removeTask(taskPlan, deleteFile, true, true);
    }

    /**
     * 删除一个任务
     *
     * @param taskPlan       任务计划项
     * @param deleteFile     是否删除文件
     * @param deleteTaskPlan 是否删除任务计划
     * @param deleteRecord   是否删除当前任务记录
     */
    public void removeTask(TaskPlan taskPlan, boolean deleteFile, boolean deleteTaskPlan, boolean deleteRecord) {

        Logger.d("DownloadClient invoke method 'removeTask(" + taskPlan + "," + deleteFile + "," + deleteRecord + ")");
        if (taskPlan == null) {
            return;
        }

        String parentTag = taskPlan.tag;

        Map<String, DownloadTask> taskMap = getChildTask(parentTag);

        // With no children in memory, files are cleaned up by path. A plan folder that differs
        // from the manager's folder is deleted whole. In the default folder, only folder plus
        // fileName is deleted, with a separator added when one is missing. Example: folder '/dl'
        // and fileName 'a.zip' delete '/dl/a.zip'.
        if (taskMap == null || taskMap.isEmpty()) {
            Logger.d("childtask is empty");
            if (deleteFile) {
                // 自定义的路径整个删除，默认路径只删除对应文件
                if (!TextUtils.equals(OKDownloadManager.getInstance().getFolder(), taskPlan.folder)) {
                    Logger.d("taskplan in custom folder");
                    IOUtils.delFileOrFolder(taskPlan.folder);

                } else if (!TextUtils.isEmpty(taskPlan.folder) &&
                        !TextUtils.isEmpty(taskPlan.fileName)) {
                    Logger.d("clean file");
                    String folder = taskPlan.folder;
                    // 拼凑文件夹路径
                    if (!taskPlan.folder.endsWith(File.separator)) {
                        folder += File.separator;
                    }
                    // 加上文件名，构造文件路径
                    folder += taskPlan.fileName;
                    IOUtils.delFileOrFolder(folder);

                } else {
                    Logger.d("can not find delete file");
                }
            }

            // 同时删除文件时，才把taskplan从数据库中抹掉
            if (deleteTaskPlan && deleteFile) {
                Logger.d("deleteTaskPlan && deleteFil");
                // The plan row is deleted only when deleteTaskPlan and deleteFile are both true;
                // with deleteFile false, the row stays even if deleteTaskPlan is true.
                TaskPlanManager.getInstance().delete(parentTag);
            }
            return;
        }

        // 遍历删除内部任务
        for (Map.Entry<String, DownloadTask> data : taskMap.entrySet()) {

            DownloadTask nlDownloadTask = data.getValue();

            if (nlDownloadTask == null) {
                continue;
            }

            // deleteFile and deleteRecord pass to each child; deleteTaskPlan applies only to the
            // plan row below.
            removeInnerTask(nlDownloadTask, deleteFile, deleteRecord);
        }

        // 子任务删除后，删除自定义路径下的文件
        if (deleteFile && !TextUtils.equals(OKDownloadManager.getInstance().getFolder(), taskPlan.folder)) {

            // A custom folder is deleted as a whole after its children are removed. For the
            // default folder, nothing more is deleted here.
            IOUtils.delFileOrFolder(taskPlan.folder);
        }

        if (deleteTaskPlan && deleteFile) {

            TaskPlanManager.getInstance().delete(parentTag);
        }
    }

    /**
     * 继续下载
     */
    public void restartTask(String parentTag) {

        // Finished plans are not restarted. Otherwise the plan is marked started before its
        // children are examined, even if it has none.
        if (OKDownloadManager.getInstance().isFinish(parentTag)) {
            return;
        }

        OKDownloadManager.getInstance().onTaskPlanStart(parentTag);

        // 先取出所有该父任务下的子任务列表
        Map<String, DownloadTask> taskMap = getChildTask(parentTag);

        // 判空
        if (taskMap == null || taskMap.isEmpty()) {

            return;
        }

        // 继续完成后的总进度
        long totalProgress = 0;

        // 汇总所需要开始的任务
        ArrayList<DownloadTask> arrayList = new ArrayList<>();

        // Sums currentSize over children whose status is not 4 and whose size is not negative,
        // while also collecting the unfinished children. Example: children at 300 bytes with
        // status 2, 500 bytes with status 4, and -1 bytes give a total of 300.
        for (Map.Entry<String, DownloadTask> data : taskMap.entrySet()) {
            // 累加未完成子任务的已下载大小（状态4为完成）
            if (data != null &&
                    data.getValue() != null &&
                    data.getValue().progress != null &&
                    data.getValue().progress.currentSize >= 0 &&
                    data.getValue().progress.status != 4) {

                totalProgress += data.getValue().progress.currentSize;
            }

            DownloadTask nlDownloadTask = data.getValue();
            if (nlDownloadTask == null ||
                    nlDownloadTask.isFinished()) {
                continue;
            }
            arrayList.add(nlDownloadTask);
        }

        // 在子任务开始前，把进度存入任务计划，并立即保存到数据库
        TaskPlan nlDownloadPlan = OKDownloadManager.getInstance().getTaskPlan(parentTag);
        // The sum replaces the plan's currentSize and is written to the database before any child
        // restarts. getTaskPlan must return a plan for parentTag at this point.
        nlDownloadPlan.currentSize = totalProgress;
        TaskPlanManager.getInstance().update(nlDownloadPlan);

        // 先判空
        if (arrayList.isEmpty()) {
            // When every child is finished, only the stored size update above takes effect.
            return;
        }

        // 再遍历继续所有任务(开始的是subtask,并不会影响到子任务的状态)
        for (DownloadTask data : arrayList) {
            // Each child goes through restartInnerTask, which falls back to a fresh start for
            // children with an empty URL.
            restartInnerTask(data);
        }

    }

    // ################ 父任务操作 End ######################

    public TaskPlan updateTaskStatus(String parentTag, int status) {

        // Sets status on the plan object held by OKDownloadManager, persists it, and returns that
        // same object; a plan must exist for parentTag.
        TaskPlan taskPlan = OKDownloadManager.getInstance().getTaskPlan(parentTag);

        taskPlan.status = status;
        TaskPlanManager.getInstance().update(taskPlan);
        return taskPlan;
    }

}
