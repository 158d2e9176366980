/*
 * Keeps all notification state in one lazily created MasterAlert: global and custom alerts keyed
 * by alert type, team, sport and game notifications keyed by notification id, and, for each such
 * id, its own cloned copy of the matching alert template from the AlertConfig. init stores the
 * context, config and callback, then calls notifyReadAlerts with this class as read listener.
 * onDataRead installs the loaded MasterAlert, merges it with the current config, saves the result,
 * and fires the init callbacks. Each successful add or remove tells the registered listeners at
 * once, but the state is written only when apply() calls notifySaveData. mConfig is set only in
 * init, so onDataRead, setEnabled and isEnabled need init to have run first.
 */
package com.garlavo.notification.impl;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.notification.INotification;
import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.BaseNotification;
import com.garlavo.notification.bean.MasterAlert;
import com.garlavo.notification.bean.NLSortPolicy;
import com.garlavo.notification.bean.NotificationConfig;
import com.garlavo.notification.bean.Section;
import com.garlavo.notification.bean.impl.Alert;
import com.garlavo.notification.bean.impl.GameNotification;
import com.garlavo.notification.bean.impl.SportNotification;
import com.garlavo.notification.bean.impl.TeamNotification;
import com.garlavo.notification.dp.IDataProvider;
import com.garlavo.notification.utils.ILog;
import com.garlavo.notification.utils.NotificationLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class NotificationImplementerBase extends SerializableNotificationBase implements INotification,
                                                                                                 IDataProvider.OnDataReadListener,
                                                                                                 IDataProvider.OnDataWriteListener {

    /**
     * Static, so one logger is shared by every instance; log() creates it on first use.
     */
    private static ILog sNotificationLogger;

    private Context mAppContext;
    /**
     * Set only in init; onDataRead, setEnabled and isEnabled dereference it without a null check.
     */
    private NotificationConfig mConfig;
    /**
     * Null until getMasterAlert() creates an empty one or onDataRead replaces it with loaded data,
     * so other code reads it through getMasterAlert().
     */
    private MasterAlert mMasterAlert;

    /**
     * Both listener sets are synchronized wrappers, so add and remove are safe across threads, and
     * the loops that notify them iterate over a copy taken under the set lock.
     */
    private final Set<OnDataSetChangedListener> mDataSetChangedListener = Collections.synchronizedSet(new HashSet<OnDataSetChangedListener>());
    private final Set<OnInitFinishedListener> mInitFinishedListener = Collections.synchronizedSet(new HashSet<OnInitFinishedListener>());

    /**
     * One-shot callback from init; onInitFinished clears it after calling it, so it runs at most
     * once per init.
     */
    private OnInitFinishedListener mFinishedListener;

    private static ILog log() {

        final String name = "NotificationImplementerBase";
        if (sNotificationLogger == null) {

            sNotificationLogger = new NotificationLogger(name);
        }
        return sNotificationLogger;
    }

    protected NotificationImplementerBase() {

    }


    @Override
    public void init(Context context, NotificationConfig config, OnInitFinishedListener listener) {

        // The superclass receives the caller's context, while this class keeps only the
        // application context.
        super.onPostCreate(context);

        mAppContext = context.getApplicationContext();
        mConfig = config;
        mFinishedListener = listener;

        // Fields are assigned before the read is requested, because onDataRead uses mConfig and
        // mFinishedListener.
        notifyReadAlerts(this);

    }


    @Override
    public NotificationConfig getConfig() {
        return mConfig;
    }

    @Override
    public Section[] getSections() {

        // The AlertConfig stays null until merge installs it during onDataRead, so before that
        // this returns null.
        AlertConfig alertConfig = getMasterAlert().getAlertConfig();

        if (alertConfig == null) {

            return null;
        }

        return alertConfig.getSections();
    }

    @Override
    public Section[] getSections(String sectionType) {

        if (TextUtils.isEmpty(sectionType)) {

            return null;
        }

        AlertConfig alertConfig = getMasterAlert().getAlertConfig();

        if (alertConfig == null) {

            return null;
        }

        Section[] sections = alertConfig.getSections();

        if (sections == null || sections.length == 0) {

            return null;
        }

        List<Section> sectionList = new ArrayList<Section>();

        for (Section section : sections) {

            if (sectionType.equals("customListAlert")) {

                if (section.isCustomNotification()) {

                    sectionList.add(section);
                }

            } else {

                if (sectionType.equals(section.getType())) {

                    sectionList.add(section);

                    break;
                }
            }
        }

        if (sectionList.size() == 0) {

            return null;
        }

        return sectionList.toArray(new Section[sectionList.size()]);
    }

    // **********************************************************************
    // Methods
    // **********************************************************************/
    protected Context getAppContext() {
        return mAppContext;
    }

    protected MasterAlert getMasterAlert() {

        if (mMasterAlert == null) {

            mMasterAlert = new MasterAlert();
        }

        return mMasterAlert;
    }

    /**
     * Passes only when the alert is non-null and has a type, since the type is the key of the
     * global and custom maps; the result is logged at info or error level.
     */
    protected boolean checkEnabled(Alert alert) {

        boolean result = alert != null && alert.getType() != null;

        if (result) {

            log().info("checkEnabled, alert is enabled. [alert:{}]", alert);

        } else {

            log().error("checkEnabled, alert is NOT enabled. action return. [alert:{}]", alert);
        }

        return result;
    }

    /**
     * The team, sport and game overloads check only for a non-null notification id, which keys the
     * notification and per-id alert maps.
     */
    protected boolean checkEnabled(TeamNotification team) {

        boolean result = team != null && team.getNotificationId() != null;

        if (result) {

            log().info("checkEnabled, team is enabled. [team:{}]", team);

        } else {

            log().error("checkEnabled, team is NOT enabled. action return. [team:{}]", team);
        }

        return result;
    }

    protected boolean checkEnabled(SportNotification sport) {

        boolean result = sport != null && sport.getNotificationId() != null;

        if (result) {

            log().info("checkEnabled, sport is enabled. [sport:{}]", sport);

        } else {

            log().error("checkEnabled, sport is NOT enabled. action return. [sport:{}]", sport);
        }

        return result;
    }

    protected boolean checkEnabled(GameNotification game) {

        boolean result = game != null && game.getNotificationId() != null;

        if (result) {

            log().info("checkEnabled, game is enabled. [game:{}]", game);

        } else {

            log().error("checkEnabled, game is NOT enabled. action return. [game:{}]", game);
        }

        return result;
    }

    @Override
    public Alert[] getAlertsByType(String type) {

        if (type == null) {

            return null;
        }

        if ("globalAlert".equals(type)) {

            return getGlobalAlerts();
        }
        if ("teamAlert".equals(type)) {

            return null;
        }
        if ("gameAlert".equals(type)) {

            return null;
        }
        if ("sportAlert".equals(type)) {

            return null;
        }

        Alert[] customAlerts = getCustomAlerts();
        List<Alert> alerts = new ArrayList<Alert>();

        for (Alert alert : customAlerts) {

            if (type.equals(alert.getSectionType())) {

                alerts.add(alert);
            }
        }

        return alerts.toArray(new Alert[alerts.size()]);
    }

    @Override
    public BaseNotification[] getNotificationsByType(String type) {

        if (type == null) {

            return null;
        }

        if ("teamAlert".equals(type)) {

            return getTeams();
        }
        if ("gameAlert".equals(type)) {

            return getGames();
        }
        if ("sportAlert".equals(type)) {

            return getSports();
        }

        return null;
    }

    // **********************************************************************
    // Global alert
    // **********************************************************************/
    @Override
    public boolean addGlobalAlert(Alert alert) {

        if (!checkEnabled(alert)) {

            return false;
        }

        // Keyed by type, so adding a second alert of the same type replaces the first; nothing is
        // saved until apply().
        getMasterAlert().getGlobalAlerts().put(alert.getType(), alert);

        log().info("added successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean removeGlobalAlert(Alert alert) {

        if (!checkEnabled(alert)) {

            return false;
        }

        // Removal goes by type alone, so any Alert with the same type removes the stored one.
        getMasterAlert().getGlobalAlerts().remove(alert.getType());

        log().info("removed successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean hasGlobalAlert(String name) {
        return getMasterAlert().getGlobalAlerts().containsKey(name);
    }

    @Override
    public Alert[] getGlobalAlerts() {

        Collection<Alert> alertCollection = getMasterAlert().getGlobalAlerts().values();

        return alertCollection.toArray(new Alert[alertCollection.size()]);
    }


    // **********************************************************************
    // Team
    // **********************************************************************

    @Override
    public boolean addTeam(TeamNotification team) {

        if (!checkEnabled(team)) {

            return false;
        }

        getMasterAlert().getTeams().put(team.getNotificationId(), team);
        addTeamAlerts(team);

        log().info("added successfully");

        notifyDataSetChanged();

        return true;
    }

    /**
     * Returns quietly when there is no AlertConfig yet, or when it has no team template, so the
     * team is then stored without alerts. Cloning keeps each team's switch states apart from the
     * template and from other teams.
     */
    protected void addTeamAlerts(TeamNotification team) {

        AlertConfig config = getMasterAlert().getAlertConfig();

        if (team == null || config == null || config.getTeamAlert() == null) {

            return;
        }

        String id = team.getNotificationId();
        Alert[] alerts = clone(config.getTeamAlert());

        if (id == null || alerts == null) {

            return;
        }

        getMasterAlert().getTeamAlerts().put(id, alerts);
    }

    protected void addGameAlerts(GameNotification game) {

        AlertConfig config = getMasterAlert().getAlertConfig();

        if (game == null || config == null || config.getGameAlert() == null) {

            return;
        }

        String id = game.getNotificationId();
        Alert[] alerts = clone(config.getGameAlert());

        if (id == null || alerts == null) {

            return;
        }

        getMasterAlert().getGameAlerts().put(id, alerts);
    }

    /**
     * The result has the same length as sources; an element whose clone throws
     * CloneNotSupportedException is left null.
     */
    protected Alert[] clone(Alert[] sources) {

        if (sources == null) {

            return null;
        }

        Alert[] result = new Alert[sources.length];

        for (int i = 0; i < sources.length; i++) {

            try {

                result[i] = sources[i].clone();

            } catch (CloneNotSupportedException e) {

                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Removes both the team and its alert array, so getAlerts no longer finds that id in the team
     * map.
     */
    @Override
    public boolean removeTeam(TeamNotification team) {

        if (!checkEnabled(team)) {

            return false;
        }

        String notificationId = team.getNotificationId();

        getMasterAlert().getTeams().remove(notificationId);
        getMasterAlert().getTeamAlerts().remove(notificationId);

        log().info("removed successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean hasTeam(String notificationId) {
        return getMasterAlert().getTeams().containsKey(notificationId);
    }

    @Override
    public TeamNotification[] getTeams() {

        return getTeams(NLSortPolicy.DEFAULT);
    }

    @Override
    public TeamNotification[] getTeams(int sortType) {

        Collection<TeamNotification> teamCollection = getMasterAlert().getTeams().values();

        TeamNotification[] result = teamCollection.toArray(new TeamNotification[teamCollection.size()]);

        if (result != null && result.length > 1) {

            // 1: unsorted, 2: ascending by sort weight, 3: descending by sort weight
            switch (sortType) {

                case NLSortPolicy.DEFAULT:

                    // Do nothing
                    break;

                case NLSortPolicy.ASC:

                    Arrays.sort(result, mNotificationASCComparator);
                    break;
                case NLSortPolicy.DESC:

                    Arrays.sort(result, mNotificationDESCComparator);
                    break;

                default:
            }
        }

        return result;
    }

    /**
     * Orders by weight difference: with weights 3 and 5, 3 - 5 = -2, so the weight-3 team comes
     * first. A null on either side returns 1.
     */
    private Comparator<TeamNotification> mNotificationASCComparator = new Comparator<TeamNotification>() {
        @Override
        public int compare(TeamNotification lhs, TeamNotification rhs) {

            if (lhs == null || rhs == null) {

                return 1;
            }

            return lhs.getSortWeight() - rhs.getSortWeight();
        }
    };

    /**
     * Operands are reversed: 5 - 3 = 2 for (3, 5), so the weight-5 team comes first.
     */
    private Comparator<TeamNotification> mNotificationDESCComparator = new Comparator<TeamNotification>() {
        @Override
        public int compare(TeamNotification lhs, TeamNotification rhs) {

            if (lhs == null || rhs == null) {

                return 1;
            }

            return rhs.getSortWeight() - lhs.getSortWeight();
        }
    };


    // **********************************************************************
    // Sport
    // **********************************************************************

    @Override
    public boolean addSport(SportNotification sport) {

        if (!checkEnabled(sport)) {

            return false;
        }

        getMasterAlert().getSports().put(sport.getNotificationId(), sport);
        addSportAlerts(sport);

        log().info("added successfully");

        notifyDataSetChanged();

        return true;
    }


    /**
     * Does nothing when the config or its sport template is missing.
     */
    protected void addSportAlerts(SportNotification sport) {

        AlertConfig config = getMasterAlert().getAlertConfig();

        if (sport == null || config == null || config.getSportAlert() == null) {

            return;
        }

        String id = sport.getNotificationId();
        Alert[] alerts = clone(config.getSportAlert());

        if (id == null || alerts == null) {

            return;
        }

        getMasterAlert().getSportAlerts().put(id, alerts);
    }

    @Override
    public boolean removeSport(SportNotification sport) {

        if (!checkEnabled(sport)) {

            return false;
        }

        String notificationId = sport.getNotificationId();

        getMasterAlert().getSports().remove(notificationId);
        getMasterAlert().getSportAlerts().remove(notificationId);

        log().info("removed successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean hasSport(String notificationId) {
        return getMasterAlert().getSports().containsKey(notificationId);
    }

    @Override
    public SportNotification[] getSports() {
        Collection<SportNotification> teamCollection = getMasterAlert().getSports().values();

        return teamCollection.toArray(new SportNotification[teamCollection.size()]);
    }


    // **********************************************************************
    // Game
    // **********************************************************************

    @Override
    public boolean addGame(GameNotification game) {

        if (!checkEnabled(game)) {

            return false;
        }

        getMasterAlert().getGames().put(game.getNotificationId(), game);
        addGameAlerts(game);

        log().info("added successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean removeGame(GameNotification game) {

        if (!checkEnabled(game)) {

            return false;
        }

        String notificationId = game.getNotificationId();

        getMasterAlert().getGames().remove(notificationId);
        getMasterAlert().getGameAlerts().remove(notificationId);

        log().info("removed successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean hasGame(String notificationId) {
        return getMasterAlert().getGames().containsKey(notificationId);
    }

    @Override
    public GameNotification[] getGames() {
        Collection<GameNotification> teamCollection = getMasterAlert().getGames().values();

        return teamCollection.toArray(new GameNotification[teamCollection.size()]);
    }


// **********************************************************************
    // CUSTOM alert
    // **********************************************************************/
    @Override
    public boolean addCustomAlert(Alert alert) {

        if (!checkEnabled(alert)) {

            return false;
        }

        getMasterAlert().getCustomAlerts().put(alert.getType(), alert);

        log().info("added successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean removeCustomAlert(Alert alert) {

        if (!checkEnabled(alert)) {

            return false;
        }

        getMasterAlert().getCustomAlerts().remove(alert.getType());

        log().info("removed successfully");

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean hasCustomAlert(String name) {
        return getMasterAlert().getCustomAlerts().containsKey(name);
    }

    @Override
    public Alert[] getCustomAlerts() {

        Collection<Alert> alertCollection = getMasterAlert().getCustomAlerts().values();

        return alertCollection.toArray(new Alert[alertCollection.size()]);
    }

    @Override
    public Alert[] getAlerts(String notificationId) {

        if (notificationId == null) {

            return null;
        }

        Alert[] alerts = getMasterAlert().getTeamAlerts().get(notificationId);

        if (alerts != null) {

            return alerts;
        }

        alerts = getMasterAlert().getGameAlerts().get(notificationId);

        if (alerts != null) {

            return alerts;
        }

        alerts = getMasterAlert().getSportAlerts().get(notificationId);

        return alerts;
    }

    // **********************************************************************
    // Common abstracts
    // **********************************************************************/

    @Override
    public void apply() {

        notifySaveData(getMasterAlert(), this);
    }

    @Override
    public void notifyDataSetChanged() {


        log().info("notifyDataSetChanged");

        if (mDataSetChangedListener != null && mDataSetChangedListener.size() > 0) {

            for (OnDataSetChangedListener listener : new ArrayList<OnDataSetChangedListener>(mDataSetChangedListener)) {

                if (listener == null) {

                    log().warn("There is NULL item in listener list");

                    continue;
                }

                log().info("registered listener called, item:{}", listener);

                listener.onDataSetChanged();
            }

        } else {

            log().info("There is no listener registered");
        }
    }

    /**
     * Write results are ignored, so a failed save is not reported to anyone.
     */
    @Override
    public void onDataWrite(boolean success) {

    }

    @Override
    public void onDataRead(Object obj) {

        if (obj != null) {

            mMasterAlert = (MasterAlert) obj;
        }

        merge(mConfig.getAlertConfig(), getMasterAlert());

        notifySaveData(mMasterAlert, null);

        onInitFinished();

        notifyInitFinished();
    }

    /**
     * Installs the config on the cached state, rebuilds the global and custom maps with mergeMap,
     * then rebuilds each team, sport and game alert array that already exists. With a null config
     * or cache it changes nothing.
     */
    protected void merge(AlertConfig configInfo, MasterAlert cacheInfo) {

        if (configInfo == null || cacheInfo == null) {

            return;
        }

        cacheInfo.setAlertConfig(configInfo);

        mergeMap(configInfo.getGlobalAlert(), cacheInfo.getGlobalAlerts());
        mergeMap(configInfo.getCustomerAlert(), cacheInfo.getCustomAlerts());

        Map<String, Alert[]> teamAlertMap = cacheInfo.getTeamAlerts();
        // getTeams, getSports and getGames read getMasterAlert(), not cacheInfo, so this loop only
        // lines up when cacheInfo is the current MasterAlert, as it is in onDataRead.
        TeamNotification[] teams = getTeams();

        if (teams != null && teamAlertMap != null) {

            Alert[] baseAlertArr = configInfo.getTeamAlert();

            for (TeamNotification notification : teams) {

                Alert[] alerts = teamAlertMap.get(notification.getNotificationId());

                if (alerts != null) {

                    // Replaces the stored array with the current template, keeping the saved
                    // switch states. A null template makes mergeArr return an empty array, which
                    // removes that team's alerts.
                    teamAlertMap.put(notification.getNotificationId(), mergeArr(baseAlertArr, alerts));
                }
            }
        }

        Map<String, Alert[]> sportAlertMap = cacheInfo.getSportAlerts();
        SportNotification[] sports = getSports();

        if (sports != null && sportAlertMap != null) {

            Alert[] baseAlertArr = configInfo.getSportAlert();

            for (SportNotification notification : sports) {

                Alert[] alerts = sportAlertMap.get(notification.getNotificationId());

                if (alerts != null) {

                    sportAlertMap.put(notification.getNotificationId(), mergeArr(baseAlertArr, alerts));
                }
            }
        }

        Map<String, Alert[]> gameAlertMap = cacheInfo.getGameAlerts();
        GameNotification[] games = getGames();

        if (games != null && gameAlertMap != null) {

            Alert[] baseAlertArr = configInfo.getGameAlert();

            for (GameNotification notification : games) {

                Alert[] alerts = gameAlertMap.get(notification.getNotificationId());

                if (alerts != null) {

                    gameAlertMap.put(notification.getNotificationId(), mergeArr(baseAlertArr, alerts));
                }
            }
        }
    }

    /**
     * The result follows the base array's order and contents. Each base alert is cloned, and the
     * clone takes the switch state of the first cached alert with the same type. For base [A off,
     * B off] and cached [B on, C on], the result is [A off, B on]: C is dropped. A base alert
     * whose clone throws is skipped, and a null on either side gives an empty array.
     */
    protected Alert[] mergeArr(Alert[] baseAlertArr, Alert[] alerts) {

        if (baseAlertArr == null || alerts == null) {

            return new Alert[0];
        }

        List<Alert> result = new ArrayList<Alert>();

        for (Alert baseAlert : baseAlertArr) {

            try {
                Alert clone = baseAlert.clone();

                for (Alert alert : alerts) {

                    String type = clone.getType();

                    if (type != null && type.equals(alert.getType())) {

                        clone.switchOn(alert.isSwitchOn());

                        break;
                    }
                }

                result.add(clone);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return result.toArray(new Alert[result.size()]);
    }

    /**
     * Rebuilds targetMap in place. First come the config alerts in config order, each taking the
     * cached switch state. Then come cached alerts missing from the config, unless isFromConfig
     * says they came from a config. For base [X] and cache {X on, Y on user-added, Z from config},
     * the result is {X on, Y on}. Unlike mergeArr, this stores and changes the config's own Alert
     * objects rather than clones.
     */
    protected void mergeMap(Alert[] baseAlertArr, Map<String, Alert> targetMap) {

        if (targetMap == null) {

            return;
        }

        // The copy is taken before clearing so the cached switch states are still there to read
        // while the map is rebuilt.
        Map<String, Alert> cacheMap = new LinkedHashMap<String, Alert>(targetMap);

        targetMap.clear();

        // baseAlertArr may be null
        Set<String> typeSet = new HashSet<String>();

        if (baseAlertArr != null) {

            for (Alert baseAlert : baseAlertArr) {

                if (baseAlert == null) {

                    continue;
                }

                String type = baseAlert.getType();

                if (type == null) {

                    continue;
                }

                typeSet.add(type);

                Alert cacheAlert = cacheMap.get(type);

                if (cacheAlert != null) {

                    // Notice, we just merged named switchOn, nothing else
                    baseAlert.switchOn(cacheAlert.isSwitchOn());
                }

                targetMap.put(type, baseAlert);
            }
        }

        Set<String> cacheKey = cacheMap.keySet();

        for (String type : cacheKey) {

            Alert cacheAlert = cacheMap.get(type);

            if (!typeSet.contains(type) && !cacheAlert.isFromConfig()) {

                // Keep cached alerts that are not in the current config and did not come from a config
                targetMap.put(type, cacheAlert);
            }
        }
    }

    /**
     * Calls the callback given to init, then nulls it, so a later onDataRead does not call it
     * again.
     */
    protected void onInitFinished() {

        log().info("onInitFinished called");

        if (mFinishedListener != null) {

            mFinishedListener.onInitFinished();
            mFinishedListener = null;
        }

    }

    @Override
    public void setEnabled(boolean enabled) {

        mConfig.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {

        return mConfig.isEnabled();
    }

    @Override
    public void registerDataSetChangedListener(OnDataSetChangedListener listener) {

        mDataSetChangedListener.add(listener);
    }

    @Override
    public void unregisterDataSetChangedListener(OnDataSetChangedListener listener) {

        if (mDataSetChangedListener.contains(listener)) {

            mDataSetChangedListener.remove(listener);
        }
    }

    @Override
    public void registerInitFinishListener(OnInitFinishedListener listener) {

        mInitFinishedListener.add(listener);

    }

    @Override
    public void unregisterInitFinishListener(OnInitFinishedListener listener) {


        if (mInitFinishedListener.contains(listener)) {

            mInitFinishedListener.remove(listener);
        }
    }

    /**
     * Unlike the one-shot init callback, registered listeners stay registered and are called on
     * every onDataRead; the loop walks a copy and skips null entries.
     */
    private void notifyInitFinished() {

        log().info("notifyInitFinished");

        if (mInitFinishedListener != null && mInitFinishedListener.size() > 0) {

            for (OnInitFinishedListener listener : new ArrayList<OnInitFinishedListener>(mInitFinishedListener)) {

                if (listener == null) {

                    log().warn("There is NULL item in listener list");

                    continue;
                }

                log().info("registered listener called, item:{}", listener);

                listener.onInitFinished();
            }

        } else {

            log().info("There is no listener registered");
        }
    }
}
