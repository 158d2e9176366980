/*
 * Shows a header icon and title above a vertical RecyclerView list of audio or subtitle tracks in
 * the settings panel; a subclass supplies the icon, title, tracks and click handling. After
 * inflation the views are looked up. When the module joins a controller, or the controller gets a
 * new video view, getTracks() is run through the NLTrackFilter and handed to an inner adapter.
 * Each bound row calls back into onInitItem, which sets the text and the checked-state background,
 * and sends a click on a non-checked row to onTrackChanged and then onItemClicked. The adapter
 * keeps the checked position, which starts at 0 for every new list.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.BaseTrack;
import com.garlavo.media.core.util.CommonUtil;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

import java.util.List;

/**
 * This class is the content of settings panel while select audio track or subtitle track.
 *
 * @param <T> The type of NL track.
 */
abstract class SettingsTrackSelector<T extends BaseTrack> extends LinearLayout implements NLVideoController.IVideoControllerModule {

    /**
     * Set by onAddedToController and cleared by onRemovedFromController; getVideoView returns null
     * while it is unset.
     */
    protected NLVideoController mVideoController;
    private ListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * onTracksLoaded and onSetItemText use this without a null check, so setTrackFilter must be
     * called before tracks load or rows are bound.
     */
    private NLTrackFilter<T> mFilter;
    protected ImageView mIcon;
    protected TextView mTitle;

    public SettingsTrackSelector(Context context) {
        this(context, null);
    }

    public SettingsTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsTrackSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icon, title and list views may be absent from the layout, so each one is
        // null-checked before use.
        mIcon = findViewById(R.id.m_track_icon);
        mTitle = findViewById(R.id.m_track_title);
        mRecyclerView = findViewById(R.id.m_tracks_list);

        // init icon and title.
        if (mIcon != null) {
            mIcon.setImageDrawable(getIcon());
        }
        if (mTitle != null) {
            mTitle.setText(getTitle());
        }

    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        mVideoController = controller;
        // Loads the tracks at once so the list is filled as soon as the module joins a controller.
        onTracksLoaded(getTracks());
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        mVideoController = null;
    }

    @Override
    public void onControllerSetVideoView(NLVideoView videoView) {
        // update the tracks after setting new video view.
        onTracksLoaded(getTracks());
    }

    /**
     * Set an {@link NLTrackFilter} to filter the tracks before showing.
     *
     * @param filter The filter.
     */
    public void setTrackFilter(NLTrackFilter<T> filter) {
        mFilter = filter;
    }

    /**
     * Handles the event of track list loaded.
     *
     * @param tracks The track list.
     */
    protected void onTracksLoaded(List<T> tracks) {
        // Without a list view in the layout there is nothing to show, so the tracks are dropped.
        if (mRecyclerView == null)
            return;

        // do filter.
        tracks = mFilter.doFilter(tracks);

        // set tracks to adapter.
        if (mAdapter == null) {
            // On the first load the layout manager and adapter are created once and then reused.
            // onReset clears the adapter, so the next load builds a fresh one.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mAdapter = new ListAdapter(getContext(), tracks);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // setList ignores the same list instance. A different instance resets the checked row
            // to 0 and rebinds every row.
            mAdapter.setList(tracks);
        }
    }

    /**
     * Handles the event of track changed.
     *
     * @param track The new track.
     */
    protected void onTrackChanged(T track) {
        // The adapter matches the track by reference, not equals, and rebinds only when the
        // checked index moves.
        if (mAdapter != null)
            mAdapter.setChecked(track);
    }

    protected void onReset() {
        if (mRecyclerView != null) {
            // Detaching and dropping the adapter makes the next onTracksLoaded create a new one,
            // with the checked row back at 0.
            mRecyclerView.setAdapter(null);
            mAdapter = null;
        }
    }

    protected NLVideoView getVideoView() {
        return mVideoController != null ? mVideoController.getVideoView() : null;
    }

    //
    // The following methods are the methods to build description of tracks.
    //

    protected abstract Drawable getIcon();

    protected abstract String getTitle();

    protected abstract List<T> getTracks();

    protected abstract void onItemClicked(T track);

    /**
     * Called from ViewHolder.setData on every bind, including rebinds after notifyDataSetChanged,
     * so the background, text and click listener are refreshed each time.
     */
    protected void onInitItem(final int position, View itemView, TextView textView) {
        if (mAdapter == null) {
            return;
        }

        final T track = mAdapter.getItem(position);
        if (track == null) {
            return;
        }

        if (textView != null) {
            // init track item.
            onSetItemTextViewBackground(textView, position);
            onSetItemText(textView, track);
        }

        // A click on the row that is already checked does nothing. Otherwise the row is marked
        // checked first, so the list shows the new selection, and then the subclass applies the
        // track.
        itemView.setOnClickListener(view -> {
            if (isChecked(position))
                return;

            onTrackChanged(track);
            onItemClicked(track);
        });
    }

    /**
     * Returns whether the the position is the checked position(current track).
     */
    protected boolean isChecked(int position) {
        return position == mAdapter.getChecked();
    }

    /**
     * Set background to the text view based the position is the checked one or not.
     *
     * @param textView The target text view.
     * @param position The position.
     */
    protected void onSetItemTextViewBackground(TextView textView, int position) {
        // Unchecked rows get a null background, which clears any highlight a recycled view still
        // carries from an earlier checked row.
        boolean isChecked = mAdapter.getChecked() == position;
        Drawable drawable = null;
        if (isChecked) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.m_selector_track_item_background);
            if (drawable != null)
                drawable.setColorFilter(CommonUtil.getColorPrimary(getContext()), PorterDuff.Mode.SRC);
        }
        textView.setBackground(drawable);
    }

    /**
     * Set text to the text view.
     */
    protected void onSetItemText(TextView textView, T track) {
        String name = mFilter.getDisplayName(track);
        // Used when the filter gives no name. A lone track gets the localized default label;
        // otherwise the format id is shown, or an empty string if the track has no format.
        if (name == null || name.isEmpty()) {
            if (mAdapter.mList != null && mAdapter.mList.size() == 1) {
                name = NLMediaTextManager.getText(getContext(), "nl.player.trackdefault");
            } else {
                name = track.format != null ? track.format.id : "";
            }
        }
        textView.setText(name);
    }

    private class ListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final LayoutInflater mLayoutInflater;
        private List<T> mList;
        private int mCheckedPos;

        ListAdapter(Context context, List<T> tracks) {
            mLayoutInflater = LayoutInflater.from(context);
            mList = tracks;
            // Starts with the first row checked, so index 0 stays highlighted until onTrackChanged
            // reports the actual track.
            mCheckedPos = 0;
        }

        void setList(List<T> tracks) {
            if (mList == tracks)
                return;

            mList = tracks;
            mCheckedPos = 0;
            notifyDataSetChanged();
        }

        /**
         * Finds the track by reference in the current list. A track that is not in the list, or a
         * null list, leaves the checked row as it was.
         */
        void setChecked(T track) {
            if (mList != null) {
                for (T t1 : mList) {
                    if (t1 == track) {
                        setChecked(mList.indexOf(t1));
                        break;
                    }
                }
            }
        }

        void setChecked(int position) {
            if (mCheckedPos != position) {
                mCheckedPos = position;
                notifyDataSetChanged();
            }
        }

        int getChecked() {
            return mCheckedPos;
        }

        private T getItem(int pos) {
            return mList != null ? mList.get(pos) : null;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.m_selector_track_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.m_track_item_text);
        }

        /**
         * Hands all binding to the outer onInitItem, so subclasses can change how rows look.
         */
        void setData(int position) {
            onInitItem(position, itemView, mText);
        }
    }
}
