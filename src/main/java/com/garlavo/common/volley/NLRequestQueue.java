/*
 * Volley request queue with an extra force-cache path: add routes cache-first requests, and
 * offline-mode requests when no network is available, onto a private priority queue served by a
 * ForceCacheDispatcher, and everything else through the normal Volley queue. The dispatcher gets
 * this queue as its INetworkQueue to hand requests back via putToNetworkQueue. It is created only
 * in start, so force-cache requests added earlier wait in the queue.
 */
package com.garlavo.common.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.ForceCacheDispatcher;
import com.android.volley.NLVolleyNetwork;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;

import java.util.concurrent.PriorityBlockingQueue;

public class NLRequestQueue extends RequestQueue implements ForceCacheDispatcher.INetworkQueue{

    /**
     * Shared with the dispatcher; being a PriorityBlockingQueue, it orders requests by Volley's
     * priority-then-sequence comparison across threads.
     */
    private final PriorityBlockingQueue<Request<?>> mForceCacheQueue = new PriorityBlockingQueue<>();
    /**
     * The same wrapper given to the base queue, reused so force-cache results are delivered the
     * same way.
     */
    private final ResponseDelivery mDelivery;
    private ForceCacheDispatcher mForceCacheDispatcher;

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    public NLRequestQueue(Cache cache, Network network, int threadPoolSize,
                          ResponseDeliveryWrapper delivery) {
        super(cache,network,threadPoolSize,delivery);
        mDelivery = delivery;
    }

    /**
     * Posts on the main looper, wrapped so errors after a delivered response are dropped.
     */
    public NLRequestQueue(Cache cache, Network network,
                        int threadPoolSize) {
        this(cache, network, threadPoolSize,
                new ResponseDeliveryWrapper(new ExecutorDelivery(new Handler(Looper.getMainLooper()))));
    }

    public NLRequestQueue(Cache cache, Network network) {
        this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    @Override
    public void start() {
        // Base dispatchers start first; a fresh force-cache dispatcher is built on each start.
        super.start();

        // Create the dispatcher that serves requests from the force-cache queue.
        mForceCacheDispatcher = new ForceCacheDispatcher(mForceCacheQueue, this, getCache(), mDelivery);
        mForceCacheDispatcher.start();
    }


    @Override
    public <T> Request<T> add(Request<T> request) {
        // CACHE_MODE_CACHE_FIRST always goes to the force-cache queue, skipping super.add, so the queue, sequence
        // and marker are set here by hand.
        if (NLVolleyNetwork.getCacheMode(request) == NLVolley.CACHE_MODE_CACHE_FIRST) {
            request.setRequestQueue(this);
            // The sequence number breaks ties between equal-priority requests in FIFO order, as
            // super.add would.
            request.setSequence(getSequenceNumber());
            request.addMarker("add-to-force-queue");
            mForceCacheQueue.add(request);
            return request;
        } else if (NLVolleyNetwork.getCacheMode(request) == NLVolley.CACHE_MODE_OFFLINE) {
            // CACHE_MODE_OFFLINE goes to the network when online and to the force-cache queue when offline.
            boolean isNetworkAvailable = isNetworkAvailable(NLVolley.getVolley().getContext());
            if (isNetworkAvailable) {
                // set this request to no save cache, just network
                request.setShouldCache(false);
                return super.add(request);
            } else {
                request.setRequestQueue(this);
                request.setSequence(getSequenceNumber());
                request.addMarker("add-to-force-queue");
                mForceCacheQueue.add(request);
                return request;
            }
        } else {
            // Other cache modes take the standard Volley cache-then-network path.
            return super.add(request);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Quit cache dispatcher
        if (mForceCacheDispatcher != null) {
            // Null check covers stop without a prior start.
            mForceCacheDispatcher.quit();
        }
    }

    @Override
    public void putToNetworkQueue(Request<?> request) {
        // super.add skips this class's cache-mode routing, so a request handed back by the
        // dispatcher cannot re-enter the force-cache queue.
        super.add(request);
    }

    /**
     * Missing ConnectivityManager or no active network both count as offline.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }

    /**
     * Passes responses straight through, drops everything when the real delivery is null, and
     * swallows an error once the request already had a response delivered.
     */
    public static class ResponseDeliveryWrapper implements ResponseDelivery {

        private final ResponseDelivery mRealDelivery;

        public ResponseDeliveryWrapper(ResponseDelivery realDelivery) {
            mRealDelivery = realDelivery;
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response) {
            if (mRealDelivery != null) {
                mRealDelivery.postResponse(request, response);
            }
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
            if (mRealDelivery != null) {
                mRealDelivery.postResponse(request, response, runnable);
            }
        }

        @Override
        public void postError(Request<?> request, VolleyError error) {
            if (request.hasHadResponseDelivered()) {
                return;
            }
            if (mRealDelivery != null) {
                mRealDelivery.postError(request, error);
            }
        }
    }
}
