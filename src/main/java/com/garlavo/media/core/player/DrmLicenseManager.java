/*
 * Process-wide manager that downloads offline DRM licenses on background threads and records them
 * through DrmLicenseDBHelper. It also offers lookup, deletion and activation of stored licenses.
 * init must run before getInstance returns anything but null. For an acquisition, the request is
 * checked on the caller's thread and the download runs on a cached thread pool. The result is then
 * posted to the main thread, where the row is inserted and the listener called. URLs are stored
 * and matched without their query string.
 */
package com.garlavo.media.core.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.util.MediaUtil;
import com.garlavo.media.neuplayer.NeuOfflineLicenseHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrmLicenseManager {

    private final ExecutorService mExecutor;
    /**
     * Posts results to the main looper, so database inserts and listener callbacks both run on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DrmLicenseDBHelper mDBHelper;
    private final String mUserAgent;

    private static DrmLicenseManager sInstance;

    public static void init(Context context) {
        // Only the first init builds the instance; later calls and their contexts are ignored.
        if (sInstance == null) {
            sInstance = new DrmLicenseManager(context);
        }
    }

    public static DrmLicenseManager getInstance() {
        return sInstance;
    }

    private DrmLicenseManager(Context context) {
        // Holds the application context, so the helper does not keep the passed context alive.
        this.mDBHelper = new DrmLicenseDBHelper(context.getApplicationContext());
        mExecutor = Executors.newCachedThreadPool();
        mUserAgent = MediaUtil.getNLUserAgent(context);
    }

    public void acquireDRMLicense(Context context, MediaRequest request, OnAcquireLicenseListener listener) {
        String dataSource = getDataSource(request.getDataSource());
        String licenseServer = request.getDrmLicenseServer();
        String actionToken = request.getDrmToken();
        // Checks run in order; the first failure reports one message through onError on the
        // caller's thread and nothing is downloaded.
        if (!MediaUtil.isApiLevelOver18()) {
            if (listener != null) {
                listener.onError("DRM is not supported");
            }
            return;
        }
        if (TextUtils.isEmpty(dataSource)) {
            if (listener != null) {
                listener.onError("Data Source is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(licenseServer)) {
            if (listener != null) {
                listener.onError("License Server is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(actionToken)) {
            if (listener != null) {
                listener.onError("Action Token is empty");
            }
            return;
        }

        mExecutor.execute(createRunnable(dataSource, licenseServer, actionToken, listener));
    }

    private Runnable createRunnable(String dataSource, String licenseServer, String actionToken, OnAcquireLicenseListener listener) {
        return () -> {
            final NeuOfflineLicenseHelper helper = new NeuOfflineLicenseHelper(dataSource, licenseServer);
            helper.setUserAgent(mUserAgent);
            // The request is sent form-encoded, with the action token as the Authorization header.
            Map<String, String> headers = new HashMap<>(4);
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Authorization", actionToken);
            helper.setdrmKeyRequestProperties(headers);
            try {
                byte[] data = helper.downloadLicense();
                // When the download returns null, neither callback fires.
                if (data != null) {
                    // The key set id bytes become a String here and are turned back with getBytes
                    // in queryLicenseKeySetId.
                    String keysetidString = new String(data);
                    onKeySetIdSuccess(dataSource, listener, keysetidString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onKeySetIdError(listener, e.getMessage());
            }
        };
    }

    private void onKeySetIdSuccess(
            String url,
            OnAcquireLicenseListener listener,
            String keysetid
    ) {
        mHandler.post(() -> {
            // An empty key set id is reported as an error and not stored.
            if (!TextUtils.isEmpty(keysetid)) {
                mDBHelper.insertLicense(url, keysetid);
                if (listener != null) {
                    listener.onAcquired(keysetid);
                }
            } else {
                if (listener != null) {
                    String error = "KeySet ID is empty.";
                    listener.onError(error);
                }
            }
        });
    }

    private void onKeySetIdError(OnAcquireLicenseListener listener, String error) {
        mHandler.post(() -> {
            if (listener != null) {
                listener.onError(error);
            }
        });
    }

    public void setDownloadFile(String url, String file) {
        // The query string is stripped so the URL matches the key used by insertLicense.
        mDBHelper.updateDownloadFilePath(getDataSource(url), file);
    }

    public void deleteLicense(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mDBHelper.deleteLicense(path);
    }

    public LicenseDetails queryLicenseDetails(String dataSource, String licenseServer) {
        if (TextUtils.isEmpty(dataSource)) {
            return null;
        }
        return mDBHelper.queryLicenseDetails(dataSource, licenseServer);
    }

    /**
     * Returns null for an empty path, an empty array when no key set id is stored, and otherwise
     * the stored id as bytes.
     */
    public byte[] queryLicenseKeySetId(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String keysetId = mDBHelper.queryLicenseKeySetId(path);
        if (!TextUtils.isEmpty(keysetId)) {
            return keysetId.getBytes();
        }
        return new byte[0];
    }

    public void activeLicense(String path) {
        // Records the current time; since only unactivated rows match, repeated calls keep the
        // first time.
        mDBHelper.updateLicenseActivation(path, System.currentTimeMillis());
    }

    private String getDataSource(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            return null;
        }
        String path = dataSource;
        // Cuts at the first question mark, so a/b.mpd?x=1 becomes a/b.mpd; a string starting with
        // a question mark is kept whole because index must be above 0.
        int index = path.indexOf("?");
        if (index > 0) {
            path = path.substring(0, index);
        }
        return path;
    }

    public interface OnAcquireLicenseListener {
        void onAcquired(String keySetId);

        void onError(String error);
    }
}
