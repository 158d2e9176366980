/*
 * Alert holds the settings for one notification switch: its section, its type key, a name key
 * turned into display text through TextsProvider, flags for enabled, display and default-on, an
 * optional user override of the switch, a tag array and a tag map. isSwitchOn uses the user
 * override when one has been set and otherwise falls back to isDefaultOn. clone returns a copy
 * with its own tags array. bind turns a placeholder key plus a notification object into a value,
 * trying fixed keys first and then tagHolder.
 */
package com.garlavo.notification.bean.impl;

import android.text.TextUtils;

import com.garlavo.common.TextsProvider;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class Alert implements Serializable, Cloneable {

    protected boolean isFromConfig;
    protected String sectionType;
    protected String type;
    protected String name;
    protected boolean enabled;
    protected boolean isDefaultOn;
    protected boolean isDisplay;
    /**
     * Boxed so that null can mean the user never switched it. isSwitchOn then uses isDefaultOn
     * instead.
     */
    protected Boolean isSwitchOn;
    protected boolean isLocalAlert;


    protected String[] tags;
    private boolean displayOutside;
    /**
     * Maps a placeholder key to its value. bind searches it only after none of the fixed keys
     * match.
     */
    protected Map<String, String> tagHolder;


    /**
     * Leaves name, type and tags null and every boolean false. The other constructors chain here
     * with isFromConfig false.
     */
    public Alert(final String sectionType, final boolean isFromConfig) {
        this.sectionType = sectionType;
        this.isFromConfig = isFromConfig;
    }

    /**
     * Same as the five-argument constructor with isDefaultOn set to true.
     */
    public Alert(final String sectionType, final String type, final String name, final String[] tags) {
        this(sectionType, false);
        this.name = name;
        this.type = type;
        this.isDefaultOn = true;
        this.isDisplay = true;
        this.enabled = true;
        this.tags = tags;
    }

    public Alert(final String sectionType, final String type, final String name, final boolean isDefaultOn, final String[] tags) {
        this(sectionType, false);
        this.name = name;
        this.type = type;
        this.isDefaultOn = isDefaultOn;
        this.isDisplay = true;
        this.enabled = true;
        this.tags = tags;
    }

    @Override
    public Alert clone() throws CloneNotSupportedException {
        // super.clone already copies every field shallowly, so the assignments below repeat it.
        // Only tags gets a new array, so editing the copy's tags leaves this one untouched, while
        // tagHolder stays one map shared by both.
        Alert copy = (Alert) super.clone();
        copy.sectionType = this.sectionType;
        copy.isFromConfig = this.isFromConfig;
        copy.name = this.name;
        copy.type = this.type;
        copy.isDefaultOn = this.isDefaultOn;
        copy.isDisplay = this.isDisplay;
        copy.enabled = this.enabled;
        copy.isSwitchOn = this.isSwitchOn;
        copy.tags = this.tags;
        copy.displayOutside = this.displayOutside;
        if (tags != null) {
            copy.tags = new String[tags.length];
            for (int i = 0; i < tags.length; i++) {
                copy.tags[i] = tags[i];
            }
        } else {
            copy.tags = null;
        }
        return copy;
    }

    public boolean isFromConfig() {
        return isFromConfig;
    }

    public void setFromConfig(final boolean fromConfig) {
        isFromConfig = fromConfig;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        // The stored name is a key that is passed to TextsProvider on each call. toString prints
        // the raw key instead.
        return TextsProvider.getInstance().getText(name);
    }

    public void setName(final String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDefaultOn() {
        return isDefaultOn;
    }

    public void setDefaultOn(final boolean defaultOn) {
        isDefaultOn = defaultOn;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(final boolean display) {
        isDisplay = display;
    }

    public boolean isSwitchOn() {
        // Example: never switched with isDefaultOn true gives true. After switchOn(false) it gives
        // false whatever the default is.
        return isSwitchOn == null ? isDefaultOn() : isSwitchOn;
    }

    public void switchOn(final boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(final String[] tags) {
        this.tags = tags;
    }

    public String getSectionType() {
        return sectionType;
    }

    /**
     * Returns null for a null type or object, or when nothing matches. Each fixed key matches only
     * when o is the right class: "gameId" and "gameCode" both return the game id. For example,
     * bind("sportCode", aGameNotification) skips the fixed keys and searches tagHolder.
     */
    public String bind(String type, Object o) {
        if (type != null && o != null) {
            if (type.equals("teamCode") && o instanceof TeamNotification) {
                return ((TeamNotification) o).getTeamCode();
            } else if (type.equals("gameId") && o instanceof GameNotification) {
                return ((GameNotification) o).getGameId();
            } else if (type.equals("gameCode") && o instanceof GameNotification) {
                return ((GameNotification) o).getGameId();
            } else if (type.equals("sportCode") && o instanceof SportNotification) {
                return ((SportNotification) o).getSportCode();
            } else if (tagHolder != null && !tagHolder.isEmpty()) {
                Set<Map.Entry<String, String>> entrySet = tagHolder.entrySet();
                if (entrySet != null && !entrySet.isEmpty()) {
                    for (Map.Entry<String, String> item : entrySet) {
                        // Linear scan for an exact key match. Empty keys are skipped, so an empty
                        // type never matches.
                        if (item != null && !TextUtils.isEmpty(item.getKey()) && TextUtils.equals(type, item.getKey())) {
                            return item.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean isDisplayOutside() {
        return this.displayOutside;
    }

    public void setDisplayOutside(boolean displayOutside) {
        this.displayOutside = displayOutside;
    }

    /**
     * This class has no setter for it, so it stays false unless a subclass or package code assigns
     * the protected field.
     */
    public boolean isLocalAlert() {
        return isLocalAlert;
    }

    @Override
    public String toString() {
        // Shows the raw name key rather than the text from getName, and prints isSwitchOn as null
        // when it was never set.
        return "Alert{" +
                "isFromConfig=" + isFromConfig +
                ", sectionType='" + sectionType + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", enabled=" + enabled +
                ", isDefaultOn=" + isDefaultOn +
                ", isDisplay=" + isDisplay +
                ", isSwitchOn=" + isSwitchOn +
                ", tags=" + Arrays.toString(tags) +
                ", displayOutside=" + displayOutside +
                ", tagHolder=" + tagHolder +
                '}';
    }
}
