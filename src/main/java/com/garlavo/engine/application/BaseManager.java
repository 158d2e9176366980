/*
 * Base for application-wide managers, plus the static registry that drives them. NLManagers keeps
 * managers in a LinkedHashMap keyed by name. dispatchCreate gives each bound manager its name, the
 * application, one main-thread Handler, one cached thread pool and one TaskContext, all shared
 * across managers, before calling its onCreate. dispatchPostCreate and
 * dispatchConfigurationChanged then call their hooks in the same binding order. The inner task
 * classes take the owning manager's TaskContext and executor by default, so they must be built
 * after dispatchCreate.
 */
package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.impl.JobTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseManager {

    protected void onCreate(Application application) {}

    protected void onPostCreate(Application application) {}

    protected void onConfigurationChanged(Application application, Configuration newConfig) {}

    /**
     * These package-private fields are assigned only in NLManagers.dispatchCreate; before that the
     * getters return null and getResources throws a NullPointerException.
     */
    String mId;

    Application mApplication;

    Executor mExecutor;

    Handler mHandler;

    TaskContext mTaskContext;

    public final String getId() {
        return mId;
    }

    public final Application getApplication() {
        return mApplication;
    }

    public final Resources getResources() {
        return getApplication().getResources();
    }

    public final Handler getHandler() {
        return mHandler;
    }

    public final Executor getExecutor() {
        return mExecutor;
    }

    public final TaskContext getTaskContext() {
        return mTaskContext;
    }

    public static final class NLManagers {

        private NLManagers() {}

        /**
         * A LinkedHashMap keeps binding order, which every dispatch method follows.
         */
        private static final Map<String, BaseManager> MANAGERS = new LinkedHashMap<>();

        public static BaseManager getManager(String name) {

            return MANAGERS.get(name);

        }

        public static Map<String, BaseManager> getManagers() {
            // Returns the live map rather than a copy, so changes made through it change the
            // registry.
            return MANAGERS;
        }

        public static void bindManager(String name, BaseManager NLManager) {
            // A manager bound after dispatchCreate gets no id, handler, executor or task context,
            // because those are assigned only there.
            MANAGERS.put(name, NLManager);
        }

        public static void dispatchCreate(Application application) {
            Handler handler = new Handler(Looper.getMainLooper());
            // The cached pool creates threads on demand and reuses idle ones; the factory below
            // names them.
            ExecutorService executor = Executors.newCachedThreadPool(new ApplicationBackgroundTasksThreadFactory());
            TaskContext taskContext = new TaskContext();
            for (Map.Entry<String, BaseManager> entry : MANAGERS.entrySet()) {
                String name = entry.getKey();
                BaseManager BaseManager = entry.getValue();
                // Fields are set before onCreate so each manager's onCreate can already use
                // getHandler, getExecutor and getTaskContext.
                BaseManager.mId = name;
                BaseManager.mApplication = application;
                BaseManager.mHandler = handler;
                BaseManager.mExecutor = executor;
                BaseManager.mTaskContext = taskContext;
                BaseManager.onCreate(application);
            }
        }

        public static void dispatchPostCreate(Application application) {
            for (BaseManager BaseManager : MANAGERS.values()) {
                BaseManager.onPostCreate(application);
            }
        }

        public static void dispatchConfigurationChanged(Application application, Configuration newConfig) {
            for (BaseManager BaseManager : MANAGERS.values()) {
                BaseManager.onConfigurationChanged(application, newConfig);
            }
        }
    }

    private static class ApplicationBackgroundTasksThreadFactory implements ThreadFactory {

        /**
         * Starts at 1, so threads are named Application Background Task #1, #2 and so on in
         * creation order.
         */
        private final AtomicInteger mCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // getAndIncrement is atomic, so threads created at the same time still get distinct
            // numbers.
            return new Thread(runnable, "Application Background Task #" + mCounter.getAndIncrement());
        }
    }

    /**
     * As an inner class, the no-argument constructor reads the enclosing manager's mTaskContext
     * and mExecutor at construction time, which are null if it is built before dispatchCreate.
     */
    protected abstract class BaseTask<Result> extends Task<Result> {

        @Override
        protected boolean onPreExecute(boolean inContext) {
            // Returns true whatever inContext is.
            return true;
        }

        public BaseTask() {
            this(mTaskContext, mExecutor);
        }

        public BaseTask(TaskContext taskContext, Executor executor) {
            super(taskContext);
            setExecutor(executor);
        }
    }

    /**
     * Same wiring as BaseTask but built on JobTask, and public.
     */
    public abstract class BaseJobTask<Result> extends JobTask<Result> {

        @Override
        protected boolean onPreExecute(boolean inContext) {
            return true;
        }

        public BaseJobTask() {
            this(mTaskContext, mExecutor);
        }

        public BaseJobTask(TaskContext taskContext, Executor executor) {
            super(taskContext);
            // The executor is passed explicitly so the job runs on the shared pool unless the
            // caller supplies another.
            setExecutor(executor);
        }
    }
}
