/*
 * A popup button that lists media tracks of type T in a vertical RecyclerView and lets the user
 * pick one; subclasses supply the track list, the current position and what a pick does. When the
 * selector is attached to a controller, or the controller gets a new video view, tracks are read
 * from the view, passed through the optional filter and handed to an adapter that is created once
 * and refilled afterwards. Tapping a row checks it and then calls onItemClicked. Opening and
 * dismissing the popup raise and clear the controller's selecting flag.
 */
package com.garlavo.media.core.controller.module.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.model.BaseTrack;
import com.garlavo.media.core.util.CommonUtil;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.core.widget.PopupButton;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NLPopupTrackSelector<T extends BaseTrack> extends PopupButton<RecyclerView> implements NLVideoController.IVideoControllerModule, View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Null until onAddedToController and again after onRemovedFromController, so every use checks
     * it first.
     */
    protected NLVideoController mVideoController;
    /**
     * Layout for one row; read from attributes and 0 when the attribute is absent.
     */
    protected int mTrackItemLayoutId;
    /**
     * Id of the row's TextView; -1 when the attribute is absent.
     */
    protected int mTrackItemTextId;
    /**
     * Created on the first setTracks call that finds a content view, then reused by refilling it.
     */
    protected TracksAdapter mAdapter;
    /**
     * Optional; when null, tracks are shown as given and rows fall back to default labels.
     */
    protected NLTrackFilter<T> mFilter;

    public NLPopupTrackSelector(Context context) {
        this(context, null);
    }

    public NLPopupTrackSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLPopupTrackSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initStyleable(Context context, AttributeSet attrs) {
        super.initStyleable(context, attrs);

        // Reads this widget's custom attributes with no default style, so only values from the
        // layout or theme apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.M_PopupTrackSelector, 0, 0);
        // A layout id of 0 makes inflateContentView build a bare RecyclerView.
        setPopupContentViewLayoutId(ta.getResourceId(R.styleable.M_PopupTrackSelector_m_popupRecyclerViewLayout, 0));
        mTrackItemLayoutId = ta.getResourceId(R.styleable.M_PopupTrackSelector_m_trackItemLayout, 0);
        // -1 matches View.NO_ID, so findViewById in the holder yields no text view and rows keep
        // their layout's text.
        mTrackItemTextId = ta.getResourceId(R.styleable.M_PopupTrackSelector_m_trackItemTextId, -1);
        ta.recycle();
    }

    @Override
    protected RecyclerView inflateContentView(int popupContentViewLayoutId) {
        // With no layout given, a plain RecyclerView is built in code.
        if (popupContentViewLayoutId == 0) {
            return new RecyclerView(getContext());
        }

        // Inflated without a parent, so layout_ attributes on the root element are not applied;
        // the popup sizes it.
        View view = LayoutInflater.from(getContext()).inflate(popupContentViewLayoutId, null);
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // Any other root type is rejected, because the adapter and layout manager need a
        // RecyclerView.
        throw new IllegalStateException("Content must be a RecyclerView.");
    }

    @Override
    public void onClick(View view) {
        // The selecting flag is raised only when showPopup reports that the popup opened;
        // onDismiss lowers it again.
        if (showPopup() && mVideoController != null) {
            mVideoController.setSelecting(true);
        }
    }

    @Override
    public void onDismiss() {
        if (mVideoController != null) {
            mVideoController.setSelecting(false);
        }
    }

    @Override
    public void onAddedToController(NLVideoController controller) {
        mVideoController = controller;
        // If the controller has no video view yet, the list stays empty until
        // onControllerSetVideoView supplies one.
        NLVideoView videoView = mVideoController.getVideoView();
        if (videoView != null) {
            List<T> tracks = getTracksFromVideoView(videoView);
            setTracks(tracks, getCurrentTrackPosition(tracks, videoView));
        }
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        // Closes any open popup before the controller reference is dropped.
        dismissPopup();
        mVideoController = null;
    }

    @Override
    public void onControllerSetVideoView(NLVideoView videoView) {
        List<T> tracks = getTracksFromVideoView(videoView);
        setTracks(tracks, getCurrentTrackPosition(tracks, videoView));
    }

    public void setTrackFilter(NLTrackFilter<T> trackFilter) {
        mFilter = trackFilter;
    }

    protected void setTracks(List<T> tracks, int currentTrackPosition) {
        // Without a content view the tracks are dropped, not stored, so a later call must pass
        // them again.
        if (mPopupContentView == null) {
            return;
        }

        // The filter runs on each incoming list, so it always sees the unfiltered tracks.
        if (mFilter != null) {
            tracks = mFilter.doFilter(tracks);
        }

        if (mAdapter == null) {
            mAdapter = new TracksAdapter(getContext(), tracks, currentTrackPosition);
            // The layout manager and adapter are attached only once; later calls just refill the
            // adapter.
            mPopupContentView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            mPopupContentView.setAdapter(mAdapter);
        } else {
            mAdapter.setTracks(tracks, currentTrackPosition);
        }
    }

    protected void setCurrentTrack(T currentTrack) {
        // Before any tracks are set there is no adapter and the call does nothing.
        if (mAdapter != null) {
            mAdapter.setCheckedItem(currentTrack);
        }
    }

    protected abstract List<T> getTracksFromVideoView(NLVideoView videoView);

    protected abstract int getCurrentTrackPosition(List<T> tracks, NLVideoView videoView);

    protected abstract void onItemClicked(T track);

    /**
     * Holds its own copy of the tracks plus the position of the highlighted row.
     */
    protected class TracksAdapter extends RecyclerView.Adapter<TrackItemViewHolder> {


        /**
         * Marks that no row is highlighted.
         */
        public static final int CHECKED_POSITION_NONE = -1;

        private final List<T> mTracks = new ArrayList<>();
        private int mCheckedPosition = CHECKED_POSITION_NONE;
        private LayoutInflater mLayoutInflater;

        public TracksAdapter(Context context, List<T> tracks, int currentTrackPosition) {
            mLayoutInflater = LayoutInflater.from(context);
            setTracks(tracks, currentTrackPosition);
        }

        /**
         * Replaces the contents and the checked position together and redraws every row; a null
         * list leaves the adapter empty.
         */
        void setTracks(List<T> tracks, int currentTrackPosition) {
            mTracks.clear();
            mCheckedPosition = currentTrackPosition;
            if (tracks != null) {
                mTracks.addAll(tracks);
            }
            notifyDataSetChanged();
        }

        void setCheckedItem(T item) {
            // Matches by equals; a track absent from the current list leaves the checked row as it
            // is.
            int position = mTracks.indexOf(item);
            if (position >= 0) {
                setCheckedPosition(position);
            }
        }

        void setCheckedPosition(int position) {
            // Skips the redraw when the position is already checked.
            if (mCheckedPosition != position) {
                mCheckedPosition = position;
                notifyDataSetChanged();
            }
        }

        int getCheckedPosition() {
            return mCheckedPosition;
        }

        @NonNull
        @Override
        public TrackItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated into the parent without attaching, so the RecyclerView adds them
            // itself.
            View view = mLayoutInflater.inflate(mTrackItemLayoutId, parent, false);
            return new TrackItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TrackItemViewHolder holder, int position) {
            T track = mTracks.get(position);

            holder.setData(position, composeText(track), getCheckedPosition() == position);
        }

        /**
         * Prefers the filter's name; if it is null or empty, a lone track gets the localized
         * default label and otherwise its format id. It can still return null when there is no
         * format, which setData shows as empty text.
         */
        private String composeText(T track) {
            String text = null;

            if (mFilter != null) {
                text = mFilter.getDisplayName(track);
            }

            if (TextUtils.isEmpty(text)) {
                if (mTracks.size() == 1) {
                    text = NLMediaTextManager.getText(getContext(), "nl.player.trackdefault");
                } else if (track.format != null) {
                    text = track.format.id;
                }
            }
            return text;
        }

        @Override
        public int getItemCount() {
            return mTracks.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so they change whenever the list is replaced.
            return position;
        }
    }

    /**
     * Remembers the adapter position it was last bound to, so a click can find its track.
     */
    protected class TrackItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView mText;
        private int mPosition = -1;

        public TrackItemViewHolder(@NonNull View itemView) {
            super(itemView);

            mText = itemView.findViewById(mTrackItemTextId);
            // Checks the tapped row first, then passes that row's track to the subclass.
            itemView.setOnClickListener(v -> {
                if (mAdapter != null) {
                    mAdapter.setCheckedPosition(mPosition);
                    onItemClicked(mAdapter.mTracks.get(mPosition));
                }
            });
        }

        public void setData(int position, String text, boolean checked) {
            mPosition = position;
            if (mText != null) {
                // Set on every bind, with null for unchecked rows, so a recycled view never keeps
                // an old highlight.
                mText.setBackground(getTextBackground(checked));
                // Null and empty text both clear the label, so a recycled view keeps no stale
                // name.
                if (text != null && !text.isEmpty()) {
                    mText.setText(text);
                } else {
                    mText.setText("");
                }
            }
        }

        private Drawable getTextBackground(boolean checked) {
            Drawable background = null;
            if (checked) {
                background = ContextCompat.getDrawable(itemView.getContext(), R.drawable.m_selector_track_item_background);
                if (background != null) {
                    // SRC mode draws the theme's primary color in place of the drawable's own
                    // colors.
                    background.setColorFilter(CommonUtil.getColorPrimary(itemView.getContext()), PorterDuff.Mode.SRC);
                }
            }
            return background;
        }
    }
}
