/*
 * Opens the shared download database file and defines its two tables through
 * SqlCreateTableBuilder. Column names come from Progress and TaskPlan, so they match the keys
 * those classes put in ContentValues. onCreate builds both tables and reports each one to
 * DBMigrationManager. onUpgrade either migrates an existing table into the current definition or
 * creates a missing one. The static lock is the one BaseDao takes for every statement, so schema
 * work that getWritableDatabase triggers inside a DAO call also runs under it.
 */
package com.garlavo.android.download.base.okgo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlavo.android.download.base.okgo.OkGo;
import com.garlavo.android.download.base.okgo.db.SQLiteCenter.SqlColumnType;
import com.garlavo.android.download.base.okgo.db.SQLiteCenter.SqlCreateTableBuilder;
import com.garlavo.android.download.base.okgo.model.Progress;
import com.garlavo.android.download.base.okgo.model.TaskPlan;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The download database: the "download" table (one row per file task) and the "downloadtask"
 * table (one row per download plan). Version 3 is the schema DBMigrationManager checks for.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "okgo_download.db";
    private static final int DB_VERSION = 3;

    /** One lock for every helper instance, since they share the same file. */
    static final Lock lock = new ReentrantLock();

    public DBHelper() {
        // Reads the context from OkGo, so OkGo's init must have run first, or getContext throws
        // IllegalStateException.
        this(OkGo.getInstance().getContext());
    }

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    static String downloadTableSql() {
        SqlCreateTableBuilder builder = new SqlCreateTableBuilder(null);
        // The UNIQUE tag column is what lets BaseDao.replace overwrite an existing task with the
        // same tag instead of adding a second row. fraction is stored as REAL, request and the
        // extras as BLOB, and the type column holds Progress.fileType.
        builder.tableName(MyDatabaseContract.DownloadEntry.TABLE_NAME)
                .addTableColumn(Progress.TAG, SqlColumnType.SqlString2.getValue() + " UNIQUE")
                .addTableColumn(Progress.URL, SqlColumnType.SqlString2.getValue())
                .addTableColumn(Progress.FOLDER, SqlColumnType.SqlString2.getValue())
                .addTableColumn(Progress.FILE_PATH, SqlColumnType.SqlString2.getValue())
                .addTableColumn(Progress.FILE_NAME, SqlColumnType.SqlString2.getValue())
                .addTableColumn(Progress.FRACTION, "REAL")
                .addTableColumn(Progress.TOTAL_SIZE, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(Progress.CURRENT_SIZE, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(Progress.STATUS, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(Progress.PRIORITY, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(Progress.DATE, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(Progress.REQUEST, "BLOB")
                .addTableColumn(Progress.EXTRA1, "BLOB")
                .addTableColumn(Progress.EXTRA2, "BLOB")
                .addTableColumn(Progress.EXTRA3, "BLOB")
                .addTableColumn(Progress.OWNER, SqlColumnType.SqlString2.getValue())
                .addTableColumn(Progress.TYPE, SqlColumnType.SqlString2.getValue())
                .addTableColumn(Progress.SUBTYPE, SqlColumnType.SqlString2.getValue())
                .addTableColumn(Progress.URL_SUBSTITUTE_INFO, SqlColumnType.SqlTEXT.getValue())
                .addTableColumn(Progress.DATA_SUBSTITUTE_INFO, SqlColumnType.SqlTEXT.getValue())
                .addTableColumn(Progress.PARENT_TAG, SqlColumnType.SqlString2.getValue());
        // The SQL is built anew on each call, so onCreate and onUpgrade always use the same
        // definition.
        return builder.buildSql();
    }

    static String taskTableSql() {
        SqlCreateTableBuilder builder = new SqlCreateTableBuilder(null);
        // Same shape as the download table, minus url, filePath, request and parentTag, and plus
        // childAmount.
        builder.tableName(MyDatabaseContract.TaskEntry.TABLE_NAME)
                .addTableColumn(TaskPlan.TAG, SqlColumnType.SqlString2.getValue() + " UNIQUE")
                .addTableColumn(TaskPlan.FOLDER, SqlColumnType.SqlString2.getValue())
                .addTableColumn(TaskPlan.FILE_NAME, SqlColumnType.SqlString2.getValue())
                .addTableColumn(TaskPlan.FRACTION, "REAL")
                .addTableColumn(TaskPlan.TOTAL_SIZE, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(TaskPlan.CURRENT_SIZE, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(TaskPlan.CHILD_AMOUNT, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(TaskPlan.STATUS, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(TaskPlan.PRIORITY, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(TaskPlan.DATE, SqlColumnType.SqlInteger.getValue())
                .addTableColumn(TaskPlan.EXTRA1, "BLOB")
                .addTableColumn(TaskPlan.EXTRA2, "BLOB")
                .addTableColumn(TaskPlan.EXTRA3, "BLOB")
                .addTableColumn(TaskPlan.OWNER, SqlColumnType.SqlString2.getValue())
                .addTableColumn(TaskPlan.TYPE, SqlColumnType.SqlString2.getValue())
                .addTableColumn(TaskPlan.SUBTYPE, SqlColumnType.SqlString2.getValue())
                .addTableColumn(TaskPlan.URL_SUBSTITUTE_INFO, SqlColumnType.SqlTEXT.getValue())
                .addTableColumn(TaskPlan.DATA_SUBSTITUTE_INFO, SqlColumnType.SqlTEXT.getValue());
        return builder.buildSql();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DBMigrationManager migration = DBMigrationManager.getInstance();
        // DBMigrationManager is given this db through init before any other call to it; onUpgrade
        // keeps the same order.
        migration.init(db);
        db.execSQL(downloadTableSql());
        // Each table is reported with DB_VERSION right after its own CREATE statement runs.
        migration.createDatabaseSuccess(MyDatabaseContract.DownloadEntry.TABLE_NAME, DB_VERSION, db);
        db.execSQL(taskTableSql());
        migration.createDatabaseSuccess(MyDatabaseContract.TaskEntry.TABLE_NAME, DB_VERSION, db);
    }

    /**
     * Rebuilds each table in the current schema and copies its rows over (DBMigrationManager); a
     * table missing from the old file is created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DBMigrationManager migration = DBMigrationManager.getInstance();
        migration.init(db);
        // Each table is checked on its own, so a file that holds only one of them still ends up
        // with both.
        if (hasTable(db, MyDatabaseContract.DownloadEntry.TABLE_NAME)) {
            // Only the download table passes MigrationMapping's column and default-value maps; the
            // task table below passes null for both.
            migration.upgradeTableColumns(MyDatabaseContract.DownloadEntry.TABLE_NAME, db, null,
                    MigrationMapping.downloadTableColumnMapping, MigrationMapping.downloadTableDefaultValueMapping,
                    downloadTableSql(), newVersion);
        } else {
            db.execSQL(downloadTableSql());
            // Uses newVersion rather than DB_VERSION. The two are equal when this helper's own
            // version triggers the upgrade.
            migration.createDatabaseSuccess(MyDatabaseContract.DownloadEntry.TABLE_NAME, newVersion, db);
        }
        if (hasTable(db, MyDatabaseContract.TaskEntry.TABLE_NAME)) {
            migration.upgradeTableColumns(MyDatabaseContract.TaskEntry.TABLE_NAME, db, null,
                    null, null, taskTableSql(), newVersion);
        } else {
            db.execSQL(taskTableSql());
            migration.createDatabaseSuccess(MyDatabaseContract.TaskEntry.TABLE_NAME, newVersion, db);
        }
    }

    private static boolean hasTable(SQLiteDatabase db, String tableName) {
        // A parameterised lookup in sqlite_master; moveToFirst is true exactly when a table with
        // that name exists.
        Cursor cursor = db.query("sqlite_master", new String[]{"name"}, "type=? AND name=?",
                new String[]{"table", tableName}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            // Closed in finally so the cursor is released even if moveToFirst throws.
            cursor.close();
        }
    }
}
