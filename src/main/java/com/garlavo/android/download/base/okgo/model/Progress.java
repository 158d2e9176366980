/*
 * Mutable state of one file download, plus its mapping to and from a row of the download table.
 * The string constants are the column names. buildContentValues writes every stored field,
 * buildUpdateContentValues writes only the ones that move during a download, and parseCursorToBean
 * reads a row back. TaskPlan shares the package-level cursor helpers and asObject, so both beans
 * read missing or NULL columns the same way. copy gives a separate instance for a listener event
 * while the task keeps updating its own.
 */
package com.garlavo.android.download.base.okgo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlavo.android.download.base.okgo.request.base.Request;
import com.garlavo.android.download.base.okgo.utils.IOUtils;

import java.io.Serializable;

/**
 * State of one file download (a child task); one row of the "download" table.
 */
public class Progress implements Serializable {

    private static final long serialVersionUID = 6353658567594109891L;

    /**
     * Status codes stored in the status column; a row without one reads back as NONE.
     */
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public static final String TAG = "tag";
    public static final String URL = "url";
    public static final String FOLDER = "folder";
    public static final String FILE_PATH = "filePath";
    public static final String FILE_NAME = "fileName";
    public static final String FRACTION = "fraction";
    public static final String TOTAL_SIZE = "totalSize";
    public static final String CURRENT_SIZE = "currentSize";
    public static final String STATUS = "status";
    public static final String PRIORITY = "priority";
    public static final String DATE = "date";
    public static final String REQUEST = "request";
    public static final String EXTRA1 = "extra1";
    public static final String EXTRA2 = "extra2";
    public static final String EXTRA3 = "extra3";
    public static final String OWNER = "owner";
    /**
     * The column named by TYPE holds the fileType field, and SUBTYPE holds subType.
     */
    public static final String TYPE = "type";
    public static final String SUBTYPE = "subtype";
    public static final String URL_SUBSTITUTE_INFO = "urlsubstituteinfo";
    public static final String DATA_SUBSTITUTE_INFO = "datasubstituteinfo";
    public static final String PARENT_TAG = "parentTag";

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    /** -1 while unknown. */
    public long totalSize = -1;
    public long currentSize;
    public int status = NONE;
    public int priority;
    public long date;
    public Request<?> request;
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    /**
     * Not written to the table: neither ContentValues builder includes it, and the parser never
     * sets it.
     */
    public Throwable exception;
    public String owner;
    public String fileType;
    public String subType;
    public String urlSubstituteInfo;
    public String dataSubstituteInfo;
    public String parentTag;
    /** Bytes written since the previous progress event (not stored). */
    public transient long tmpIncreaseSize;

    public Progress() {
        // Every new instance is stamped with the current time. parseCursorToBean then overwrites
        // it with the stored date, or with 0 when the column is missing.
        date = System.currentTimeMillis();
    }

    /** A detached copy for one listener event. */
    public Progress copy() {
        // A field-by-field copy. request, the extras and exception are the same objects as in the
        // original, while numbers and strings can change independently afterwards.
        Progress p = new Progress();
        p.tag = tag;
        p.url = url;
        p.folder = folder;
        p.filePath = filePath;
        p.fileName = fileName;
        p.fraction = fraction;
        p.totalSize = totalSize;
        p.currentSize = currentSize;
        p.status = status;
        p.priority = priority;
        p.date = date;
        p.request = request;
        p.extra1 = extra1;
        p.extra2 = extra2;
        p.extra3 = extra3;
        p.exception = exception;
        p.owner = owner;
        p.fileType = fileType;
        p.subType = subType;
        p.urlSubstituteInfo = urlSubstituteInfo;
        p.dataSubstituteInfo = dataSubstituteInfo;
        p.parentTag = parentTag;
        p.tmpIncreaseSize = tmpIncreaseSize;
        return p;
    }

    public static ContentValues buildContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put(TAG, progress.tag);
        values.put(URL, progress.url);
        values.put(FOLDER, progress.folder);
        values.put(FILE_PATH, progress.filePath);
        values.put(FILE_NAME, progress.fileName);
        values.put(FRACTION, progress.fraction);
        values.put(TOTAL_SIZE, progress.totalSize);
        values.put(CURRENT_SIZE, progress.currentSize);
        values.put(STATUS, progress.status);
        values.put(PRIORITY, progress.priority);
        values.put(DATE, progress.date);
        // Object fields go through IOUtils.toByteArray to fill the BLOB columns; every other field
        // is written as it is.
        values.put(REQUEST, IOUtils.toByteArray(progress.request));
        values.put(EXTRA1, IOUtils.toByteArray(progress.extra1));
        values.put(EXTRA2, IOUtils.toByteArray(progress.extra2));
        values.put(EXTRA3, IOUtils.toByteArray(progress.extra3));
        values.put(OWNER, progress.owner);
        values.put(TYPE, progress.fileType);
        values.put(SUBTYPE, progress.subType);
        values.put(URL_SUBSTITUTE_INFO, progress.urlSubstituteInfo);
        values.put(DATA_SUBSTITUTE_INFO, progress.dataSubstituteInfo);
        values.put(PARENT_TAG, progress.parentTag);
        return values;
    }

    /** Only the columns that change while a file downloads. */
    public static ContentValues buildUpdateContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        // The tag is left out, so callers select the row by tag in the where clause, as
        // DownloadManager.updateProgress does.
        values.put(FILE_PATH, progress.filePath);
        values.put(FILE_NAME, progress.fileName);
        values.put(FRACTION, progress.fraction);
        values.put(TOTAL_SIZE, progress.totalSize);
        values.put(CURRENT_SIZE, progress.currentSize);
        values.put(STATUS, progress.status);
        return values;
    }

    public static Progress parseCursorToBean(Cursor cursor) {
        // Starts from a fresh instance, so any field not read below keeps its default;
        // tmpIncreaseSize and exception stay at 0 and null.
        Progress progress = new Progress();
        progress.tag = getString(cursor, TAG);
        progress.url = getString(cursor, URL);
        progress.folder = getString(cursor, FOLDER);
        progress.filePath = getString(cursor, FILE_PATH);
        progress.fileName = getString(cursor, FILE_NAME);
        progress.fraction = getFloat(cursor, FRACTION);
        // The defaults mirror the field initialisers, totalSize -1 for unknown and status NONE, so
        // a row from a schema without those columns reads like a fresh Progress.
        progress.totalSize = getLong(cursor, TOTAL_SIZE, -1);
        progress.currentSize = getLong(cursor, CURRENT_SIZE, 0);
        progress.status = (int) getLong(cursor, STATUS, NONE);
        progress.priority = (int) getLong(cursor, PRIORITY, 0);
        progress.date = getLong(cursor, DATE, 0);
        // The deserialised object is kept only if it has the expected type. null or anything else
        // becomes null, so the cast on the left cannot throw.
        progress.request = (Request<?>) asObject(IOUtils.toObject(getBlob(cursor, REQUEST)), Request.class);
        progress.extra1 = (Serializable) asObject(IOUtils.toObject(getBlob(cursor, EXTRA1)), Serializable.class);
        progress.extra2 = (Serializable) asObject(IOUtils.toObject(getBlob(cursor, EXTRA2)), Serializable.class);
        progress.extra3 = (Serializable) asObject(IOUtils.toObject(getBlob(cursor, EXTRA3)), Serializable.class);
        progress.owner = getString(cursor, OWNER);
        progress.fileType = getString(cursor, TYPE);
        progress.subType = getString(cursor, SUBTYPE);
        progress.urlSubstituteInfo = getString(cursor, URL_SUBSTITUTE_INFO);
        progress.dataSubstituteInfo = getString(cursor, DATA_SUBSTITUTE_INFO);
        progress.parentTag = getString(cursor, PARENT_TAG);
        return progress;
    }

    static Object asObject(Object value, Class<?> type) {
        // isInstance is false for null, so null passes through as null.
        return type.isInstance(value) ? value : null;
    }

    static String getString(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column the cursor lacks, and each helper treats that
        // like SQL NULL, falling back to null, the given default, or 0 for a float.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? defaultValue : cursor.getLong(index);
    }

    static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getFloat(index);
    }

    static byte[] getBlob(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // Gives null rather than an empty array for a missing or NULL BLOB before it reaches
        // IOUtils.toObject.
        return index < 0 || cursor.isNull(index) ? null : cursor.getBlob(index);
    }

    @Override
    public String toString() {
        // Leaves out request, the extras and the descriptive columns, so logging a Progress does
        // not print them.
        return "Progress{" +
                "tag='" + tag + '\'' +
                ", parentTag='" + parentTag + '\'' +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fraction=" + fraction +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", status=" + status +
                ", exception=" + exception +
                '}';
    }
}
