package com.garlavo.notification.bean.impl;

import com.garlavo.notification.bean.BaseNotification;

import java.io.Serializable;
import java.util.Map;

/**
 * 体育频道的通知消息
 */
public class SportNotification extends BaseNotification implements Serializable {
    /**
     * Prepended to the sport code to form the default section type, e.g. code "nba" gives
     * "sports_nba".
     */
    public static final String NOTIFICATION_PREFIX = "sports_";

    /**
     * 体育项目 ID
     */
    private String sportCode;

    /**
     * Tag Holder
     */
    protected Map<String, String> tagHolder;


    /**
     * Sports Notification
     *
     * @param name      支持的名称
     * @param sportCode 体育项目分类ID
     */
    public SportNotification(String name, String sportCode) {
        // No tags: tagHolder stays null.
        this(NOTIFICATION_PREFIX + sportCode, name, sportCode, null);
    }

    /**
     * Sports Notification
     *
     * @param name      支持的名称
     * @param sportCode 体育项目分类ID
     * @param tags      映射的标签
     */
    public SportNotification(String name, String sportCode, Map<String, String> tags) {
        this(NOTIFICATION_PREFIX + sportCode, name, sportCode, tags);
    }

    /**
     * Sports Notification
     *
     * @param sectionType 方案名称
     * @param name        体育频道的通知名
     * @param sportCode   体育频道的 ID
     * @param tags        体育频道的 Tags
     */
    public SportNotification(String sectionType, String name, String sportCode, final Map<String, String> tags) {
        super(sectionType);
        setName(name);
        setSportCode(sportCode);
        // The map is kept as given, not copied, so later changes by the caller show through.
        setTagHolder(tags);
        setEnabled(true);
    }

    public String getSportCode() {
        return sportCode;
    }

    public void setSportCode(String sportCode) {
        this.sportCode = sportCode;
    }

    public void setTagHolder(Map<String, String> tagHolder) {
        this.tagHolder = tagHolder;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SportNotification{");
        sb.append("sportCode='").append(sportCode).append('\'');
        sb.append(", tagHolder=").append(tagHolder);
        sb.append('}');
        return sb.toString();
    }
}
