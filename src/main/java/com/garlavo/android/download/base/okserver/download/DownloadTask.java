/*
 * Runs one file download as a state machine kept in progress.status. start() moves NONE, PAUSE or
 * ERROR to WAITING and queues a job on OkDownload's pool. download() then runs on a pool thread,
 * moves to LOADING and ends in FINISH, ERROR or PAUSE. Each queued job carries the generation
 * value of the start() that made it; stopRun raises the counter, and every state write from a run
 * checks isCurrent first. A run superseded by pause, restart or remove therefore never overwrites
 * newer state. Each change is saved through DownloadManager before listeners hear of it on the
 * main thread.
 */
package com.garlavo.android.download.base.okserver.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.garlavo.android.download.base.okgo.OkGo;
import com.garlavo.android.download.base.okgo.db.DownloadManager;
import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okgo.request.base.Request;
import com.garlavo.android.download.base.okgo.utils.HttpUtils;
import com.garlavo.android.download.base.okgo.utils.IOUtils;
import com.garlavo.android.download.base.okserver.OkDownload;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.download_base.plugins.test.GenerateErrorPlugin;
import com.garlavo.android.download.download_base.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file over HTTP into folder/fileName, resuming from the bytes already on disk
 * (Range request). Its state lives in {@link #progress}, which is stored in the "download" table.
 */
public class DownloadTask {

    /** Minimum time between two progress events. */
    private static final long REFRESH_TIME = 300;
    /**
     * Read size per loop step; one read writes at most this many bytes.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Shared by the caller's thread and the pool thread: status changes and the links to call and
     * priorityRunnable are made under the task's lock, and the byte counters are written by the
     * running download.
     */
    public Progress progress;
    /** Listeners by their tag. */
    public Map<String, DownloadListener> listeners = new ConcurrentHashMap<>();

    /**
     * The queued job of the current run, kept so stopRun can take it off the pool before it
     * starts.
     */
    private DownloadThreadPool.PriorityRunnable priorityRunnable;
    /**
     * The HTTP call of the current run, set under the lock so that pause and stopRun can cancel
     * it.
     */
    private Call call;
    /** Raised by start, pause-while-waiting and remove, so a run that was superseded stops quietly. */
    private volatile int generation;

    /**
     * The folder is taken from OkDownload at construction, and a totalSize of -1 means the length
     * is not yet known.
     */
    public DownloadTask(String tag, Request<?> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request == null ? null : request.getUrl();
        progress.request = request;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
    }

    /**
     * Uses the stored progress as it is, including its status and byte counts.
     */
    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask parentTag(String parentTag) {
        progress.parentTag = parentTag;
        return this;
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public DownloadTask extra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    public DownloadTask owner(String owner) {
        progress.owner = owner;
        return this;
    }

    public DownloadTask fileType(String fileType) {
        progress.fileType = fileType;
        return this;
    }

    public DownloadTask subType(String subType) {
        progress.subType = subType;
        return this;
    }

    public DownloadTask urlSubstituteInfo(String urlSubstituteInfo) {
        progress.urlSubstituteInfo = urlSubstituteInfo;
        return this;
    }

    public DownloadTask dataSubstituteInfo(String dataSubstituteInfo) {
        progress.dataSubstituteInfo = dataSubstituteInfo;
        return this;
    }

    /** Stores the task (insert or replace by tag). */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        // A listener without a tag is ignored.
        if (listener != null && listener.tag != null) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        if (tag != null) {
            listeners.remove(tag);
        }
    }

    public boolean isFinished() {
        return progress.status == Progress.FINISH;
    }

    public boolean isDownloading() {
        return progress.status == Progress.LOADING;
    }

    /**
     * Queues a new, paused or failed task; a finished one reports its file again (or an error when
     * the file is gone); a waiting or running one is left alone.
     */
    public synchronized void start() {
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR: {
                // The job captures this value; any later stopRun makes it stale, and download(gen)
                // then returns without touching state.
                final int gen = ++generation;
                progress.status = Progress.WAITING;
                progress.exception = null;
                // WAITING is saved before queueing; after a process restart, restore turns such a
                // row into PAUSE.
                DownloadManager.getInstance().updateProgress(progress);
                // onStart is posted before the job is queued, and posts run in order, so it always
                // reaches listeners before any event of this run.
                postStart(progress.copy());
                priorityRunnable = new DownloadThreadPool.PriorityRunnable(progress.priority, new Runnable() {
                    @Override
                    public void run() {
                        download(gen);
                    }
                });
                OkDownload.getInstance().getThreadPool().execute(priorityRunnable);
                break;
            }
            case Progress.FINISH: {
                File file = TextUtils.isEmpty(progress.filePath) ? null : new File(progress.filePath);
                // A totalSize of zero or less means the length was never known, so only existence
                // is checked; with a totalSize of 1000 and an 800-byte file the task is turned
                // into an error.
                if (file != null && file.exists() && (progress.totalSize <= 0 || file.length() == progress.totalSize)) {
                    postFinish(file, progress.copy());
                } else {
                    progress.status = Progress.ERROR;
                    progress.exception = new IOException("the downloaded file of " + progress.tag + " is missing or damaged, restart it");
                    DownloadManager.getInstance().updateProgress(progress);
                    postError(progress.copy());
                }
                break;
            }
            default:
                // Reached for WAITING and LOADING, and for any other status.
                Logger.w("task " + progress.tag + " is already queued, status " + progress.status);
                break;
        }
    }

    /** Downloads the file again from its first byte. */
    public void restart() {
        synchronized (this) {
            stopRun();
            // The partial file goes first, so the new run cannot resume from its bytes.
            IOUtils.delFileOrFolder(progress.filePath);
            // NONE with zero counts makes the start below take its first branch and request from
            // byte 0.
            progress.status = Progress.NONE;
            progress.currentSize = 0;
            progress.fraction = 0;
            progress.totalSize = -1;
            progress.exception = null;
            DownloadManager.getInstance().updateProgress(progress);
        }
        start();
    }

    /**
     * A waiting task leaves the queue and reports the pause at once; a running one stops after its
     * current read and reports the pause from its thread.
     */
    public synchronized void pause() {
        if (progress.status == Progress.WAITING) {
            // The job is taken off the pool; if it had already been taken off, the raised
            // generation makes it return at once.
            stopRun();
            progress.status = Progress.PAUSE;
            DownloadManager.getInstance().updateProgress(progress);
            postProgress(progress.copy());
        } else if (progress.status == Progress.LOADING) {
            // The generation is left as it is, so the running thread still counts as current. It
            // sees the status in its loop, or an exception from the cancelled call, and reports
            // the pause through finishInterrupted.
            progress.status = Progress.PAUSE;
            if (call != null) {
                call.cancel();
            }
        } else {
            Logger.w("task " + progress.tag + " is not waiting or downloading, status " + progress.status);
        }
    }

    /**
     * Stops the task and takes it out of OkDownload, deleting its file and its stored row when
     * asked. onRemove is raised only when the row is deleted: a task whose record stays (for
     * example a finished one released from memory) is not removed for its listeners.
     */
    public DownloadTask remove(boolean deleteFile, boolean deleteRecord) {
        synchronized (this) {
            stopRun();
            // stopRun has already made the running thread stale, so it will never record the
            // pause; it is set here instead.
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
                if (!deleteRecord) {
                    DownloadManager.getInstance().updateProgress(progress);
                }
            }
        }
        if (deleteFile) {
            IOUtils.delFileOrFolder(progress.filePath);
        }
        // Only this instance is taken out, so a newer task registered under the same tag stays in
        // the map.
        if (OkDownload.getInstance().getTask(progress.tag) == this) {
            OkDownload.getInstance().removeTask(progress.tag);
        }
        if (deleteRecord) {
            DownloadManager.getInstance().delete(progress.tag);
            Progress removed = progress.copy();
            // Called directly on this thread, unlike the other events, which are posted.
            for (DownloadListener listener : listeners.values()) {
                listener.onRemove(removed);
            }
            // Posted events read the listeners when they run, so events still queued for this task
            // reach no one after this point.
            listeners.clear();
        }
        return this;
    }

    /** Supersedes the current run: out of the queue, its call cancelled. */
    private void stopRun() {
        // Every job or run holding an older value fails isCurrent from now on.
        generation++;
        if (priorityRunnable != null) {
            // This only stops a job still waiting in the queue; a job already running ends through
            // its isCurrent checks.
            OkDownload.getInstance().getThreadPool().remove(priorityRunnable);
            priorityRunnable = null;
        }
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private boolean isCurrent(int gen) {
        return gen == generation;
    }

    private void download(int gen) {
        synchronized (this) {
            // Returns quietly for a stale job, or for one whose task was paused while waiting.
            if (!isCurrent(gen) || progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
        }
        if (TextUtils.isEmpty(progress.url)) {
            fail(gen, new IllegalStateException("download url not exist!"));
            return;
        }
        if (progress.request == null) {
            // A task restored without its request gets one from OkGo.get for its url.
            progress.request = OkGo.get(progress.url);
        }
        // Resumes at the stored count; for example, a currentSize of 4096 with a 4096-byte partial
        // file sends Range bytes=4096-, while a 3000-byte file starts at 0.
        long start = Math.max(progress.currentSize, 0);
        if (start > 0) {
            File partial = TextUtils.isEmpty(progress.filePath) ? null : new File(progress.filePath);
            // Without the partial file of the same length the download starts over.
            if (partial == null || !partial.exists() || partial.length() != start) {
                start = 0;
            }
        }

        Response response = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        long pending = 0;
        try {
            okhttp3.Request.Builder builder = progress.request.generateRequestBuilder();
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            Call newCall;
            // Checked again under the lock, because a pause or remove can arrive while the request
            // is built. A pause reaches finishInterrupted with nothing pending, so only the pause
            // is reported.
            synchronized (this) {
                if (!isCurrent(gen) || progress.status != Progress.LOADING) {
                    finishInterrupted(gen, 0);
                    return;
                }
                newCall = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
                // Published under the lock, so a later pause or stopRun can cancel it.
                call = newCall;
            }
            // Blocks this pool thread until the headers arrive.
            response = newCall.execute();
            if (!response.isSuccessful()) {
                throw new IOException("network error! http response code is " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("response body is null");
            }
            // A server that ignores the range sends the whole file.
            if (start > 0 && response.code() != 206) {
                // A 200 reply carries the whole file, so writing restarts at 0; the old file is
                // then deleted below.
                start = 0;
            }
            long length = body.contentLength();
            // For example, a start of 4096 and a Content-Length of 10000 give 14096; an unknown
            // length gives -1.
            progress.totalSize = length < 0 ? -1 : start + length;
            if (TextUtils.isEmpty(progress.fileName)) {
                progress.fileName = HttpUtils.getNetFileName(response, progress.url);
            }
            if (TextUtils.isEmpty(progress.folder)) {
                progress.folder = OkDownload.getInstance().getFolder();
            }
            if (!IOUtils.createFolder(progress.folder)) {
                throw new IOException("can not create folder " + progress.folder);
            }
            File file = new File(progress.folder, progress.fileName);
            progress.filePath = file.getAbsolutePath();
            // RandomAccessFile does not truncate, so the old file is removed to leave no stale
            // bytes beyond the new content.
            if (start == 0 && file.exists() && !file.delete()) {
                throw new IOException("can not replace " + file);
            }
            raf = new RandomAccessFile(file, "rw");
            // Writing continues right after the bytes already on disk.
            raf.seek(start);
            progress.currentSize = start;
            progress.fraction = fraction();
            DownloadManager.getInstance().updateProgress(progress);

            GenerateErrorPlugin errorPlugin = PluginManager.getGenerateErrorPlugin();
            in = body.byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastRefresh = SystemClock.elapsedRealtime();
            int len;
            // The generation and status are checked before each read, so a pause or stopRun stops
            // the loop after the current chunk.
            while (isCurrent(gen) && progress.status == Progress.LOADING && (len = in.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                progress.currentSize += len;
                pending += len;
                if (errorPlugin != null) {
                    // Gets the fraction of the last progress event, which the loop does not update
                    // itself; an exception from it ends the run through the catch below.
                    errorPlugin.makeDownloadError(progress.fraction);
                }
                long now = SystemClock.elapsedRealtime();
                // Events are throttled to one per REFRESH_TIME; pending collects the bytes in
                // between, so five 8192-byte reads within 300 ms give one event with an increase
                // of 40960.
                if (now - lastRefresh >= REFRESH_TIME) {
                    lastRefresh = now;
                    publishProgress(gen, pending);
                    pending = 0;
                }
            }
        } catch (Exception e) {
            IOUtils.closeQuietly(raf);
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(response);
            // Cancelling the call for a pause makes the read throw, so PAUSE is handled as a pause
            // and not as an error. A stale run falls through both branches and stays silent.
            if (progress.status == Progress.PAUSE) {
                finishInterrupted(gen, pending);
            } else if (isCurrent(gen)) {
                // Bytes written before the failure are reported first, so the stored currentSize
                // matches the file for a later resume.
                publishProgress(gen, pending);
                fail(gen, e);
            }
            return;
        }
        IOUtils.closeQuietly(raf);
        IOUtils.closeQuietly(in);
        IOUtils.closeQuietly(response);

        if (!isCurrent(gen)) {
            return;
        }
        // The loop ended because of a pause, not because the body was finished.
        if (progress.status != Progress.LOADING) {
            finishInterrupted(gen, pending);
            return;
        }
        publishProgress(gen, pending);
        File file = new File(progress.filePath);
        // Catches a body that ended early: with a totalSize of 14096 and a 14000-byte file, the
        // task fails. An unknown length (-1) skips the check.
        if (progress.totalSize > 0 && file.length() != progress.totalSize) {
            fail(gen, new IOException("download incomplete: " + file.length() + " of " + progress.totalSize + " bytes"));
            return;
        }
        synchronized (this) {
            // Checked again, since a remove or restart may have run after the loop ended.
            if (!isCurrent(gen)) {
                return;
            }
            call = null;
            priorityRunnable = null;
            // Sizes are taken from the file, which also fixes them when the length was unknown.
            progress.totalSize = file.length();
            progress.currentSize = file.length();
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            DownloadManager.getInstance().updateProgress(progress);
        }
        postFinish(file, progress.copy());
    }

    private float fraction() {
        // For example, 4096 of 16384 bytes gives 0.25; an unknown or zero total gives 0.
        return progress.totalSize > 0 ? progress.currentSize * 1.0f / progress.totalSize : 0;
    }

    /** Reports the bytes written since the previous event. */
    private void publishProgress(int gen, long increase) {
        // Stale runs and zero increases send nothing, so listeners get no empty events.
        if (!isCurrent(gen) || increase <= 0) {
            return;
        }
        progress.fraction = fraction();
        DownloadManager.getInstance().updateProgress(progress);
        Progress snapshot = progress.copy();
        // Listeners read the increase from tmpIncreaseSize on the value they receive.
        snapshot.tmpIncreaseSize = increase;
        postProgress(snapshot);
    }

    /** A run stopped by pause: the last bytes, then the pause. */
    private void finishInterrupted(int gen, long pending) {
        if (!isCurrent(gen)) {
            return;
        }
        // The last bytes are reported before the pause, so listeners see the final count first.
        publishProgress(gen, pending);
        synchronized (this) {
            if (!isCurrent(gen)) {
                return;
            }
            // Cleared so a later pause or stopRun does not cancel a call that has already ended.
            call = null;
            priorityRunnable = null;
            progress.status = Progress.PAUSE;
            DownloadManager.getInstance().updateProgress(progress);
        }
        postProgress(progress.copy());
    }

    private void fail(int gen, Throwable e) {
        synchronized (this) {
            // Only the current run may record an error; a superseded run fails silently.
            if (!isCurrent(gen)) {
                return;
            }
            call = null;
            priorityRunnable = null;
            progress.status = Progress.ERROR;
            progress.exception = e;
            DownloadManager.getInstance().updateProgress(progress);
        }
        // Logged outside the lock so the lock is held only for the state change.
        Logger.w("task " + progress.tag + " failed: " + e.getMessage());
        postError(progress.copy());
    }

    private void postStart(final Progress snapshot) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The map is read when the runnable runs on the main thread, so a listener
                // registered after the post still receives the event.
                for (DownloadListener listener : listeners.values()) {
                    listener.onStart(snapshot);
                }
            }
        });
    }

    private void postProgress(final Progress snapshot) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onProgress(snapshot);
                }
            }
        });
    }

    private void postError(final Progress snapshot) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onError(snapshot);
                }
            }
        });
    }

    private void postFinish(final File file, final Progress snapshot) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onFinish(file, snapshot);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "DownloadTask{" + progress + '}';
    }
}
