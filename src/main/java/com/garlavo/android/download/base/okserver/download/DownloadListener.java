/*
 * Base class for the listeners of one download task. The tag is the key under which the task keeps
 * the listener.
 */
package com.garlavo.android.download.base.okserver.download;

import com.garlavo.android.download.base.okgo.model.Progress;

import java.io.File;

/**
 * Callbacks of one file task, registered on a DownloadTask under its tag. Start, progress, error
 * and finish arrive on the main thread; a pause arrives as onProgress with status PAUSE; onRemove
 * arrives on the thread that removed the task.
 */
public abstract class DownloadListener {

    /**
     * Registering another listener with the same tag on a task replaces this one.
     */
    public final String tag;

    public DownloadListener(String tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
