/*
 * Holds three observer lists of text views and broadcasts localization, score-visibility and
 * local-time changes to them. The score and local-time flags start from SettingManager and are
 * then updated by each notify call, so isScoreOn and shouldShowLocalTime always report the latest
 * broadcast value. Observers are kept once each, in insertion order, and are called in that order.
 */
package com.garlavo.app.core.assist;

import android.content.Context;

import com.garlavo.app.core.application.manager.SettingManager;
import com.garlavo.app.core.ui.widget.INLTextView;

import java.util.ArrayList;

/**
 * Notifies registered {@link INLTextView}s about localization, score and local time changes.
 */
public class NLTextHelper{
    protected Context mContext;

    private ArrayList<INLTextView> mLocalizationObservers;
    private ArrayList<INLTextView> mScoreObservers;
    private ArrayList<INLTextView> mLocalTimeObservers;
    private boolean mIsScoreOn;
    private boolean mIsShowLocalTime;

    public NLTextHelper(Context context) {
        // The application context is kept so the helper holds no reference to an Activity or View
        // context.
        mContext = context.getApplicationContext();
        mLocalizationObservers = new ArrayList<>();
        mScoreObservers = new ArrayList<>();
        mLocalTimeObservers = new ArrayList<>();
        mIsScoreOn = getScoreInitialStatus();
        mIsShowLocalTime = getShowLocalTimeInitialStatus();
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    protected boolean getScoreInitialStatus() {
        return SettingManager.getDefault().isDisplayScore();
    }

    protected boolean getShowLocalTimeInitialStatus(){
        return SettingManager.getDefault().isDisplayLocalTime();
    }

    public boolean isScoreOn(){
        return mIsScoreOn;
    }

    public boolean shouldShowLocalTime(){
        return mIsShowLocalTime;
    }
    public void addLocalizationObserver(INLTextView observer) {
        if (observer == null) return;

        // contains uses equals, so an observer equal to one already listed is not added twice;
        // null is ignored above.
        if (!mLocalizationObservers.contains(observer)) {
            mLocalizationObservers.add(observer);
        }
    }

    public void removeLocalizationObserver(INLTextView observer) {
        if (mLocalizationObservers.contains(observer)) {
            mLocalizationObservers.remove(observer);
        }
    }

    public void addScoreObserver(INLTextView observer) {
        if (observer == null) return;

        if (!mScoreObservers.contains(observer)) {
            mScoreObservers.add(observer);
        }
    }

    public void removeScoreObserver(INLTextView observer) {
        if (mScoreObservers.contains(observer)) {
            mScoreObservers.remove(observer);
        }
    }

    public void addLocalTimeObserver(INLTextView observer){
        if(observer == null) return;

        if(!mLocalTimeObservers.contains(observer)){
            mLocalTimeObservers.add(observer);
        }
    }

    public void removeLocalTimeObserver(INLTextView observer){
        if(mLocalTimeObservers.contains(observer)){
            mLocalTimeObservers.remove(observer);
        }
    }

    public void notifyLocalizationChanged() {
        if (mLocalizationObservers.isEmpty()) return;

        // Observers must not add or remove themselves inside the callback, because the for-each
        // over the ArrayList would then throw ConcurrentModificationException.
        for (INLTextView observer : mLocalizationObservers) {
            observer.onLocalizationChanged();
        }
    }

    public void notifyScoreAccessChanged(boolean isScoreOn) {
        // The flag is stored before the empty check, so the state is kept even when nobody is
        // listening.
        mIsScoreOn = isScoreOn;
        if (mScoreObservers.isEmpty()) return;

        for (INLTextView observer : mScoreObservers) {
            observer.onScoreAccessChanged(isScoreOn);
        }
    }

    public void notifyLocalTimeChanged(boolean isShowLocalTime){
        mIsShowLocalTime = isShowLocalTime;
        if(mLocalTimeObservers.isEmpty()) return;

        for(INLTextView observer : mLocalTimeObservers){
            observer.onLocalTimeChanged(isShowLocalTime);
        }
    }
}
