/*
 * A Thread with a running flag: start sets it and stopAndWait clears it and then waits for the
 * thread to finish.
 */
package com.garlavo.media.neuplayer;

public class ThreadEx extends Thread {
    private boolean mIsRunning = false;

    @Override
    public synchronized void start() {
        mIsRunning = true;
        super.start();
    }

    public synchronized boolean isRunning() {
        return mIsRunning;
    }

    public synchronized boolean isStop() {
        return !mIsRunning;
    }

    public void stopAndWait() {
            synchronized (this) {

                // The flag is cleared under the lock, but join runs outside it, so the thread can
                // still call isRunning while finishing.
                mIsRunning = false;
            }

            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }
}
