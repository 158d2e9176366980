/*
 * A bound service whose binder gives clients the service's ListenerRegistry. onCreate registers a
 * listener from ServiceListenerFactory, and onDestroy clears the registry. A static
 * ServiceConnection, on connect, adds the delivered registry to the static sharedListeners and
 * attaches three deprecated listeners. These turn prepared, error and completion events into
 * broadcasts with status 1, 2 or 3, sent only while AudioReceiver.receiverEnabled is set and
 * appContext is known. Both connect and disconnect release the static connectionLatch once, while
 * holding the sharedListeners lock.
 */
package com.garlavo.media.control;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public class AudioService extends Service {

    private static final String LOG_TAG = "AudioService";

    //----------------------------------------------------------------------------------------------
    // Members
    //----------------------------------------------------------------------------------------------

    private final AudioBinder binder = new AudioBinder(this);
    private final ListenerRegistry listeners = new ListenerRegistry();
    /**
     * The first connect or disconnect callback counts this down and sets it to null, so a thread
     * waiting on it is woken once.
     */
    private static CountDownLatch connectionLatch;
    /**
     * Set in onCreate and read by the static broadcast listeners. It is volatile so those reads
     * see the latest write from any thread.
     */
    private static volatile Context appContext;

    @Deprecated
    public abstract static class AudioReceiver extends BroadcastReceiver {

        /**
         * Gate for the three broadcast listeners: while it is false they return without sending
         * anything.
         */
        static volatile boolean receiverEnabled = false;
    }

    private static final ListenerRegistry sharedListeners = new ListenerRegistry();

    private static final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            ListenerRegistry audioService = AudioBinder.fromBinder(service);
            // fromBinder casts the binder to AudioBinder, so this works only when the service's
            // own binder object is delivered within the same process.
            synchronized (sharedListeners) {
                sharedListeners.add(audioService);
                audioService.add(preparedListener);
                audioService.add(errorListener);
                audioService.add(completionListener);
                releaseConnectionLatch();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Detaches the three broadcast listeners and empties sharedListeners, then releases
            // any waiting thread, just as a connect does.
            synchronized (sharedListeners) {
                ListenerRegistry audioService = sharedListeners;
                if (audioService != null) {
                    audioService.remove(preparedListener);
                    audioService.remove(errorListener);
                    audioService.remove(completionListener);
                    audioService.clear();
                }
                releaseConnectionLatch();
            }
        }

        private void releaseConnectionLatch() {
            CountDownLatch latch = connectionLatch;
            // Counting down once and clearing the field makes any later callback skip the
            // countdown.
            if (latch != null) {
                latch.countDown();
                connectionLatch = null;
            }
        }
    };

    private static Class<AudioService> serviceClass = AudioService.class;

    @Deprecated
    private static final PlaybackPlayer.OnPreparedListener preparedListener = new PlaybackPlayer.OnPreparedListener() {

        @Override
        public void onPrepared() {
            if (!AudioReceiver.receiverEnabled)
                return;

            Context context = appContext;
            if (context != null) {
                Intent intent = new Intent("com.garlavo.media.control.AudioService.AudioReceiver.ACTION");
                intent.putExtra("status", 1);
                context.sendBroadcast(intent);
            }
        }
    };

    @Deprecated
    private static final PlaybackPlayer.ErrorListener errorListener = new PlaybackPlayer.ErrorListener() {

        @Override
        public void onError(final MediaError error) {
            if (!AudioReceiver.receiverEnabled)
                return;

            Context context = appContext;
            if (context != null) {
                Intent intent = new Intent("com.garlavo.media.control.AudioService.AudioReceiver.ACTION");
                intent.putExtra("status", 2);
                // MediaError is Serializable, which lets it travel as an intent extra.
                intent.putExtra("error", error);
                context.sendBroadcast(intent);
            }
        }
    };

    @Deprecated
    private static final PlaybackPlayer.CompletionListener completionListener = new PlaybackPlayer.CompletionListener() {

        @Override
        public void onCompletion() {
            if (!AudioReceiver.receiverEnabled)
                return;

            Context context = appContext;
            if (context != null) {
                Intent intent = new Intent("com.garlavo.media.control.AudioService.AudioReceiver.ACTION");
                intent.putExtra("status", 3);
                context.sendBroadcast(intent);
            }
        }
    };

    //----------------------------------------------------------------------------------------------
    // Service Methods
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        // Set before anything else so the broadcast listeners have a context as soon as the
        // service exists. The application context outlives this service.
        appContext = getApplicationContext();
        super.onCreate();
        if (Logger.isEnabled())
            Logger.debug(LOG_TAG, "Audio Service: onCreate().");

        listeners.add(ServiceListenerFactory.create(this));
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Logger.isEnabled())
            Logger.debug(LOG_TAG, "Audio Service: onStartCommand(...).");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Clearing here removes every listener added through getListeners before the service goes
        // away.
        listeners.clear();

        if (Logger.isEnabled())
            Logger.debug(LOG_TAG, "Audio Service: onDestroy().");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        if (Logger.isEnabled())
            Logger.debug(LOG_TAG, "Audio Service: onBind(...).");
        // Every client receives the same binder instance, which is tied to this service.
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        if (Logger.isEnabled())
            Logger.debug(LOG_TAG, "Audio Service: onUnbind(...).");
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    //----------------------------------------------------------------------------------------------
    // Listeners
    //----------------------------------------------------------------------------------------------

    public ListenerRegistry getListeners() {
        return listeners;
    }

    //----------------------------------------------------------------------------------------------
    // Interfaces and classes
    //----------------------------------------------------------------------------------------------

    /**
     * The implementation of Binder for audio service.
     */
    public static class AudioBinder extends Binder {

        private final AudioService service;

        /**
         * Private, so only the enclosing service creates binders, each tied to that service.
         */
        private AudioBinder(final AudioService service) {
            this.service = service;
        }

        /**
         * Gets the listener registry from specific service's binder.
         *
         * @return the listener registry.
         */
        public ListenerRegistry getService() {
            AudioService audioService = this.service;
            return audioService != null ? audioService.getListeners() : null;
        }

        /**
         * Gets the listener registry from specific service's binder.
         *
         * @param binder the binder which running specific service.
         * @return the listener registry.
         * @throws ClassCastException
         */
        public static ListenerRegistry fromBinder(final IBinder binder) {
            // Throws ClassCastException for any binder that is not an AudioBinder, such as a proxy
            // to a service in another process.
            return ((AudioBinder) binder).getService();
        }
    }
}
