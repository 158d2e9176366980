/*
 * Builds and runs SQLite statements through chained builders. A generic base holds the table name,
 * selection, grouping, ordering, columns and a ContentValues map, and each subclass ends the chain
 * with one database call. The table create and drop builders fill a SQL template by swapping the
 * percent-delimited placeholders for the table name and column list, then pass the text to
 * execSQL. The insert, update, delete and query builders build no SQL text and hand the stored
 * fields to the matching SQLiteDatabase method. Each subclass stores a reference to itself as the
 * value the setters return, so chained calls keep the subclass type.
 */
package com.garlavo.android.download.base.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * description : 提供数据库创建、删除、增、删、改、查的 SQL语句生成
 */
public class SQLiteCenter {

    /**
     * Placeholders substituted into the templates below; the percent signs keep them from matching
     * ordinary SQL words.
     */
    private static final String SQL_PL_COMMON_TABLE_NAME = "%common_table_name%";
    private static final String SQL_PL_CRT_COLUMNS_VALUE = "%crt_columns_value%";

    /**
     * 创建表的SQL模板
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " +
            SQL_PL_COMMON_TABLE_NAME +
            " (" +
            SQL_PL_CRT_COLUMNS_VALUE +
            ")";

    /**
     * 删除表的SQL模板
     */
    private static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " +
            SQL_PL_COMMON_TABLE_NAME;

    /**
     * SQLite type keywords; getValue gives the text a caller can pass as the columnType argument
     * of addTableColumn.
     */
    public enum SqlColumnType {

        SqlTEXT("TEXT"),
        SqlString("CHARACTER"),
        SqlString2("VARCHAR"),
        SqlInteger("INTEGER"),
        SqlDateTime("DATETIME");

        private String value;

        SqlColumnType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * SQL 语句 一级构造类型
     */

    public enum SqlBuilderType {
        /**
         * Each builder kind carries a string code; the template-taking constructor stores that
         * code in mBuildType.
         */
        Common("0"), CreateTable("1"), DeleteTable("2"),
        InsertValue("3"), UpdateValue("4"), DeleteValue("5");


        private String value;

        SqlBuilderType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * SqlGrammerBuild
     *
     * @param <T> 具体的构造类，用于链式调用返回
     */
    public static class SqlGrammerBuild<T extends SqlGrammerBuild> {
        /**
         * Chain state: each field stays null until its setter runs, and null reaches
         * SQLiteDatabase as no filter, grouping or ordering.
         */
        protected String mTableName;
        protected String mSelection;
        protected String mGroupBy;
        protected String mHaving;
        protected String mSortOrder;
        protected String[] mColumns;
        protected String[] mSelectionArgs;
        protected SQLiteDatabase mDB;
        protected String mBuildType;
        protected String mSqlStatement;
        /**
         * Collects values from columnsValues for insert and update; it lives as long as the
         * builder, so reusing a builder keeps earlier columns.
         */
        protected ContentValues mContentValues = new ContentValues();
        /**
         * Value every setter returns; the base constructors leave it null, so each subclass
         * constructor must set it to this or chained calls get null.
         */
        protected T t;

        protected SqlGrammerBuild() {

        }

        protected SqlGrammerBuild(SQLiteDatabase db) {
            mDB = db;
        }

        /**
         * Used by the table builders to store the SQL template and the type code.
         */
        private SqlGrammerBuild(SQLiteDatabase mDB, String mSqlStatement, SqlBuilderType mBuildType) {
            this.mDB = mDB;
            this.mSqlStatement = mSqlStatement;
            this.mBuildType = mBuildType.getValue();
        }

        public T tableName(String tableName) {
            mTableName = tableName;
            return t;
        }

        public T selection(String selection) {
            mSelection = selection;
            return t;
        }

        public T groupBy(String groupBy) {
            mGroupBy = groupBy;
            return t;
        }

        public T having(String having) {
            mHaving = having;
            return t;
        }

        public T sortOrder(String sortOrder) {
            mSortOrder = sortOrder;
            return t;
        }

        public T selectionArgs(String[] selectionArgs) {
            mSelectionArgs = selectionArgs;
            return t;
        }

        public T columns(String[] columns) {
            mColumns = columns;
            return t;
        }

        /**
         * Replace all matches placeholder value
         */
        protected String replaceHolderValue(String buildValue, String holderValue, String value) {
            // With no text to work on or no marker to look for, the input comes back unchanged,
            // which may be null.
            if (TextUtils.isEmpty(holderValue) || TextUtils.isEmpty(buildValue)) {
                return buildValue;
            }
            // A null value removes the marker, e.g. a null table name turns 'DROP TABLE IF EXISTS
            // %common_table_name%' into 'DROP TABLE IF EXISTS '.
            if (value == null) {
                value = "";
            }
            // replaceAll reads the marker as a regular expression and replaces every occurrence of
            // it.
            buildValue = buildValue.replaceAll(holderValue, value);
            return buildValue;
        }


        /**
         * Fills in only the table name; for builders made without a template mSqlStatement is
         * null, so null is returned.
         */
        protected String buildSql() {
            return replaceHolderValue(mSqlStatement, SQL_PL_COMMON_TABLE_NAME, mTableName);
        }

        /**
         * Calls buildSql virtually, so a subclass override decides the executed text.
         */
        protected void execSQL() {
            mDB.execSQL(buildSql());
        }

        /**
         * Picks the typed ContentValues.put overload from the runtime type; null or any other type
         * is skipped without error. Putting the same column again replaces the earlier value.
         */
        public T columnsValues(String columnName, Object value) {
            if (value instanceof String) {
                mContentValues.put(columnName, (String) value);
            } else if (value instanceof Byte) {
                mContentValues.put(columnName, (Byte) value);
            } else if (value instanceof Short) {
                mContentValues.put(columnName, (Short) value);
            } else if (value instanceof Integer) {
                mContentValues.put(columnName, (Integer) value);
            } else if (value instanceof Long) {
                mContentValues.put(columnName, (Long) value);
            } else if (value instanceof Float) {
                mContentValues.put(columnName, (Float) value);
            } else if (value instanceof Double) {
                mContentValues.put(columnName, (Double) value);
            } else if (value instanceof Boolean) {
                mContentValues.put(columnName, (Boolean) value);
            } else if (value instanceof byte[]) {
                mContentValues.put(columnName, (byte[]) value);
            }
            return t;
        }
    }

    /**
     * 创建 SQL 建表语句生成类
     */
    public static class SqlCreateTableBuilder extends SqlGrammerBuild<SqlCreateTableBuilder> {
        /**
         * Comma-separated column definitions; the first addTableColumn call creates it and
         * prepends an integer primary key named _id.
         */
        private StringBuilder mCrtColumnsBuilder;

        public SqlCreateTableBuilder(SQLiteDatabase mDB) {
            super(mDB, SQL_CREATE_TABLE, SqlBuilderType.CreateTable);
            t = this;
        }

        public SqlCreateTableBuilder addTableColumn(String columnName, String columnType) {
            if (mCrtColumnsBuilder == null) {
                mCrtColumnsBuilder = new StringBuilder();
                mCrtColumnsBuilder.append("_id INTEGER PRIMARY KEY,");
            }
            // Every definition gets a trailing comma; buildSql removes the last one.
            mCrtColumnsBuilder.append(columnName + " " + columnType);
            mCrtColumnsBuilder.append(",");

            return this;
        }

        @Override
        public String buildSql() {
            String buildSql = super.buildSql();
            // Example: columns tag VARCHAR and date INTEGER give '_id INTEGER PRIMARY KEY,tag
            // VARCHAR,date INTEGER,'. Dropping the final comma and filling in the table name
            // downloadtask yields 'CREATE TABLE downloadtask (_id INTEGER PRIMARY KEY,tag
            // VARCHAR,date INTEGER)'. The trim changes the builder itself, so a repeat call gives
            // the same text.
            if (mCrtColumnsBuilder != null && mCrtColumnsBuilder.toString().endsWith(",")) {
                mCrtColumnsBuilder.deleteCharAt(mCrtColumnsBuilder.length() - 1);
            }
            // With no columns added, the parentheses are left empty.
            String tableColumns = mCrtColumnsBuilder == null ? "" : mCrtColumnsBuilder.toString();
            buildSql = replaceHolderValue(buildSql, SQL_PL_CRT_COLUMNS_VALUE, tableColumns);
            return buildSql;
        }

        public void createTable() {
            execSQL();
        }
    }

    /**
     * 删表SQL语句生成类
     */
    public class SqlDeleteTableBuilder extends SqlGrammerBuild<SqlDeleteTableBuilder> {

        /**
         * The class is not static, so it can only be created through an SQLiteCenter instance,
         * e.g. center.new SqlDeleteTableBuilder(db).
         */
        public SqlDeleteTableBuilder(SQLiteDatabase mDB) {
            super(mDB, SQL_DELETE_TABLE, SqlBuilderType.DeleteTable);
            t = this;
        }

        public void deleteTable() {
            this.execSQL();
        }
    }

    /**
     * 插入数据SQL语句生成类
     */
    public static class SqlInsertBuilder extends SqlGrammerBuild<SqlInsertBuilder> {

        public SqlInsertBuilder(SQLiteDatabase mDB) {
            super(mDB);
            t = this;
        }

        public void insert() {
            // The row id returned by insert is dropped, and this method returns nothing.
            mDB.insert(mTableName, null, mContentValues);
        }
    }

    /**
     * 更新数据SQL语句生成类
     */
    public static class SqlUpdateBuilder extends SqlGrammerBuild<SqlUpdateBuilder> {

        public SqlUpdateBuilder(SQLiteDatabase mDB) {
            super(mDB);
            t = this;
        }

        public void update() {
            // Writes only the columns set through columnsValues; a null selection updates every
            // row.
            mDB.update(mTableName, mContentValues, mSelection, mSelectionArgs);
        }
    }

    /**
     * 删除数据SQL语句生成类
     */
    public class SqlDeleteBuilder extends SqlGrammerBuild<SqlDeleteBuilder> {

        /**
         * Like SqlDeleteTableBuilder, this class is not static and needs an enclosing SQLiteCenter
         * instance.
         */
        public SqlDeleteBuilder(SQLiteDatabase mDB) {
            super(mDB);
            t = this;
        }

        public void delete() {
            // A null selection deletes every row in the table.
            mDB.delete(mTableName, mSelection, mSelectionArgs);
        }
    }

    /**
     * 查询数据SQL语句生成类
     */
    public static class SqlQueryBuilder extends SqlGrammerBuild<SqlQueryBuilder> {

        public SqlQueryBuilder(SQLiteDatabase mDB) {
            super(mDB);
            t = this;
        }

        public Cursor query() {
            // The returned cursor is open and belongs to the caller, who must close it.
            return mDB.query(mTableName, mColumns, mSelection, mSelectionArgs, mGroupBy, mHaving, mSortOrder);
        }
    }
}
