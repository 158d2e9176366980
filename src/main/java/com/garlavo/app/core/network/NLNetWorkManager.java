/*
 * Keeps the application context in a static field after init and answers each connectivity query
 * by asking ConnectivityManager for the active network at that moment, so nothing about the
 * network is cached. notifyNetworkChange reads the current network once and hands that same
 * NetworkInfo to every registered listener. init must run before any query: until then every
 * availability check returns false and listeners are told null.
 */
package com.garlavo.app.core.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide view of the network: whether any network or a mobile (carrier) network is up, and
 * NetworkChangeListener callbacks when NetworkStateReceiver reports a change.
 */
public final class NLNetWorkManager {

    /**
     * Set once by init; while it is null, the class acts as if there is no network.
     */
    private static Context sContext;

    /**
     * A copy-on-write list lets notifyNetworkChange iterate while listeners register or unregister
     * from other threads or from inside a callback.
     */
    private static final List<NetworkChangeListener> sListeners = new CopyOnWriteArrayList<>();

    private NLNetWorkManager() {
    }

    /**
     * Keeps the application context and registers NetworkStateReceiver for connectivity changes
     * (the manifest entry alone no longer receives them on recent Android versions).
     */
    public static synchronized void init(Context context) {
        // Repeated calls return here, so the receiver is registered at most once per process.
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        try {
            sContext.registerReceiver(new NetworkStateReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void registerNetworkChangeListener(NetworkChangeListener listener) {
        // Null and duplicate listeners are dropped, so each listener is told at most once per
        // change.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterNetworkChangeListener(NetworkChangeListener listener) {
        // Removing a listener that was never registered, or null, does nothing.
        sListeners.remove(listener);
    }

    /**
     * Tells every listener the active network (null when none).
     */
    public static void notifyNetworkChange() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        for (NetworkChangeListener listener : sListeners) {
            listener.onNetworkChanged(networkInfo);
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the active network is a mobile (carrier) one.
     */
    public static boolean isPhoneNetAvailable() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // Before init there is no context, so callers see no network.
        if (sContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
