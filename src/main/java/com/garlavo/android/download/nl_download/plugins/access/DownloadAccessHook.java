package com.garlavo.android.download.nl_download.plugins.access;

/**
 * Hook that defining methods which used for checking app can download resources or not
 */
public interface DownloadAccessHook {

    /**
     * check android permission
     *
     * @return only if all permission granted return true
     */
    boolean checkAndroidPermission();

    /**
     * check device storage left enough
     *
     * @return if left enough return true
     */
    boolean checkStorageUse();

    /**
     * check device network status
     *
     * @return only if has a valid network return true
     */
    boolean checkNetwork();

    /**
     * check anything you want, as long as it returns true
     *
     * @return return what you want
     */
    boolean checkCustom();
}
