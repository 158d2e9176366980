/*
 * Wraps the power and keyguard services in a process-wide instance that tells whether the screen
 * is on, optionally counting a locked screen as off, and registers receivers for screen
 * broadcasts. ScreenStateReceiver folds user-present, screen-on and screen-off broadcasts into one
 * on/off callback, reporting screen-on only while the keyguard is unlocked, so a locked screen is
 * announced as on when the user gets past the keyguard. createInstance must run first, since the
 * receiver queries the instance.
 */
package com.garlavo.media.core.assist;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public final class ScreenStateManager {

    private static ScreenStateManager sInstance;

    /**
     * Synchronized so concurrent first calls create a single instance; later calls do nothing.
     */
    public static synchronized void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenStateManager(context);
        }
    }

    public static ScreenStateManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please create an instance first.");
        }
        return sInstance;
    }

    private final Context mApplicationContext;
    private final PowerManager mPowerManager;
    private final KeyguardManager mKeyguardManager;

    private ScreenStateManager(Context context) {
        mApplicationContext = context.getApplicationContext();
        mPowerManager = (PowerManager) mApplicationContext.getSystemService(Context.POWER_SERVICE);
        mKeyguardManager =
                (KeyguardManager) mApplicationContext.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public void registerScreenStateReceiver(ScreenStateReceiver receiver) {
        // Registered on the application context, so it stays registered until
        // unregisterScreenStateReceiver is called, whatever the caller's lifecycle.
        mApplicationContext.registerReceiver(receiver, ScreenStateReceiver.generateIntentFilter());
    }

    public void unregisterScreenStateReceiver(ScreenStateReceiver receiver) {
        // Must be given a receiver registered here; the platform throws IllegalArgumentException
        // for one that is not registered.
        mApplicationContext.unregisterReceiver(receiver);
    }

    public boolean isScreenOn() {
        return isScreenOn(true);
    }

    /**
     * A missing power service reads as screen off and a missing keyguard service as unlocked; with
     * withoutLocked true, a lit but locked screen counts as off.
     */
    public boolean isScreenOn(boolean withoutLocked) {
        boolean screenOn = mPowerManager != null && mPowerManager.isScreenOn();
        if (withoutLocked) {
            return screenOn && !isKeyguardLocked();
        } else {
            return screenOn;
        }
    }

    /*package*/ boolean isKeyguardLocked() {
        if (mKeyguardManager == null) {
            return false;
        }
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    public static abstract class ScreenStateReceiver extends BroadcastReceiver {

        public static IntentFilter generateIntentFilter() {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            return intentFilter;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {// the user goes through keyguard screen.
                onScreenStateChanged(true);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {// screen on with keyguard screen.
                // getInstance throws unless createInstance has run, so the manager must exist
                // before any broadcast arrives.
                if (!getInstance().isKeyguardLocked()) {
                    onScreenStateChanged(true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// screen off
                onScreenStateChanged(false);
            }
        }

        public abstract void onScreenStateChanged(boolean screenOn);
    }

}
