/*
 * Default NLDownloadDelegate in which every query returns null and getDownloadUrl returns without
 * calling the listener. Callers must therefore treat a null global data, a null sub-type and a
 * null migrated column value as possible, and must not wait on the listener.
 */
package com.garlavo.android.download.nl_download.delegate;

import android.database.Cursor;

import com.garlavo.android.download.download_base.OnGetDownloadUrlListener;
import com.garlavo.android.download.nl_download.bean.NLDownloadGlobalData;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;

public class NLDownloadDelegateImpl implements NLDownloadDelegate{
    @Override
    public NLDownloadGlobalData getGlobalData() {
        return null;
    }

    @Override
    public void getDownloadUrl(NLDownloadItem item, OnGetDownloadUrlListener listener) {

    }

    @Override
    public String getDownloadSubType(NLDownloadItem item) {
        return null;
    }

    @Override
    public Object DBMigrateProcessColumnValue(String tableName, Cursor cur, String columnsName) {
        return null;
    }
}
