/*
 * Lets code register activity lifecycle callbacks the same way on old and new Android API levels.
 * A static initializer picks one implementation once, at class load, from SDK_INT. From Ice Cream
 * Sandwich on, each callback is wrapped and handed to the Application's own registration. Below
 * that, callbacks go into one ActivityLifecycleDispatcher kept by the implementation, which passes
 * on any event fed into it. The static methods only forward to the chosen implementation, so
 * callers never branch on the version themselves.
 */
package com.garlavo.engine.application.compat;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A compatibility class for {@link android.app.Application}.
 * <p>
 * Getting a instance of {@link ActivityLifecycleCallbacksCompat} is supported. Register and
 * unregister {@link ActivityLifecycleCallbacksCompat} is supported.
 * </p>
 */
public final class ApplicationCompat {
    /**
     * Set in the static block below, and every public method delegates to it, so the version check
     * runs only at class load.
     */
    static ApplicationCompatImpl IMPL;

    static {
        // Application.registerActivityLifecycleCallbacks exists from Ice Cream Sandwich on, which
        // is why the platform-backed implementation is picked only at or above that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new ICSApplicationCompatImpl();
        } else {
            IMPL = new BaseApplicationCompatImpl();
        }
    }

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private ApplicationCompat() {

    }

    /**
     * Get the supported lifecycle dispatcher. If it is null, the
     * {@link android.app.Application.ActivityLifecycleCallbacks} can be registered as normal.
     *
     * @return {@link ActivityLifecycleDispatcher}.
     */
    public static ActivityLifecycleCallbacksCompat getSupportedLifecycleDispatcher() {
        // Returns null on the platform-backed path, since ICSApplicationCompatImpl keeps no
        // dispatcher. Below Ice Cream Sandwich it returns the shared dispatcher, and the caller
        // must forward activity events into it for registered callbacks to hear anything.
        return IMPL.getLifecycleDispatcher();
    }

    /**
     * Register an {@link ActivityLifecycleCallbacksCompat} with a given application context.
     *
     * @param application the application context.
     * @param compat      {@link ActivityLifecycleCallbacksCompat}.
     */
    public static void registerActivityLifecycleCallbacks(Application application,
                                                          ActivityLifecycleCallbacksCompat compat) {
        IMPL.registerActivityLifecycleCallbacks(application, compat);
    }

    /**
     * Unregister an {@link ActivityLifecycleCallbacksCompat} with a given application
     * context.
     *
     * @param application the application context.
     * @param compat      {@link ActivityLifecycleCallbacksCompat}.
     */
    public static void unregisterActivityLifecycleCallbacks(Application application,
                                                            ActivityLifecycleCallbacksCompat
                                                                compat) {
        // Pass the same callback instance used at registration; on the platform path, removal
        // matches by that instance.
        IMPL.unregisterActivityLifecycleCallbacks(application, compat);
    }

    /**
     * Strategy for one API level; the instance stored in IMPL handles every call.
     */
    static interface ApplicationCompatImpl {
        ActivityLifecycleDispatcher getLifecycleDispatcher();

        void registerActivityLifecycleCallbacks(Application application,
                                                ActivityLifecycleCallbacksCompat compat);

        void unregisterActivityLifecycleCallbacks(Application application,
                                                  ActivityLifecycleCallbacksCompat compat);
    }

    static class BaseApplicationCompatImpl implements ApplicationCompatImpl {
        /**
         * Created once per implementation and returned by getLifecycleDispatcher, so registration
         * and event dispatch share the same callback list.
         */
        private final ActivityLifecycleDispatcher mActivityLifecycleDispatcher;

        BaseApplicationCompatImpl() {
            mActivityLifecycleDispatcher = new ActivityLifecycleDispatcher();
        }

        @Override
        public ActivityLifecycleDispatcher getLifecycleDispatcher() {
            return mActivityLifecycleDispatcher;
        }

        @Override
        public void registerActivityLifecycleCallbacks(Application application,
                                                       ActivityLifecycleCallbacksCompat compat) {
            // The application argument is not used here. The callback is only added to the
            // dispatcher's list and hears events only when they are passed to that dispatcher.
            mActivityLifecycleDispatcher.registerActivityLifecycleCallbacks(compat);
        }

        @Override
        public void unregisterActivityLifecycleCallbacks(Application application,
                                                         ActivityLifecycleCallbacksCompat
                                                             compat) {
            mActivityLifecycleDispatcher.unregisterActivityLifecycleCallbacks(compat);
        }
    }


    /**
     * Keeps no state of its own; every call goes straight to the Application passed in.
     */
    static class ICSApplicationCompatImpl implements ApplicationCompatImpl {
        public ICSApplicationCompatImpl() {
        }

        @Override
        public ActivityLifecycleDispatcher getLifecycleDispatcher() {
            // No dispatcher is needed because the platform delivers events itself; callers treat
            // null as the sign to register normally.
            return null;
        }

        @Override
        public void registerActivityLifecycleCallbacks(Application application,
                                                       ActivityLifecycleCallbacksCompat compat) {
            // A null callback is ignored rather than wrapped, both here and on unregister.
            if (compat != null) {
                application.registerActivityLifecycleCallbacks(new
                    ActivityLifecycleCallbacksWrapper(compat));
            }
        }

        @Override
        public void unregisterActivityLifecycleCallbacks(Application application,
                                                         ActivityLifecycleCallbacksCompat
                                                             compat) {
            if (compat != null) {
                // A fresh wrapper is built here, yet removal that matches by equals still finds
                // the wrapper added at registration, because equals and hashCode depend only on
                // the wrapped callback. Example: register(app, c) adds W1(c); unregister(app, c)
                // passes W2(c), and W2.equals(W1) is true since both hold the same c.
                application.unregisterActivityLifecycleCallbacks(new
                    ActivityLifecycleCallbacksWrapper(compat));
            }
        }

        /**
         * Adapts the compat interface to the platform interface by forwarding each of the seven
         * events unchanged to mCallback.
         */
        static class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

            private final ActivityLifecycleCallbacksCompat mCallback;

            ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbacksCompat callback) {
                mCallback = callback;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCallback.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCallback.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCallback.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mCallback.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mCallback.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                mCallback.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mCallback.onActivityDestroyed(activity);
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof ActivityLifecycleCallbacksWrapper)) {
                    return false;
                }
                // Compares the wrapped callbacks by reference, not by the callback's own equals,
                // so two wrappers are equal only when they hold the very same object.
                return ((ActivityLifecycleCallbacksWrapper) o).mCallback == mCallback;
            }

            @Override
            public int hashCode() {
                // Equal wrappers hold the same callback object, so they always produce the same
                // hash, which keeps hash-based lookups consistent with equals.
                return mCallback.hashCode();
            }
        }
    }

    /**
     * Interface definition for callbacks to be invoked when an activity is created or destroyed.
     *
     * @see {@link android.app.Application.ActivityLifecycleCallbacks}.
     */
    public static interface ActivityLifecycleCallbacksCompat {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle outState);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * The ActivityLifecycleDispatcher is a class which implements
     * {@link ActivityLifecycleCallbacksCompat} and dispatch its events to all registered listeners
     * which can be registered or unregistered by is related methods.
     */
    public static final class ActivityLifecycleDispatcher implements
        ActivityLifecycleCallbacksCompat {

        /**
         * Every method that touches this list first synchronizes on the list itself. Duplicates
         * are allowed, so a callback registered twice hears each event twice.
         */
        private final ArrayList<ActivityLifecycleCallbacksCompat> mActivityLifecycleCallbacks = new
            ArrayList<ActivityLifecycleCallbacksCompat>();

        ActivityLifecycleDispatcher() {
        }

        void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat compat) {
            synchronized (mActivityLifecycleCallbacks) {
                mActivityLifecycleCallbacks.add(compat);
            }
        }

        void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat compat) {
            synchronized (mActivityLifecycleCallbacks) {
                // ArrayList.remove(Object) drops only the first equal entry, so a callback
                // registered twice needs two unregister calls; removing one that was never added
                // changes nothing.
                mActivityLifecycleCallbacks.remove(compat);
            }
        }

        /**
         * Copies the list to an array while holding the lock. The dispatch loops then run outside
         * the lock, so a callback may register or unregister others without disturbing the
         * iteration in progress.
         */
        private Object[] collectActivityLifecycleCallbacks() {
            synchronized (mActivityLifecycleCallbacks) {
                Object[] callbacks = null;
                // An empty list yields null instead of an empty array; each dispatch method checks
                // for null and then does nothing.
                if (mActivityLifecycleCallbacks.size() > 0) {
                    callbacks = mActivityLifecycleCallbacks.toArray();
                }
                return callbacks;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Callbacks added or removed during this loop take effect only from the next event,
            // since the loop walks the snapshot.
            Object[] callbacks = collectActivityLifecycleCallbacks();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onActivityCreated(activity,
                        savedInstanceState);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Object[] callbacks = collectActivityLifecycleCallbacks();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onActivityStarted(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Object[] callbacks = collectActivityLifecycleCallbacks();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onActivityResumed(activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Object[] callbacks = collectActivityLifecycleCallbacks();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onActivityPaused(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Object[] callbacks = collectActivityLifecycleCallbacks();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onActivityStopped(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Object[] callbacks = collectActivityLifecycleCallbacks();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onActivitySaveInstanceState
                        (activity, outState);
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Object[] callbacks = collectActivityLifecycleCallbacks();
            if (callbacks != null) {
                for (Object callback : callbacks) {
                    ((ActivityLifecycleCallbacksCompat) callback).onActivityDestroyed(activity);
                }
            }
        }
    }

    /**
     * Empty implementation of
     * {@link com.garlavo.engine.application.compat.ApplicationCompat
     * .ActivityLifecycleCallbacksCompat}.
     */
    public static class SimpleActivityLifecycleCallbacks implements ActivityLifecycleCallbacksCompat {
        /**
         * Subclasses override only the events they need; every other event is a no-op.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * {@link ActivityLifecycleCallbacksCompat} implementation to take care of activities like if
     * there is a single one.
     */
    public static class ApplicationUILifecycleCallbacks implements
        ActivityLifecycleCallbacksCompat {

        /**
         * Each counter holds how many activities have passed an event but not yet its opposite, so
         * the hooks fire when a count moves between zero and one. Example: A created (0 to 1,
         * onApplicationUICreated fires), B created (1 to 2), A destroyed (2 to 1), B destroyed (1
         * to 0, onApplicationUIDestroyed fires with B). The counts stay right only if every
         * created, started and resumed event is later matched by its destroyed, stopped or paused
         * event.
         */
        private int mActivityCreatedCounter;
        private int mActivityStartedCounter;
        private int mActivityResumedCounter;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            /**
             * Dispatch the first create event.
             */
            if (mActivityCreatedCounter == 0) {
                onApplicationUICreated(activity, savedInstanceState);
            }
            mActivityCreatedCounter++;
        }

        /**
         * Override hook, empty by default, called with the activity whose creation took the count
         * up from zero.
         */
        public void onApplicationUICreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The decrement comes first so that the check sees the count left after this activity;
            // the hook receives the last activity to go.
            mActivityCreatedCounter--;
            /**
             * Dispatch the last destroy event, once no created activity is left.
             */
            if (mActivityCreatedCounter == 0) {
                onApplicationUIDestroyed(activity);
            }
        }

        public void onApplicationUIDestroyed(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            /**
             * Dispatch the first start event.
             */
            if (mActivityStartedCounter == 0) {
                onApplicationUIStarted(activity);
            }
            mActivityStartedCounter++;
        }

        public void onApplicationUIStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // If a new activity starts before the old one stops, the count goes 1 to 2 to 1 and no
            // stop hook fires; it fires only when no started activity remains.
            mActivityStartedCounter--;
            /**
             * Dispatch the last stop event, once no started activity is left.
             */
            if (mActivityStartedCounter == 0) {
                onApplicationUIStopped(activity);
            }
        }

        public void onApplicationUIStopped(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            /**
             * Dispatch the first resume event.
             */
            if (mActivityResumedCounter == 0) {
                onApplicationUIResumed(activity);
            }
            mActivityResumedCounter++;
        }

        public void onApplicationUIResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            // If one activity pauses before the next resumes, the count drops to zero between
            // them, so onApplicationUIPaused and then onApplicationUIResumed both fire.
            mActivityResumedCounter--;
            /**
             * Dispatch the last pause event, once no resumed activity is left.
             */
            if (mActivityResumedCounter == 0) {
                onApplicationUIPaused(activity);
            }
        }

        public void onApplicationUIPaused(Activity activity) {

        }

        /**
         * Not counted; saving state has no application-level hook here and does nothing.
         */
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }
}
