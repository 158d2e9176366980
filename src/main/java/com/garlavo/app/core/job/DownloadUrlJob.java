/*
 * Turns a download item into download sub-tasks. execute() asks a PPTPresenter for the publish
 * point, and a non-empty path starts a DownloadEncryptionAsyncTask. On success, that task's
 * callback finds the matching item in VideoDownloadManager by tag and hands the listener one
 * sub-task keyed by the HLS string. An empty path, a request error, no connection, an encryption
 * failure, a missing item list or a null result each report onFail with the original item and an
 * empty message, if a listener is set. A missing download config instead ends the job with no
 * callback.
 */
package com.garlavo.app.core.job;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garlavo.android.download.download_base.OnGetDownloadUrlListener;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.encry.EncryptionAsyncTask;
import com.garlavo.app.core.application.manager.VideoDownloadManager;
import com.garlavo.app.core.presenter.PPTPresenter;
import com.garlavo.app.core.ui.passiveview.PublishPointPassiveView;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.response.NLSPublishPointResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadUrlJob {
    private Context mContext;
    private NLSPublishPointRequest mPublishPointRequest;
    private NLDownloadItem mItem;
    private OnGetDownloadUrlListener mDownloadUrlListener;
    /**
     * Only an empty path reaches onError here; onError and onNoConnectionError log and report the
     * failure to mDownloadUrlListener.
     */
    private PublishPointPassiveView mPublishPointPassiveView = new PublishPointPassiveView() {
        @Override
        public void onPptLoaded(NLSPublishPointResponse response, MediaRequest request, Bundle extra) {
            if (TextUtils.isEmpty(response.getPath())) {
                onError(null);
            } else {
                Log.e("DownloadConfig", "request ppt successful");
                encryptTask(response.getPath());
            }
        }

        @Override
        public void onError(Throwable error) {
            Log.e("DownloadConfig", "request ppt has error");
            if (null != mDownloadUrlListener) {
                mDownloadUrlListener.onFail(mItem, "");
            }
        }

        @Override
        public void onNoConnectionError(String message) {
            Log.e("DownloadConfig", "no network when request ppt");
            if (null != mDownloadUrlListener) {
                mDownloadUrlListener.onFail(mItem, "");
            }
        }
    };


    /**
     * Only stores its arguments; no request is made until execute() runs.
     */
    public DownloadUrlJob(Context context, NLSPublishPointRequest publishPointRequest, NLDownloadItem downloadItem, OnGetDownloadUrlListener listener) {
        mContext = context;
        mPublishPointRequest = publishPointRequest;
        mItem = downloadItem;
        mDownloadUrlListener = listener;
    }

    public void execute() {
        // Each call builds a new presenter bound to the passive view, so the result comes back
        // through mPublishPointPassiveView.
        PPTPresenter presenter = new PPTPresenter(mPublishPointPassiveView);
        presenter.requestPpt(mPublishPointRequest, null);
    }

    private void encryptTask(String path) {
        // With no download config the job stops here silently, and the listener gets neither
        // onSuccess nor onFail.
        if (VideoDownloadManager.getDefault().getDownloadConfig() == null) return;
        // The item's file name goes into the superclass's reportId slot, and video info is passed
        // as an empty string.
        new DownloadEncryptionAsyncTask(mContext, path, mItem.getFileName(),
                "", VideoDownloadManager.getDefault().getDownloadConfig(), new EncryptionAsyncTask.EncryptionAsyncTaskCallback() {
            @Override
            public void onSuccess(Object encrypt, String hls, String path) {
                // The list is read when the callback runs, so the listener receives the manager's
                // own instance rather than mItem.
                ArrayList<NLDownloadItem> mList = VideoDownloadManager.getDefault().geAllDownloadItems();
                if (mList == null) {
                    // Calls onFailed directly to reuse its logging and its report to the listener.
                    onFailed(null, null);
                } else {
                    if (encrypt != null && path != null) {
                        // Every item whose tag equals mItem's tag gets its own onSuccess call. If
                        // no tag matches, the listener hears nothing.
                        for (NLDownloadItem mNLDownloadItem : mList) {
                            if (TextUtils.equals(mItem.getTag(), mNLDownloadItem.getTag())) {
                                // The map always holds one entry, keyed by hls, whose
                                // SubTaskEntity carries hls, an empty string, the file name and
                                // the tag.
                                HashMap<String, SubTaskEntity> mSubTaskEntities = new HashMap<>();
                                mSubTaskEntities.put(hls, new SubTaskEntity(hls, "", mItem.getFileName(), mItem.getTag()));
                                if (null != mDownloadUrlListener) {
                                    mDownloadUrlListener.onSuccess(mNLDownloadItem, mSubTaskEntities);
                                }

                            }
                        }
                    } else {
                        onFailed(null, null);
                    }
                }
            }

            @Override
            public void onFailed(final String publishPoint, Exception error) {

                Log.e("DownloadConfig", "Encryption AsyncTask failed");
                if (null != mDownloadUrlListener) {
                    mDownloadUrlListener.onFail(mItem, "");
                }

            }
        }).execute();
    }
}
