/*
 * Adds a line under the mini controller's title that names the device being cast to, styled from
 * an attribute read at inflation. onInflate stores the subtitle text appearance, onCreateView
 * finds the title and casting-to views and applies that appearance, and updateCastingText
 * refreshes the line both at view creation and on every connection change the shared cast manager
 * reports. The listener is registered in onViewCreated and removed in onDestroyView, so it is
 * attached only while this fragment has a view.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnCastConnectionChangeListener;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

public class CastMiniControllerFragment extends MiniControllerFragment {

    /**
     * Resource id of the subtitle text appearance; 0 means neither the layout tag nor the style
     * set one, and the casting-to view then keeps the look from its layout.
     */
    private int subtitleTextAppearance;
    /**
     * Kept in a final field so the very same instance is passed to both add and remove on the
     * manager, letting the removal find it.
     */
    private final OnCastConnectionChangeListener connectionChangeListener = new OnCastConnectionChangeListener() {
        @Override
        public void onConnectionChange(boolean isConnected) {
            updateCastingText();
        }
    };

    private TextView titleView;
    private TextView castingToView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) v.findViewById(R.id.title_view);
        castingToView = (TextView) v.findViewById(R.id.casting_to_view);
        // onInflate runs before onCreateView when the fragment comes from a layout tag, so the
        // appearance is known here; a fragment added from code keeps 0 and skips styling.
        if (castingToView != null && subtitleTextAppearance != 0) {
            castingToView.setTextAppearance(getActivity(), subtitleTextAppearance);
        }
        updateCastingText();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Removed before the base class tears the view down, so later connection changes stop
        // reaching this fragment's text views.
        NLCast.getManager().removeConnectionChangeListener(connectionChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // Values not set on the tag fall back to the castMiniControllerStyle theme attribute and
        // then to the CastMiniController style.
        TypedArray styledAttributes = context.obtainStyledAttributes(
            attrs, R.styleable.CastMiniController, R.attr.castMiniControllerStyle, R.style.CastMiniController);
        subtitleTextAppearance = styledAttributes.getResourceId(R.styleable.CastMiniController_castSubtitleTextAppearance, 0);
        // A TypedArray must be recycled once its values are read.
        styledAttributes.recycle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the removal in onDestroyView; added only after onCreateView has set
        // castingToView, so the first callback finds it.
        NLCast.getManager().addConnectionChangeListener(connectionChangeListener);
    }

    private void updateCastingText() {
        // Layouts without a casting_to_view get no device line, and the title lines are left as
        // they are.
        if (castingToView == null) {
            return;
        }
        String deviceName = NLCast.getManager().getDeviceName();
        // A null or empty name hides the line and lets the title use two lines in its place; a set
        // name shows the line and limits the title to one.
        if (TextUtils.isEmpty(deviceName)) {
            castingToView.setVisibility(View.GONE);
            titleView.setMaxLines(2);
        } else {
            castingToView.setVisibility(View.VISIBLE);
            NLCastTextProvider textProvider = NLCastTextProvider.getInstance();
            BaseCastUtil.setText(castingToView
                , textProvider.getString(getContext(), R.string.nl_cast_castingto) + " " + deviceName);

            titleView.setMaxLines(1);
        }
    }
}
