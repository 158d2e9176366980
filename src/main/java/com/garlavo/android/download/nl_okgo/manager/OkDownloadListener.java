/*
 * Links one caller's DownloadListener to every child download of a parent tag.
 * registerTaskListener attaches a DownloadProgressListener, keyed by listenerTag, to each child
 * the manager returns for tag. unRegisterTaskListener removes those listeners by the same key. The
 * onTask hooks receive raw Progress from the bridges, while the Callback methods take a
 * DownloadInfo and forward it to the caller only when its tag equals the parent tag.
 */
package com.garlavo.android.download.nl_okgo.manager;

import android.text.TextUtils;

import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okserver.download.DownloadTask;
import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.download_base.DownloadListener;
import com.garlavo.android.download.nl_okgo.listener.DownloadProgressListener;

import java.io.File;
import java.util.Map;

/**
 * <p>描述：OkDownload下载任务注册监听器<br>
 * 在内部监听OkDownload提供的监听回调，做回调转换，把回调分发到子监听当中
 */
public class OkDownloadListener {

    /**
     * Key used both to register and to unregister the bridge on each child task.
     */
    private String listenerTag;
    /**
     * Parent tag: it selects the child tasks and filters which DownloadInfo reaches mListener.
     */
    private String tag;
    DownloadListener mListener;

    public OkDownloadListener(String listenerTag, String tag, DownloadListener listener) {

        this.listenerTag = listenerTag;
        this.tag = tag;
        this.mListener = listener;
    }

    public void onTaskStart(Progress progress) {

    }

    public void onTaskProgress(Progress progress) {

    }

    public void onTaskError(Progress progress) {

    }

    public void onTaskFinish(File file, Progress progress) {

    }

    public void onTaskRemove(Progress progress) {

    }

    public void onTaskStartCallback(DownloadInfo progress) {

        // A null caller listener drops the event before progress is read; otherwise progress must
        // be non-null. Tags are compared with TextUtils.equals, so only info carrying this parent
        // tag is forwarded.
        if (mListener == null || !TextUtils.equals(progress.getTag(), tag)) {
            return;
        }

        mListener.onStart(progress);
    }

    public void onTaskProgressCallback(DownloadInfo progress) {

        if (mListener == null || !TextUtils.equals(progress.getTag(), tag)) {
            return;
        }

        mListener.onProgress(progress);
    }

    public void onTaskErrorCallback(DownloadInfo progress) {

        if (mListener == null || !TextUtils.equals(progress.getTag(), tag)) {
            return;
        }

        mListener.onError(progress);
    }

    public void onTaskFinishCallback(DownloadInfo progress) {

        if (mListener == null || !TextUtils.equals(progress.getTag(), tag)) {
            return;
        }

        mListener.onFinish(progress);
    }

    public void onTaskRemoveCallback(DownloadInfo progress) {

        if (mListener == null || !TextUtils.equals(progress.getTag(), tag)) {
            return;
        }

        mListener.onRemove(progress);
    }

    /**
     * 注册下载监听回调
     */
    public void registerTaskListener() {

        Map<String, DownloadTask> taskMap = getChildTaskMap();
        // A null map from the manager means there is nothing to attach to; an empty map simply
        // attaches nothing.
        if (taskMap == null) {
            return;
        }

        for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }

            // A new bridge is created for each child, and each one points back at this object.
            entry.getValue().register(new DownloadProgressListener(listenerTag, tag, this));
        }
    }

    /**
     * 解注册下载监听回调
     */
    public void unRegisterTaskListener() {

        Map<String, DownloadTask> taskMap = getChildTaskMap();
        if (taskMap == null) {
            return;
        }

        for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }

            // Removal goes by listenerTag, so only listeners registered under this key are
            // affected.
            entry.getValue().unRegister(listenerTag);
        }
    }

    private Map<String, DownloadTask> getChildTaskMap() {

        return OKDownloadManager.getInstance().getChildTaskByTag(tag);
    }
}
