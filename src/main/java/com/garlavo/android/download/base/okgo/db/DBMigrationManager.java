/*
 * Keeps one record per table in the lib_migration_info table (version, a history string, create
 * and update times) and mirrors those rows in an in-memory map keyed by table name. init must run
 * first: it creates the record table when sqlite_master lacks it, otherwise it loads the table's
 * rows into the map. An upgrade renames the table to <name>_migratetemp, runs the caller's CREATE
 * statement, and copies every row across with optional column renames and values from a
 * MigrationDelegate. It then drops the temporary table, all inside one transaction. Success
 * rewrites the table's record and reloads the map; failure only resets the in-memory status.
 */
package com.garlavo.android.download.base.okgo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garlavo.android.download.base.okgo.db.SQLiteCenter.SqlColumnType;
import com.garlavo.android.download.base.okgo.db.SQLiteCenter.SqlCreateTableBuilder;
import com.garlavo.android.download.base.okgo.db.SQLiteCenter.SqlInsertBuilder;
import com.garlavo.android.download.base.okgo.db.SQLiteCenter.SqlQueryBuilder;
import com.garlavo.android.download.base.okgo.db.SQLiteCenter.SqlUpdateBuilder;
import com.garlavo.android.download.download_base.delegate.MigrationDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class DBMigrationManager {

    /**
     * Shared instance created lazily by getInstance; the constructor is public, so any other
     * instance keeps its own separate status map and init flag.
     */
    private static DBMigrationManager instance = null;
    private MigrationDelegate mProvider;
    /**
     * Set by init on both of its branches, so later init calls return without querying; nothing
     * resets it.
     */
    private boolean hasInit;
    /**升级版本成功*/
    public static final int MIGRATION_STATUS_SUCCESSED = 4;
    /**与新版本不匹配*/
    public static final int MIGRATION_STATUS_NOT_MATCH_NEW = 3;
    /**正在升级*/
    public static final int MIGRATION_STATUS_PROCESSING = 2;
    /**未处理*/
    public static final int MIGRATION_STATUS_UNKNOW = 1;

    /**
     * Pattern for create_time and update_time values, formatted with Locale.US so the digits stay
     * ASCII whatever the device locale.
     */
    public static final String DateTimeFormat = "yyyy-MM-dd HH:mm:ss";


    /**
     * synchronized so that concurrent first calls create only one instance; the other methods
     * shown are not synchronized.
     */
    public static synchronized DBMigrationManager getInstance() {
        if (instance == null) {
            instance = new DBMigrationManager();
        }
        return instance;
    }

    public DBMigrationManager() {
        mTableStatusList = new HashMap<String, TableStatus>();
        hasInit = false;
    }
    /**
     * Cache of the record table rows, keyed by table name, filled by getTableMigrationInfo and
     * read by the status and success methods. A table missing here is treated as having no record.
     */
    private HashMap<String,TableStatus> mTableStatusList;



    public final void init(SQLiteDatabase db) {
        if (hasInit) {
            return;
        }
        // Reads every row of sqlite_master; the loop stops at the first whose tbl_name is the
        // record table.
        SqlQueryBuilder builder = new SqlQueryBuilder(db);
        builder.tableName("sqlite_master")
                .columns(null)
                .selection(null)
                .selectionArgs(null)
                .groupBy(null)
                .having(null)
                .sortOrder(null);
        boolean hasMigrationTable = false;
        Cursor cursor = builder.query();
        while (cursor.moveToNext()) {
            String tableName2 = cursor.getString(cursor.getColumnIndex("tbl_name"));
            if (TextUtils.equals(tableName2,MyDatabaseContract.MigrationEntry.TABLE_NAME)) {
                hasMigrationTable = true;
                break;
            }
        }
        // A freshly created record table is empty, so there is nothing to load into the map.
        if (hasMigrationTable == false) {
            createMigrationTable(db);
            hasInit = true;
            return;
        }
        getTableMigrationInfo(db);
        hasInit = true;
    }


    /**
     * Records createVersion for a table that was just created; with no cached record for it, a new
     * row is inserted with create and update times set to now.
     */
    public final void createDatabaseSuccess(String tableName, int createVersion, SQLiteDatabase db) {
        onUpgragdeSuccess(tableName,db,createVersion);
    }


    public final void onUpgragdeStart(String tableName) {
        // migrate status 1 marks the table as being upgraded
        setMigrationStatus(tableName,1);
    }

    /**
     * Callback run inside the upgrade transaction right after the old table has been renamed, so
     * the new table can take the original name.
     */
    private interface InnerMigrationListener {
        void createNewTable();
    }

    /**
     * newTableString is executed as is after the rename, so it must create a table named
     * tableName; the column lists and maps are passed through unchanged.
     */
    public final boolean upgradeTableColumns(String tableName, final SQLiteDatabase db, ArrayList<String> onlyColumns, Map<String,String> oldColsNewColMap, Map<String,String> newColsOldColMap, final String newTableString, int newVersion) {
       return upgradeTableColumns(tableName,db,onlyColumns,oldColsNewColMap,newColsOldColMap,newVersion,new InnerMigrationListener() {
           @Override
           public void createNewTable() {
               db.execSQL(newTableString);
           }
       });

    }

    private final boolean upgradeTableColumns(String tableName, SQLiteDatabase db, ArrayList<String> onlyColumns, Map<String,String> oldColsNewColMap, Map<String,String> newColsOldColMap, int newVersion,
                                              InnerMigrationListener listener) {
        boolean success = false;
        // Marks the cached status as 1 before the transaction, so getTableMigrationStatus reports
        // PROCESSING during the copy; either outcome sets it back to 0.
        onUpgragdeStart(tableName);
        try {

            // Rename, create, copy and drop all run in this transaction; if any step throws,
            // endTransaction rolls them back and the original table keeps its name.
            db.beginTransaction();
            ArrayList<String> oldTableColumns = new ArrayList<>();

            // With no explicit column list, every column of the current table is copied; this
            // query has to run before the rename below.
            if (onlyColumns == null || onlyColumns.size() == 0) {
                oldTableColumns = new ArrayList<>();
                String[] oldColumnsString =  getTableColumsName(tableName,db);
                if (oldColumnsString != null) {
                    oldTableColumns.addAll(Arrays.asList(oldColumnsString));
                }

            } else {
                oldTableColumns = onlyColumns;
            }

            // The suffix is fixed, so a leftover table of this name makes the rename throw and the
            // upgrade return false.
            String tmpTableName = tableName + "_migratetemp";
            String alterGrammar = "ALTER TABLE " + tableName + " RENAME TO " + tmpTableName;
            db.execSQL(alterGrammar);
            if (listener != null) {
                listener.createNewTable();
            }


            // Target columns come from the fixed lists for download and downloadtask; for any
            // other table they are read from the table just created under tableName.
            ArrayList<String> newTableColumns = new ArrayList<>();
            switch (tableName) {
                case MyDatabaseContract.DownloadEntry.TABLE_NAME:
                    newTableColumns.addAll(MigrationMapping.downloadTableColumns);
                    break;
                case MyDatabaseContract.TaskEntry.TABLE_NAME:
                    newTableColumns.addAll(MigrationMapping.downloadTaskColumns);
                    break;
                default:
                    newTableColumns.addAll(Arrays.asList(getTableColumsName(tableName,db)));
            }

            // With an empty old column list no rows are copied and the new table starts empty, but
            // the temporary table is still dropped.
            if (oldTableColumns.size() > 0) {
                SqlQueryBuilder builder = new SqlQueryBuilder(db);
                builder.tableName(tmpTableName);
                Cursor cursor = builder.query();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // One insert per old row; only the values set below go into it, and other
                        // columns take the new table's defaults.
                        SqlInsertBuilder insertBuilder = new SqlInsertBuilder(db).tableName(tableName);
                        for (String oldColumnName : oldTableColumns) {
                            int index = cursor.getColumnIndex(oldColumnName);
                            if (index < 0) {
                                continue;
                            }
                            int columnType = cursor.getType(cursor.getColumnIndex(oldColumnName));
                            String newColumnName = oldColumnName;
                            // Example: with the map {name -> fileName}, the old name value is
                            // written to fileName, and only if fileName is a target column;
                            // unmapped columns keep their names.
                            if (oldColsNewColMap != null && oldColsNewColMap.isEmpty() == false) {
                                if (oldColsNewColMap.containsKey(oldColumnName)) {
                                    newColumnName = oldColsNewColMap.get(oldColumnName);
                                }
                            }

                            if (newTableColumns.contains(newColumnName)) {
                                insertNewColumnValue(cursor,index,columnType,newColumnName,insertBuilder);
                            }
                        }

                        // Fills new columns from old ones, e.g. {parentTag -> tag} copies each
                        // row's tag value into parentTag; an entry is skipped when its new column
                        // already existed in the old table, since the loop above copied it.
                        if (newColsOldColMap != null && newColsOldColMap.isEmpty() == false) {
                            Iterator<Map.Entry<String, String>> iterator = newColsOldColMap.entrySet().iterator();
                            while(iterator.hasNext()){
                                Map.Entry<String, String> entry = iterator.next();
                                String newColumName = entry.getKey();
                                String oldColumnName = entry.getValue();
                                if (oldTableColumns.contains(newColumName)) {
                                    continue;
                                }
                                int index = cursor.getColumnIndex(oldColumnName);
                                int columnType = cursor.getType(cursor.getColumnIndex(oldColumnName));
                                insertNewColumnValue(cursor,index,columnType,newColumName,insertBuilder);
                            }
                        }

                        // The delegate sees the old row and may supply a value for any target
                        // column; null leaves the copied value, and a non-null result is set on
                        // the insert after the copied values.
                        if (getProvider() != null && newTableColumns.size() > 0) {
                            for (String newColumunName : newTableColumns) {
                                Object value = getProvider().DBMigrateProcessColumnValue(newColumunName, cursor,tableName);
                                if (value == null) {
                                    continue;
                                }
                                insertBuilder.columnsValues(newColumunName, value);
                            }
                        }
                        insertBuilder.insert();
                    }
                }

            }
            // Dropping the temporary table inside the transaction means it is removed only if
            // every row was copied.
            String deleteGrammar = "DROP TABLE IF EXISTS " + tmpTableName;
            db.execSQL(deleteGrammar);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            // Any exception from the steps above lands here, so the transaction is never marked
            // successful and rolls back.
            Log.e("test","error"+e.getMessage());

        } finally {
           db.endTransaction();
        }
        // Record bookkeeping runs after the transaction has ended, so it is not part of the
        // rollback.
        if (success) {
            onUpgragdeSuccess(tableName,db,newVersion);

        } else {
            onUpgradeFailed(tableName);

        }

        return success;
    }


    /**
     * Copies one cell using the cursor's runtime type; a NULL cell matches no case, so the column
     * is left out of the insert and gets its default.
     */
    private void insertNewColumnValue(Cursor cursor, int index, int columnType, String newColumnName, SqlInsertBuilder insertBuilder) {
        switch (columnType) {
            case Cursor.FIELD_TYPE_INTEGER:
                insertBuilder.columnsValues(newColumnName,cursor.getLong(index));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                insertBuilder.columnsValues(newColumnName,cursor.getFloat(index));
                break;
            case Cursor.FIELD_TYPE_STRING:
                insertBuilder.columnsValues(newColumnName,cursor.getString(index));
                break;
            case Cursor.FIELD_TYPE_BLOB:
                insertBuilder.columnsValues(newColumnName,cursor.getBlob(index));
                break;
            default:
                break;
        }
    }

    /**
     * Copies rows between two existing tables by matching column names, without renaming anything
     * or touching the migration records; returns false for an empty name, a null db or any
     * exception.
     */
    public boolean copyTableValue2Table(String oldTable,String newTable,SQLiteDatabase db,ArrayList<String> oldColumns) {
        if (TextUtils.isEmpty(oldTable) || TextUtils.isEmpty(newTable) || db == null) {
            return false;
        }
        boolean success = false;
        try {
            db.beginTransaction();
            ArrayList<String> oldTableColumns = new ArrayList<>();
            if (oldColumns == null || oldColumns.size() == 0) {
                oldTableColumns = new ArrayList<>();
                String[] old = getTableColumsName(oldTable, db);
                if (old != null) {
                    oldTableColumns.addAll(Arrays.asList(old));
                }

            } else {
                oldTableColumns = oldColumns;
            }

            // Target columns are read from newTable itself, so it must already exist.
            String[] newColumns = getTableColumsName(newTable,db);
            ArrayList<String> newTableColumns = new ArrayList<>();
            newTableColumns.addAll(Arrays.asList(newColumns));
            if (oldTableColumns.size() > 0) {
                SqlQueryBuilder builder = new SqlQueryBuilder(db);
                builder.tableName(oldTable);
                Cursor cursor = builder.query();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        SqlInsertBuilder insertBuilder = new SqlInsertBuilder(db).tableName(newTable);
                        for (String oldColumnName : oldTableColumns) {
                            int index = cursor.getColumnIndex(oldColumnName);
                            // Only columns present both in the old row and in newTable are copied,
                            // under the same name.
                            if (index < 0 || newTableColumns.contains(oldColumnName) == false) {
                                continue;
                            }
                            int columnType = cursor.getType(cursor.getColumnIndex(oldColumnName));
                            switch (columnType) {
                                case Cursor.FIELD_TYPE_INTEGER:
                                    insertBuilder.columnsValues(oldColumnName,cursor.getLong(index));
                                    break;
                                case Cursor.FIELD_TYPE_FLOAT:
                                    insertBuilder.columnsValues(oldColumnName,cursor.getFloat(index));
                                    break;
                                case Cursor.FIELD_TYPE_STRING:
                                    insertBuilder.columnsValues(oldColumnName,cursor.getString(index));
                                    break;
                                case Cursor.FIELD_TYPE_BLOB:
                                    insertBuilder.columnsValues(oldColumnName,cursor.getBlob(index));
                                    break;
                                default:
                                    break;
                            }

                        }

                        // Same delegate step as in an upgrade, but the delegate is told the name
                        // of the target table.
                        if (getProvider() != null && newColumns != null && newColumns.length >0 ) {
                            for (String newColumunName : newColumns) {
                                Object value = getProvider().DBMigrateProcessColumnValue(newColumunName, cursor, newTable);
                                if (value == null) {
                                    continue;
                                }
                                insertBuilder.columnsValues(newColumunName, value);
                            }
                        }
                        insertBuilder.insert();
                    }
                }

            }
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            Log.e("test","error"+e.getMessage());
        } finally {
            db.endTransaction();
        }

        return success;
    }

    /**
     * 0 is the same value a successful upgrade stores, so after a failure getTableMigrationStatus
     * no longer reports PROCESSING.
     */
    private final void onUpgradeFailed(String tableName) {
        setMigrationStatus(tableName,0);
    }

    /**
     * Prepends one character per version step, newest on the left: '1' for the version reached and
     * '0' for each skipped one. Example: history "1" from 1 to 3 gives addVersion 2, one '0' makes
     * "01", then '1' makes "101"; from no record (version 0, null history) to 3 gives "100".
     */
    private final String recordMigrateHistory(String history, int oldVersion, int newVersion) {
        if (newVersion <= oldVersion) {
            return history;
        }
        if (history == null) {
            history = "";
        }
        StringBuilder tmp = new StringBuilder(history);
        int addVersion = newVersion - oldVersion;
        for (int i = 1; i < addVersion; i++) {
            tmp.insert(0,"0");
        }
        tmp.insert(0,"1");
        history = tmp.toString();
        // The cut depends on newVersion, not on the string's length.
        if (newVersion > 100) {
            history = tmp.substring(0,100);
        }
        return history;
    }

    /**
     * Reads the old record from the cache, updates or inserts the row in the record table, then
     * reloads the cache.
     */
    private final void onUpgragdeSuccess(String tableName, SQLiteDatabase db, int newVersion) {
        int oldVersion = 0;
        String history = null;
        String createTime = "";
        // A table with no cached record keeps oldVersion 0, a null history and an empty create
        // time.
        Iterator<Map.Entry<String, TableStatus>> iterator = mTableStatusList.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, TableStatus> entry = iterator.next();
           if (TextUtils.equals(entry.getKey(),tableName)) {
               TableStatus tableStatus = entry.getValue();
               oldVersion = tableStatus.getVersion();
               history = tableStatus.getHistory();
               createTime = entry.getValue().getCreateTime();
               // Resets the in-memory status set by onUpgragdeStart.
               tableStatus.setMigrateStatus(0);
               break;
           }
        }
        history = recordMigrateHistory(history,oldVersion,newVersion);
        String updateTime = "";
        // An empty create time is taken as no stored row, so a new row is inserted; this relies on
        // init having already loaded any existing rows into the cache.
        if (TextUtils.isEmpty(createTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormat, Locale.US);
            try {
                Date date = new Date();
                updateTime = sdf.format(date);
                createTime = updateTime;
            } catch (Exception e) {

            }
            SqlInsertBuilder builder = new SqlInsertBuilder(db);
            builder.tableName(MyDatabaseContract.MigrationEntry.TABLE_NAME)
                    .columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLENAME,tableName)
                    .columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLEVERSION,newVersion)
                    .columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_HISTORY,history);
            if (TextUtils.isEmpty(createTime) == false) {
                builder.columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_CREATETIME,createTime);
            }
            if (TextUtils.isEmpty(updateTime) == false) {
                builder.columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_UPDATETIME,updateTime);
            }
            builder.insert();
        } else {
            // For an existing row, version, history and update_time are updated in place, and
            // create_time is left as it was.
            SqlUpdateBuilder builder = new SqlUpdateBuilder(db);
            builder.tableName(MyDatabaseContract.MigrationEntry.TABLE_NAME)
                    .selection(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLENAME + " = ?")
                    .selectionArgs(new String[]{tableName})
                    .columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLEVERSION,newVersion)
                    .columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_HISTORY,history);
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormat, Locale.US);
            try {
                Date date = new Date();
                updateTime = sdf.format(date);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(updateTime) == false) {
                builder.columnsValues(MyDatabaseContract.MigrationEntry.COLUMN_NAME_UPDATETIME,updateTime);
            }
            builder.update();
        }

        // Reloads the cache so the next lookup sees the new version and history.
        getTableMigrationInfo(db);
    }

    private final void onDowngradeSuccess(String tableName, SQLiteDatabase db, int newVersion) {

    }


    /**
     * Creates the record table with one column for each MigrationEntry column name.
     */
    private void createMigrationTable(SQLiteDatabase db) {
        SqlCreateTableBuilder builder = new SqlCreateTableBuilder(db);
        builder.tableName(MyDatabaseContract.MigrationEntry.TABLE_NAME)
                .addTableColumn(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLENAME, SqlColumnType.SqlString2.getValue())
                .addTableColumn(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLEVERSION,SqlColumnType.SqlInteger.getValue())
                .addTableColumn(MyDatabaseContract.MigrationEntry.COLUMN_NAME_HISTORY,SqlColumnType.SqlString2.getValue())
                .addTableColumn(MyDatabaseContract.MigrationEntry.COLUMN_NAME_UPDATETIME,SqlColumnType.SqlTEXT.getValue())
                .addTableColumn(MyDatabaseContract.MigrationEntry.COLUMN_NAME_CREATETIME,SqlColumnType.SqlTEXT.getValue());
        builder.createTable();
    }

    /**
     * Loads every row into the cache; the map is not cleared first, so entries are replaced per
     * table name and a later row with the same name wins.
     */
    private void getTableMigrationInfo(SQLiteDatabase db) {
        SqlQueryBuilder builder = new SqlQueryBuilder(db);
        builder.tableName(MyDatabaseContract.MigrationEntry.TABLE_NAME)
                .columns(null)
                .selection(null)
                .selectionArgs(null)
                .groupBy(null)
                .having(null)
                .sortOrder(null);
        Cursor cursor = builder.query();
        while (cursor.moveToNext()) {
            String tableName2 = cursor.getString(cursor.getColumnIndex(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLENAME));
            int tableVersion = cursor.getInt(cursor.getColumnIndex(MyDatabaseContract.MigrationEntry.COLUMN_NAME_TABLEVERSION));
            String history = cursor.getString(cursor.getColumnIndex(MyDatabaseContract.MigrationEntry.COLUMN_NAME_HISTORY));
            String createTime = cursor.getString(cursor.getColumnIndex(MyDatabaseContract.MigrationEntry.COLUMN_NAME_CREATETIME));
            String updateTime = cursor.getString(cursor.getColumnIndex(MyDatabaseContract.MigrationEntry.COLUMN_NAME_UPDATETIME));
            TableStatus tableStatus = new TableStatus(tableName2);
            tableStatus.setVersion(tableVersion)
                    .setHistory(history)
                    .setCreateTime(createTime)
                    .setUpdateTime(updateTime);
            mTableStatusList.put(tableName2,tableStatus);
        }
    }

    /**
     * No-op for a table with no cached record.
     */
    private final void setMigrationStatus(String tableName,int status) {
        Iterator<Map.Entry<String, TableStatus>> iterator = mTableStatusList.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, TableStatus> entry = iterator.next();
            if (TextUtils.equals(tableName,entry.getKey())) {
                TableStatus tableStatus = entry.getValue();
                tableStatus.setMigrateStatus(status);
            }
        }
    }

    /**
     * Returns UNKNOW when no cached record is found (status stays -1) and PROCESSING for status 1;
     * otherwise a stored version equal to 3 gives SUCCESSED and any other version gives
     * NOT_MATCH_NEW. Example: status 0 with version 2 returns 3.
     */
    public int getTableMigrationStatus(String tableName) {
       int migrateStatus = -1;
       int createVersion = -1;
        Iterator<Map.Entry<String,TableStatus>> iterator = mTableStatusList.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,TableStatus> entry = iterator.next();
            if (TextUtils.equals(tableName, entry.getKey() )) {
                TableStatus tableStatus = entry.getValue();
                migrateStatus = tableStatus.getMigrateStatus();
                createVersion = tableStatus.getVersion();
            }
        }
        if (migrateStatus == -1) {
            return MIGRATION_STATUS_UNKNOW;
        } else if (migrateStatus == 1) {
            return MIGRATION_STATUS_PROCESSING;
        }
        return createVersion == 3 ? MIGRATION_STATUS_SUCCESSED : MIGRATION_STATUS_NOT_MATCH_NEW;
    }


    /**
     * Runs an unfiltered query on the table and returns the cursor's column names, which are
     * available even when the table has no rows; a null cursor yields null.
     */
    public  String[] getTableColumsName(String tableName,SQLiteDatabase db) {
        SqlQueryBuilder builder  = new SqlQueryBuilder(db).tableName(tableName);
        Cursor cursor = builder.query();
        if (cursor == null) {
            return null;
        }
      return cursor.getColumnNames();
    }


    /**
     * Optional delegate consulted for each target column during copies; when it is null that step
     * is skipped.
     */
    public MigrationDelegate getProvider() {
        return mProvider;
    }

    public void setProvider(MigrationDelegate provider) {
        mProvider = provider;
    }
}
