/*
 * Keeps a local list of the cast receiver's media queue and tells one listener whenever it
 * changes. A session listener registered on the shared cast context attaches on start or resume.
 * Attaching registers a remote media client callback whose status, queue and preload events each
 * rebuild the list from the current MediaStatus. On end or suspend it detaches, which clears the
 * current and upcoming items but keeps the list. Edits through moveItem and removeFromQueue apply
 * locally first and reach the receiver only while attached. One provider is shared per process and
 * is created by the first getInstance call.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import android.view.View;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the receiver's media queue. It follows the queue of the connected cast session;
 * when the session ends the last queue is kept as a detached queue, which the app can load again.
 */
public class NLQueueDataProvider
{
    private static NLQueueDataProvider sInstance;

    private final Context appContext;
    private final List<MediaQueueItem> queue = new ArrayList<>();
    /**
     * True until a connected session is attached; while true, moveItem and removeFromQueue change
     * only the local list.
     */
    private boolean detachedQueue = true;
    /**
     * Receiver item id of the playing item; INVALID_ITEM_ID after detach or removeAll.
     */
    private int currentItemId = MediaQueueItem.INVALID_ITEM_ID;
    private MediaQueueItem currentItem;
    private MediaQueueItem upcomingItem;
    private OnQueueDataChangedListener listener;

    /**
     * All three events lead to the same full rebuild from the latest MediaStatus, so it does not
     * matter which one arrives or in what order.
     */
    private final RemoteMediaClient.Callback remoteCallback = new RemoteMediaClient.Callback()
    {
        @Override
        public void onStatusUpdated()
        {
            syncWithRemoteQueue();
        }

        @Override
        public void onQueueStatusUpdated()
        {
            syncWithRemoteQueue();
        }

        @Override
        public void onPreloadStatusUpdated()
        {
            syncWithRemoteQueue();
        }
    };

    /**
     * Only start, resume, end and suspend change state; the other session events are ignored.
     */
    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>()
    {
        @Override
        public void onSessionStarting(CastSession session) { }

        @Override
        public void onSessionStarted(CastSession session, String sessionId)
        {
            attach(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) { }

        @Override
        public void onSessionEnding(CastSession session) { }

        @Override
        public void onSessionEnded(CastSession session, int error)
        {
            detach(session);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) { }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended)
        {
            attach(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) { }

        @Override
        public void onSessionSuspended(CastSession session, int reason)
        {
            detach(session);
        }
    };

    private NLQueueDataProvider(Context context)
    {
        // Only the application context is kept, so the shared provider does not hold on to the
        // caller's context.
        appContext = context.getApplicationContext();
        CastContext castContext = getCastContext();
        // Without a cast context no session listener is registered, so this provider stays
        // detached and empty for good.
        if (castContext != null)
        {
            castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
            // The session listener reports only later events, so a session that is already
            // connected is attached here.
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            if (session != null && session.isConnected())
            {
                attach(session);
            }
        }
    }

    /**
     * The context matters only on the first call; later calls return the same provider whatever
     * context they pass.
     */
    public static synchronized NLQueueDataProvider getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new NLQueueDataProvider(context);
        }
        return sInstance;
    }

    /** The shared cast context, or null where Google Play services cannot give one. */
    private CastContext getCastContext()
    {
        try
        {
            // Any RuntimeException from getSharedInstance becomes null, which every caller treats
            // as having no session.
            return CastContext.getSharedInstance(appContext);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /**
     * Looks up the current session on each call instead of keeping the attached one, so a
     * disconnected session gives null and remote calls are skipped.
     */
    private RemoteMediaClient getRemoteMediaClient()
    {
        CastContext castContext = getCastContext();
        if (castContext == null)
        {
            return null;
        }
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        if (session == null || !session.isConnected())
        {
            return null;
        }
        return session.getRemoteMediaClient();
    }

    private void attach(CastSession session)
    {
        RemoteMediaClient client = session.getRemoteMediaClient();
        if (client == null)
        {
            return;
        }
        // Removing any earlier registration first keeps a second attach of the same client from
        // adding the callback twice.
        client.unregisterCallback(remoteCallback);
        client.registerCallback(remoteCallback);
        // Set before syncing: if the receiver has no status yet, the sync returns early, but edits
        // already go to the receiver.
        detachedQueue = false;
        syncWithRemoteQueue();
    }

    /**
     * The list keeps its items; only current, upcoming and the id are cleared, and the listener is
     * told of the change.
     */
    private void detach(CastSession session)
    {
        RemoteMediaClient client = session.getRemoteMediaClient();
        if (client != null)
        {
            client.unregisterCallback(remoteCallback);
        }
        detachedQueue = true;
        currentItem = null;
        upcomingItem = null;
        currentItemId = MediaQueueItem.INVALID_ITEM_ID;
        notifyChanged();
    }

    /**
     * Rebuilds the whole list from the receiver's status instead of applying deltas; with no
     * connected client or no status yet it returns without changing or notifying anything.
     * Example: items with ids 7, 8 and 9, current id 8 and preloaded id 9 give queue [7, 8, 9],
     * currentItem 8 and upcomingItem 9.
     */
    private void syncWithRemoteQueue()
    {
        RemoteMediaClient client = getRemoteMediaClient();
        if (client == null)
        {
            return;
        }
        MediaStatus status = client.getMediaStatus();
        if (status == null)
        {
            return;
        }
        // Cleared before the null check, so a status with no queue items leaves the list empty.
        queue.clear();
        List<MediaQueueItem> items = status.getQueueItems();
        if (items != null)
        {
            queue.addAll(items);
        }
        currentItemId = status.getCurrentItemId();
        currentItem = status.getQueueItemById(currentItemId);
        upcomingItem = status.getQueueItemById(status.getPreloadedItemId());
        detachedQueue = false;
        notifyChanged();
    }

    private void notifyChanged()
    {
        if (listener != null)
        {
            listener.onQueueDataChanged();
        }
    }

    public boolean isQueueDetached()
    {
        return detachedQueue;
    }

    public int getCount()
    {
        return queue.size();
    }

    public MediaQueueItem getItem(int position)
    {
        return queue.get(position);
    }

    /**
     * Returns a copy, so the caller can keep or change it without touching the provider's list.
     */
    public List<MediaQueueItem> getItems()
    {
        return new ArrayList<>(queue);
    }

    /**
     * Linear search by receiver item id: ids [7, 8, 9] and itemId 9 give 2, and an id not present
     * gives -1.
     */
    public int getPositionByItemId(int itemId)
    {
        for (int i = 0; i < queue.size(); i++)
        {
            if (queue.get(i).getItemId() == itemId)
            {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentItemId()
    {
        return currentItemId;
    }

    public MediaQueueItem getCurrentItem()
    {
        return currentItem;
    }

    public MediaQueueItem getUpcomingItem()
    {
        return upcomingItem;
    }

    /**
     * Moves an item; the receiver's queue is changed too while attached.
     */
    public void moveItem(int fromPosition, int toPosition)
    {
        // Equal positions change nothing and send nothing to the receiver.
        if (fromPosition == toPosition)
        {
            return;
        }
        // Remove then insert, so toPosition is an index in the shortened list: moving 0 to 2 in
        // [a, b, c] gives [b, c, a].
        MediaQueueItem item = queue.remove(fromPosition);
        queue.add(toPosition, item);
        RemoteMediaClient client = getRemoteMediaClient();
        // The receiver gets the same move, by item id and target index, only while attached.
        if (!detachedQueue && client != null)
        {
            client.queueMoveItemToNewIndex(item.getItemId(), toPosition, null);
        }
        notifyChanged();
    }

    public void removeFromQueue(int position)
    {
        // An invalid position throws here before anything is sent; the receiver removes by item
        // id, not by position.
        MediaQueueItem item = queue.remove(position);
        RemoteMediaClient client = getRemoteMediaClient();
        if (!detachedQueue && client != null)
        {
            client.queueRemoveItem(item.getItemId(), null);
        }
        notifyChanged();
    }

    /**
     * Clears only the local copy and sends nothing to the receiver; the provider counts as
     * detached until the next attach or receiver status update refills it.
     */
    public void removeAll()
    {
        queue.clear();
        currentItem = null;
        upcomingItem = null;
        currentItemId = MediaQueueItem.INVALID_ITEM_ID;
        detachedQueue = true;
        notifyChanged();
    }

    /** Plays the upcoming item now. */
    public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem)
    {
        // Acts on the receiver whether or not the queue is detached; the local list changes only
        // when the resulting status update arrives, and without a connected client the click does
        // nothing.
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null)
        {
            client.queueJumpToItem(upcomingItem.getItemId(), null);
        }
    }

    /** Takes the upcoming item out of the queue. */
    public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem)
    {
        // Removal goes straight to the receiver by item id; the local list and upcomingItem follow
        // only through the next status update.
        RemoteMediaClient client = getRemoteMediaClient();
        if (client != null)
        {
            client.queueRemoveItem(upcomingItem.getItemId(), null);
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old one, and null stops notifications.
     */
    public void setOnQueueDataChangedListener(OnQueueDataChangedListener listener)
    {
        this.listener = listener;
    }

    public interface OnQueueDataChangedListener
    {
        void onQueueDataChanged();
    }
}
