/*
 * Base for a controller module showing an icon plus the fast-forward/rewind step in seconds.
 * Children are built only when attributes are given: either a default icon with centered text, or
 * a custom layout whose icon and text views are found by ids from the attributes. Once added to a
 * controller it subscribes to the controller's FastForwardRewindHelper and rewrites the text on
 * each offset change. Removal unsubscribes and drops the controller.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.controller.helper.FastForwardRewindHelper;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

public abstract class NLForwardRewindBaseLayout extends FrameLayout implements NLVideoController.IVideoControllerModule, FastForwardRewindHelper.OnFastForwardRewindOffsetChangeListener {

    public NLForwardRewindBaseLayout(Context context) {
        this(context, null);
    }

    public NLForwardRewindBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NLForwardRewindBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built from code without attributes, no children are created and mIcon and mOffsetText
        // stay null; later text updates check for that.
        if (attrs != null) {
            initStyle(context, attrs);
        }
    }

    protected void initStyle(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_ForwardRewindBaseLayout, 0, 0);
        final int contentLayoutId = typedArray.getResourceId(R.styleable.M_ForwardRewindBaseLayout_m_contentLayoutId, -1);
        // -1 means the attribute is absent, so default children are built from
        // getIconImageResource.
        if (contentLayoutId == -1) {
            mIcon = new ImageView(context);
            mIcon.setImageResource(getIconImageResource());
            mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mOffsetText = new TextView(context);
            mOffsetText.setGravity(Gravity.CENTER);
            mOffsetText.setTextColor(ResourcesCompat.getColorStateList(context.getResources(), R.color.m_common_text_color, null));
            addChildView(mIcon);
            addChildView(mOffsetText);
        } else {
            // The layout is inflated with this as parent for its layout params but attached
            // explicitly.
            final View inflated = LayoutInflater.from(context).inflate(contentLayoutId, this, false);
            addView(inflated);
            final int iconId = typedArray.getResourceId(R.styleable.M_ForwardRewindBaseLayout_m_iconId, -1);
            final int offsetTextId = typedArray.getResourceId(R.styleable.M_ForwardRewindBaseLayout_m_offsetTextId, -1);
            mIcon = (ImageView) findViewById(iconId);
            mOffsetText = (TextView) findViewById(offsetTextId);
        }
        typedArray.recycle();
    }

    /**
     * Children fill the frame, take no clicks, and mirror this layout's pressed and selected
     * states.
     */
    private void addChildView(View view) {
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setClickable(false);
        view.setDuplicateParentStateEnabled(true);
        addView(view);
    }

    protected ImageView mIcon;

    protected TextView mOffsetText;

    protected NLVideoController mVideoController;

    protected int mForwardRewindMillis;

    @Override
    public void onAddedToController(NLVideoController controller) {
        mVideoController = controller;
        // Text is filled right away because the helper already has a step before any change event
        // arrives.
        controller.getFastForwardRewindHelper().addOnFastForwardRewindOffsetChangeListener(this);
        if (mOffsetText != null) {
            mOffsetText.setText(composeOffsetText());
        }
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        // Relies on the controller stored at add time rather than the argument.
        mVideoController.getFastForwardRewindHelper().removeOnFastForwardRewindOffsetChangeListener(this);
        mVideoController = null;
    }

    @Override
    public void onControllerSetVideoView(NLVideoView videoView) {

    }

    @Override
    public void onFastForwardRewindOffsetChange(int offset) {
        if (mOffsetText != null) {
            mOffsetText.setText(composeOffsetText());
        }
    }

    protected String composeOffsetText() {
        String text = null;
        if (mVideoController != null) {
            // Integer division truncates: 15500 ms gives "15", then the localized suffix is
            // appended when one exists.
            final int offsetInSeconds = mVideoController.getFastForwardRewindHelper().getFastForwardRewindMillis() / 1000;
            text = String.valueOf(offsetInSeconds);
            final String sec = NLMediaTextManager.getText(getContext(), "nl.player.fastforwardrewindsuffix");
            text = sec != null ? text + sec : text;
        }
        // Null while not attached to a controller.
        return text;
    }

    /**
     * Icon used only for the default children built in initStyle.
     */
    public abstract int getIconImageResource();

}
