/*
 * Bridges the base library's per-task DownloadListener to an OkDownloadListener. Each lifecycle
 * callback of one download task is logged and then forwarded to the matching onTask method, with
 * the same Progress and, on finish, the downloaded file.
 */
package com.garlavo.android.download.nl_okgo.listener;

import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okserver.download.DownloadListener;
import com.garlavo.android.download.download_base.utils.Logger;
import com.garlavo.android.download.nl_okgo.manager.OkDownloadListener;

import java.io.File;

/**
 * <p>描述：下载进度内部监听</p>
 */
public class DownloadProgressListener extends DownloadListener {

    private OkDownloadListener mListener;
    private String parentTag;

    public DownloadProgressListener(String tag, String parentTag, OkDownloadListener listener) {
        // OkDownloadListener passes its listenerTag here and later calls unRegister with that same
        // tag to detach this bridge.
        super(tag);
        // Must be non-null, because every callback below calls it without a check.
        this.mListener = listener;
        this.parentTag = parentTag;
    }

    @Override
    public void onStart(Progress progress) {
        Logger.d("onStart");
        mListener.onTaskStart(progress);
    }

    @Override
    public void onProgress(Progress progress) {
        Logger.d("onProgress");
        mListener.onTaskProgress(progress);
    }

    @Override
    public void onError(Progress progress) {
        Logger.d("onError");
        mListener.onTaskError(progress);
    }

    @Override
    public void onFinish(File file, Progress progress) {
        Logger.d("onFinish");
        mListener.onTaskFinish(file, progress);
    }

    @Override
    public void onRemove(Progress progress) {
        Logger.d("onRemove");
        mListener.onTaskRemove(progress);
    }
}
