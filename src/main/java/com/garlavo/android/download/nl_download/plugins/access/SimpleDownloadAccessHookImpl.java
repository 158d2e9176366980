/*
 * Provides a ready-made DownloadAccessHook for DownloadAccessPlugin that checks the
 * write-external-storage runtime permission and requires a connected Wi-Fi network. Its storage
 * and custom checks always pass, so only permission and Wi-Fi can block a download. It keeps the
 * Context it is given and uses it for both the permission lookup and the connectivity service.
 */
package com.garlavo.android.download.nl_download.plugins.access;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class SimpleDownloadAccessHookImpl implements DownloadAccessHook {

    private Context mContext;
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public SimpleDownloadAccessHookImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean checkAndroidPermission() {
        return checkWriteStoragePermission(mContext);
    }

    @Override
    public boolean checkStorageUse() {
        return true;
    }

    @Override
    public boolean checkNetwork() {
        // Only Wi-Fi counts: a device on mobile data alone fails this check.
        return isWiFiConnected();
    }

    @Override
    public boolean checkCustom() {
        return true;
    }

    /**
     * Passes only when the platform reports PERMISSION_GRANTED; any other state, such as denied,
     * counts as missing.
     */
    private boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        int state = ContextCompat.checkSelfPermission(context, permission);
        return state == PackageManager.PERMISSION_GRANTED;
    }

    private boolean checkWriteStoragePermission(@NonNull Context context) {
        return checkPermission(context, PERMISSION_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns false when the connectivity service is unavailable, when there is no Wi-Fi network
     * info, or when Wi-Fi is present but not connected.
     */
    private boolean isWiFiConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo != null && netInfo.isConnected();
    }

}
