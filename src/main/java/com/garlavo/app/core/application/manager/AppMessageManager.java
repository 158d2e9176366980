/*
 * Manages in-app messages loaded from a remote messaging service, deciding when one may be shown
 * and recording how often it was shown. When a new dynamic configuration arrives with messaging
 * enabled, it reads the service URL, refresh interval and allowed trigger names, then schedules
 * periodic loads through a presenter. Loaded messages are filtered, sorted and stored, and every
 * stored registration is tried again. Triggering checks that the trigger is allowed, collects
 * matching messages whose persisted state permits display, lets the interceptor pick one, and
 * shows it over the most recently created tracked activity. Per-message display state lives in
 * shared preferences, keyed by the message id plus a suffix.
 */
package com.garlavo.app.core.application.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;
import com.garlavo.app.core.R;
import com.garlavo.app.core.application.SimpleActivityLifecycleCallbacks;
import com.garlavo.app.core.bean.AppMessage;
import com.garlavo.app.core.callback.AppMessageClickListener;
import com.garlavo.app.core.callback.AppMessageInterceptor;
import com.garlavo.app.core.callback.AppMessageLoadListener;
import com.garlavo.app.core.prefence.SharedPreferenceUtil;
import com.garlavo.app.core.presenter.AppMessagingPresenter;
import com.garlavo.app.core.response.AppMessagingResponse;
import com.garlavo.app.core.ui.passiveview.MessagingPassiveView;
import com.garlavo.app.core.util.NLAppMessageViewUtil;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用消息管理类
 *
 */

public class AppMessageManager extends BaseManager {

    /**
     * Preference keys are the message id followed by one of the suffixes below: a message with id
     * "a" stores its opt-out flag under "a$1", its count under "a$2" and its last trigger time
     * under "a$3".
     */
    private final String PREFERENCES_KEY_SUFFIX = "$";
    private final String NOT_SHOW_AGAIN_SUFFIX = PREFERENCES_KEY_SUFFIX + "1";
    private final String TRIGGER_NUMBER_SUFFIX = PREFERENCES_KEY_SUFFIX + "2";
    private final String TRIGGER_LAST_TIME_SUFFIX = PREFERENCES_KEY_SUFFIX + "3";

    /**
     * Created by the first loadMessaging call and reused for every later request.
     */
    private AppMessagingPresenter mAppMessagingPresenter;
    /**
     * Stays null until a new configuration with messaging enabled arrives; loadMessaging passes it
     * to the presenter as is.
     */
    private String mServiceUrl;
    /**
     * Holds the last loaded, filtered and id-sorted messages; copy-on-write, so the loops in
     * triggering and getAppMessageList each see a stable snapshot while a load replaces the
     * contents.
     */
    private CopyOnWriteArrayList<AppMessage> mAppMessageList;
    /**
     * Milliseconds between scheduled loads; replaced by the configured "interval" value, which is
     * read in seconds.
     */
    private int mRefreshInterval = 300000; // Default 5 mins
    private Application mApplication;
    /**
     * Trigger names accepted by triggerMessage; each new configuration appends its "triggers"
     * array to this list.
     */
    private List<String> mTriggerList = new ArrayList<>();

    /**
     * Registrations keyed by content id concatenated with trigger, tried again after every load
     * that returns messages; unregisterAppMessage removes entries here.
     */
    private Map<String, AppMessageConfigStruct> mDelayMessages = new HashMap<>();
    /**
     * Same keys as mDelayMessages, but unregisterAppMessage does not remove entries here, so
     * unregister and reset can still find the message id a registration last showed.
     */
    private Map<String, AppMessageConfigStruct> mDelayMessageIndexs = new HashMap<>();

    /**
     * Activities in creation order; the top one is the screen a message is shown on. Stack.remove
     * drops an activity on destroy even when it is not on top.
     */
    private Stack<Activity> mActivityStack;

    /**
     * Class name plus identity hash, used as the scheduler group so refreshMessaging cancels only
     * this instance's tasks.
     */
    private final String TAG = getClass().getName() + "@" + Integer.toHexString(hashCode());

    private CopyOnWriteArrayList<AppMessageClickListener> appMessageClickListeners =
            new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<AppMessageLoadListener> appMessageLoadListeners =
            new CopyOnWriteArrayList<>();

    public static AppMessageManager getDefault() {
        return (AppMessageManager) NLManagers.getManager("lib.manager.messaging");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        this.mApplication = application;
        this.mAppMessageList = new CopyOnWriteArrayList<>();
        mDelayMessages = new HashMap<>();
        mDelayMessageIndexs = new HashMap<>();

        // Only activities created after this registration are tracked; showMessageView returns
        // false until one has been created.
        application.registerActivityLifecycleCallbacks(
                new SimpleActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                        getActivityStack().push(activity);
                    }


                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        getActivityStack().remove(activity);
                    }
                }
        );
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        ConfigurationManager.getDefault().
                registerOnDynamicConfigurationChangedListener(new ConfigurationManager.
                        OnDynamicConfigurationChangedListener() {
                    @Override
                    public void onDynamicConfigurationChanged(
                            ConfigurationManager manager,
                            DynamicConfiguration dynamicConfiguration,
                            boolean newAvailable) {
                        // Only a configuration reported as new, with messaging enabled, updates
                        // the settings and restarts the refresh schedule.
                        if (newAvailable && enableAppMessaging()) {
                            mServiceUrl = ConfigurationManager.NLConfigurations.getUrl("nl.app.messaging");
                            // The interval is read in seconds, defaulting to 300 when missing or
                            // unparsable, then converted: "60" gives 60000 ms.
                            mRefreshInterval = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.app.messaging",
                                    "interval"), 300) * 1000;
                            NLData data = ConfigurationManager.NLConfigurations.getParamsData("nl.app.messaging");
                            if (data != null && data.get("triggers") != null && data.get("triggers").array() != null) {
                                for (NLData trigger : data.get("triggers").array()) {
                                    mTriggerList.add(trigger.stringValue());
                                }
                            }
                            // Runs after the URL, interval and triggers are set, so the new
                            // schedule uses the new values.
                            refreshMessaging();
                        }
                    }
                });
    }

    /**
     * Either the enabled flag or a configured URL is enough on its own to turn messaging on.
     */
    public boolean enableAppMessaging() {
        // enable appMessaging either service url available of enable flag available
        return ConfigurationManager.NLConfigurations.isEnabled(
                "nl.app.messaging") ||
                !TextUtils.isEmpty(ConfigurationManager.NLConfigurations.getUrl(
                        "nl.app.messaging"));
    }

    /**
     * Returns a new list, so callers can change it without affecting the stored messages.
     */
    public ArrayList<AppMessage> getAppMessageList() {
        ArrayList<AppMessage> retList = new ArrayList<>();
        retList.addAll(mAppMessageList);
        return retList;
    }

    /**
     * Missing keys yield not opted out, last time -1 and count 0, the state of a message never
     * shown. Each call builds a new object, so changes persist only through
     * writeMessageToDiskCache.
     */
    public AppMessageCache getAppMessageCache(String id) {
        boolean notShowAgain = SharedPreferenceUtil.getBoolean(mApplication, id + NOT_SHOW_AGAIN_SUFFIX,
                false);
        long triggerLastTime = SharedPreferenceUtil.getLong(mApplication, id + TRIGGER_LAST_TIME_SUFFIX, -1L);
        int triggerNumber = SharedPreferenceUtil.getInt(mApplication, id + TRIGGER_NUMBER_SUFFIX, 0);
        AppMessageCache cache = new AppMessageCache(id);
        cache.notShowAgain = notShowAgain;
        cache.triggerLastTime = triggerLastTime;
        cache.triggerNumber = triggerNumber;
        return cache;
    }

    public void registerAppMessage(String contentId, String trigger,
                                   AppMessageInterceptor appMessageInterceptor) {
        registerAppMessage(contentId, trigger, false, appMessageInterceptor);
    }

    /**
     * A null content id or trigger is ignored. The registration is stored for retries after each
     * load and tried at once; registering the same pair again replaces the earlier entry.
     */
    public void registerAppMessage(String contentId, String trigger, boolean resetMessageWhenUnregister,
                                   AppMessageInterceptor appMessageInterceptor) {
        if (contentId != null && trigger != null) {
            AppMessageConfigStruct configStruct = new AppMessageConfigStruct(contentId, trigger,
                    resetMessageWhenUnregister, appMessageInterceptor);
            mDelayMessages.put(contentId + trigger, configStruct);
            mDelayMessageIndexs.put(contentId + trigger, configStruct);
            triggerMessage(configStruct);
        }
    }

    /**
     * Clears the persisted count and last time only when the registration asked for it and a
     * message has been shown through it.
     */
    public void unregisterAppMessage(String contentId, String trigger) {
        if (contentId != null && trigger != null) {
            AppMessageConfigStruct struct = mDelayMessageIndexs.get(contentId + trigger);
            if (struct != null && struct.resetMessageWhenUnregister &&
                    !TextUtils.isEmpty(struct.appMessageId)) {
                AppMessageCache cache = getAppMessageCache(struct.appMessageId);
                cache.resetMessage();
                writeMessageToDiskCache(cache);
            }
            mDelayMessages.remove(contentId + trigger);
        }
    }

    /**
     * Clears count and last time whatever resetMessageWhenUnregister says, and leaves the
     * registration active.
     */
    public void resetAppMessageTriggerState(String contentId, String trigger) {
        if (contentId != null && trigger != null) {
            AppMessageConfigStruct struct = mDelayMessageIndexs.get(contentId + trigger);
            if (struct != null && !TextUtils.isEmpty(struct.appMessageId)) {
                AppMessageCache cache = getAppMessageCache(struct.appMessageId);
                cache.resetMessage();
                writeMessageToDiskCache(cache);
            }
        }
    }

    /**
     * A one-off trigger with no content id; it is not stored, so later loads do not retry it.
     */
    public boolean triggerMessage(String trigger, AppMessageInterceptor appMessageInterceptor) {
        return triggerMessage(new AppMessageConfigStruct(trigger, appMessageInterceptor));
    }

    /**
     * Reports outcomes through interceptor ids: trigger not allowed, no available matching
     * message, or unavailable when the interceptor returns null. With no interceptor nothing is
     * shown. Returns true only when showMessageView does.
     */
    private boolean triggerMessage(final AppMessageConfigStruct configStruct) {
        AppMessageInterceptor interceptor = configStruct.appMessageInterceptor;
        if (!mTriggerList.contains(configStruct.trigger)) {
            if (interceptor != null) {
                interceptor.handleMessage(AppMessageInterceptor.ID_NOT_SUPPORT_THIS_TRIGGER, null);
            }
            return false;
        }
        // Holds only messages with this trigger whose persisted state passes isAvailable.
        List<AppMessage> matchMessages = findMatchAppMessages(configStruct.trigger);
        if (matchMessages == null || matchMessages.size() == 0) {
            if (interceptor != null) {
                interceptor.handleMessage(AppMessageInterceptor.ID_NOT_FOUND_THIS_TRIGGER_MESSAGES, null);
            }
            return false;
        }
        if (interceptor != null) {
            final AppMessage message = interceptor.handleMessage(AppMessageInterceptor.ID_FOUND_THIS_TRIGGER_MESSAGES, matchMessages);
            if (message != null) {
                // Checked again because the interceptor may return a message that was not in the
                // matched list.
                if (appMessageAvailable(message)) {
                    if (configStruct != null) {
                        // Saved so unregister and reset know which message's persisted state to
                        // clear.
                        configStruct.appMessageId = message.getId();
                    }
                    return showMessageView(message);
                }
            } else {
                interceptor.handleMessage(AppMessageInterceptor.ID_THIS_TRIGGER_MESSAGE_UNAVAILABLE, null);
            }

        }
        return false;
    }

    /**
     * Returns false when there is no tracked activity or it is finishing or destroyed. The count
     * is recorded before the view is shown, so a display counts even if the user never taps
     * anything.
     */
    public boolean showMessageView(final AppMessage appMessage) {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return false;
            }
        }
        appMessageTrigger(appMessage);
        NLAppMessageViewUtil.showMessage(activity, appMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Value passed to click listeners: 0 for opt-out, -1 for no thanks, 1 for any
                // other view.
                int result;
                if (v.getId() == R.id.app_message_button_optout) {
                    // opt-out button: never show this message again
                    result = 0;
                    // The opt-out flag is persisted before listeners are notified, so a listener
                    // that triggers again will not get this message.
                    AppMessageCache cache = getAppMessageCache(appMessage.getId());
                    cache.notShowAgain();
                    writeMessageToDiskCache(cache);
                } else if (v.getId() == R.id.app_message_button_no_thanks) {
                    // cancel button
                    result = -1;
                } else {
                    // ok button
                    result = 1;
                }
                // Goes through getDefault, so the listeners notified are those of the registered
                // manager instance.
                AppMessageManager.getDefault().notifyAppMessageClickListener(appMessage, result);
            }
        });
        return true;
    }

    /**
     * Increments the count and stamps the time only when a stored message has the same id; a
     * message missing from the current list is not counted.
     */
    private void appMessageTrigger(AppMessage message) {
        for (AppMessage appMessage : mAppMessageList) {
            if (TextUtils.equals(appMessage.getId(), message.getId())) {
                AppMessageCache cache = getAppMessageCache(appMessage.getId());
                cache.trigger();
                writeMessageToDiskCache(cache);
            }
        }
    }

    /**
     * Each call sends a request; results come back through mMessagingPassiveView.
     */
    public void loadMessaging() {
        if (mAppMessagingPresenter == null) {
            mAppMessagingPresenter = new AppMessagingPresenter(mMessagingPassiveView);
        }
        mAppMessagingPresenter.requestMessaging(mServiceUrl);
    }

    public void registerAppMessageClickListener(AppMessageClickListener listener) {
        // The contains check stops duplicate registration, so each listener is called once per
        // click.
        if (!appMessageClickListeners.contains(listener)) {
            appMessageClickListeners.add(listener);
        }
    }

    public void unregisterAppMessageClickListener(AppMessageClickListener listener) {
        appMessageClickListeners.remove(listener);
    }

    /**
     * Iterates over a snapshot, so listeners may unregister during the callback; null entries are
     * skipped.
     */
    public void notifyAppMessageClickListener(AppMessage appMessage, int result) {
        for (AppMessageClickListener listener : appMessageClickListeners) {
            if (listener != null) {
                listener.onClick(appMessage, result);
            }
        }
    }

    public void registerAppMessageLoadListener(AppMessageLoadListener listener) {
        if (!appMessageLoadListeners.contains(listener)) {
            appMessageLoadListeners.add(listener);
        }
    }

    public void unregisterAppMessageLoadListener(AppMessageLoadListener listener) {
        appMessageLoadListeners.remove(listener);
    }

    private Stack<Activity> getActivityStack() {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        return mActivityStack;
    }

    /**
     * Returns null when no tracked activity remains.
     */
    private Activity getTopActivity() {
        Stack<Activity> stack = getActivityStack();
        return stack.isEmpty() ? null : stack.peek();
    }

    /**
     * Receives presenter results: errors go to every load listener, and a successful load replaces
     * the stored messages.
     */
    private MessagingPassiveView mMessagingPassiveView = new MessagingPassiveView() {

        @Override
        public void onError(Throwable e) {
            for (AppMessageLoadListener listener : appMessageLoadListeners) {
                listener.onError(e);
            }
        }

        @Override
        public void onNoConnectionError(String msg) {
            for (AppMessageLoadListener listener : appMessageLoadListeners) {
                listener.onNoConnectionError(msg);
            }
        }

        @Override
        public void onMessagingLoaded(AppMessagingResponse response) {
            // Keep the currently available messages, sorted by id
            List<AppMessage> messageList = response.getAppMessages();
            // An empty or missing list clears the stored messages without retrying registrations
            // or notifying load listeners.
            if (messageList == null || messageList.size() == 0) {
                mAppMessageList.clear();
                return;
            }
            messageList = checkAppMessage(messageList);
            sortAppMessage(messageList);
            mAppMessageList.clear();
            mAppMessageList.addAll(messageList);
            // Runs after the new list is stored, so findMatchAppMessages sees it; load listeners
            // are told only after retries have run.
            autoTriggerAppMessage();
            for (AppMessageLoadListener listener : appMessageLoadListeners) {
                listener.onMessagingLoaded();
            }
        }
    };

    private void refreshMessaging() {
        // Cancelling the group first leaves at most one periodic task from this manager, even when
        // configurations keep arriving.
        NLScheduler.getInstance().cancelGroup(TAG);
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                loadMessaging();
            }
        };

        // The task runs off the main thread every mRefreshInterval milliseconds.
        NLSchedulerConfig config = new NLSchedulerConfig.Builder(refreshTask)
                .runInMainThread(false)
                .groupTag(TAG)
                .intervalInMillis(mRefreshInterval)
                .build();
        NLScheduler.getInstance().schedule(config);
    }

    /**
     * Each registration still held is tried, so one load can show several messages in a row.
     */
    private void autoTriggerAppMessage() {
        for (String message : mDelayMessages.keySet()) {
            triggerMessage(mDelayMessages.get(message));
        }
    }

    /**
     * The start-time, end-time and platform checks are done by AppMessage; the order of the input
     * is kept.
     */
    private List<AppMessage> checkAppMessage(List<AppMessage> messageList) {
        List<AppMessage> availableMessage = new ArrayList<>();
        for (AppMessage appMessage : messageList) {
            if (appMessage.endTimeAvailable() && appMessage.startTimeAvailable() &&
                    appMessage.platformAvailable()) {
                availableMessage.add(appMessage);
            }
        }
        return availableMessage;
    }

    /**
     * Keeps the id order of the stored list, so the interceptor receives matches sorted by id.
     */
    private List<AppMessage> findMatchAppMessages(String trigger) {
        List<AppMessage> messages = new ArrayList<>();
        for (AppMessage item : mAppMessageList) {
            if (item != null && TextUtils.equals(item.getTrigger(), trigger) &&
                    appMessageAvailable(item)) {
                messages.add(item);
            }
        }
        return messages;
    }

    /**
     * Passes the persisted last time, count and opt-out flag to AppMessage.isAvailable, which
     * makes the decision.
     */
    private boolean appMessageAvailable(AppMessage message) {
        AppMessageCache cache = getAppMessageCache(message.getId());
        if (message.isAvailable(cache.triggerLastTime, cache.triggerNumber, cache.notShowAgain)) {
            return true;
        }
        return false;
    }

    /**
     * Ascending by id, ignoring case: "b", "A", "c" sorts to "A", "b", "c". A null message or id
     * compares equal to anything.
     */
    private void sortAppMessage(List<AppMessage> messageList) {
        Collections.sort(messageList, new Comparator<AppMessage>() {
            @Override
            public int compare(AppMessage lhs, AppMessage rhs) {
                if (lhs != null && rhs != null && lhs.getId() != null && rhs.getId() != null) {
                    return lhs.getId().compareToIgnoreCase(rhs.getId());
                }
                return 0;
            }
        });
    }

    /**
     * Writes all three values, so a cache object read earlier overwrites anything persisted for
     * that id since it was read.
     */
    private void writeMessageToDiskCache(AppMessageCache cache) {
        SharedPreferenceUtil.putBoolean(mApplication, cache.id + NOT_SHOW_AGAIN_SUFFIX,
                cache.notShowAgain);
        SharedPreferenceUtil.putLong(mApplication, cache.id + TRIGGER_LAST_TIME_SUFFIX, cache.triggerLastTime);
        SharedPreferenceUtil.putInt(mApplication, cache.id + TRIGGER_NUMBER_SUFFIX, cache.triggerNumber);
    }

    /**
     * In-memory copy of one message's persisted display state; its defaults match what
     * getAppMessageCache returns for missing keys.
     */
    public static class AppMessageCache {
        private String id;
        public int triggerNumber = 0;
        public long triggerLastTime = -1;
        public boolean notShowAgain = false;

        public AppMessageCache(String id) {
            this.id = id;
        }

        public void trigger() {
            triggerNumber++;
            // Stores the current wall-clock time in milliseconds.
            triggerLastTime = new Date().getTime();
        }

        /**
         * notShowAgain is untouched, so a message the user opted out of stays hidden after a
         * reset.
         */
        public void resetMessage() {
            triggerNumber = 0;
            triggerLastTime = -1;
        }

        public void notShowAgain() {
            notShowAgain = true;
        }

        public String getId() {
            return id;
        }
    }


    /**
     * One trigger request; appMessageId is filled once a message has been shown through it.
     */
    private class AppMessageConfigStruct {
        private String contentId;
        public String trigger;
        public boolean resetMessageWhenUnregister;
        public String appMessageId;
        public AppMessageInterceptor appMessageInterceptor;

        public AppMessageConfigStruct(String contentId, String trigger,
                                      boolean resetMessageWhenUnregister,
                                      AppMessageInterceptor interceptor) {
            this.contentId = contentId;
            this.trigger = trigger;
            this.appMessageInterceptor = interceptor;
            this.resetMessageWhenUnregister = resetMessageWhenUnregister;
        }

        /**
         * Used for one-off triggers: contentId stays null and resetMessageWhenUnregister stays
         * false.
         */
        public AppMessageConfigStruct(String trigger, AppMessageInterceptor interceptor) {
            this.trigger = trigger;
            this.appMessageInterceptor = interceptor;
        }

    }

}
