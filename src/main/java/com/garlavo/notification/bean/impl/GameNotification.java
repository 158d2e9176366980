package com.garlavo.notification.bean.impl;

import com.garlavo.notification.bean.BaseNotification;
import com.garlavo.notification.bean.IReminder;

import java.io.Serializable;

/**
 * 单场比赛通知消息
 */
public class GameNotification extends BaseNotification implements IReminder, Serializable {

    /**
     * The ID of the game
     */
    private String gameId;

    /**
     * The start time in milliseconds
     */
    private long startTime;

    private String notificationName;

    private String mDeeplink;

    /**
     * Game Notification
     *
     * @param sectionType 所属于的模块 {@link BaseNotification#sectionType}
     * @param gameId      比赛ID {@link #gameId}
     * @param name        通知的名称
     */
    public GameNotification(final String sectionType, final String gameId, final String name) {
        // A start time of 0 means none was given.
        this(sectionType, gameId, name, 0);
    }

    /**
     * Game Notification
     *
     * @param sectionType 所属于的模块 {@link BaseNotification#sectionType}
     * @param gameId      比赛ID {@link #gameId}
     * @param name        通知的名称
     * @param startTime   比赛开始时间 {@link #startTime}
     */
    public GameNotification(final String sectionType, final String gameId, final String name, final long startTime) {
        // Empty notification name and deep link are the defaults, never null, along this chain.
        this(sectionType, gameId, name, "", startTime);
    }

    /**
     * Game Notification
     *
     * @param sectionType     所属于的模块 {@link BaseNotification#sectionType}
     * @param gameId          比赛ID {@link #gameId}
     * @param name            通知的名称
     * @param notificationName 通知的名称
     * @param startTime       比赛开始时间 {@link #startTime}
     */
    public GameNotification(final String sectionType, final String gameId, final String name, final String notificationName,
                            final long startTime) {
        this(sectionType, gameId, name, notificationName, startTime, "");
    }

    /**
     * Game Notification
     *
     * @param sectionType     所属于的模块 {@link BaseNotification#sectionType}
     * @param gameId          比赛ID {@link #gameId}
     * @param name            通知的名称
     * @param notificationName 通知的名称
     * @param startTime       比赛开始时间 {@link #startTime}
     */
    public GameNotification(final String sectionType, final String gameId, final String name, final String notificationName,
                            final long startTime, final String mDeeplink) {
        // Every constructor ends here, so each game notification starts enabled whatever the base
        // class sets.
        super(sectionType);
        setGameId(gameId);
        setName(name);
        setStartTime(startTime);
        setNotificationName(notificationName);
        setDeepLink(mDeeplink);
        setEnabled(true);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(final String gameId) {
        this.gameId = gameId;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String getReminderId() {
        // Unlike CustomAlert, the id comes from the base notification, not from gameId.
        return getNotificationId();
    }

    @Override
    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public void setDeepLink(String mDeeplink) {
        this.mDeeplink = mDeeplink;
    }

    public String getDeepLink() {
        return mDeeplink;
    }

    @Override
    public String getDeeplinkUrl() {
        return mDeeplink;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GameNotification{");
        sb.append("gameId='").append(gameId).append('\'');
        sb.append(", startTime=").append(startTime);
        sb.append("} ").append(super.toString());
        return sb.toString();
    }
}
