/*
 * Checks the order of the download access plugin's answers in one test. A missing storage
 * permission is reported even while Wi-Fi is connected. Once the permission is granted, a lost
 * Wi-Fi link is reported. Success comes only when both hold. The manager is initialised with the
 * Robolectric application before the plugin is fetched, and the shadow connectivity manager's
 * Wi-Fi entry is rewritten between checks.
 */
package com.garlavo.android.download.nl_download.plugins.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.nl_download.bean.NLDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The download manager's access check before a download: storage permission first, then Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadAccessPluginTest {

    @Test
    public void downloadNeedsStoragePermissionThenWifi() {
        Application app = RuntimeEnvironment.getApplication();
        NLDownloadManager.getInstance().init(app);
        DownloadAccessPlugin plugin = PluginManager.getDownloadAccessPlugin();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        setWifi(cm, true);
        // Wi-Fi is up but WRITE_EXTERNAL_STORAGE is not yet granted, so this result shows the
        // permission is checked before the network.
        assertEquals(DownloadAccessStatus.noPermission, plugin.checkCanDownload());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setWifi(cm, false);
        assertEquals(DownloadAccessStatus.networkUnAvailable, plugin.checkCanDownload());

        setWifi(cm, true);
        assertEquals(DownloadAccessStatus.success, plugin.checkCanDownload());
    }

    private static void setWifi(ConnectivityManager cm, boolean connected) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Replaces the shadow's TYPE_WIFI entry; the one flag drives the detailed state, the
        // available flag and the coarse state, so they never disagree.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }
}
