/*
 * Connects the generic notification layer to Airship. init takes off Airship, sets whether user
 * notifications are allowed from the config, and then lets the base class continue. onInitFinished
 * and apply both rebuild the channel's tag set. updateTags gathers tags from the global and custom
 * alerts and from the alerts of each enabled team, game and sport, resolving placeholders, and
 * then replaces every channel tag with that set. UAirship must be taken off before shared() is
 * used in setEnabled or updateTags.
 */
package com.garlavo.notification.impl.airship;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garlavo.notification.bean.BaseNotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.impl.NotificationImplementerBase;
import com.garlavo.notification.impl.airship.utils.AirshipLogger;
import com.garlavo.notification.impl.airship.utils.AirshipUtil;
import com.garlavo.notification.utils.ILog;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Airship implementer: starts Airship with the config, turns user notifications on or off with
 * the enabled state, and on apply sets the channel tags from every switched-on alert. An alert
 * tag may hold "{key}" parts, filled from its team, game or sport (Alert.bind).
 */
class AirshipNotificationImplementer extends NotificationImplementerBase {

    /**
     * Captures the text between braces: for example, "{teamCode}" gives group 1 "teamCode", while
     * an empty "{}" does not match at all.
     */
    private static final Pattern TAG_KEY = Pattern.compile("\\{([^}]+)\\}");

    private final ILog log = new AirshipLogger("AirshipNotificationImplementer");

    @Override
    protected String getDatabaseName() {
        // The name and version handed to the base class for this implementer's local store.
        return "nl_airship_notification";
    }

    @Override
    protected String getDatabaseVersion() {
        return "1";
    }

    @Override
    public void init(Context context, NotificationConfig config, OnInitFinishedListener listener) {
        // takeOff must come first, because every later UAirship.shared() call depends on it.
        UAirship.takeOff((Application) context.getApplicationContext(), new AirshipConfigOptions.Builder()
                .setNotificationIcon(config.getNotificationSmallIcon())
                .build());
        // Notifications are shown only when both the config's enabled flag and its notification
        // flag are true.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(
                config.isEnabled() && config.isNotificationEnabled());
        // Airship is already taken off when the base init runs, so anything it triggers, such as
        // onInitFinished, can reach the channel.
        super.init(context, config, listener);
    }

    @Override
    protected void onInitFinished() {
        // The tags are pushed before the base class's own finish handling runs.
        updateTags();
        super.onInitFinished();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Same rule as in init: the config's notification flag still has to be true for enabling
        // to show notifications.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(
                enabled && getConfig().isNotificationEnabled());
    }

    @Override
    public void apply() {
        super.apply();
        // The tags are rebuilt after super.apply() returns, so they reflect the alert state it has
        // just stored.
        updateTags();
    }

    @Override
    public void onActivityCreate(Activity targetActivity) {
        // Only the create hook does any work; start and stop need nothing here.
        AirshipUtil.checkGooglePlayServices(targetActivity, getConfig().isForceUpdatePlayService());
    }

    @Override
    public void onActivityStart(Activity targetActivity) {
    }

    @Override
    public void onActivityStop(Activity targetActivity) {
    }

    private void updateTags() {
        // A set, so a tag produced by several alerts is sent only once.
        Set<String> tags = new HashSet<>();
        // Global and custom alerts have no owning notification, so their placeholders are bound
        // with null.
        addTags(tags, getGlobalAlerts(), null);
        addTags(tags, getCustomAlerts(), null);
        addNotificationTags(tags, getTeams());
        addNotificationTags(tags, getGames());
        addNotificationTags(tags, getSports());
        log.info("channel tags: {}", tags);
        // clear() comes first, so tags from alerts turned off since the last run are removed from
        // the channel.
        UAirship.shared().getChannel().editTags().clear().addTags(tags).apply();
    }

    private void addNotificationTags(Set<String> tags, BaseNotification[] notifications) {
        if (notifications == null) {
            return;
        }
        for (BaseNotification notification : notifications) {
            // Disabled teams, games or sports contribute no tags, even when their own alerts are
            // switched on.
            if (notification != null && notification.isEnabled()) {
                addTags(tags, getAlerts(notification.getNotificationId()), notification);
            }
        }
    }

    private void addTags(Set<String> tags, Alert[] alerts, BaseNotification notification) {
        if (alerts == null) {
            return;
        }
        for (Alert alert : alerts) {
            // An alert counts only when it is both enabled and switched on and has a tag list.
            if (alert == null || !alert.isEnabled() || !alert.isSwitchOn() || alert.getTags() == null) {
                continue;
            }
            for (String tag : alert.getTags()) {
                String resolved = resolve(tag, alert, notification);
                // Tags that cannot be resolved, and empty ones, are dropped rather than sent.
                if (resolved != null && !resolved.isEmpty()) {
                    tags.add(resolved);
                }
            }
        }
    }

    /** Fills the "{key}" parts of a tag; null when a part has no value. */
    private static String resolve(String tag, Alert alert, BaseNotification notification) {
        if (tag == null) {
            return null;
        }
        Matcher matcher = TAG_KEY.matcher(tag);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // For example, "team_{teamCode}" with bind returning "abc" for "teamCode" becomes
            // "team_abc".
            String value = alert.bind(matcher.group(1), notification);
            if (value == null) {
                // One missing value discards the whole tag, so a half-filled tag such as "team_"
                // is never added.
                return null;
            }
            // quoteReplacement keeps any "$" or "\" in a value literal instead of letting them be
            // read as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        // Copies the text after the last placeholder; a tag without placeholders comes back
        // unchanged.
        matcher.appendTail(result);
        return result.toString();
    }
}
