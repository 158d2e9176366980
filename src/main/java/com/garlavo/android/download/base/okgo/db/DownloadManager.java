/*
 * Singleton DAO for the download table. It maps rows to Progress through Progress's own
 * ContentValues and cursor helpers and selects single rows by the tag column.
 */
package com.garlavo.android.download.base.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlavo.android.download.base.okgo.model.Progress;

import java.util.List;

/**
 * The "download" table: one row per file task (Progress), keyed by tag.
 */
public class DownloadManager extends BaseDao<Progress> {

    private DownloadManager() {
        // The holder creates this on the first getInstance call, and DBHelper's no-argument
        // constructor reads OkGo's context, so OkGo must be initialised before then.
        super(new DBHelper());
    }

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.instance;
    }

    private static class DownloadManagerHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    @Override
    public Progress parseCursorToBean(Cursor cursor) {
        return Progress.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(Progress progress) {
        return Progress.buildContentValues(progress);
    }

    @Override
    public String getTableName() {
        return MyDatabaseContract.DownloadEntry.TABLE_NAME;
    }

    @Override
    public void unInit() {
    }

    public void delete(String tag) {
        // The tag goes in as a selection argument, and the base delete's result is dropped.
        delete(Progress.TAG + "=?", new String[]{tag});
    }

    /** Writes every column of an existing row; false when no row has the tag. */
    public boolean update(Progress progress) {
        return update(progress, Progress.TAG + "=?", new String[]{progress.tag});
    }

    /** Writes the columns that change while downloading; false when no row has the tag. */
    public boolean updateProgress(Progress progress) {
        // Leaves url, request, the extras and the other fixed columns untouched, so a progress
        // write does not pass the request or the extras through IOUtils again.
        return update(Progress.buildUpdateContentValues(progress), Progress.TAG + "=?", new String[]{progress.tag});
    }

    public List<Progress> getAll() {
        // Oldest tasks come first, ordered by the date set when each Progress was created.
        return query(null, null, null, null, null, Progress.DATE + " ASC", null);
    }
}
