/*
 * Two no-argument callbacks: open the download manager page, and authorize a permission.
 */
package com.garlavo.app.core.callback;

public interface VideoDownloadCallBack {
    public void openDownloadManagerPage();
    public void onAuthorizePermission();

}
