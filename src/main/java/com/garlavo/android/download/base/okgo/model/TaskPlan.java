/*
 * Mutable record of a whole download plan, following the same row-mapping pattern as Progress.
 * Fluent setters fill it, buildContentValues writes every stored field, and parseCursorToBean
 * rebuilds one from the downloadtask table using Progress's cursor helpers. Compared with
 * Progress, it adds childAmount and has no url, file path, request or parent tag.
 */
package com.garlavo.android.download.base.okgo.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.garlavo.android.download.base.okgo.utils.IOUtils;

import java.io.Serializable;

/**
 * One download as the user sees it: the parent of the file tasks (Progress) that share its tag as
 * parentTag; one row of the "downloadtask" table. Statuses are those of Progress, plus 6 while it
 * is being removed.
 */
public class TaskPlan implements Serializable {

    private static final long serialVersionUID = -3460232781478591335L;

    public static final String TAG = "tag";
    public static final String FOLDER = "folder";
    public static final String FILE_NAME = "fileName";
    public static final String FRACTION = "fraction";
    public static final String TOTAL_SIZE = "totalSize";
    public static final String CURRENT_SIZE = "currentSize";
    public static final String CHILD_AMOUNT = "childAmount";
    public static final String STATUS = "status";
    public static final String PRIORITY = "priority";
    public static final String DATE = "date";
    public static final String EXTRA1 = "extra1";
    public static final String EXTRA2 = "extra2";
    public static final String EXTRA3 = "extra3";
    public static final String OWNER = "owner";
    public static final String TYPE = "type";
    public static final String SUBTYPE = "subtype";
    public static final String URL_SUBSTITUTE_INFO = "urlsubstituteinfo";
    public static final String DATA_SUBSTITUTE_INFO = "datasubstituteinfo";

    /**
     * Unique in the table, so BaseDao.replace with the same tag overwrites the existing row.
     */
    public String tag;
    public String folder;
    public String fileName;
    public float fraction;
    /**
     * Defaults to 0 here, not -1 as in Progress, and reads back as 0 when the column is missing.
     */
    public long totalSize;
    public long currentSize;
    /**
     * Set only through childAmount(int) or read from the row; nothing in this class counts file
     * tasks.
     */
    public int childAmount;
    public int status = Progress.NONE;
    public int priority;
    public long date;
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    /** Last error of the plan (not stored). */
    public Throwable exception;
    public String owner;
    public String fileType;
    public String subType;
    public String urlSubstituteInfo;
    public String dataSubstituteInfo;

    /**
     * Leaves tag null and date 0. parseCursorToBean uses this constructor and then sets both from
     * the row.
     */
    public TaskPlan() {
    }

    public TaskPlan(String tag) {
        this.tag = tag;
        // Only this constructor stamps the creation time.
        this.date = System.currentTimeMillis();
    }

    /**
     * Each setter returns this so a plan can be built in one chain, for example new
     * TaskPlan(tag).folder(dir).fileName(name).childAmount(3).
     */
    public TaskPlan priority(int priority) {
        this.priority = priority;
        return this;
    }

    public TaskPlan fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public TaskPlan folder(String folder) {
        this.folder = folder;
        return this;
    }

    public TaskPlan childAmount(int childAmount) {
        this.childAmount = childAmount;
        return this;
    }

    public TaskPlan extra1(Serializable extra1) {
        this.extra1 = extra1;
        return this;
    }

    public TaskPlan extra2(Serializable extra2) {
        this.extra2 = extra2;
        return this;
    }

    public TaskPlan extra3(Serializable extra3) {
        this.extra3 = extra3;
        return this;
    }

    public TaskPlan owner(String owner) {
        this.owner = owner;
        return this;
    }

    public TaskPlan fileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public TaskPlan subType(String subType) {
        this.subType = subType;
        return this;
    }

    public TaskPlan urlSubstituteInfo(String urlSubstituteInfo) {
        this.urlSubstituteInfo = urlSubstituteInfo;
        return this;
    }

    public TaskPlan dataSubstituteInfo(String dataSubstituteInfo) {
        this.dataSubstituteInfo = dataSubstituteInfo;
        return this;
    }

    public static ContentValues buildContentValues(TaskPlan taskPlan) {
        ContentValues values = new ContentValues();
        // Same layout as Progress.buildContentValues, minus url, filePath, request and parentTag,
        // and plus childAmount. The extras go through IOUtils.toByteArray for the BLOB columns.
        values.put(TAG, taskPlan.tag);
        values.put(FOLDER, taskPlan.folder);
        values.put(FILE_NAME, taskPlan.fileName);
        // fraction and the sizes are written exactly as held, so nothing here recomputes the
        // fraction from currentSize and totalSize.
        values.put(FRACTION, taskPlan.fraction);
        values.put(TOTAL_SIZE, taskPlan.totalSize);
        values.put(CURRENT_SIZE, taskPlan.currentSize);
        values.put(CHILD_AMOUNT, taskPlan.childAmount);
        values.put(STATUS, taskPlan.status);
        values.put(PRIORITY, taskPlan.priority);
        values.put(DATE, taskPlan.date);
        values.put(EXTRA1, IOUtils.toByteArray(taskPlan.extra1));
        values.put(EXTRA2, IOUtils.toByteArray(taskPlan.extra2));
        values.put(EXTRA3, IOUtils.toByteArray(taskPlan.extra3));
        values.put(OWNER, taskPlan.owner);
        values.put(TYPE, taskPlan.fileType);
        values.put(SUBTYPE, taskPlan.subType);
        values.put(URL_SUBSTITUTE_INFO, taskPlan.urlSubstituteInfo);
        values.put(DATA_SUBSTITUTE_INFO, taskPlan.dataSubstituteInfo);
        return values;
    }

    public static TaskPlan parseCursorToBean(Cursor cursor) {
        // Uses the no-argument constructor, so a missing date column leaves date at 0 rather than
        // the current time.
        TaskPlan taskPlan = new TaskPlan();
        taskPlan.tag = Progress.getString(cursor, TAG);
        taskPlan.folder = Progress.getString(cursor, FOLDER);
        taskPlan.fileName = Progress.getString(cursor, FILE_NAME);
        taskPlan.fraction = Progress.getFloat(cursor, FRACTION);
        // Missing numeric columns read as 0, and a missing status reads as Progress.NONE.
        taskPlan.totalSize = Progress.getLong(cursor, TOTAL_SIZE, 0);
        taskPlan.currentSize = Progress.getLong(cursor, CURRENT_SIZE, 0);
        taskPlan.childAmount = (int) Progress.getLong(cursor, CHILD_AMOUNT, 0);
        taskPlan.status = (int) Progress.getLong(cursor, STATUS, Progress.NONE);
        taskPlan.priority = (int) Progress.getLong(cursor, PRIORITY, 0);
        taskPlan.date = Progress.getLong(cursor, DATE, 0);
        // As in Progress, an extra that does not come back as a Serializable becomes null instead
        // of failing the cast.
        taskPlan.extra1 = (Serializable) Progress.asObject(IOUtils.toObject(Progress.getBlob(cursor, EXTRA1)), Serializable.class);
        taskPlan.extra2 = (Serializable) Progress.asObject(IOUtils.toObject(Progress.getBlob(cursor, EXTRA2)), Serializable.class);
        taskPlan.extra3 = (Serializable) Progress.asObject(IOUtils.toObject(Progress.getBlob(cursor, EXTRA3)), Serializable.class);
        taskPlan.owner = Progress.getString(cursor, OWNER);
        taskPlan.fileType = Progress.getString(cursor, TYPE);
        taskPlan.subType = Progress.getString(cursor, SUBTYPE);
        taskPlan.urlSubstituteInfo = Progress.getString(cursor, URL_SUBSTITUTE_INFO);
        taskPlan.dataSubstituteInfo = Progress.getString(cursor, DATA_SUBSTITUTE_INFO);
        return taskPlan;
    }

    @Override
    public String toString() {
        // Lists only the identity, size and status fields; the extras, owner and type details are
        // left out.
        return "TaskPlan{" +
                "tag='" + tag + '\'' +
                ", folder='" + folder + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fraction=" + fraction +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", childAmount=" + childAmount +
                ", status=" + status +
                '}';
    }
}
