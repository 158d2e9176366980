/*
 * Shows the cast queue in a RecyclerView and turns row clicks into cast playback commands.
 * onViewCreated wires the adapter, an ItemTouchHelper built on QueueItemTouchHelperCallback, the
 * click handler, and a provider listener that refreshes the whole list; onDestroyView sets that
 * listener to null again. A row click reloads the queue, opens the expanded controller or jumps to
 * the item, the play/pause button toggles playback, and the upcoming buttons are passed to the
 * shared NLQueueDataProvider. castManager must be set through setCastManager before the current
 * item is clicked, since that path reads its configuration.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

public class QueueListViewFragment extends Fragment implements QueueListAdapter.OnStartDragListener {

    /**
     * Created in onViewCreated; onStartDrag uses it, so drags can only begin once the view exists.
     */
    private ItemTouchHelper itemTouchHelper;
    private NLQueueDataProvider queueDataProvider;
    private NLCastManager castManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance, and so castManager, across configuration changes; the view is still
        // rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cast_fragment_playlist, container, false);
    }

    @Override
    public void onDestroyView() {
        // Sets the provider's listener to null so it no longer refers to the adapter of the view
        // being destroyed.
        NLQueueDataProvider.getInstance(getActivity()).setOnQueueDataChangedListener(null);
        super.onDestroyView();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onCreateView has already returned, so getView is the view passed in here.
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        queueDataProvider = NLQueueDataProvider.getInstance(getContext());
        QueueListAdapter adapter = new QueueListAdapter(getActivity(), this);
        // The RecyclerView's own size does not depend on its content, so item changes don't
        // trigger a relayout of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 此类规范了各种item view触发的操作
        ItemTouchHelper.Callback callback = new QueueItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);

        // 附加到RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // item view点击监听器
        adapter.setEventListener(new QueueListAdapter.EventListener() {
            @Override
            public void onItemViewClicked(View view) {
                // The id tells which part of the row was clicked; ids other than these four are
                // ignored.
                if (R.id.container == view.getId()) {
                    Log.d("QueueListViewFragment", "onItemViewClicked() container " + view.getTag(R.string.cast_queue_tag_item));
                    openQueueItem(view);
                } else if (R.id.play_pause == view.getId()) {
                    Log.d("QueueListViewFragment", "onItemViewClicked() play-pause " + view.getTag(R.string.cast_queue_tag_item));
                    togglePlayPause(view);
                } else if (R.id.play_upcoming == view.getId()) {
                    queueDataProvider.onUpcomingPlayClicked(view, (MediaQueueItem) view.getTag(R.string.cast_queue_tag_item));
                } else if (R.id.stop_upcoming == view.getId()) {
                    queueDataProvider.onUpcomingStopClicked(view, (MediaQueueItem) view.getTag(R.string.cast_queue_tag_item));
                }
            }
        });

        // 数据变化通知适配器
        queueDataProvider.setOnQueueDataChangedListener(new NLQueueDataProvider.OnQueueDataChangedListener() {
            @Override
            public void onQueueDataChanged() {
                // Any queue change rebinds every row; stable ids keep rows matched to their items.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setCastManager(NLCastManager castManager) {
        this.castManager = castManager;
    }

    private void togglePlayPause(View view) {
        RemoteMediaClient remoteMediaClient = getActiveMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // Each call flips the receiver between playing and paused.
        remoteMediaClient.togglePlayback();
    }

    // 点击条目：重新加载队列、打开控制页面或跳转到该条目
    private void openQueueItem(View view) {
        // Without a connected session the click does nothing.
        RemoteMediaClient remoteMediaClient = getActiveMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        MediaQueueItem item = (MediaQueueItem) view.getTag(R.string.cast_queue_tag_item);
        // Detached queue: the whole local list is loaded again from the clicked item's position,
        // with repeat off.
        if (queueDataProvider.isQueueDetached()) {
            Log.d("QueueListViewFragment", "Is detached: itemId = " + item.getItemId());
            int startIndex = queueDataProvider.getPositionByItemId(item.getItemId());
            // 重新构建队列
            remoteMediaClient.queueLoad(BaseCastUtil.rebuildQueue(queueDataProvider.getItems()), startIndex, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
        } else if (queueDataProvider.getCurrentItemId() == item.getItemId()) {
            CastSession session = CastContext.getSharedInstance(getContext().getApplicationContext()).getSessionManager().getCurrentCastSession();
            Class<?> expandedController = null;
            if (session != null && castManager.getCastConfiguration() != null && castManager.getCastConfiguration().getVideoControllerActivity() != null) {
                expandedController = castManager.getCastConfiguration().getVideoControllerActivity();
            }
            if (expandedController != null) {
                Intent intent = new Intent(getActivity(), expandedController);
                startActivity(intent);
            }
        } else {
            // Any other item: the receiver jumps to it within the queue it already holds.
            remoteMediaClient.queueJumpToItem(item.getItemId(), null);
        }
    }

    // 获取会话连接的媒体客户端
    private RemoteMediaClient getActiveMediaClient() {
        // Gives null unless a session exists and is connected, so each command above is skipped
        // while not connected.
        CastSession session = CastContext.getSharedInstance(getContext()).getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = null;
        if (session != null && session.isConnected()) {
            remoteMediaClient = session.getRemoteMediaClient();
        }

        return remoteMediaClient;
    }
}
