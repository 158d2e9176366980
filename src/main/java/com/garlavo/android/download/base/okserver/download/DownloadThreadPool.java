/*
 * Runs download tasks on a small pool of daemon threads, and waiting tasks are ordered by
 * PriorityRunnable.compareTo rather than by when they arrived. The executor's core and maximum
 * sizes are always set equal, so the pool never grows past the core size. Because the
 * PriorityBlockingQueue has no bound, tasks beyond the running ones wait in the queue instead of
 * being rejected. Callers wrap work in PriorityRunnable and pass it to execute. They can take it
 * back with remove until a worker picks it up.
 */
package com.garlavo.android.download.base.okserver.download;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs file tasks, at most corePoolSize at once; waiting tasks start by priority (higher first),
 * then in the order they were queued.
 */
public class DownloadThreadPool {

    private static final int DEFAULT_POOL_SIZE = 3;

    private final ThreadPoolExecutor executor;

    public DownloadThreadPool() {
        // Shared by the factory, so threads are named okdownload-1, okdownload-2, ... in the order
        // they are created.
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "okdownload-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive while downloads are still running.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Idle core threads end after the 30-second keep-alive, so an idle pool holds no threads
        // at all.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Values below 1 count as 1. */
    public synchronized void setCorePoolSize(int corePoolSize) {
        int size = Math.max(1, corePoolSize);
        // ThreadPoolExecutor refuses a core size above the maximum, so the order of the two calls
        // depends on direction. When growing from 3 to 5, the maximum goes to 5 first and then the
        // core. When shrinking from 3 to 2, the core goes to 2 first and then the maximum.
        if (size > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(size);
            executor.setCorePoolSize(size);
        } else {
            executor.setCorePoolSize(size);
            executor.setMaximumPoolSize(size);
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public void execute(PriorityRunnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /** Takes a task out of the queue before it starts; false when it already runs. */
    public boolean remove(PriorityRunnable runnable) {
        // executor.remove finds only tasks still in the queue, so a task a worker has already
        // taken gives false.
        return runnable != null && executor.remove(runnable);
    }

    public static class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

        /**
         * One counter shared by every task in the process, so each task gets a unique, increasing
         * number that breaks priority ties.
         */
        private static final AtomicLong SEQUENCE = new AtomicLong();

        private final int priority;
        private final long sequence;
        private final Runnable runnable;

        public PriorityRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
            this.sequence = SEQUENCE.getAndIncrement();
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable other) {
            if (priority != other.priority) {
                // Priority 5 against 2 gives -1, so the priority-5 task reaches the head of the
                // queue first.
                return priority > other.priority ? -1 : 1;
            }
            // Equal priorities fall back to construction order, not execute order. A task built
            // earlier but queued later still runs before its peers.
            return Long.compare(sequence, other.sequence);
        }
    }
}
