/*
 * Builds a vertical panel of playback speed rows, each with a reverse and a forward toggle. init
 * inflates one row per speed pair, gives all rows equal height, and wraps each row in a
 * SpeedItemView. A click flips its toggle and reaches itemListener, which calls the outside
 * listener, stores the new current speed (negative for reverse, null when deselected) and pushes
 * it to every row. Each row then marks selected only the toggle that matches that speed, so a
 * choice in one row deselects the others.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.LocalizedStrings;
import com.garlavo.media.control.OverlayHost;

import java.util.ArrayList;
import java.util.List;

public class CommonPlaybackSpeedLayout extends CommonControlBar {

    private SpeedClickListener speedListener;
    /**
     * Null means nothing is selected; a positive value is a forward speed and a negative value is
     * a reverse speed.
     */
    private Double currentSpeed;
    private final List<SpeedItemView> speedItems = new ArrayList<>();
    private final SpeedConfigurator configurator = new SpeedConfigurator(new OverlayHost() {
    });

    public CommonPlaybackSpeedLayout(Context context) {
        super(context);
        init(context);
    }

    public CommonPlaybackSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setClickable(false);
        setOrientation(LinearLayout.VERTICAL);
        // Four rows, each with weight 1 and height 0, share the weight sum of 4, so each row gets
        // a quarter of the height.
        setWeightSum(4.0f);

        List<Pair<Double, Double>> speeds = new ArrayList<>();
        // In each pair, first is the reverse speed and second is the forward speed; every first
        // here is null, so bind hides all reverse toggles and only 2.0, 0.5, 0.25 and 0.125
        // forward are shown.
        speeds.add(Pair.<Double, Double>create(null, 2.0));
        speeds.add(Pair.<Double, Double>create(null, 0.5));
        speeds.add(Pair.<Double, Double>create(null, 0.25));
        speeds.add(Pair.<Double, Double>create(null, 0.125));
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Pair<Double, Double> speed : speeds) {
            // Inflating with attachToRoot false still gives the view this layout's LayoutParams,
            // which are adjusted below before addView attaches the view.
            View view = inflater.inflate(R.layout.m_controller_playback_speed_item, this, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = 1;
            params.height = 0;
            view.setLayoutParams(params);
            SpeedItemView item = new SpeedItemView(view, context);
            // currentSpeed is still null at this point, so every row starts with both toggles
            // unselected.
            item.bind(speed, itemListener, currentSpeed);

            this.speedItems.add(item);
            addView(view);

        }
    }

    public SpeedConfigurator getPlaybackSpeedLayoutConfigurator() {
        return configurator;
    }

    public void setOnSpeedBtnClickListener(SpeedClickListener listener) {
        this.speedListener = listener;
    }

    public Double getCurrentSpeed() {
        return currentSpeed;
    }

    /**
     * Changes the selection shown without calling the speed listener.
     */
    public void setCurrentSpeed(Double currentSpeed) {
        this.currentSpeed = currentSpeed;
        clearAnimationSafely();
    }

    /**
     * Pushes currentSpeed to every row so each one re-decides which toggle is selected.
     */
    private void clearAnimationSafely() {
        for (SpeedItemView item : speedItems) {
            item.updateSelection(currentSpeed);
        }
    }

    private SpeedClickListener itemListener = new SpeedClickListener() {
        @Override
        public void onSpeedSelected(Double speed, boolean forward, boolean selected) {
            // The outside listener runs before currentSpeed changes, so getCurrentSpeed inside
            // that callback still returns the previous value.
            if (speedListener != null) {
                speedListener.onSpeedSelected(speed, forward, selected);
            }
            // Reverse speeds are stored as negative values.
            if (selected) {
                // For example, selecting reverse 0.5 stores -0.5, selecting forward 2.0 stores
                // 2.0, and deselecting either stores null.
                currentSpeed = forward ? speed : -speed;
            } else {
                currentSpeed = null;
            }
            // Re-syncs all rows: if 2.0 was selected and 0.5 forward is clicked, currentSpeed
            // becomes 0.5 and the 2.0 toggle is turned off because 2.0 no longer matches.
            clearAnimationSafely();
        }
    };

    public static class SpeedConfigurator {
        private final OverlayHost callback;
        private final List<Pair<Double, Double>> speeds = new ArrayList<>();

        private SpeedConfigurator(OverlayHost callback) {
            this.callback = callback;
        }
    }

    public interface SpeedClickListener {
        void onSpeedSelected(Double speed, boolean forward, boolean selected);
    }

    public static class SpeedItemView {
        private final View view;
        private final Context context;
        private final View reverseView;
        private final View forwardView;
        private final TextView reverseText;
        private final TextView forwardText;
        private SpeedClickListener listener;
        private Pair<Double, Double> speedPair;

        public SpeedItemView(View view, Context context) {
            this.view = view;
            this.context = context;
            reverseView = view.findViewById(R.id.m_playback_speed_reverse);
            reverseText = (TextView) view.findViewById(R.id.m_playback_speed_reverse_text);

            forwardView = view.findViewById(R.id.m_playback_speed_forward);
            forwardText = (TextView) view.findViewById(R.id.m_playback_speed_forward_text);
            if (reverseView != null) {
                reverseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle flips before the listener call, so the value reported is the
                        // new selection state.
                        v.setSelected(!v.isSelected());
                        if (speedPair != null && listener != null) {
                            listener.onSpeedSelected(speedPair.first, false, v.isSelected());
                        }
                    }
                });
            }

            if (forwardView != null) {
                forwardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        if (speedPair != null && listener != null) {
                            listener.onSpeedSelected(speedPair.second, true, v.isSelected());
                        }
                    }
                });
            }
        }

        public void bind(Pair<Double, Double> speedPair, SpeedClickListener listener, Double currentSpeed) {
            this.speedPair = speedPair;

            if (reverseText != null) {
                // The label is the speed's string form followed by the localized suffix; the label
                // of a null speed is never seen because the view is hidden below.
                String reverse = String.valueOf(speedPair.first);
                reverse += LocalizedStrings.getString(context, "nl.player.playbackspeedsuffix");
                reverseText.setText(reverse);
            }
            if (forwardText != null) {
                String forward = String.valueOf(speedPair.second);
                forward += LocalizedStrings.getString(context, "nl.player.playbackspeedsuffix");
                forwardText.setText(forward);
            }

            if (reverseView != null) {
                // A side whose speed is null is hidden with GONE, so it takes up no space in the
                // row.
                reverseView.setVisibility(this.speedPair.first == null ? View.GONE : View.VISIBLE);
            }
            if (forwardView != null) {
                forwardView.setVisibility(this.speedPair.second == null ? View.GONE : View.VISIBLE);
            }

            setListener(listener);
            updateSelection(currentSpeed);
        }

        public void setListener(SpeedClickListener listener) {
            this.listener = listener;
        }

        public void updateSelection(Double currentSpeed) {
            // The forward match is checked first; a negative current speed can only match the
            // reverse branch, for example -0.25 matches a row whose first is 0.25, since -(0.25)
            // equals -0.25.
            if (currentSpeed != null && currentSpeed.equals(speedPair.second)) {
                if (forwardView != null) {
                    forwardView.setSelected(true);
                }
                if (reverseView != null) {
                    reverseView.setSelected(false);
                }
            } else if (currentSpeed != null && speedPair.first != null && currentSpeed.equals(-speedPair.first)) {
                if (forwardView != null) {
                    forwardView.setSelected(false);
                }
                if (reverseView != null) {
                    reverseView.setSelected(true);
                }
            } else {
                if (forwardView != null) {
                    forwardView.setSelected(false);
                }
                if (reverseView != null) {
                    reverseView.setSelected(false);
                }
            }
        }
    }
}
