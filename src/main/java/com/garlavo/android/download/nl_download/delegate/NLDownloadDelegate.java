/*
 * Joins the migration, URL, global data and sub-type contracts into one type that a single
 * implementation must supply.
 */
package com.garlavo.android.download.nl_download.delegate;

import com.garlavo.android.download.download_base.delegate.MigrationDelegate;

public interface NLDownloadDelegate extends MigrationDelegate,
        NLDownloadAssetsDelegate,
        NLDownloadGlobalDataDelegate,
        NLDownloadParamsDelegate{
}
