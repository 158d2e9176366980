/*
 * Holds the migration record of one table: its name, migrate status, version, create and update
 * times as text, and a history string. The name is fixed at construction, and each setter returns
 * the object so calls can be chained.
 */
package com.garlavo.android.download.base.okgo.db;

public class TableStatus {

    private String tableName;
    private int migrateStatus;
    private int version;
    private String createTime;
    private String updateTime;
    private String history;

    /**
     * Only the name is set here; the int fields start at 0 and the text fields at null until their
     * setters run.
     */
    public TableStatus(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public int getMigrateStatus() {
        return migrateStatus;
    }

    public TableStatus setMigrateStatus(int migrateStatus) {
        this.migrateStatus = migrateStatus;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public TableStatus setVersion(int version) {
        this.version = version;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public TableStatus setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public TableStatus setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public String getHistory() {
        return this.history;
    }

    public TableStatus setHistory(String history) {
        this.history = history;
        return this;
    }


    /**
     * The name and history are wrapped in single quotes, and null fields print as null.
     */
    @Override public String toString() {
        return "TableStatus{" +
                "tableName='" + tableName + '\'' +
                ", migrateStatus=" + migrateStatus +
                ", version=" + version +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", history='" + history + '\'' +
                '}';
    }
}
