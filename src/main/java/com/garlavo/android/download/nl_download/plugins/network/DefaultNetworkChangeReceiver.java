/*
 * Keeps one shared broadcast receiver that passes each received broadcast to a list of registered
 * listeners, in the order they were added. Callers get it through getInstance, attach with
 * addOnNetworkStateChangedListener and detach with removeOnNetworkStateChangedListener. onReceive
 * hands the same Context and Intent to every listener.
 */
package com.garlavo.android.download.nl_download.plugins.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class DefaultNetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Created on the first add, so it stays null until a listener registers; onReceive and remove
     * both treat null as an empty list.
     */
    private List<OnNetworkStateChangedListener> mListeners;

    private static volatile DefaultNetworkChangeReceiver sInstance;

    private DefaultNetworkChangeReceiver(){}

    public static DefaultNetworkChangeReceiver getInstance(){
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (sInstance == null){
            synchronized (DefaultNetworkChangeReceiver.class){
                if (sInstance == null){
                    sInstance = new DefaultNetworkChangeReceiver();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (mListeners == null || mListeners.size() == 0){
            return;
        }

        for (OnNetworkStateChangedListener listener : mListeners) {
            listener.onNetworkStateChanged(context, intent);
        }
    }

    /**
     * 添加 网络变化 监听
     */
    public void addOnNetworkStateChangedListener(OnNetworkStateChangedListener listener){
        if (listener == null)
            return;

        if (mListeners == null){
            mListeners = new ArrayList<>();
        }
        if (mListeners.contains(listener)){
            return;
        }
        mListeners.add(listener);
    }

    /**
     * 移除 网络变化 监听
     */
    public void removeOnNetworkStateChangedListener(OnNetworkStateChangedListener listener){
        if (listener == null || mListeners == null || mListeners.isEmpty()){
            return;
        }
        mListeners.remove(listener);
    }

    public interface OnNetworkStateChangedListener{
        void onNetworkStateChanged(Context context, Intent intent);
    }
}
