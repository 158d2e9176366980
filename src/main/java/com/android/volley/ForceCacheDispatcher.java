package com.android.volley;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that serves cached entries for requests as soon as they are taken. It then always
 * passes the request on to the network queue, so a cache hit is followed by a network response.
 */
public class ForceCacheDispatcher extends Thread {

    /** The queue of request force cache to service. */
    private final BlockingQueue<Request<?>> mForceCacheQueue;

    /** The queue of request network to service. */
    private final INetworkQueue mNetworkQueue;

    /** The cache to read from. */
    private final Cache mCache;

    /** For posting responses. */
    private final ResponseDelivery mDelivery;

    /** Used for telling us to die. */
    private volatile boolean mQuit = false;

    public ForceCacheDispatcher(BlockingQueue<Request<?>> forceCacheQueue, INetworkQueue networkQueue, Cache cache, ResponseDelivery delivery) {
        this.mForceCacheQueue = forceCacheQueue;
        this.mNetworkQueue = networkQueue;
        this.mCache = cache;
        this.mDelivery = delivery;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Background priority keeps this worker from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                processRequest();
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    // Restore the interrupt flag before leaving the thread.
                    Thread.currentThread().interrupt();
                    return;
                }
                // Only quit() ends the loop. Any other interrupt is logged and the thread keeps
                // taking requests.
                VolleyLog.e("Ignoring spurious interrupt of CacheDispatcher thread; "
                        + "use quit() to terminate it");
            }
        }
    }


    private void processRequest() throws InterruptedException {
        // Blocks until a request is queued. An interrupt while waiting reaches run() as
        // InterruptedException.
        Request<?> request = mForceCacheQueue.take();
        processRequest(request);
    }

    protected void processRequest(Request<?> request) {
        request.addMarker("force-cache-queue-take");

        // If the request has been canceled, don't bother dispatching it.
        if (request.isCanceled()) {
            request.finish("force-cache-discard-canceled");
            // If it is canceled, don't put it into network queue.
            return;
        }

        // A missing entry and an expired entry are both treated as a miss below, and the request
        // still goes to the network.
        Cache.Entry entry = mCache.get(request.getCacheKey());
        if (entry != null) {
            // An expired entry is dropped from the cache and not delivered.
            if (entry.isExpired()) {
                request.addMarker("force-cache-hit-expired");
                mCache.remove(request.getCacheKey());
                entry = null;
            }
        }

        if (entry != null) {
            Response<?> response = request.parseNetworkResponse(
                    new NetworkResponse(entry.data, entry.responseHeaders));
            request.addMarker("force-cache-delivery");
            // Marked intermediate because the network response for the same request is still to be
            // delivered after this one.
            response.intermediate = true;
            mDelivery.postResponse(request, response);

        } else {
            request.addMarker("force-cache-miss");
        }

        // Runs on both hit and miss. Only a canceled request skips the network.
        putToCacheQueue(request);
    }

    protected void putToCacheQueue(Request<?> request) {
        // The flag is saved here because it is switched off only while the request is handed over,
        // then put back.
        boolean shouldCache = request.shouldCache();
        // Hand the request to the network queue with caching disabled, then restore the flag.
        request.setShouldCache(false);
        mNetworkQueue.putToNetworkQueue(request);
        request.setShouldCache(shouldCache);
    }

    public interface INetworkQueue {
        void putToNetworkQueue(Request<?> request);
    }
}
