/*
 * Gathers the SQLite table names used by the download library, plus the columns of the migration
 * record table. Each entry class implements BaseColumns, so it also carries the standard _ID and
 * _COUNT names. DBMigrationManager matches the download and downloadtask names to pick fixed
 * column lists.
 */
package com.garlavo.android.download.base.okgo.db;

import android.provider.BaseColumns;

public final class MyDatabaseContract {

    private MyDatabaseContract() {}

    /**
     * Names of the table that holds one version and history row per migrated table, and of its
     * five columns.
     */
    public static class MigrationEntry implements BaseColumns {
        public static final String TABLE_NAME = "lib_migration_info";
        public static final String COLUMN_NAME_TABLENAME = "table_name";
        public static final String COLUMN_NAME_TABLEVERSION = "table_version";
        public static final String COLUMN_NAME_HISTORY = "history";
        public static final String COLUMN_NAME_UPDATETIME = "update_time";
        public static final String COLUMN_NAME_CREATETIME = "create_time";

    }
    /** 下载任务信息表 */
    public static class TaskEntry implements BaseColumns {
        public static final String TABLE_NAME = "downloadtask";

    }

    /** 上传任务表 */
    public static class UploadEntry implements BaseColumns {
        public static final String TABLE_NAME = "upload";

    }

    /** 下载任务表 */
    public static class DownloadEntry implements BaseColumns {
        public static final String TABLE_NAME = "download";

    }

    /** cookie  */
    public static class CookieEntry implements BaseColumns {
        public static final String TABLE_NAME = "cookie";

    }

    /** 缓存 */
    public static class CacheEntry implements BaseColumns {
        public static final String TABLE_NAME = "cache";

    }
}
