/*
 * Shows up to four rows of playback-speed buttons stacked vertically, each row holding a reverse
 * panel driven by its pair's first value and a forward panel driven by its second. init inflates
 * four rows whose forward speeds are 2, 0.5, 0.25 and 0.125, with no reverse speed. Later,
 * PlaybackSpeedConfigurator gathers clamped pairs, and commit rebinds the existing holders to
 * them. A tap travels from a holder panel through mListenerWrapper, which tells the outside
 * listener, stores the signed current speed (positive forward, negative reverse) and then re-marks
 * the selected panel in every row.
 */
package com.garlavo.media.core.controller.module.controlbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.module.OnConfigurationChangedListener;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

import java.util.ArrayList;
import java.util.List;

public class NLPlaybackSpeedLayout extends NLControlBar {

    /**
     * Caps both the rows built in init and the pairs the configurator accepts, and also serves as
     * the layout weight sum, so each row can take a quarter of the height.
     */
    public static final int MAX_ITEM_NUMBER = 4;
    public static final int ITEM_WEIGHT = 1;
    /**
     * Lower and upper bounds that formatValue clamps non-null speeds into; a null speed is left as
     * is and hides its panel.
     */
    private static final double MIN_SPEED = 0.009999999776482582;
    private static final double MAX_SPEED = 16d;

    /**
     * Holders are built once in init, one per row; a commit reuses the first holders in order
     * rather than inflating new ones, so the configurator's list may not outgrow this one.
     */
    private final List<PlaybackSpeedItemHolder> mHolderList = new ArrayList<>();
    /**
     * The callback only runs from commit, after construction, so mConfigurator and
     * mListenerWrapper are already assigned when it reads them.
     */
    private final PlaybackSpeedConfigurator mConfigurator =
            new PlaybackSpeedConfigurator(new OnConfigurationChangedListener() {
                @Override
                public void onConfigurationChanged() {
                    // Rows are detached first and only the committed count is re-added, so
                    // committing two pairs leaves two rows, each still a quarter high because the
                    // weight sum stays at four; an empty list leaves no rows.
                    removeAllViews();
                    List<Pair<Double, Double>> speedList = mConfigurator.mSpeedList;
                    for (int i = 0; i < speedList.size(); i++) {
                        final PlaybackSpeedItemHolder holder = mHolderList.get(i);
                        // Passing mCurrentSpeed lets the rebound row mark a panel again if the
                        // speed still matches one of its new values.
                        holder.setData(speedList.get(i), mListenerWrapper, mCurrentSpeed);
                        addView(holder.mItemView);
                    }
                }
            });
    private OnSpeedBtnClickListener mListener;
    /**
     * Signed speed of the selected button: positive for forward, negative for reverse, null when
     * none is selected.
     */
    private Double mCurrentSpeed;
    /**
     * Every holder reports clicks here instead of straight to mListener, so the selection across
     * all rows is tracked in one place.
     */
    private OnSpeedBtnClickListener mListenerWrapper = new OnSpeedBtnClickListener() {
        @Override
        public void onSpeedBtnClick(Double speed, boolean forward, boolean activated) {
            // The outside listener runs before mCurrentSpeed changes, so getCurrentSpeed called
            // inside it still returns the previous value.
            if (mListener != null) {
                mListener.onSpeedBtnClick(speed, forward, activated);
            }

            // Example: activating a reverse panel with value 0.5 stores -0.5; deactivating any
            // panel clears the speed, so every row ends up unselected.
            if (activated) {
                mCurrentSpeed = forward ? speed : -speed;
            } else {
                mCurrentSpeed = null;
            }
            // The clicked panel has already toggled itself; this pass deselects whichever panel,
            // in this row or another, matched the old speed.
            refreshHolderSpeed();
        }
    };

    public NLPlaybackSpeedLayout(Context context) {
        this(context, null);
    }

    public NLPlaybackSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs from the constructor after the field initializers, so mHolderList and mListenerWrapper
     * already exist here.
     */
    protected void init(Context context) {
        setClickable(false);
        setOrientation(VERTICAL);
        setWeightSum(MAX_ITEM_NUMBER);

        // Default rows: null first values hide every reverse panel, and the forward speeds are 2,
        // 0.5, 0.25 and 0.125.
        List<Pair<Double, Double>> speedList = new ArrayList<>();
        speedList.add(Pair.create(null, Math.pow(2, 1)));
        speedList.add(Pair.create(null, Math.pow(2, -1)));
        speedList.add(Pair.create(null, Math.pow(2, -2)));
        speedList.add(Pair.create(null, Math.pow(2, -3)));

        LayoutInflater inflater = LayoutInflater.from(context);
        for (Pair<Double, Double> data : speedList) {
            View itemView = inflater
                    .inflate(R.layout.m_controller_playback_speed_item, this, false);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) itemView.getLayoutParams();
            layoutParams.weight = ITEM_WEIGHT;
            // Zero height with weight one lets the weight sum decide the height, so each row gets
            // a quarter of this layout.
            layoutParams.height = 0;
            itemView.setLayoutParams(layoutParams);

            PlaybackSpeedItemHolder holder = new PlaybackSpeedItemHolder(itemView, context);
            // mCurrentSpeed is still null here, so no panel starts selected.
            holder.setData(data, mListenerWrapper, mCurrentSpeed);
            mHolderList.add(holder);
            addView(itemView);
        }
    }

    @Override
    public void onControllerSetVideoView(NLVideoView virtualMedia) {
        if (virtualMedia != null) {
            setCurrentSpeed((double) virtualMedia.getPlaybackSpeed());
        }
    }

    /**
     * Callers chain clearSpeed and addSpeed calls, then commit; the rows do not change until
     * commit.
     */
    public PlaybackSpeedConfigurator getPlaybackSpeedLayoutConfigurator() {
        return mConfigurator;
    }

    public void setOnSpeedBtnClickListener(OnSpeedBtnClickListener listener) {
        this.mListener = listener;
    }

    public Double getCurrentSpeed() {
        return mCurrentSpeed;
    }

    /**
     * Setting the speed here does not call mListener; it only re-marks the rows.
     */
    public void setCurrentSpeed(Double currentSpeed) {
        this.mCurrentSpeed = currentSpeed;
        refreshHolderSpeed();
    }

    private void refreshHolderSpeed() {
        for (PlaybackSpeedItemHolder holder : mHolderList) {
            holder.setCurrentSpeed(mCurrentSpeed);
        }
    }

    public interface OnSpeedBtnClickListener {

        void onSpeedBtnClick(Double speed, boolean forward, boolean activated);
    }

    public static class PlaybackSpeedConfigurator {

        private final OnConfigurationChangedListener mConfigurationListener;
        private final List<Pair<Double, Double>> mSpeedList = new ArrayList<>();

        protected PlaybackSpeedConfigurator(OnConfigurationChangedListener listener) {
            this.mConfigurationListener = listener;
        }

        /**
         * Clearing is needed to replace rows, because pairs already in the list keep their slots
         * and count toward the limit of four.
         */
        public PlaybackSpeedConfigurator clearSpeed() {
            this.mSpeedList.clear();
            return this;
        }

        /**
         * One value fills both sides of the pair, so the row's reverse and forward panels both
         * show that number.
         */
        public PlaybackSpeedConfigurator addSpeed(Double speed) {
            return addSpeed(speed, speed);
        }

        /**
         * Each entry goes through the capped addSpeed, so entries past the fourth pair are dropped
         * without notice.
         */
        public PlaybackSpeedConfigurator addSpeedList(List<Double> speed) {
            for (Double doubleSpeed : speed) {
                addSpeed(doubleSpeed, doubleSpeed);
            }
            return this;
        }

        /**
         * The first argument becomes the pair's first value, which the row shows and reports on
         * its reverse panel; the second drives the forward panel. Calls beyond four pairs are
         * ignored.
         */
        public PlaybackSpeedConfigurator addSpeed(Double leftForwardSpeed,
                Double rightReverseSpeed) {
            if (mSpeedList.size() < MAX_ITEM_NUMBER) {
                mSpeedList
                        .add(Pair.create(formatValue(leftForwardSpeed),
                                formatValue(rightReverseSpeed)));
            }

            return this;
        }

        /**
         * Example: 20 becomes 16, 0.001 becomes MIN_SPEED and 1.5 stays; null passes through so
         * the row hides that panel.
         */
        private Double formatValue(Double number) {
            if (number != null) {
                if (number > MAX_SPEED) {
                    number = MAX_SPEED;
                } else if (number < MIN_SPEED) {
                    number = MIN_SPEED;
                }
            }
            return number;
        }

        /**
         * Must follow the edits; the owning layout's callback rebuilds the rows from the list.
         */
        public void commit() {
            this.mConfigurationListener.onConfigurationChanged();
        }
    }

    /**
     * Binds one inflated row: keeps its pair, writes the labels, and turns panel taps into speed
     * callbacks.
     */
    public static class PlaybackSpeedItemHolder {

        private final Context mContext;
        private final View mItemView;
        private final View mForwardPanel;
        private final TextView mForwardSpeedText;
        private final View mReversePanel;
        private final TextView mReverseSpeedText;
        private Pair<Double, Double> mData;
        private OnSpeedBtnClickListener mListener;

        /**
         * Every use of a panel or text view below is null-checked, so a row layout may omit either
         * side.
         */
        public PlaybackSpeedItemHolder(View itemView, Context context) {
            this.mItemView = itemView;
            this.mContext = context;

            this.mReversePanel = itemView.findViewById(R.id.m_playback_speed_reverse);
            this.mReverseSpeedText = itemView
                    .findViewById(R.id.m_playback_speed_reverse_text);
            this.mForwardPanel = itemView.findViewById(R.id.m_playback_speed_forward);
            this.mForwardSpeedText = itemView
                    .findViewById(R.id.m_playback_speed_forward_text);

            if (mReversePanel != null) {
                mReversePanel.setOnClickListener(v -> {
                    // The panel toggles its own selected state first and reports the new state as
                    // activated; before setData, or with no listener, a tap only toggles it.
                    v.setSelected(!v.isSelected());
                    if (mData != null && mListener != null) {
                        // Reverse taps report the pair's first value with forward false; the
                        // layout's wrapper then negates it.
                        mListener
                                .onSpeedBtnClick(mData.first, false, v.isSelected());
                    }
                });
            }

            if (mForwardPanel != null) {
                mForwardPanel.setOnClickListener(v -> {
                    v.setSelected(!v.isSelected());
                    if (mData != null && mListener != null) {
                        mListener
                                .onSpeedBtnClick(mData.second, true, v.isSelected());
                    }
                });
            }
        }

        /**
         * Besides labels and visibility, rebinding replaces the listener and re-marks the
         * selection against the given speed.
         */
        public void setData(Pair<Double, Double> data, OnSpeedBtnClickListener listener,
                Double currentSpeed) {
            this.mData = data;
            if (mReverseSpeedText != null) {
                // The label is the value's string form followed by a localized suffix, for example
                // 0.5 plus the suffix text.
                String string = String.valueOf(data.first) +
                        NLMediaTextManager.getText(mContext, "nl.player.playbackspeedsuffix");
                mReverseSpeedText.setText(string);
            }
            if (mForwardSpeedText != null) {
                String string = String.valueOf(data.second) +
                        NLMediaTextManager.getText(mContext, "nl.player.playbackspeedsuffix");
                mForwardSpeedText.setText(string);
            }

            if (mReversePanel != null) {
                // A null value hides its panel, which lets a row offer only one direction.
                mReversePanel.setVisibility(this.mData.first == null ? View.GONE : View.VISIBLE);
            }

            if (mForwardPanel != null) {
                mForwardPanel
                        .setVisibility(this.mData.second == null ? View.GONE : View.VISIBLE);
            }
            setListener(listener);
            setCurrentSpeed(currentSpeed);
        }

        public void setListener(OnSpeedBtnClickListener listener) {
            this.mListener = listener;
        }

        /**
         * Forward is chosen when the speed equals the second value, reverse when it equals the
         * negated first value, otherwise both are cleared. Example: with pair (0.5, 0.5), -0.5
         * selects reverse and 0.5 selects forward. mData must already be set.
         */
        public void setCurrentSpeed(Double speed) {
            if (speed != null && speed.equals(mData.second)) {
                if (mForwardPanel != null) {
                    mForwardPanel.setSelected(true);
                }
                if (mReversePanel != null) {
                    mReversePanel.setSelected(false);
                }
            } else if (speed != null && mData.first != null && speed.equals(-mData.first)) {
                if (mForwardPanel != null) {
                    mForwardPanel.setSelected(false);
                }
                if (mReversePanel != null) {
                    mReversePanel.setSelected(true);
                }
            } else {
                if (mForwardPanel != null) {
                    mForwardPanel.setSelected(false);
                }
                if (mReversePanel != null) {
                    mReversePanel.setSelected(false);
                }
            }
        }


    }
}
