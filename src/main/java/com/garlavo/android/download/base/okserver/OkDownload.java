/*
 * Process-wide registry of download tasks keyed by tag, together with the shared thread pool and
 * the default download folder. The instance is created on first use through a holder class.
 * request() adds or reuses tasks, restore() rebuilds tasks from stored Progress rows, and
 * DownloadTask.remove takes them out again. The default folder needs an initialised OkGo context,
 * so it is set either at construction or later in getFolder.
 */
package com.garlavo.android.download.base.okserver;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.download.base.okgo.OkGo;
import com.garlavo.android.download.base.okgo.db.DownloadManager;
import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okgo.request.base.Request;
import com.garlavo.android.download.base.okgo.utils.IOUtils;
import com.garlavo.android.download.base.okserver.download.DownloadTask;
import com.garlavo.android.download.base.okserver.download.DownloadThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds every file task of the process by tag, the default download folder and the thread pool.
 */
public class OkDownload {

    private String folder;
    private final DownloadThreadPool threadPool;
    private final ConcurrentHashMap<String, DownloadTask> taskMap;

    public static OkDownload getInstance() {
        return OkDownloadHolder.instance;
    }

    private static class OkDownloadHolder {
        /**
         * The holder is loaded on the first getInstance call, and the JVM's class initialisation
         * runs this constructor exactly once.
         */
        private static final OkDownload instance = new OkDownload();
    }

    private OkDownload() {
        threadPool = new DownloadThreadPool();
        taskMap = new ConcurrentHashMap<>();
        // Before OkGo is initialised there is no context, so folder stays null until getFolder
        // retries.
        if (OkGo.getInstance().isInit()) {
            setFolder(defaultFolder(OkGo.getInstance().getContext()));
        }
    }

    /** The app's own storage, as DownloadConfig's default folder. */
    private static String defaultFolder(Context context) {
        // For example, a files dir of /data/user/0/app/files gives
        // /data/user/0/app/files/download.
        return context.getFilesDir().getAbsolutePath() + File.separator + "download";
    }

    /**
     * The task with this tag, or a new unsaved one for the request; call save() before start().
     */
    public static DownloadTask request(String tag, Request<?> request) {
        Map<String, DownloadTask> map = getInstance().getTaskMap();
        // An existing task is returned as it is, and the request passed in is then not used.
        DownloadTask task = map.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            map.put(tag, task);
        }
        return task;
    }

    private static DownloadTask restore(Progress progress) {
        Map<String, DownloadTask> map = getInstance().getTaskMap();
        DownloadTask task = map.get(progress.tag);
        if (task == null) {
            // Nothing runs after a restart: a task left waiting or loading is paused.
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
                DownloadManager.getInstance().update(progress);
            }
            // The task is put in the map only when the tag has none, so a live task is never
            // replaced by a stored copy.
            task = new DownloadTask(progress);
            map.put(progress.tag, task);
        }
        return task;
    }

    /** Tasks for stored rows, reusing those already in memory. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        if (progressList == null) return tasks;
        for (Progress progress : progressList) {
            // Null rows and rows without a tag are skipped, so the result can be shorter than the
            // input.
            if (progress == null || TextUtils.isEmpty(progress.tag)) continue;
            tasks.add(restore(progress));
        }
        return tasks;
    }

    public String getFolder() {
        // Retries the default once OkGo is initialised; until then this can return null.
        if (folder == null && OkGo.getInstance().isInit()) {
            setFolder(defaultFolder(OkGo.getInstance().getContext()));
        }
        return folder;
    }

    public OkDownload setFolder(String folder) {
        // An empty folder is ignored. A failed createFolder still sets the path, and the download
        // later fails when it cannot create the folder.
        if (!TextUtils.isEmpty(folder)) {
            this.folder = folder;
            IOUtils.createFolder(folder);
        }
        return this;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadTask getTask(String tag) {
        // A null tag gives null, since ConcurrentHashMap rejects null keys.
        return tag == null ? null : taskMap.get(tag);
    }

    public DownloadTask removeTask(String tag) {
        return tag == null ? null : taskMap.remove(tag);
    }

    /** Removes every task and its record, and its file when asked. */
    public void removeAll(boolean deleteFile) {
        // The values are copied first because each remove takes its task out of taskMap.
        for (DownloadTask task : new ArrayList<>(taskMap.values())) {
            task.remove(deleteFile, true);
        }
    }
}
