/*
 * Contract for starting, pausing, resuming and tearing down a presenter's timed refresh, with its
 * interval given in seconds.
 */
package com.garlavo.app.core.presenter;

public interface BasePresenterRefreshImpl {
    void startRefresh(boolean runImmediately);

    void pauseRefresh();

    void resumeRefresh();

    void destroyRefresh();

    int getIntervalSecs();
}
