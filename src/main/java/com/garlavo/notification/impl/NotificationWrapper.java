/*
 * Forwards every INotification call to one delegate obtained from the factory at construction,
 * writing an info log line with the arguments before each call. Most value-returning methods write
 * a second line with the result afterwards. The wrapper holds no notification state of its own:
 * alerts, teams, sports, games, listeners and configuration all live in the delegate, so the
 * behaviour and return values are exactly the delegate's. A single static logger is shared by all
 * instances and created on first use.
 */
package com.garlavo.notification.impl;

import android.app.Activity;
import android.content.Context;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.BaseNotification;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.Section;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.SportNotification;
import com.garlavo.notification.bean.impl.TeamNotification;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

/**
 * <p>
 * NotificationWrapper is a wrapper class that invoking delegate class's functions
 * and logging the input parameters and output results of delegate class's functions.
 */
public class NotificationWrapper implements INotification {

    /**
     * Shared by every wrapper instance and stays null until log() first runs.
     */
    private static ILog sNotificationLogger;

    /**
     * Creates the logger on the first call and returns that same instance afterwards, so no logger
     * exists until some wrapper logs something.
     */
    private static ILog log() {
        if (sNotificationLogger == null) {
            sNotificationLogger = new NotificationLogger("NotificationWrapper");
        }

        return sNotificationLogger;
    }

    /**
     * Set once in the constructor and never reassigned. Every interface method dereferences it, so
     * a factory that returns null makes each forwarded call throw NullPointerException.
     */
    private final INotification mImplementer;

    /**
     * The delegate is fetched from the factory exactly once, before the creation message is
     * logged. Later changes in what the factory would return do not affect this wrapper.
     */
    public NotificationWrapper(NotificationImplementerFactory factory) {
        mImplementer = factory.getINotification();
        logInfo("--> NotificationWrapper() created: [factory:{}]", factory);
    }

    /**
     * Returns the raw delegate; calls made directly on it skip this wrapper's logging.
     */
    public INotification getImplementer() {
        logInfo("-> getImplementer()");

        final INotification implementer = mImplementer;

        logInfo("-> getImplementer() returned[{}]", implementer);

        return implementer;
    }

    @Override
    public void init(Context context, NotificationConfig notificationConfig, OnInitFinishedListener initFinishedListener) {
        // The listener is passed through unchanged, so its completion callback comes straight from
        // the delegate and is not logged here.
        logInfo("-> init(context:{}, config:{}, listener:{})", context, notificationConfig, initFinishedListener);

        mImplementer.init(context, notificationConfig, initFinishedListener);
    }

    /**
     * Only writes a fixed banner line; it changes neither the delegate nor its enabled state.
     */
    public void logDisabled() {
        logInfo("====================Notification logic is disabled or did NOT set implementer (return)=====================");
    }

    @Override
    public void onActivityCreate(Activity activity) {
        logInfo("-> onActivityCreate(activity:{})", activity);

        mImplementer.onActivityCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        logInfo("-> onActivityStart(activity:{})", activity);

        mImplementer.onActivityStart(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        logInfo("-> onActivityStop(activity:{})", activity);

        mImplementer.onActivityStop(activity);
    }

    @Override
    public boolean addGlobalAlert(Alert globalAlert) {
        logInfo("-> addGlobalAlert(globalAlert:{})", globalAlert);

        // The result is held in a local so it can be logged before being returned unchanged. The
        // same capture, log and return pattern is used by the other value-returning methods.
        final boolean ret = mImplementer.addGlobalAlert(globalAlert);

        logInfo("-> addGlobalAlert() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean removeGlobalAlert(Alert globalAlert) {
        logInfo("-> removeGlobalAlert(globalAlert:{})", globalAlert);

        final boolean ret = mImplementer.removeGlobalAlert(globalAlert);

        logInfo("-> removeGlobalAlert() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean hasGlobalAlert(String globalAlertId) {
        logInfo("-> hasGlobalAlert(alertId:{})", globalAlertId);

        // The result is returned without a second log line, unlike most other queries in this
        // class.
        final boolean ret = mImplementer.hasGlobalAlert(globalAlertId);

        return ret;
    }

    @Override
    public Alert[] getGlobalAlerts() {
        logInfo("-> getGlobalAlerts()");

        final Alert[] ret = mImplementer.getGlobalAlerts();

        // logInfoArr hands the array itself to the logger as the argument list, so each element,
        // not the array reference, is a message argument.
        logInfoArr("-> getGlobalAlerts() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean addTeam(TeamNotification team) {
        logInfo("-> addTeam(team:{})", team);

        final boolean ret = mImplementer.addTeam(team);

        logInfo("-> addTeam() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean removeTeam(TeamNotification team) {
        logInfo("-> removeTeam(team:{})", team);

        final boolean ret = mImplementer.removeTeam(team);

        logInfo("-> removeTeam() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean hasTeam(String teamCode) {
        logInfo("-> hasTeam(teamCode:{})", teamCode);

        final boolean ret = mImplementer.hasTeam(teamCode);

        logInfo("-> hasTeam() returned[{}]", ret);

        return ret;
    }

    @Override
    public TeamNotification[] getTeams() {
        logInfo("-> getTeams()");

        final TeamNotification[] ret = mImplementer.getTeams();

        logInfoArr("-> getTeams() returned[{}]", ret);

        return ret;
    }

    @Override
    public TeamNotification[] getTeams(int sortPolicy) {
        logInfo("-> getTeams(sortPolicy:{})", sortPolicy);

        // sortPolicy is forwarded untouched; its meaning and valid range are decided by the
        // delegate.
        final TeamNotification[] ret = mImplementer.getTeams(sortPolicy);

        // Logs the same text as the no-argument overload, so only the preceding entry line tells
        // the two calls apart.
        logInfoArr("-> getTeams() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean addSport(SportNotification sport) {
        logInfo("-> addSport(sport:{})", sport);

        final boolean ret = mImplementer.addSport(sport);

        logInfo("-> addSport() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean removeSport(SportNotification sport) {
        logInfo("-> removeSport(sport:{})", sport);

        final boolean ret = mImplementer.removeSport(sport);

        logInfo("-> removeSport() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean hasSport(String sportCode) {
        logInfo("-> hasSport(sportCode:{})", sportCode);

        final boolean ret = mImplementer.hasSport(sportCode);

        logInfo("-> hasSport() returned[{}]", ret);

        return ret;
    }

    @Override
    public SportNotification[] getSports() {
        logInfo("-> getSports()");

        final SportNotification[] ret = mImplementer.getSports();

        logInfoArr("-> getSports() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean addGame(GameNotification game) {
        logInfo("-> addGame(game:{})", game);

        final boolean ret = mImplementer.addGame(game);

        logInfo("-> addGame() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean removeGame(GameNotification game) {
        logInfo("-> removeGame(game:{})", game);

        final boolean ret = mImplementer.removeGame(game);

        logInfo("-> removeGame() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean hasGame(String gameId) {
        logInfo("-> hasGame(gameId:{})", gameId);

        final boolean ret = mImplementer.hasGame(gameId);

        logInfo("-> hasGame() returned[{}]", ret);

        return ret;
    }

    @Override
    public GameNotification[] getGames() {
        logInfo("-> getGames()");

        final GameNotification[] ret = mImplementer.getGames();

        logInfoArr("-> getGames() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean addCustomAlert(Alert customAlert) {
        logInfo("-> addCustomAlert(customAlert:{})", customAlert);

        final boolean ret = mImplementer.addCustomAlert(customAlert);

        logInfo("-> addCustomAlert() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean removeCustomAlert(Alert customAlert) {
        logInfo("-> removeCustomAlert(customAlert:{})", customAlert);

        final boolean ret = mImplementer.removeCustomAlert(customAlert);

        logInfo("-> removeCustomAlert() returned[{}]", ret);

        return ret;
    }

    @Override
    public boolean hasCustomAlert(String alertId) {
        logInfo("-> hasCustomAlert(alertId:{})", alertId);

        final boolean ret = mImplementer.hasCustomAlert(alertId);

        return ret;
    }

    @Override
    public Alert[] getCustomAlerts() {
        logInfo("-> getCustomAlerts()");

        final Alert[] ret = mImplementer.getCustomAlerts();

        logInfoArr("-> getCustomAlerts() returned[{}]", ret);

        return ret;
    }

    @Override
    public void registerDataSetChangedListener(OnDataSetChangedListener listener) {
        logInfo("-> registerDataSetChangedListener(listener:{})", listener);

        // The same listener reference is forwarded on register and on unregister, and any list of
        // listeners is kept by the delegate rather than here.
        mImplementer.registerDataSetChangedListener(listener);
    }

    @Override
    public void unregisterDataSetChangedListener(OnDataSetChangedListener listener) {
        logInfo("-> unregisterDataSetChangedListener(listener:{})", listener);

        mImplementer.unregisterDataSetChangedListener(listener);
    }

    @Override
    public void registerInitFinishListener(OnInitFinishedListener listener) {
        logInfo("-> registerInitFinishListener(listener:{})", listener);

        mImplementer.registerInitFinishListener(listener);
    }

    @Override
    public void unregisterInitFinishListener(OnInitFinishedListener listener) {
        logInfo("-> unregisterInitFinishListener(listener:{})", listener);

        mImplementer.unregisterInitFinishListener(listener);
    }

    @Override
    public void apply() {
        logInfo("-> apply()");

        // Only the entry is logged because apply returns nothing; what applying does is left
        // entirely to the delegate.
        mImplementer.apply();
    }

    @Override
    public void notifyDataSetChanged() {
        logInfo("-> notifyDataSetChanged()");

        mImplementer.notifyDataSetChanged();
    }

    @Override
    public NotificationConfig getConfig() {
        logInfo("-> getConfig()");

        final NotificationConfig ret = mImplementer.getConfig();

        logInfo("-> getConfig() returned[NotificationConfig:{}]", ret);

        return ret;
    }

    @Override
    public void setEnabled(boolean enabled) {
        logInfo("-> setNotificationEnabled(enabled:{})", enabled);

        mImplementer.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        logInfo("-> isNotificationEnabled()");

        final boolean ret = mImplementer.isEnabled();

        logInfo("-> isNotificationEnabled() returned[{}]", ret);

        return ret;
    }

    @Override
    public Alert[] getAlerts(String notificationId) {
        logInfo("-> getAlerts(notificationId:{})", notificationId);

        // notificationId is forwarded as given, including null or empty values, because the
        // wrapper does no validation of its own.
        final Alert[] ret = mImplementer.getAlerts(notificationId);

        logInfoArr("-> getAlerts() returned[{}]", ret);

        return ret;
    }

    @Override
    public Alert[] getAlertsByType(String alertType) {
        logInfo("-> getAlertsByType(type:{})", alertType);

        final Alert[] ret = mImplementer.getAlertsByType(alertType);

        logInfoArr("-> getAlertsByType() returned[{}]", ret);

        return ret;
    }

    @Override
    public BaseNotification[] getNotificationsByType(String notificationType) {
        logInfo("-> getNotificationsByType(type:{})", notificationType);

        final BaseNotification[] ret = mImplementer.getNotificationsByType(notificationType);

        logInfoArr("-> getNotificationsByType() returned[{}]", ret);

        return ret;
    }

    @Override
    public Section[] getSections() {
        logInfo("-> getSections()");

        final Section[] ret = mImplementer.getSections();

        logInfoArr("-> getSections() returned[{}]", ret);

        return ret;
    }

    @Override
    public Section[] getSections(String sectionName) {
        // The sectionName argument is passed straight through to the delegate's filtered overload.
        logInfo("-> getSections(type:{})", sectionName);

        final Section[] ret = mImplementer.getSections(sectionName);

        logInfoArr("-> getSections() returned[{}]", ret);

        return ret;
    }

    /**
     * Java picks this overload for messages with no arguments, since a non-varargs match is
     * preferred over the varargs one.
     */
    private void logInfo(String info) {
        log().info(info);
    }

    /**
     * Values such as a boolean or a single object are packed by Java into a new array, which is
     * forwarded to the logger whole.
     */
    private void logInfo(String info, Object... args) {
        log().info(info, args);
    }

    /**
     * Array covariance lets any result array, such as Alert[], be passed here as the argument
     * array itself. A result of three alerts therefore supplies three separate values to the
     * message rather than one array object.
     */
    private void logInfoArr(String info, Object[] args) {
        log().info(info, args);
    }
}
