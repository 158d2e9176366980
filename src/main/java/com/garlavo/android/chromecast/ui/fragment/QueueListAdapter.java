/*
 * Binds queue items from the shared NLQueueDataProvider to rows of the cast_queue_row layout and
 * sends row clicks and gestures back out. Each bind tags the row container and its three buttons
 * with the MediaQueueItem and gives them one shared click listener, which hands the clicked view
 * to the EventListener set by the owning fragment. The row is then styled as current, upcoming or
 * plain by comparing the item with the provider's current and upcoming items. Drag moves and swipe
 * dismisses arrive through the ItemTouchHelperAdapter methods and change the provider's data
 * directly.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;

/**
 * 此类用于视图层items item view数据绑定，绑定的item view都包含在此类中
 */
public class QueueListAdapter extends RecyclerView.Adapter<QueueListAdapter.QueueRowViewHolder>
    implements QueueItemTouchHelperCallback.ItemTouchHelperAdapter {

    private static final String TAG = "QueueListAdapter";
    /**
     * Every position lookup reads this provider, so positions here are positions in its queue.
     */
    private final NLQueueDataProvider dataProvider; // 数据提供者

    private final OnStartDragListener dragStartListener;
    /**
     * Application context, so the adapter keeps no activity reference; it is used for the item
     * count and the cast session lookup.
     */
    private final Context appContext;
    /**
     * May stay null; dispatchItemClick then drops every click.
     */
    private EventListener eventListener;

    private static final int playArrowIcon = R.drawable.ic_play_arrow_grey600_48dp;
    private static final int pauseIcon = R.drawable.ic_pause_grey600_48dp;
    private static final int dragHandleGreyIcon = R.drawable.ic_drag_updown_grey_24dp;
    private static final int dragHandleWhiteIcon = R.drawable.ic_drag_updown_white_24dp;

    public QueueListAdapter(Context context, OnStartDragListener dragStartListener) {
        appContext = context.getApplicationContext();
        this.dragStartListener = dragStartListener;
        dataProvider = NLQueueDataProvider.getInstance(context);
        // One listener serves all rows and buttons; which control was hit is left to the event
        // listener, which checks the view id.
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is missing only on a view never bound; the id is logged when it is
                // there, and the click is passed on in both cases.
                if (v.getTag(R.string.cast_queue_tag_item) != null) {
                    // 此处是有效点击
                    MediaQueueItem item = (MediaQueueItem) v.getTag(R.string.cast_queue_tag_item);
                    Log.d(TAG, String.valueOf(item.getItemId()));
                }
                dispatchItemClick(v);
            }
        };
        // Stable ids come from getItemId, the queue item id, letting RecyclerView keep rows
        // matched to items across moves and full refreshes.
        setHasStableIds(true);
    }

    @Override
    public QueueRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.cast_queue_row, parent, false);

        return new QueueRowViewHolder(itemView);
    }

    // 绑定视图数据
    @Override
    public void onBindViewHolder(final QueueRowViewHolder holder, int position) {
        Log.d(TAG, "[upcoming] onBindViewHolder() for position: " + position);
        // RecyclerView asks only for positions below getItemCount, which reads the same provider's
        // count.
        MediaQueueItem item = dataProvider.getItem(position);

        // Tags are set on every bind because a recycled holder still carries the item it showed
        // before.
        holder.container.setTag(R.string.cast_queue_tag_item, item);
        holder.playPauseButton.setTag(R.string.cast_queue_tag_item, item);
        holder.playUpcomingButton.setTag(R.string.cast_queue_tag_item, item);
        holder.stopUpcomingButton.setTag(R.string.cast_queue_tag_item, item);

        holder.container.setOnClickListener(itemClickListener);
        holder.playPauseButton.setOnClickListener(itemClickListener);
        holder.playUpcomingButton.setOnClickListener(itemClickListener);
        holder.stopUpcomingButton.setOnClickListener(itemClickListener);

        // A title or subtitle missing from the metadata comes back null, and setText shows empty
        // text for it.
        MediaMetadata metadata = item.getMedia().getMetadata();

        // 视图数据绑定
        holder.titleView.setText(metadata.getString(MediaMetadata.KEY_TITLE));
        holder.subtitleView.setText(metadata.getString(MediaMetadata.KEY_SUBTITLE));

        // 采用AQuery网络图片加载框架 加载图片
        AQuery aQuery = new AQuery(holder.itemView);
        // Only the first image is loaded, with the placeholder drawable as fallback; with no
        // images the placeholder is shown at once.
        if (!metadata.getImages().isEmpty()) {
            aQuery.id(holder.albumArtView).width(64).image(metadata.getImages().get(0).getUrl().toString()
                , true, true, 0, R.drawable.cast_album_art_placeholder, null, 0, 1.0f);
        } else {
            aQuery.id(holder.albumArtView).image(R.drawable.cast_album_art_placeholder);
        }

        // 触摸监听，使用场景：队列播放重新排列List集合元素
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching down on the handle starts a drag at once, without waiting for a long
                // press; returning false leaves the touch to the view's other handling.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

        // Compared by reference: a row is current or upcoming only when the provider returns the
        // same object it gave for this position.
        if (item == dataProvider.getCurrentItem()) {
            holder.applyItemState(QueueListAdapter.QueueRowViewHolder.STATE_CURRENT_QUEUE_ITEM);
            // Runs after applyItemState has made the button visible, so the player state can still
            // hide it or pick its icon.
            updatePlayPauseButton(holder.playPauseButton);
        } else if (item == dataProvider.getUpcomingItem()) {
            holder.applyItemState(QueueListAdapter.QueueRowViewHolder.STATE_UPCOMING_ITEM);
        } else {
            holder.applyItemState(QueueListAdapter.QueueRowViewHolder.STATE_ITEM_IN_LIST);
            holder.playPauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the singleton on each call; an empty queue gives 0 and no rows are bound.
        return NLQueueDataProvider.getInstance(appContext).getCount();
    }

    @Override
    public long getItemId(int position) {
        // The queue item id serves as the stable id, so two rows only share an id if the queue
        // holds the same id twice.
        return dataProvider.getItem(position).getItemId();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Equal positions change nothing, so no move or notification is sent and false is
        // returned.
        if (fromPosition == toPosition) {
            return false;
        }

        dataProvider.moveItem(fromPosition, toPosition);
        // The data is moved before notifying, so a rebind at either position already reads the
        // moved item.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Only the provider's queue is changed here; this method sends no removal notification to
        // RecyclerView.
        dataProvider.removeFromQueue(position);
    }

    /**
     * Implemented by the fragment, which hands the holder on to its ItemTouchHelper.
     */
    public interface OnStartDragListener {

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Rows implementing this are told when a drag or swipe begins on them and when it ends.
     */
    public interface ItemTouchHelperViewHolder {

        void onItemSelected();

        void onItemClear();
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Receives the clicked view itself; its id tells which control was hit and its tag holds the
     * queue item.
     */
    public interface EventListener {

        public void onItemViewClicked(View view);
    }

    /**
     * Holds the row's views, looked up once per holder; the three STATE values select a look in
     * applyItemState.
     */
    static class QueueRowViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public static final int STATE_CURRENT_QUEUE_ITEM = 0;
        public static final int STATE_UPCOMING_ITEM = 1;
        public static final int STATE_ITEM_IN_LIST = 2;
        public ViewGroup container;
        /**
         * The row's own context, used to apply text appearances.
         */
        private Context context;
        private View controls;
        private View upcomingControls;

        // 视图层item view
        public ImageView dragHandle;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView albumArtView;
        private final ImageButton playPauseButton;
        private ImageButton playUpcomingButton;
        private ImageButton stopUpcomingButton;

        public QueueRowViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            container = (ViewGroup) itemView.findViewById(R.id.container);
            dragHandle = (ImageView) itemView.findViewById(R.id.drag_handle);
            titleView = (TextView) itemView.findViewById(R.id.textView1);
            subtitleView = (TextView) itemView.findViewById(R.id.textView2);
            albumArtView = (ImageView) itemView.findViewById(R.id.imageView1);
            playPauseButton = (ImageButton) itemView.findViewById(R.id.play_pause);
            controls = itemView.findViewById(R.id.controls);
            upcomingControls = itemView.findViewById(R.id.controls_upcoming);
            playUpcomingButton = (ImageButton) itemView.findViewById(R.id.play_upcoming);
            stopUpcomingButton = (ImageButton) itemView.findViewById(R.id.stop_upcoming);
        }

        @Override
        public void onItemSelected() {
        }

        // 手势作用下触发交互效果变化
        @Override
        public void onItemClear() {
            // Clears any color set on the row's root after a gesture; the container keeps its own
            // background drawable.
            itemView.setBackgroundColor(0);
        }

        // 根据条目状态设置控件显示与外观
        private void applyItemState(int state) {
            // Background for current and plain rows; only the upcoming state picks another one.
            int itemBgResId = R.drawable.bg_item_normal_state;

            // Both appearances are reset on each call, so a recycled row that was upcoming loses
            // its inverse title style.
            titleView.setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Subhead);
            subtitleView.setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Caption);

            switch (state) {
                // Upcoming rows show the play and stop controls instead of play/pause, on the
                // upcoming background with a white drag handle.
                case STATE_UPCOMING_ITEM:
                    itemBgResId = R.drawable.bg_item_upcoming_state;
                    controls.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.GONE);
                    upcomingControls.setVisibility(View.VISIBLE);
                    dragHandle.setImageResource(dragHandleWhiteIcon);
                    titleView.setTextAppearance(context, R.style.TextAppearance_AppCompat_Small_Inverse);
                    // This call replaces the appearance set just before, so the title ends with
                    // the inverse subhead style.
                    titleView.setTextAppearance(titleView.getContext(), R.style.Base_TextAppearance_AppCompat_Subhead_Inverse);
                    subtitleView.setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Caption);

                    break;

                // The current row shows play/pause only; updatePlayPauseButton may hide it again
                // after this.
                case STATE_CURRENT_QUEUE_ITEM:
                    itemBgResId = R.drawable.bg_item_normal_state;
                    controls.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.VISIBLE);
                    upcomingControls.setVisibility(View.GONE);
                    dragHandle.setImageResource(dragHandleGreyIcon);
                    break;

                case STATE_ITEM_IN_LIST:
                // Unknown state values look like plain list rows, with all controls hidden.
                default:
                    controls.setVisibility(View.GONE);
                    playPauseButton.setVisibility(View.GONE);
                    upcomingControls.setVisibility(View.GONE);
                    dragHandle.setImageResource(dragHandleGreyIcon);
                    break;
            }

            container.setBackgroundResource(itemBgResId);
        }
    }

    /**
     * Set once in the constructor and shared by every bound view.
     */
    private View.OnClickListener itemClickListener;

    private void dispatchItemClick(View view) {
        if (eventListener != null) {
            eventListener.onItemViewClicked(view);
        }
    }

    private void updatePlayPauseButton(ImageButton button) {
        RemoteMediaClient remoteMediaClient = null;
        // No session, or a session without a media client, hides the button.
        CastSession session = CastContext.getSharedInstance(appContext).getSessionManager().getCurrentCastSession();
        if (session == null) {
            remoteMediaClient = null;
        } else {
            remoteMediaClient = session.getRemoteMediaClient();
        }

        if (remoteMediaClient == null) {
            button.setVisibility(View.GONE);
            return;
        }

        // Playing shows the pause icon and paused shows the play icon; any other player state,
        // such as buffering or idle, hides the button.
        switch (remoteMediaClient.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                button.setImageResource(pauseIcon);
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                button.setImageResource(playArrowIcon);
                break;
            default:
                button.setVisibility(View.GONE);
        }
    }
}
