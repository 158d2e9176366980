/*
 * Runs the app's boot sequence and decides when to run it again. A launch is started in splash
 * mode, soft mode or both, which are stored as bits. A single LaunchTask then works through these
 * steps in order, each one as a job: fetch the configuration and follow its redirects, fetch
 * localization, apply the configuration, notify progress listeners, load PC config with an
 * optional geo check, load the menu, publish the completion events, and run an optional custom
 * runnable. Its result goes to onLaunchCompleted, which clears every mode, records when the launch
 * finished and notifies the completion listeners. Activity lifecycle counters stop soft launches
 * when the app goes to the background, and start a soft launch on return to the foreground once
 * the refresh interval has passed.
 */
package com.garlavo.app.core.application.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.NLVolleyRequestPlugin;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.request.AppconfigRequest;
import com.garlavo.engine.request.CheckGeoRequest;
import com.garlavo.engine.request.LocalizationRequest;
import com.garlavo.engine.request.MenuRequest;
import com.garlavo.engine.request.PCConfigRequest;
import com.garlavo.engine.request.TestingsRequest;
import com.garlavo.toolkit.assist.job.Job;
import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.TaskError;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looked up through the manager registry by getDefault, so one instance holds the launch state.
 * Apart from getCurrentLaunchMode, the public control and listener methods throw
 * IllegalStateException when called off the main thread.
 */
public class LaunchManager extends BaseManager {

    public static final String TAG = "LaunchManager";

    /**
     * Launch modes are bit flags, so both can be active at once. For example, SPLASH | SOFT gives
     * 3.
     */
    public static final int LAUNCH_MODE_SPLASH = 0x1;
    public static final int LAUNCH_MODE_SOFT = 0x2;

    /**
     * Result codes passed to OnLaunchCompletedListener and used in onLaunchCompleted to pick which
     * detail callback runs.
     */
    public static final int LAUNCH_RESULT_SUCCESS = 0;
    public static final int LAUNCH_RESULT_FAILED = 1;
    public static final int LAUNCH_RESULT_CANCELED = 2;
    public static final int LAUNCH_RESULT_FAILED_GEO = 3;

    /**
     * Returned by startLaunchApplication when it creates a new task rather than joining a running
     * one.
     */
    public static final int LAUNCH_PROGRESS_IDLE = -1;

    /**
     * The counter starts at -1 + 1 = 0 and is not incremented anywhere, so
     * LAUNCH_PROGRESS_CONFIGURATION_LOADED is 0.
     */
    private static int sLaunchProgressCounter = LAUNCH_PROGRESS_IDLE + 1;

    public static final int LAUNCH_PROGRESS_CONFIGURATION_LOADED = sLaunchProgressCounter;

    /**
     * Steps recorded in LaunchTask.mCurrentLaunchRequestType and passed to onLaunchFailure and
     * onLaunchFailedGeo, so a listener can tell which step the launch stopped at.
     */
    public static final int LAUNCH_FLOW_CONFIG = 1;
    public static final int LAUNCH_FLOW_LOCALIZATION = 2;
    public static final int LAUNCH_FLOW_MENU = 3;
    /**
     * Kept with the same value 4 as LAUNCH_FLOW_PC_CONFIG, so code comparing against either
     * constant matches.
     */
    @Deprecated
    public static final int LAUNCH_FLOW_PCCONFIG = 4;
    public static final int LAUNCH_FLOW_PC_CONFIG = 4;
    public static final int LAUNCH_FLOW_CUSTOM = 5;

    /**
     * Evaluates to 1 * 1 = 1 millisecond. This is the lower bound applied when a server interval
     * replaces mSoftBootRefreshInterval.
     */
    private static final long SOFT_BOOT_MINIMUM_INTERVAL_MILLIS = Long.parseLong("1") * 1L;

    private Logger mLogger = LoggerFactory.getLogger(TAG);

    /**
     * The running task, or null when idle. stopLaunchApplication sets it back to null once no mode
     * is left, which lets the next start create a fresh task.
     */
    private LaunchTask mLaunchTask;

    /**
     * Guards mLaunchMode, because the public getCurrentLaunchMode reads it without the main-thread
     * check.
     */
    private final Object mLaunchModeLock = new Object();
    private int mLaunchMode;

    /**
     * Minimum time between a completed launch and a soft relaunch on return to the foreground. A
     * value of -1 or below forces a relaunch every time.
     */
    private long mSoftBootRefreshInterval;

    /**
     * Wall-clock time of the last successful launch. It is exposed through
     * getLastLaunchCompletedTime.
     */
    private long mLaunchCompletedTimestamp;
    /**
     * Elapsed-realtime time of the last successful launch, used for the foreground interval check
     * so changes to the clock do not affect it.
     */
    private long mLaunchCompletedTimeElapsed;
    /**
     * Zero until notifySplashShown is called, which makes isSplashNeedShow return true.
     */
    private long mSplashShownTime;

    /**
     * When true, a failed localization request aborts the launch. Otherwise the launch goes on
     * with no localization provider.
     */
    private boolean mForceCheckLocalization = false;
    /**
     * Applied to the configuration, localization, menu, PC config and geo requests. Any mode other
     * than LAUNCH_NO_CACHE also turns on setShouldCache.
     */
    private int mRequestCacheMode = LaunchCacheMode.LAUNCH_NO_CACHE;
    /**
     * 31104000000 ms is 360 days of 86400000 ms each.
     */
    private long mRequestCacheExpireMillis = 31104000000L;

    /**
     * Stays true until the first successful launch. It reaches the configuration listeners as the
     * "first" flag.
     */
    private boolean isFirstTime = true;

    public static LaunchManager getDefault() {
        return (LaunchManager) NLManagers.getManager("lib.manager.launch");
    }

    public LaunchManager() {
        // 1800000 ms, or 30 minutes, until a server interval replaces it in onLaunchCompleted.
        mSoftBootRefreshInterval = Long.parseLong("1800000");
    }

    @Override protected void onCreate(Application application) {
        super.onCreate(application);
        // The callbacks below count activity starts and stops, and those counts drive the soft
        // relaunch and stop logic.
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

    }

    public void setRequestCacheMode(int requestCacheMode) {
        mRequestCacheMode = requestCacheMode;
    }

    public void setRequestCacheExpireTime(long millis) {
        mRequestCacheExpireMillis = millis;
    }

    public void setForceCheckLocalization(boolean force) {
        mForceCheckLocalization = force;
    }

    public long getSoftBootRefreshInterval() {
        return mSoftBootRefreshInterval;
    }

    public long getLastLaunchCompletedTime() {
        return mLaunchCompletedTimestamp;
    }

    public boolean isSplashNeedShow() {
        // True while the application has not yet been initialized, or while no splash has been
        // recorded since this manager was created.
        return !ApplicationManager.getDefault().isApplicationInitialized() || mSplashShownTime == 0;
    }

    /**
     * @deprecated Use isSplashNeedShow() instead.
     */
    @Deprecated
    public boolean isSplashRequested() {
        return isSplashNeedShow();
    }

    /**
     * Notify that Application has show splash
     */
    public void notifySplashShown() {
        mSplashShownTime = SystemClock.elapsedRealtime();
    }

    /**
     * Start launch application with specific mode (Splash or Soft). Launch
     * application includes several booting steps such as: Acquire configurations, localization,
     * menu, and notify booting completed. LaunchManager handles most the scenarios. Check the
     * lifecycle of application and determine if it's need to reboot for updating contents.
     *
     * @param mode Start with specific mode. Set to LAUNCH_MODE_SPLASH for a full boot process;
     *             LAUNCH_MODE_SOFT for a soft boot process
     * @return Return a boot process step if already booting
     * @see LaunchManager#startLaunchApplication(int, Runnable)
     * @see LaunchManager#stopLaunchApplication(int)
     * @see LaunchManager#registerOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#unregisterOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#registerOnLaunchCompletedListener(OnLaunchCompletedListener)
     * @see LaunchManager#unregisterOnLaunchCompletedListener(OnLaunchCompletedListener)
     */
    public int startLaunchApplication(int mode) throws IllegalStateException {
        return startLaunchApplication(mode, null);
    }

    /**
     * Start launch application with specific mode (Splash or Soft). Launch
     * application includes several booting steps such as: Acquire configurations, localization,
     * menu, and notify booting completed. LaunchManager handles most the scenarios. Check the
     * lifecycle of application and determine it's need to reboot for updating contents.
     *
     * @param mode         Start with specific mode. Set to LAUNCH_MODE_SPLASH for a full booting
     *                     process; LAUNCH_MODE_SOFT for a soft booting process
     * @param customRunner A custom task which run after default task.
     * @return Return a boot process step if already booting
     * @see LaunchManager#stopLaunchApplication(int)
     * @see LaunchManager#registerOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#unregisterOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#registerOnLaunchCompletedListener(OnLaunchCompletedListener)
     * @see LaunchManager#unregisterOnLaunchCompletedListener(OnLaunchCompletedListener)
     */
    public int startLaunchApplication(int mode, Runnable customRunner) {
        checkMainThread("startLaunchApplication can only be called in main thread.");

        mLogger.debug("LaunchManager::startLaunchApplication({})", mode);

        // A splash launch first clears every mode and destroys any running task, so it always
        // starts a fresh run instead of joining one.
        if ((mode & LAUNCH_MODE_SPLASH) != 0) {
            stopLaunchApplication(0);
        }

        // Modes are OR-ed in, so a soft request during a splash launch keeps both bits set. That
        // task then survives until both bits are stopped.
        synchronized (mLaunchModeLock) {
            mLaunchMode |= mode;
        }

        // A task is already running, so no new one is started. The progress is read under the
        // listener-set lock, the same lock notifyLaunchProgressChanged holds while it writes the
        // progress.
        if (mLaunchTask != null) {
            synchronized (mOnLaunchProgressChangedListeners) {
                return mLaunchTask.getCurrentLaunchProgress();
            }
        }

        mLaunchTask = new LaunchTask(customRunner);
        // Execution is handled by BaseJobTask. doInBackground holds the step sequence, and
        // onPostExecute or onError leads to onLaunchCompleted.
        mLaunchTask.execute();

        return LAUNCH_PROGRESS_IDLE;
    }

    /**
     * Remove the given launch mode from manager. When no launch mode remains, the boot operation
     * is interrupted.
     *
     * @param mode Launch mode which is going to stop. Use 0 to stop all launch modes.
     * @see LaunchManager#startLaunchApplication(int)
     * @see LaunchManager#startLaunchApplication(int, Runnable)
     * @see LaunchManager#registerOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#unregisterOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#registerOnLaunchCompletedListener(OnLaunchCompletedListener)
     * @see LaunchManager#unregisterOnLaunchCompletedListener(OnLaunchCompletedListener)
     */
    public void stopLaunchApplication(int mode) throws IllegalStateException {
        checkMainThread("stopLaunchApplication can only be called in main thread.");

        mLogger.debug("LaunchManager::stopLaunchApplication({})", mode);

        synchronized (mLaunchModeLock) {
            // Mode 0 clears everything. Otherwise only the given bits are removed: with mode 3
            // active, stop(2) leaves 1 and the task keeps running, while stop(1) after that leaves
            // 0.
            mLaunchMode &= (mode != 0) ? ~mode : 0;
        }

        // The task is destroyed only when no mode remains, so stopping soft mode during a splash
        // launch does not interrupt it.
        if (getCurrentLaunchMode() == 0 && mLaunchTask != null) {
            mLaunchTask.destroy();
            mLaunchTask = null;
        }
    }

    public int getCurrentLaunchMode() {
        synchronized (mLaunchModeLock) {
            return mLaunchMode;
        }
    }

    private void checkMainThread(String message) {
        // Compares against the main looper's thread. Every public control and listener method
        // except getCurrentLaunchMode goes through this check.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Detects app-level background and foreground transitions from per-activity callbacks, using
     * counters that only grow, apart from resumed being reset to started.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Example: the first activity starts and resumes (1,1,0), which is no foreground event
        // because stopped is 0. On stop (1,1,1) the app is in the background. On return (2,2,1)
        // the app is back in the foreground.
        private int started, resumed, stopped;

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override public void onActivityResumed(Activity activity) {
            resumed++;

            // Checked on resume rather than start, so that the resumed count has caught up with
            // started.
            if (isApplicationBackFromBackground()) {
                onApplicationEntryForeground();
            }
        }

        @Override public void onActivityPaused(Activity activity) {

        }

        @Override public void onActivityStopped(Activity activity) {
            stopped++;

            // Brings resumed back in line with started. A later resume then only matches when a
            // new start has followed this stop.
            resumed = started;

            if (isApplicationEnterBackground()) {
                onApplicationEntryBackground();
            }
        }

        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override public void onActivityDestroyed(Activity activity) {

        }

        // Only soft launches are stopped in the background. A splash launch keeps running.
        public void onApplicationEntryBackground() {
            mLogger.debug("LaunchManager::onApplicationEntryBackground()");

            stopLaunchApplication(LAUNCH_MODE_SOFT);
        }

        public void onApplicationEntryForeground() {
            mLogger.debug("LaunchManager::onApplicationEntryForeground()");

            // No soft relaunch before the first launch has initialized the application. The splash
            // flow handles that case.
            if (!ApplicationManager.getDefault().isApplicationInitialized()) {
                return;
            }

            // Example: a launch completed at elapsed 100000 and the app returns at 2000000. The
            // gap of 1900000 is at least 1800000, so a soft launch starts.
            boolean needReboot = (SystemClock.elapsedRealtime() - mLaunchCompletedTimeElapsed
                    >= mSoftBootRefreshInterval) || mSoftBootRefreshInterval <= -1;

            if (needReboot) {
                startLaunchApplication(LAUNCH_MODE_SOFT);
            }
        }

        public boolean isApplicationBackFromBackground() {
            // The app is back from the background when exactly one more start than stop has been
            // seen, at least one stop has happened, and resume has caught up. This excludes the
            // very first launch.
            return started == stopped + 1 && stopped > 0 && resumed == started;
        }

        public boolean isApplicationEnterBackground() {
            // Every started activity has been stopped, so none is visible.
            return stopped == started;
        }
    };

    //
    // Scenarios Events
    //

    // <editor-fold desc="Scenarios Events">

    private final Set<OnLaunchProgressChangedListener> mOnLaunchProgressChangedListeners =
            new LinkedHashSet<>();

    /**
     * Used without locking: registration is limited to the main thread, and onLaunchCompleted
     * iterates over a copy.
     */
    private final Set<OnLaunchCompletedListener> mOnLaunchCompletedListeners =
            new LinkedHashSet<>();

    private final Set<OnLaunchCompletedDetailListener> mOnLaunchCompletedDetailListeners =
            new LinkedHashSet<>();

    /**
     * Register OnLaunchProgressChangedListener. This can help to know which booting step running.
     * The callback will tell you the step and let you do necessary operations.
     *
     * @param listener listener wait for changed.
     * @see LaunchManager#unregisterOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#startLaunchApplication(int)
     * @see LaunchManager#stopLaunchApplication(int)
     */
    public void registerOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener)
            throws IllegalStateException {
        checkMainThread(
                "registerOnLaunchProgressChangedListener can only be called in main thread.");

        // Null listeners are ignored, and the set ignores duplicates.
        synchronized (mOnLaunchProgressChangedListeners) {
            if (listener != null) {
                mOnLaunchProgressChangedListeners.add(listener);
            }
        }
    }

    /**
     * Unregister OnLaunchProgressChangedListener.
     *
     * @param listener listener waited for changed.
     * @see LaunchManager#registerOnLaunchProgressChangedListener(OnLaunchProgressChangedListener)
     * @see LaunchManager#startLaunchApplication(int)
     * @see LaunchManager#stopLaunchApplication(int)
     */
    public void unregisterOnLaunchProgressChangedListener(OnLaunchProgressChangedListener listener)
            throws IllegalStateException {
        checkMainThread(
                "unregisterOnLaunchProgressChangedListener can only be called in main thread.");

        if (listener != null) {
            synchronized (mOnLaunchProgressChangedListeners) {
                mOnLaunchProgressChangedListeners.remove(listener);
            }
        }
    }

    /**
     * Runs one job per progress listener, each reading the phase it was created with. Returns
     * false only when at least one listener was notified and none of the jobs reported success.
     * LaunchTask then ends with LAUNCH_RESULT_CANCELED.
     */
    private boolean notifyLaunchProgressChanged(
            LaunchTask launchTask, JobExecutor jobExecutor, int phase)
            throws JobInterruptedException {
        mLogger.debug("LaunchManger::notifyLaunchProgressChanged({})", phase);

        boolean hasNotify = false;
        boolean isAllFinish = false;

        Object[] listeners = null;

        // The listeners are copied under the lock so their callbacks run without holding it. The
        // task's progress is updated at the same point, so startLaunchApplication never reads it
        // halfway through a notification.
        synchronized (mOnLaunchProgressChangedListeners) {
            if (mOnLaunchProgressChangedListeners.size() > 0) {
                listeners = mOnLaunchProgressChangedListeners.toArray();
            }

            launchTask.setCurrentLaunchProgress(phase);
        }

        if (listeners != null) {
            OnLaunchProgressChangedListener listener;

            Job job;

            for (Object item : listeners) {
                hasNotify = true;

                listener = (OnLaunchProgressChangedListener) item;

                // Each job gets the live set, so it can skip a listener that was unregistered
                // after this copy was taken.
                job = new NotifyLaunchProgressChangedJob(mOnLaunchProgressChangedListeners, phase);
                ((NotifyLaunchProgressChangedJob) job).apply(listener);

                jobExecutor.execute((NotifyLaunchProgressChangedJob) job);

                // The result is read right after execute. Once any job succeeds, isAllFinish stays
                // true for the rest of the loop.
                isAllFinish =
                        isAllFinish || ((NotifyLaunchProgressChangedJob) job).getJobResult() == Job.JOB_RESULT_SUCCESS;
            }
        }

        // Example: no listeners gives true. Two listeners where only the second job succeeds also
        // gives true.
        return !hasNotify || isAllFinish;
    }

    /**
     * The listener receives the running job as a handle and returns a Job.Status for it.
     */
    public interface OnLaunchProgressChangedListener {
        Job.Status onLaunchProgressChanged(Job.ForegroundJob job, int phase);
    }

    private static class NotifyLaunchProgressChangedJob
            extends BaseListenerJob<OnLaunchProgressChangedListener> {

        private final int mLaunchProgress;

        public NotifyLaunchProgressChangedJob(Set<OnLaunchProgressChangedListener> set, int phase) {
            super(set);
            mLaunchProgress = phase;
        }

        /**
         * Runs only if BaseListenerJob.onStart found the listener still registered.
         */
        @Override protected Status call(OnLaunchProgressChangedListener listener) {
            return listener.onLaunchProgressChanged(this, mLaunchProgress);
        }
    }

    /**
     * Register OnLaunchCompletedListener. This could help to notify all
     * OnLaunchCompletedListeners when a boot process completed.
     *
     * @param listener listener wait for completed.
     * @see #unregisterOnLaunchCompletedListener(OnLaunchCompletedListener)
     * @see #startLaunchApplication(int)
     * @see #stopLaunchApplication(int)
     */
    public void registerOnLaunchCompletedListener(OnLaunchCompletedListener listener)
            throws IllegalStateException {
        checkMainThread("registerOnLaunchCompletedListener can only be called in main thread.");

        if (listener != null) {
            // Adding a listener already in the set has no effect.
            mOnLaunchCompletedListeners.add(listener);
        }
    }

    /**
     * Unregister OnLaunchCompletedListener.
     *
     * @param listener listener wait for completed.
     * @see #registerOnLaunchCompletedListener(OnLaunchCompletedListener)
     * @see #startLaunchApplication(int)
     * @see #stopLaunchApplication(int)
     */
    public void unregisterOnLaunchCompletedListener(OnLaunchCompletedListener listener)
            throws IllegalStateException {
        checkMainThread("unregisterOnLaunchCompletedListener can only be called in main thread.");

        if (listener != null) {
            mOnLaunchCompletedListeners.remove(listener);
        }
    }

    public interface OnLaunchCompletedListener {
        void onLaunchCompleted(int result);
    }

    /**
     * Register OnLaunchCompletedDetailListener. This could help to notify all
     * OnLaunchCompletedDetailListener when a boot process completed.
     *
     * @param listener listener wait for completed.
     * @see #unregisterOnLaunchCompletedDetailListener(OnLaunchCompletedDetailListener)
     * @see #startLaunchApplication(int)
     * @see #stopLaunchApplication(int)
     */
    public void registerOnLaunchCompletedDetailListener(OnLaunchCompletedDetailListener listener)
            throws IllegalStateException {
        checkMainThread(
                "registerOnLaunchCompletedDetailListener can only be called in main thread.");

        if (listener != null) {
            mOnLaunchCompletedDetailListeners.add(listener);
        }
    }

    /**
     * Unregister OnLaunchCompletedDetailListener.
     *
     * @param listener listener wait for completed.
     * @see #registerOnLaunchCompletedDetailListener(OnLaunchCompletedDetailListener)
     * @see #startLaunchApplication(int)
     * @see #stopLaunchApplication(int)
     */
    public void unregisterOnLaunchCompletedDetailListener(OnLaunchCompletedDetailListener listener)
            throws IllegalStateException {
        checkMainThread(
                "unregisterOnLaunchCompletedDetailListener can only be called in main thread.");

        if (listener != null) {
            mOnLaunchCompletedDetailListeners.remove(listener);
        }
    }

    public interface OnLaunchCompletedDetailListener {

        void onLaunchCompleted();

        void onLaunchFailure(int type, Exception e);

        void onLaunchFailedGeo(int type, JSONObject object);

        void onLaunchCancel();

    }

    /**
     * Values accepted by setRequestCacheMode and passed on to each request.
     */
    public @interface LaunchCacheMode {
        int LAUNCH_NO_CACHE = 0;
        int LAUNCH_OFFLINE = 2;
        int LAUNCH_CACHE_FIRST = 3;
    }

    // </editor-fold>

    //
    // Functional Jobs
    //

    // <editor-fold desc="Functional Jobs">

    static class RequestJob<Result> extends Job.BackgroundJob {

        /**
         * Turns a Volley request into a blocking job: onStart queues the request and waits on this
         * future for the parsed result. setRequest must be called before the job starts, because
         * onStart queues mRequest.
         */
        private final RequestFuture<Result> mFuture;

        private Request<?> mRequest;

        private Exception mException;

        private Result mResult;

        static <E> RequestJob<E> newJob() {
            return new RequestJob<>();
        }

        private RequestJob() {
            super();
            // A fresh future per job. Requests are built with getFuture() as their listener, so
            // the response completes this future.
            mFuture = RequestFuture.newFuture();
        }

        RequestJob<Result> setRequest(Request<?> request) {
            mRequest = request;
            mFuture.setRequest(mRequest);
            return this;
        }

        Result getResult() {
            return mResult;
        }

        RequestFuture<Result> getFuture() {
            return mFuture;
        }

        @Override protected Status onStart() {
            Result result;

            // The request goes onto the shared NLVolley queue, and the job thread then waits in
            // get() until Volley delivers or fails.
            NLVolley.getRequestQueue().add(mRequest);

            try {
                // Both an interrupt and a request error end up as a null result with the exception
                // kept for getException. LaunchTask copies that exception into the failure it
                // reports.
                result = mFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                mException = e;
                trackException(this, e);
                result = null;
            }

            mResult = result;
            // A null result counts as failure even when no exception was thrown.
            setJobResult((mResult != null) ? Job.JOB_RESULT_SUCCESS : Job.JOB_RESULT_FAILED);

            return Status.FINISHED;
        }

        @Override protected void onCancel() {
            // The true argument interrupts a thread blocked in get(), so a cancelled launch does
            // not stay waiting on the network.
            mFuture.cancel(true);
            setJobResult(Job.JOB_RESULT_FAILED);
            finishJob();
        }

        /**
         * Logs only the job and exception class names, then prints the stack trace.
         */
        private static void trackException(Object target, Exception e) {
            String message =
                    "Failed to execute job. Target: " + target.getClass().getSimpleName() +
                            ", Exception: " + e.getClass().getSimpleName();

            LoggerFactory.getLogger(LaunchManager.TAG).error(message);

            e.printStackTrace();
        }

        public Exception getException() {
            return mException;
        }
    }

    // </editor-fold>

    //
    // Setter Jobs
    //

    // <editor-fold desc="Setter Jobs">

    static abstract class BaseSetterJob extends Job.ForegroundJob {

        /**
         * A true return from set() gives result -1 and false gives -2. Both finish the job in a
         * single step.
         */
        @Override protected Status onStart() {
            setJobResult(set() ? -1 : -2);
            return Status.FINISHED;
        }

        protected abstract boolean set();
    }

    /**
     * Applies a loaded configuration in the foreground: it installs the localization provider as
     * the primary one, then notifies that the configuration and its testings are loaded.
     */
    static class SetConfigurationJob extends BaseSetterJob {

        DynamicConfiguration configuration;

        ConfigurationManager.LocalizationProvider localizationProvider;

        DynamicConfiguration.Testings configurationTestings;

        boolean first;

        SetConfigurationJob(boolean first) {
            this.first = first;
        }

        @Override protected boolean set() {
            // The provider is installed before the loaded notification, so listeners of that
            // notification can already read it. The provider may be null.
            ConfigurationManager.getDefault()
                    .setLocalizationProvider(ConfigurationManager.LOCALIZATION_PROVIDER_MODE_PRIMARY,
                            localizationProvider);
            ConfigurationManager.getDefault()
                    .notifyConfigurationLoaded(configuration, configurationTestings);
            return true;
        }

        public boolean isFirst() {
            return first;
        }
    }

    /**
     * Runs after the menu has been set, so listeners of the changed configuration see the whole
     * launch result. first carries the task's isFirstTime value.
     */
    static class ConfigurationCompleteEventJob extends BaseSetterJob {

        boolean first;

        DynamicConfiguration configuration;

        @Override protected boolean set() {
            ConfigurationManager.getDefault()
                    .notifyOnDynamicConfigurationChangedListeners(configuration, first);
            return true;
        }

    }

    /**
     * Publishes the loaded menu. mMenu stays null when no menu feed is configured, and
     * notifyMenuLoaded then receives null.
     */
    static class SetContentsJob extends BaseSetterJob {

        private DynamicMenu mMenu;

        public SetContentsJob() {
            super();
        }

        public void setMenu(DynamicMenu menu) {
            mMenu = menu;
        }

        @Override protected boolean set() {
            MenuManager.getDefault().notifyMenuLoaded(mMenu);
            return true;
        }
    }

    // </editor-fold>

    //
    // Listener Jobs
    //

    // <editor-fold desc="Listener Jobs">

    static abstract class BaseListenerJob<Listener> extends Job.ForegroundJob {
        /**
         * The same set the manager registers listeners in, so membership reflects the current
         * registrations.
         */
        private final Set<Listener> mListenersSet;
        private Listener mListener;

        public BaseListenerJob(Set<Listener> set) {
            super();
            mListenersSet = set;
        }

        /**
         * A listener removed before this job runs is skipped, and no success is recorded for it.
         */
        @Override protected Status onStart() {
            synchronized (mListenersSet) {
                if (!mListenersSet.contains(mListener)) {
                    return Status.FINISHED;
                }
            }

            // Success is recorded before the callback, so a listener that was called counts as
            // notified whatever Status it returns.
            setJobResult(Job.JOB_RESULT_SUCCESS);

            return call(mListener);
        }

        void apply(Listener listener) {
            mListener = listener;
        }

        protected abstract Status call(Listener listener);
    }

    // </editor-fold>

    //
    // Launch Manager Task
    //

    // <editor-fold desc="Launch Manager Task">
    private class LaunchTask extends BaseJobTask<Integer> {

        /**
         * Written under the progress-listener lock by notifyLaunchProgressChanged and read under
         * that lock by startLaunchApplication.
         */
        private int mCurrentLaunchProgress;

        /**
         * Advanced as each step begins, so a failure is reported with the step it happened in. A
         * menu failure, for example, reports LAUNCH_FLOW_MENU, which is 3.
         */
        private int mCurrentLaunchRequestType = LAUNCH_FLOW_CONFIG;

        private final Runnable mCustomTask;

        /**
         * Filled on the failure paths and passed to onLaunchFailure. It can remain null, for
         * example when the completion event job fails.
         */
        private Exception exception;

        private JSONObject mGeoResult;

        public LaunchTask(Runnable customTasker) {
            super();
            mCustomTask = customTasker;
        }

        /**
         * Each step runs as a job through jobExecutor. Foreground setter jobs are mixed with
         * background request jobs, and a returned code decides the detail callback that
         * onLaunchCompleted fires.
         */
        @Override protected Integer doInBackground(JobExecutor jobExecutor)
                throws JobInterruptedException {

            // Starts from the configured feed and carries the device id and app version name that
            // the redirect logic uses.
            ConfigurationManager.ConfigurationRedirect redirect =
                    new ConfigurationManager.ConfigurationRedirect(
                            ConfigurationManager.NLConfigurations
                                    .getParam("dynamic_configuration_feed"))
                            .setDeviceId(DeviceManager.getDefault().getDeviceId())
                            .setApplicationVersionName(
                                    DeviceManager.getDefault().getApplicationVersionName());

            RequestJob<DynamicConfiguration> configurationJob;

            // Repeats until the redirect reports it is complete. Each pass may point to a new feed
            // derived from the configuration just fetched.
            while (!redirect.isCompleted()) {
                // Acquire configuration
                configurationJob = RequestJob.newJob();

                AppconfigRequest request =
                        new AppconfigRequest(redirect.getConfigurationFeed(),
                                configurationJob.getFuture());
                // Caching follows the manager's cache mode, and setShouldCache is on for every
                // mode except LAUNCH_NO_CACHE.
                request.setShouldCache(mRequestCacheMode != LaunchCacheMode.LAUNCH_NO_CACHE);
                request.setRequestCacheMode(mRequestCacheMode);
                request.setRequestCacheExpireTime(mRequestCacheExpireMillis);

                jobExecutor.execute(configurationJob.setRequest(request));

                if (configurationJob.getJobResult() == Job.JOB_RESULT_SUCCESS) {
                    redirect.setConfiguration(configurationJob.getResult()).computeRedirect();

                    // A failed testings request is ignored, and the loop goes on with only the
                    // configuration applied.
                    if (redirect.hasTestings()) {
                        RequestJob<DynamicConfiguration.Testings> testingsJob =
                                RequestJob.newJob();

                        TestingsRequest tr =
                                new TestingsRequest(redirect.getTestingsFeed(),
                                        testingsJob.getFuture());

                        jobExecutor.execute(testingsJob.setRequest(tr));

                        // computeRedirect runs a second time once testings are attached, because
                        // they can change the next feed or completion.
                        if (testingsJob.getJobResult() == Job.JOB_RESULT_SUCCESS) {
                            redirect.setTestings(testingsJob.getResult());
                            redirect.computeRedirect();
                        }

                    }

                } else {
                    exception = configurationJob.getException();
                    return LAUNCH_RESULT_FAILED;
                }
            }

            mCurrentLaunchRequestType = LAUNCH_FLOW_LOCALIZATION;

            // A null feed skips localization, and the provider then stays null.
            String feed = redirect.getLocalizationFeed();

            ConfigurationManager.LocalizationProvider localizationProvider = null;

            if (feed != null) {
                RequestJob<ConfigurationManager.LocalizationProvider> localizationJob =
                        RequestJob.newJob();

                LocalizationRequest request =
                        new LocalizationRequest(feed, localizationJob.getFuture());
                request.setShouldCache(mRequestCacheMode != LaunchCacheMode.LAUNCH_NO_CACHE);
                request.setRequestCacheMode(mRequestCacheMode);
                request.setRequestCacheExpireTime(mRequestCacheExpireMillis);

                jobExecutor.execute(localizationJob.setRequest(request));

                // Without the force flag, a failure only leaves the provider null, since getResult
                // returns null for a failed job.
                if (mForceCheckLocalization && localizationJob.getJobResult() != Job.JOB_RESULT_SUCCESS) {
                    exception = localizationJob.getException();
                    return LAUNCH_RESULT_FAILED;
                }

                localizationProvider = localizationJob.getResult();
            }

            SetConfigurationJob setConfigurationJob = new SetConfigurationJob(isFirstTime);
            setConfigurationJob.configuration = redirect.getLastConfiguration();
            setConfigurationJob.configurationTestings = redirect.getLastTestings();
            // A provider with null or empty properties is replaced by null before it is installed.
            setConfigurationJob.localizationProvider = checkLocalizationProvider(localizationProvider);

            jobExecutor.execute(setConfigurationJob);

            if (setConfigurationJob.getJobResult() != Job.JOB_RESULT_SUCCESS) {
                exception = new ParseError();
                return LAUNCH_RESULT_FAILED;
            }

            // Progress listeners see the configuration only after it has been applied. A false
            // return means no notified listener reported success.
            if (!notifyLaunchProgressChanged(this, jobExecutor,
                    LAUNCH_PROGRESS_CONFIGURATION_LOADED)) {
                return LAUNCH_RESULT_CANCELED;
            }

            mCurrentLaunchRequestType = LAUNCH_FLOW_PC_CONFIG;

            // PC config loading is on unless the enablePcConfig parameter parses to false.
            if(ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("enablePcConfig"), true)) {
                RequestJob<JSONObject> pcConfigJob = loadPcConfig(jobExecutor);
                // A null job means no PC config URL could be built. The step is then skipped
                // without notifying PCConfigManager.
                if (pcConfigJob != null) {
                    // A result other than -1 counts as failure, including when a failed geo check
                    // replaced the PC config job.
                    if (pcConfigJob.getJobResult() != -1) {
                        exception = pcConfigJob.getException();
                        return LAUNCH_RESULT_FAILED;
                    } else if(isFailedGeo(pcConfigJob.getResult())) {
                        mGeoResult = pcConfigJob.getResult();
                        return LAUNCH_RESULT_FAILED_GEO;
                    } else {
                        PCConfigManager.getDefault().notifyPCConfigLoaded(pcConfigJob.getResult());
                        // The PC config map is merged into the configuration's custom parameters
                        // after PCConfigManager has parsed it.
                        ConfigurationManager.getDefault().putCustomParams(PCConfigManager.getDefault().getPCConfigDataMap());
                    }
                }
            } else {
                // With PC config off, PCConfigManager is still told a config was loaded, but with
                // null.
                PCConfigManager.getDefault().notifyPCConfigLoaded(null);
            }

            mCurrentLaunchRequestType = LAUNCH_FLOW_MENU;

            feed = ConfigurationManager.NLConfigurations.getUrl("nl.feed.menu");

            RequestJob<DynamicMenu> menuRequestJob = null;

            if (!TextUtils.isEmpty(feed)) {
                menuRequestJob = RequestJob.newJob();

                MenuRequest request =
                        new MenuRequest(feed, menuRequestJob.getFuture());
                request.setShouldCache(mRequestCacheMode != LaunchCacheMode.LAUNCH_NO_CACHE);
                request.setRequestCacheMode(mRequestCacheMode);
                request.setRequestCacheExpireTime(mRequestCacheExpireMillis);

                // Submitted and then awaited straight away, so the menu request runs as its own
                // job while this thread waits.
                jobExecutor.submit(menuRequestJob.setRequest(request));
            }

            // The menu step fails only when a feed exists and its request does not succeed. A
            // missing feed continues with a null menu.
            if (menuRequestJob != null && jobExecutor.await(menuRequestJob).getJobResult() != Job.JOB_RESULT_SUCCESS) {
                exception = menuRequestJob.getException();
                return LAUNCH_RESULT_FAILED;
            }

            SetContentsJob setContentsJob = new SetContentsJob();

            if(menuRequestJob != null) {
                setContentsJob.setMenu(menuRequestJob.getResult());
            }

            jobExecutor.execute(setContentsJob);

            if(setContentsJob.getJobResult() != Job.JOB_RESULT_SUCCESS) {
                exception = new ParseError();
                return LAUNCH_RESULT_FAILED;
            }

            ConfigurationCompleteEventJob completeEventJob = new ConfigurationCompleteEventJob();
            completeEventJob.configuration = redirect.getLastConfiguration();
            completeEventJob.first = setConfigurationJob.first;

            jobExecutor.execute(completeEventJob);

            if(completeEventJob.getJobResult() != Job.JOB_RESULT_SUCCESS) {
                return LAUNCH_RESULT_FAILED;
            }

            // The custom runnable runs last and on the same thread as the steps before it. Any
            // exception it throws becomes LAUNCH_RESULT_FAILED.
            mCurrentLaunchRequestType = LAUNCH_FLOW_CUSTOM;

            if (mCustomTask != null) {
                try {
                    mCustomTask.run();
                } catch (Exception e) {
                    exception = e;
                    return LAUNCH_RESULT_FAILED;
                }
            }

            return LAUNCH_RESULT_SUCCESS;
        }

        private RequestJob<JSONObject> loadPcConfig(JobExecutor jobExecutor) throws JobInterruptedException {
            // This flag chooses the CDN server URL for PC config. It defaults to false, which
            // means the direct app server URL.
            boolean isEnableAppCDNCache = ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("enableAppServerCDNCache"), false);
            String feed = null;
            String appUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app");
            String cdnAppUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app.cdn.server");

            if(isEnableAppCDNCache) {
                feed = PCConfigRequest.getPcConfigUrl(cdnAppUrl);
            } else {
                feed = PCConfigRequest.getPcConfigUrl(appUrl);
            }

            RequestJob<JSONObject> pcConfigJob = null;

            if (!TextUtils.isEmpty(feed)) {
                pcConfigJob = RequestJob.newJob();

                PCConfigRequest request =
                        new PCConfigRequest(feed, pcConfigJob.getFuture());
                request.setShouldCache(mRequestCacheMode != LaunchCacheMode.LAUNCH_NO_CACHE);
                request.setRequestCacheMode(mRequestCacheMode);
                request.setRequestCacheExpireTime(mRequestCacheExpireMillis);
                // failedgeo responses are not written to the cache, so a geo rejection cannot be
                // served again from it. Responses that are not JSON objects are cached as usual.
                request.setCacheInterceptor(new NLVolleyRequestPlugin.NLCacheInterceptor() {
                    @Override public boolean beforeCache(Response<?> response) {
                        if (response.result instanceof JSONObject) {
                            return !isFailedGeo((JSONObject) response.result);
                        }

                        return true;
                    }
                });

                jobExecutor.submit(pcConfigJob.setRequest(request));
                jobExecutor.await(pcConfigJob);

                // After a successful CDN fetch, a geo check also goes to the direct app server.
                if (isEnableAppCDNCache && isJobSuccess(pcConfigJob)) {
                    // call second geo
                    RequestJob<JSONObject> secondGeoJob = loadCheckGeo(jobExecutor);
                    // When the geo check fails, is null or reports failedgeo, its job replaces the
                    // PC config job, so the caller reports the geo outcome. A null job makes the
                    // caller skip PC config.
                    if(!isJobSuccess(secondGeoJob)) {
                        pcConfigJob = secondGeoJob;
                    } else {
                        mergeGeoResult(pcConfigJob, secondGeoJob);
                    }
                }

                return pcConfigJob;
            }

            return null;
        }

        /**
         * Builds the geo check URL from the direct app server URL, never the CDN one. Returns null
         * when that URL is empty.
         */
        private RequestJob<JSONObject> loadCheckGeo(JobExecutor jobExecutor) throws JobInterruptedException {
            String appUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app");
            String feed = CheckGeoRequest.getCheckGeoUrl(appUrl);
            RequestJob<JSONObject> checkGeoJob = null;

            if(!TextUtils.isEmpty(feed)) {
                checkGeoJob = RequestJob.newJob();

                CheckGeoRequest request = new CheckGeoRequest(feed, checkGeoJob.getFuture());
                request.setShouldCache(mRequestCacheMode != LaunchCacheMode.LAUNCH_NO_CACHE);
                request.setRequestCacheMode(mRequestCacheMode);
                request.setRequestCacheExpireTime(mRequestCacheExpireMillis);
                request.setCacheInterceptor(new NLVolleyRequestPlugin.NLCacheInterceptor() {
                    @Override public boolean beforeCache(Response<?> response) {
                        if (response.result instanceof JSONObject) {
                            return !isFailedGeo((JSONObject) response.result);
                        }

                        return true;
                    }
                });

                jobExecutor.submit(checkGeoJob.setRequest(request));
                jobExecutor.await(checkGeoJob);
            }

            return checkGeoJob;
        }

        /**
         * Adds the geo response into the PC config result in place: the whole object goes under
         * "geo", and selected fields are copied to the top level.
         */
        private void mergeGeoResult(RequestJob<JSONObject> parentJob, RequestJob<JSONObject> childJob) {
            JSONObject parentResult = parentJob.getResult();
            JSONObject childResult = childJob.getResult();

            if(parentResult != null && childResult != null) {
                try {
                    parentResult.put("geo", childResult);
                    // currentDate is copied even when missing. With org.json, putting a null value
                    // removes that key from the parent.
                    parentResult.put("currentDate", childResult.opt("currentDate"));
                    Object isDomestic = childResult.opt("isDomestic");
                    if(isDomestic != null) {
                        parentResult.put("isDomestic", isDomestic);
                    }
                    Object dtv = childResult.opt("dtv");
                    if(dtv != null) {
                        parentResult.put("dtv", dtv);
                    }
                } catch (JSONException e) {
                    // DO NOTHING
                }
            }
        }

        private boolean isJobSuccess(RequestJob<JSONObject> job) {
            // A job counts as successful only when it is non-null, its result is -1 and its
            // response is not a failedgeo code.
            return job != null && job.getJobResult() == -1 && !isFailedGeo(job.getResult());
        }

        private boolean isFailedGeo(JSONObject object) {
            // optString returns an empty string for a missing code, so only an exact "failedgeo"
            // matches.
            return object != null && "failedgeo".equals(object.optString("code"));
        }

        @Override protected void onError(TaskError error, boolean cancelled) {
            // A task error is reported as a plain failure, and exception keeps whatever the
            // failing step stored.
            onLaunchCompleted(LAUNCH_RESULT_FAILED);
        }

        @Override protected void onPostExecute(Integer result, boolean cancelled) {
            onLaunchCompleted(result);
        }

        int getCurrentLaunchProgress() {
            return mCurrentLaunchProgress;
        }

        void setCurrentLaunchProgress(int progress) {
            mCurrentLaunchProgress = progress;
        }

        /**
         * stopLaunchApplication enforces the main thread, so both task callbacks must be delivered
         * on the main thread for this to run.
         */
        private void onLaunchCompleted(int result) {
            mLogger.debug("LaunchManger::onLaunchCompleted({})", result);

            // Clears every mode and drops this task before notifying listeners, so a listener can
            // start a new launch from its callback.
            stopLaunchApplication(0);

            if (result == LAUNCH_RESULT_SUCCESS) {
                // Timestamps and the initialized state change only on success. A failed soft
                // launch therefore gets retried on the next return to the foreground.
                isFirstTime = false;
                mLaunchCompletedTimestamp = System.currentTimeMillis();
                mLaunchCompletedTimeElapsed = SystemClock.elapsedRealtime();

                ApplicationManager.getDefault().notifyApplicationInitialized();
            }

            // The parameter is in seconds. For example "600" gives 600000 ms, while a missing or
            // unparsable value gives -1000 and leaves the interval unchanged.
            long millis = ParseUtil.parseInt(ConfigurationManager.NLConfigurations
                            .getParam("nl.service.interval", "config"),
                    -1) * 1000L;

            if (millis > 0) {
                // Values at or below the 1 ms minimum are raised to it.
                if (millis > SOFT_BOOT_MINIMUM_INTERVAL_MILLIS) {
                    mSoftBootRefreshInterval = millis;
                } else {
                    mSoftBootRefreshInterval = SOFT_BOOT_MINIMUM_INTERVAL_MILLIS;
                }
            }

            for (OnLaunchCompletedListener listener : mOnLaunchCompletedListeners
                    .toArray(new OnLaunchCompletedListener[0])) {
                listener.onLaunchCompleted(result);
            }

            // Only the four known results have a detail callback. Any other code reaches the
            // simple listeners only.
            if (mOnLaunchCompletedDetailListeners.size() > 0) {

                switch (result) {
                case LAUNCH_RESULT_SUCCESS:
                    for (OnLaunchCompletedDetailListener listener : mOnLaunchCompletedDetailListeners
                            .toArray(new OnLaunchCompletedDetailListener[0])) {
                        listener.onLaunchCompleted();
                    }
                    break;
                case LAUNCH_RESULT_FAILED:
                    for (OnLaunchCompletedDetailListener listener : mOnLaunchCompletedDetailListeners
                            .toArray(new OnLaunchCompletedDetailListener[0])) {
                        // Reports the step that was running and the stored exception, which may be
                        // null.
                        listener.onLaunchFailure(mCurrentLaunchRequestType, exception);
                    }
                    break;
                case LAUNCH_RESULT_CANCELED:
                    for (OnLaunchCompletedDetailListener listener : mOnLaunchCompletedDetailListeners
                            .toArray(new OnLaunchCompletedDetailListener[0])) {
                        listener.onLaunchCancel();
                    }
                    break;
                case LAUNCH_RESULT_FAILED_GEO:
                    for (OnLaunchCompletedDetailListener listener : mOnLaunchCompletedDetailListeners
                            .toArray(new OnLaunchCompletedDetailListener[0])) {
                        listener.onLaunchFailedGeo(mCurrentLaunchRequestType, mGeoResult);
                    }
                    break;
                }
            }
        }

        /**
         * Treats a provider whose properties are null or empty the same as no provider at all.
         */
        private ConfigurationManager.LocalizationProvider checkLocalizationProvider(
                ConfigurationManager.LocalizationProvider provider) {
            if (provider != null
                    && (provider.getProperties() == null || provider.getProperties().isEmpty())) {
                provider = null;
            }

            return provider;
        }

    }
    // </editor-fold>
}
