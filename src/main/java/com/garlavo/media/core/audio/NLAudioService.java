/*
 * Runs an Android Service that owns one audio player and exposes it through a local binder, plus a
 * process-wide player that code can reach statically. startService can also bind the application
 * context to the service. On connect, the shared GLOBAL_PLAYER wrapper is pointed at the service's
 * player without taking ownership; on disconnect or stop, it is emptied. A latch created at bind
 * time lets getGlobalPlayer block until the first connect, disconnect or stop. The static state is
 * guarded by the class lock.
 */
package com.garlavo.media.core.audio;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.player.IMediaPlayer;
import com.garlavo.media.core.player.NLAudioPlayer;

import java.util.concurrent.CountDownLatch;

public class NLAudioService extends Service {

    public static final String TAG = "AudioService";

    /**
     * Prevents binding twice; startService sets it and stopService clears it.
     */
    private static boolean sGlobalPlayerEnabled;

    /**
     * Non-null only between a global bind request and its first connect, disconnect or stop.
     */
    private static CountDownLatch sGlobalCountDownLatch;

    /**
     * Read each time an intent is built, so start, stop and bind each target whatever class is set
     * at their own call time.
     */
    private static Class<? extends NLAudioService> sAudioServiceClass = NLAudioService.class;

    private final static NLAudioPlayerWrapper GLOBAL_PLAYER = new NLAudioPlayerWrapper();

    private final static ServiceConnection CONNECTION = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMediaPlayer player = NLAudioBinder.getPlayer(service);
            synchronized (NLAudioService.class) {
                // false because the service's own wrapper owns this player, so destroying the
                // global wrapper must not release it.
                GLOBAL_PLAYER.wrap(player, false);
                countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (NLAudioService.class) {
                GLOBAL_PLAYER.destroy();
                countDown();
            }
        }

        private void countDown() {
            if (sGlobalCountDownLatch != null) {
                sGlobalCountDownLatch.countDown();
                // Cleared after one count, so later reconnects leave it alone and later
                // getGlobalPlayer calls return without waiting.
                sGlobalCountDownLatch = null;
            }
        }

    };

    private final NLAudioPlayerWrapper mPlayer = new NLAudioPlayerWrapper();
    private final NLAudioBinder mBinder = new NLAudioBinder(this);

    @Override
    public void onCreate() {
        MediaLog.d(TAG, "Audio Service: onCreate().");
        super.onCreate();
        // The service owns this player; onDestroy releases it through mPlayer.destroy.
        mPlayer.wrap(new NLAudioPlayer(this), true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MediaLog.d(TAG, "Audio Service: onStartCommand(...).");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mPlayer.destroy();
        super.onDestroy();
        MediaLog.d(TAG, "Audio Service: onDestroy().");
    }

    @Override
    public IBinder onBind(Intent intent) {
        MediaLog.d(TAG, "Audio Service: onBind(...).");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MediaLog.d(TAG, "Audio Service: onUnbind(...).");
        // Returning false means onRebind is not requested when a client binds again.
        return false;
    }

    public static void startService(Context context, boolean bGlobalPlayer) {
        if (context != null) {
            Intent intent = generateIntent(context);
            context.startService(intent);
            synchronized (NLAudioService.class) {
                // While a global binding is active, a repeated request starts the service but does
                // not bind again.
                if (bGlobalPlayer && !sGlobalPlayerEnabled) {
                    sGlobalPlayerEnabled = true;
                    sGlobalCountDownLatch = new CountDownLatch(1);
                    // Binds through the application context so the binding is not tied to the
                    // caller's lifetime.
                    context.getApplicationContext().bindService(intent, CONNECTION, Context.BIND_AUTO_CREATE);
                }
            }
        }
    }

    public static void stopService(Context context) {
        if (context != null) {
            synchronized (NLAudioService.class) {
                if (sGlobalPlayerEnabled) {
                    sGlobalPlayerEnabled = false;
                    context.getApplicationContext().unbindService(CONNECTION);
                    // Unbinding does not trigger onServiceDisconnected, so the global wrapper is
                    // emptied and any waiters are released here.
                    GLOBAL_PLAYER.destroy();
                    if (sGlobalCountDownLatch != null) {
                        sGlobalCountDownLatch.countDown();
                        sGlobalCountDownLatch = null;
                    }
                }
            }
            Intent intent = generateIntent(context);
            context.stopService(intent);
        }
    }

    public static void bindService(Context context, ServiceConnection conn) {
        if (context != null) {
            context.bindService(generateIntent(context), conn, Context.BIND_AUTO_CREATE);
        }
    }

    public static void unbindService(Context context, ServiceConnection conn) {
        if (context != null) {
            context.unbindService(conn);
        }
    }

    public static IMediaPlayer getGlobalPlayer() {
        CountDownLatch latch;
        synchronized (NLAudioService.class) {
            latch = sGlobalCountDownLatch;
        }
        // Wait outside the lock so the connection callback can count down.
        if (latch != null) {
            try {
                // If interrupted, it stops waiting and returns the wrapper, which may still wrap
                // nothing; its calls then have no effect.
                latch.await();
            } catch (InterruptedException e) {
            }
        }
        return GLOBAL_PLAYER;
    }

    public static void setAudioServiceClass(Class<? extends NLAudioService> audioService) {
        sAudioServiceClass = audioService;
    }

    private static Intent generateIntent(Context context) {
        return new Intent(context, sAudioServiceClass);
    }

    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public static class NLAudioBinder extends Binder {

        private final NLAudioService mService;

        private NLAudioBinder(NLAudioService service) {
            mService = service;
        }

        public static NLAudioService getService(IBinder binder) {
            // The cast succeeds only for binders that this service returned within the same
            // process.
            return ((NLAudioBinder) binder).getService();
        }

        public NLAudioService getService() {
            return mService;
        }

        public static IMediaPlayer getPlayer(IBinder binder) {
            return ((NLAudioBinder) binder).getPlayer();
        }

        public IMediaPlayer getPlayer() {
            return mService != null ? mService.getPlayer() : null;
        }
    }
}
