/*
 * Runs the JavaScript tracking modules on a single background thread. run() creates the engine,
 * preloads every script under the assets "js" folder, and then repeatedly takes the
 * highest-priority request from the queue. It runs that request's module through track or
 * trackMedia and posts the result to the delivery callback on the main thread. The settings each
 * module reports are cached in a concurrent map so other threads can read them. quit() stops
 * intake, clears pending work and interrupts the loop.
 */
package com.garlavo.android.tracking.core.tracker;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.collection.ArrayMap;

import com.garlavo.android.tracking.js.JSModuleSourceProvider;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class JSDispatcher extends Thread {

    /**
     * Ordered by JSRequest.compareTo, so higher priority comes first and, within a priority, the
     * lower sequence comes first.
     */
    private final BlockingQueue<JSRequest> requestQueue = new PriorityBlockingQueue<>();

    private final ConcurrentHashMap<String, ArrayMap<String, String>> settingsCache = new ConcurrentHashMap<>();

    /**
     * This is a plain ArrayMap. In the code here it is touched only from run() and the methods it
     * calls on this thread.
     */
    private final ArrayMap<String, JSTrackingModule> moduleCache = new ArrayMap<>();

    /**
     * Starts at 0, so the first request gets sequence 1.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();

    private final AssetManager assets;

    private final Context appContext;

    private final Handler mainHandler;

    private JSTrackingEngine engine;

    /**
     * Volatile so that quit() called from another thread is seen by the loop in run() and by
     * addRequest.
     */
    private volatile boolean quitRequested = false;

    public JSDispatcher(Context context) {
        super();
        // The application context is kept because the thread outlives any single screen.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        assets = appContext.getAssets();
        setName("NLTracking_JSDispatcher");
    }

    public void addRequest(JSRequest request) {
        // Requests arriving after quit are dropped silently, with no callback.
        if (quitRequested) {
            return; // terminated
        }

        // The sequence must be set before queuing, because compareTo unboxes it and a null value
        // would throw.
        request.sequence = nextRequestId();
        requestQueue.add(request);
    }

    /**
     * Returns null until the module at that path has been loaded.
     */
    public Map<String, String> getJSSettings(String identifier) {
        return settingsCache.get(identifier);
    }

    public boolean isQuit() {
        return quitRequested;
    }

    public synchronized void quit() {
        // The order matters. Clearing drops pending requests, the flag stops new ones, and the
        // interrupt wakes a take() that is blocked on an empty queue.
        requestQueue.clear();
        quitRequested = true;
        interrupt();
    }

    @Override
    public void run() {
        // Lowers this thread's scheduling priority so tracking does not compete with UI work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // The engine is built here rather than in the constructor, so module loading and every
        // script call happen on this thread.
        engine = new JSTrackingEngine(new JSModuleSourceProvider(appContext));
        // If preloading fails, the dispatcher quits, and addRequest then ignores all further
        // requests.
        if (!loadScripts()) {
            quit();
        } else {
            while (!quitRequested && !isInterrupted()) {
                processNextRequest();
            }
        }
    }

    @Override
    public synchronized void start() {
        // Clears any earlier quit flag before the thread starts.
        quitRequested = false;
        super.start();
    }

    private JSTrackingModule loadModule(String identifier) {
        JSTrackingModule module = engine.require(identifier);
        // The module is cached before its settings are read, so a failure in getSetting still
        // leaves it cached.
        moduleCache.put(identifier, module);

        // Copies six named settings from the module for readers on other threads.
        ArrayMap<String, String> moduleSettings = new ArrayMap<>();
        moduleSettings.put("VOD_MILESTONES", module.getSetting("VOD_MILESTONES"));
        moduleSettings.put("LIVE_DURATION", module.getSetting("LIVE_DURATION"));
        moduleSettings.put("VOD_DURATION", module.getSetting("VOD_DURATION"));
        moduleSettings.put("TIME_INTERVAL", module.getSetting("TIME_INTERVAL"));
        moduleSettings.put("OVER_SEEK_MILESTONE", module.getSetting("OVER_SEEK_MILESTONE"));
        moduleSettings.put("OA_TRACK_TYPE", module.getSetting("OA_TRACK_TYPE"));
        settingsCache.put(identifier, moduleSettings);

        return module;
    }

    private int nextRequestId() {
        return requestCounter.incrementAndGet();
    }

    private boolean loadScripts() {
        try {
            // list returns bare file names, so "js/" is prefixed to form the require path.
            String[] files = assets.list("js");
            if (files != null && files.length > 0) {
                for (String file : files) {
                    loadModule("js/" + file);
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void processNextRequest() {
        JSRequest next = null;
        try {
            // Blocks until a request arrives or the thread is interrupted. The interrupt lands in
            // the catch below.
            next = requestQueue.take();
            String modulePath = next.path;
            Map<String, Object> params = next.params;
            JSTrackingModule module = moduleCache.get(modulePath);
            // Paths that were not preloaded are loaded and cached on first use.
            if (module == null) {
                module = loadModule(modulePath);
            }

            if (module == null) {
                return;
            }

            // Requests with no params, or with no delivery, are dropped after their module is
            // loaded.
            if (params == null || params.isEmpty() || next.delivery == null) {
                return;
            }

            // TYPE_TRACK_MEDIA requests go to trackMedia, and all others go to track.
            Map<String, String> result = next.isMedia() ? module.trackMedia(params)
                : module.track(params);
            deliverResult(next, result);
        } catch (Throwable e) {
            NLTrackerLog.d("JSDispatcher", String.format("Unhandled %s %s",
                next != null ? next.path : "Non-Request", e.toString()));
        }
    }

    private void deliverResult(JSRequest jsRequest, Map<String, String> response) {
        if (jsRequest.delivery == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                jsRequest.delivery.onJSResult(jsRequest, response);
            }
        };
        // Posting to the main-looper handler makes onJSResult run on the main thread.
        mainHandler.post(runnable);
    }

    /**
     * Callback that receives a request's module output on the main thread.
     */
    public interface JSResultDelivery {

        void onJSResult(JSRequest request, Map<String, String> data);
    }
}
