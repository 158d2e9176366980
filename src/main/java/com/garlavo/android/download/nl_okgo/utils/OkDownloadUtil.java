/*
 * Adapts the OkGo engine to the download_base API. castStatus maps the engine's int status codes
 * to DownloadStatus. buildDownloadConditions presents a stored DownloadInfo as DownloadConditions,
 * so an existing download can be submitted again. The conditions read every field from info at
 * each call instead of copying it, so later changes to info show through. Only the url map is
 * replaced, by the one passed in.
 */
package com.garlavo.android.download.nl_okgo.utils;

import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.download_base.DownloadConditions;
import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.download_base.DownloadStatus;
import com.garlavo.android.download.download_base.SubTaskEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * Conversions between the OkGo engine's values and the download_base API.
 */
public class OkDownloadUtil {

    /** Status 6 marks a plan being removed. */
    public static final int STATUS_REMOVED = 6;

    public static DownloadStatus castStatus(int status) {
        // Progress.NONE and every unlisted code map to NONE. STATUS_REMOVED is matched as a plain
        // 6, and the switch compiles only while no Progress case constant also equals 6.
        switch (status) {
            case Progress.WAITING:
                return DownloadStatus.WAITING;
            case Progress.LOADING:
                return DownloadStatus.LOADING;
            case Progress.PAUSE:
                return DownloadStatus.PAUSE;
            case Progress.ERROR:
                return DownloadStatus.ERROR;
            case Progress.FINISH:
                return DownloadStatus.FINISH;
            case STATUS_REMOVED:
                return DownloadStatus.REMOVED;
            case Progress.NONE:
            default:
                return DownloadStatus.NONE;
        }
    }

    /**
     * Conditions that re-queue an existing download with the file urls found for it.
     */
    public static DownloadConditions buildDownloadConditions(final DownloadInfo info, final Map<String, SubTaskEntity> urls) {
        // info is dereferenced lazily inside each method. A null info therefore fails at the first
        // acquire call, not here.
        return new DownloadConditions() {
            @Override
            public String acquireDownloadType() {
                return info.getFileType();
            }

            @Override
            public String acquireDownloadSubType() {
                return info.getSubType();
            }

            @Override
            public String acquireDownloadUrlSubstitute() {
                return info.getUrlSubstitute();
            }

            @Override
            public String acquireDownloadOwner() {
                return info.getOwner();
            }

            @Override
            public String acquireDownloadTag() {
                return info.getTag();
            }

            @Override
            public String acquireDownloadFileName() {
                return info.getFileName();
            }

            @Override
            public String acquireDownloadFolder() {
                return info.getFolder();
            }

            @Override
            public Map<String, SubTaskEntity> acquireDownloadUrl() {
                // Returns the very map passed in, so later changes the caller makes to it are seen
                // by whoever reads these conditions.
                return urls;
            }

            @Override
            public String acquireDownloadDataSubstitute() {
                return info.getDataSubstitute();
            }

            @Override
            public int acquireDownloadPriority() {
                // Priority is read from info at call time; it is not fixed when the conditions are
                // built.
                return info.getPriority();
            }

            @Override
            public Serializable acquireDownloadExtra1() {
                return info.getExtra1();
            }

            @Override
            public Serializable acquireDownloadExtra2() {
                return info.getExtra2();
            }

            @Override
            public Serializable acquireDownloadExtra3() {
                return info.getExtra3();
            }
        };
    }
}
