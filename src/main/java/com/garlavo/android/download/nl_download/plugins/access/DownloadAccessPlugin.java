/*
 * Decides whether a download may start by running a fixed chain of checks through an optional
 * DownloadAccessHook, and separately fans a denial code out to registered listeners. A caller runs
 * checkCanDownload, which returns a DownloadAccessStatus code, and if it is not success passes
 * that code to notifyCantDownload. The check never notifies on its own. The hook and listener list
 * are per-instance state, and getDefault fetches the shared instance from PluginManager.
 */
package com.garlavo.android.download.nl_download.plugins.access;

import android.content.Context;

import com.garlavo.android.download.download_base.plugins.BasePlugin;
import com.garlavo.android.download.download_base.plugins.PluginManager;

import java.util.ArrayList;

/**
 * check should let download manager download resource?
 */
public class DownloadAccessPlugin implements BasePlugin {

    /**
     * Optional; while null every check passes and checkCanDownload reports success.
     */
    private DownloadAccessHook mDownloadAcessHook;
    private Context mContext;
    /**
     * Created lazily on the first registration, so it stays null until a listener is added.
     */
    private ArrayList<DownloadAccessListener> mDownloadAccessListener;

    private DownloadAccessPlugin(Context context) {
        mContext = context;
    }

    /**
     * initialize plugin
     *
     * @param context your application context
     * @return default plugin object
     */
    public static DownloadAccessPlugin createDefaultPlugin(Context context) {
        return new DownloadAccessPlugin(context);
    }

    /**
     * Looks up the instance registered under "download_access" and returns null if none is
     * registered or it is another plugin type.
     */
    @Override
    public DownloadAccessPlugin getDefault() {
        BasePlugin plugin = PluginManager.getPlugin("download_access");
        if (plugin instanceof DownloadAccessPlugin) {
            return (DownloadAccessPlugin) plugin;
        }
        return null;
    }

    /**
     * Checks run in order and the first failure decides the result. For example, with no
     * permission and no network the result is noPermission and the network is never queried. Here
     * isEnabled always returns true, so the first branch only matters for a subclass that
     * overrides it.
     */
    public int checkCanDownload() {
        if (!isEnabled()) {  /* check whether plugin is enabled */
            return DownloadAccessStatus.success;
        }
        if (!checkHasPermission()) {
            return DownloadAccessStatus.noPermission;
        }
        if (!checkHasFreeStorage()) {
            return DownloadAccessStatus.noFreeStorage;
        }
        if (!checkNetWorkAvailable()) {
            return DownloadAccessStatus.networkUnAvailable;
        }
        if (!checkCustomAccess()) {
            return DownloadAccessStatus.error;
        }
        return DownloadAccessStatus.success;
    }


    /**
     * Forwards the code to every listener in registration order; does nothing when none are
     * registered.
     */
    public void notifyCantDownload(@DownloadAccessStatus.AccessStatus int errorStatus) {
        if (mDownloadAccessListener == null || mDownloadAccessListener.isEmpty()) {
            return;
        }
        for (DownloadAccessListener listener : mDownloadAccessListener) {
            listener.downloadAccessDenied(errorStatus);
        }
    }

    /**
     * Replaces any earlier hook; passing null returns all checks to their pass-by-default
     * behaviour.
     */
    public void setDownloadAccessHook(DownloadAccessHook hook) {
        this.mDownloadAcessHook = hook;
    }

    /**
     * if you want to know the check result, you can register a listener
     *
     * @param listener an interface define what result should notify to client
     */
    public void registerAccessListener(DownloadAccessListener listener) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per denial.
        if (listener == null) {
            return;
        }
        if (mDownloadAccessListener == null) {
            mDownloadAccessListener = new ArrayList<>();
        }
        if (mDownloadAccessListener.contains(listener)) {
            return;
        }
        mDownloadAccessListener.add(listener);
    }

    public void unRegisterAccessListener(DownloadAccessListener listener) {
        if (listener == null) {
            return;
        }
        if (mDownloadAccessListener == null) {
            return;
        }
        if (!mDownloadAccessListener.contains(listener)) {
            return;
        }
        mDownloadAccessListener.remove(listener);
    }

    /**
     * The four protected checks share one rule: delegate to the hook when present, otherwise pass.
     * Subclasses can override any one of them.
     */
    protected boolean checkHasPermission() {
        if (mDownloadAcessHook != null) {
            return mDownloadAcessHook.checkAndroidPermission();
        }
        return true;
    }

    protected boolean checkHasFreeStorage() {
        if (mDownloadAcessHook != null) {
            return mDownloadAcessHook.checkStorageUse();
        }
        return true;
    }

    protected boolean checkNetWorkAvailable() {
        if (mDownloadAcessHook != null) {
            return mDownloadAcessHook.checkNetwork();
        }
        return true;
    }

    protected boolean checkCustomAccess() {
        if (mDownloadAcessHook != null) {
            return mDownloadAcessHook.checkCustom();
        }
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
