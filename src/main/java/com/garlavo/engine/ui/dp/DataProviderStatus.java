/*
 * Mutable holder for one load's flags and error, passed by reference to every callback of a single
 * task.
 */
package com.garlavo.engine.ui.dp;

public class DataProviderStatus {

    private boolean refreshing;
    private boolean notModified;
    private boolean fromCache;
    private Error error = null;

    /**
     * Returns all four fields to their initial values: three false flags and no error.
     */
    public void reset() {
        setRefreshing(false);
        setNotModified(false);
        setFromCache(false);
        setError(null);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isNotModified() {
        return notModified;
    }

    public void setNotModified(boolean notModified) {
        this.notModified = notModified;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * UNKNOWN_ERROR stands for task failures that have no dedicated constant here.
     */
    public enum Error {
        DATA_NOT_FOUND,
        CONNECTION_ERROR,
        DATA_PARSE_ERROR,
        UNKNOWN_ERROR,
    }
}
