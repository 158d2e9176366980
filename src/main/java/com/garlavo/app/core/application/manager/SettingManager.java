/*
 * Keeps app settings in shared preferences behind one process-wide instance and tells registered
 * listeners whenever a value is written. createInstance must run once with the Application before
 * getDefault is used. Every typed setValue writes through SharedPreferenceUtil and then calls
 * notifyChange with the key, while getValue reads back with a caller-supplied default.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;

import com.garlavo.app.core.prefence.SharedPreferenceUtil;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class SettingManager {

    /**
     * Callback for setting writes; it receives only the changed key, so a listener reads the new
     * value back with getValue.
     */
    public interface SettingChangeListener {
        void notifyChange(String key);
    }

    /**
     * A copy-on-write list makes notifyChange iterate a snapshot, so a listener may add or remove
     * listeners while being notified without breaking the loop.
     */
    private CopyOnWriteArrayList<SettingChangeListener> mListeners = new CopyOnWriteArrayList<>();

    private final String SHARE_PREFERENCES_DISPLAY_LOCALTIME = "com.garlavo.share.preferences.SHARE_PREFERENCES_DISPLAY_LOCALTIME";
    private final String SHARE_PREFERENCES_DISPLAY_SCORE = "com.garlavo.share.preferences.SHARE_PREFERENCES_DISPLAY_SCORE";

    private Application application;

    public SettingManager(Application application){
        this.application = application;
    }

    private static SettingManager settingManager;

    /**
     * Returns null until createInstance has been called.
     */
    public static SettingManager getDefault(){
        return settingManager;
    }


    /**
     * Only the first call creates the instance; later calls keep the original Application and
     * ignore their argument.
     */
    public static void createInstance(Application application){
        if (settingManager == null){
            settingManager = new SettingManager(application);
        }
    }

    public void notifyChange(String key){
        for (SettingChangeListener listener : mListeners){
            listener.notifyChange(key);
        }
    }


    /**
     * Duplicate registrations are skipped, so each listener is told once per change.
     */
    public void addSettingListener(SettingChangeListener listener){
        if (!mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }


    public void removeSettingListener(SettingChangeListener listener){
        mListeners.remove(listener);
    }


    /**
     * In this and every setter below, the write is made first and listeners are notified second.
     */
    public void setValue(String key, Boolean value){
        SharedPreferenceUtil.putBoolean(application, key, value);
        notifyChange(key);
    }
    public Boolean getValue(String key, Boolean defaultValue){
        return SharedPreferenceUtil.getBoolean(application, key, defaultValue);
    }


    public void setValue(String key, String value){
        SharedPreferenceUtil.putString(application, key, value);
        notifyChange(key);
    }
    public String getValue(String key, String defaultValue){
        return SharedPreferenceUtil.getString(application, key, defaultValue);
    }


    public void setValue(String key, Integer value){
        SharedPreferenceUtil.putInt(application, key, value);
        notifyChange(key);
    }
    public Integer getValue(String key, Integer defaultValue){
        return SharedPreferenceUtil.getInt(application, key, defaultValue);
    }


    public void setValue(String key, Long value){
        SharedPreferenceUtil.putLong(application, key, value);
        notifyChange(key);
    }
    public Long getValue(String key, Long defaultValue){
        return SharedPreferenceUtil.getLong(application, key, defaultValue);
    }


    public void setValue(String key, Float value){
        SharedPreferenceUtil.putFloat(application, key, value);
        notifyChange(key);
    }
    public Float getValue(String key, Float defaultValue) {
        return SharedPreferenceUtil.getFloat(application, key, defaultValue);
    }

    /**
     * The text helper is updated first, then the flag is stored and listeners get
     * SHARE_PREFERENCES_DISPLAY_LOCALTIME as the key.
     */
    public void setDisplayLocalTime(Boolean b){
        NLTextManager.getInstance().getTextHelper().notifyLocalTimeChanged(b);
        setValue(SHARE_PREFERENCES_DISPLAY_LOCALTIME, b);
    }

    /**
     * The literal false selects the Boolean overload of getValue and the result unboxes, so an
     * unset key reads as false.
     */
    public boolean isDisplayLocalTime(){
        return getValue(SHARE_PREFERENCES_DISPLAY_LOCALTIME, false);
    }

    public void setDisplayScore(Boolean b){
        NLTextManager.getInstance().getTextHelper().notifyScoreAccessChanged(b);
        setValue(SHARE_PREFERENCES_DISPLAY_SCORE, b);
    }

    public boolean isDisplayScore(){
        return getValue(SHARE_PREFERENCES_DISPLAY_SCORE, false);
    }

    /**
     * Reads the supportOfflineMode configuration parameter, with false passed to ParseUtil as the
     * default.
     */
    public boolean supportOfflineMode() {
        return ParseUtil.parseBoolean(
                ConfigurationManager.NLConfigurations.getParam("supportOfflineMode"), false);
    }
}
