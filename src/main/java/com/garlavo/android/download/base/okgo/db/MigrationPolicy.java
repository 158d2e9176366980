/*
 * Holds a retry count and a force flag, set by the constructor to 0 and true.
 */
package com.garlavo.android.download.base.okgo.db;

public class MigrationPolicy {

    public MigrationPolicy() {
        retrySize = 0;
        forceMigration = true;
    }
    /**升级失败重试次数*/
    private int retrySize;
    /**是否强制升级*/
    private boolean forceMigration;
}
