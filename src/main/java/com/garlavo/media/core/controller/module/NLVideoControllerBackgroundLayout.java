/*
 * Controller module layout holding error and loading views whose ids come from XML attributes.
 * After inflation it looks those children up and fills them with localized text from
 * NLMediaTextManager; the loading view gets text only if it is a TextView. The controller
 * reference is stored on add and cleared on remove, with nothing else done in those callbacks.
 */
package com.garlavo.media.core.controller.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.media.core.NLMediaTextManager;
import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.videoview.NLVideoView;
import com.garlavo.media.nlplayer.R;

public class NLVideoControllerBackgroundLayout extends RelativeLayout implements NLVideoController.IVideoControllerModule {

    protected TextView mErrorTextView;

    protected View mLoadingView;

    /**
     * -1 means no id was given, and the lookup is then skipped.
     */
    protected int mErrorTextId = -1;

    protected int mLoadingTextId = -1;

    public NLVideoControllerBackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            initStyleable(context, attrs);
        }
    }

    public NLVideoControllerBackgroundLayout(Context context) {
        this(context, null);
    }

    public NLVideoControllerBackgroundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initStyleable(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M_ControllerBackground, 0, 0);
        // An absent attribute keeps the -1 default.
        mErrorTextId = typedArray.getResourceId(R.styleable.M_ControllerBackground_m_errorTextId, mErrorTextId);
        mLoadingTextId = typedArray.getResourceId(R.styleable.M_ControllerBackground_m_loadingTextId, mLoadingTextId);
        typedArray.recycle();
    }

    private NLVideoController mVideoController;

    @Override
    public void onAddedToController(NLVideoController controller) {
        mVideoController = controller;
    }

    @Override
    public void onRemovedFromController(NLVideoController controller) {
        mVideoController = null;
    }

    @Override
    public void onControllerSetVideoView(NLVideoView videoView) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation finishes, so the lookups happen here rather than in
        // the constructor.
        if (mErrorTextId != -1) {
            mErrorTextView = (TextView) this.findViewById(mErrorTextId);
        }
        if (mLoadingTextId != -1) {
            mLoadingView = this.findViewById(mLoadingTextId);
        }
        setupLocalization();
    }

    private void setupLocalization() {
        if (mErrorTextView != null) {
            mErrorTextView.setText(NLMediaTextManager.getText(getContext(), "nl.player.error"));
        }
        if (mLoadingView instanceof TextView) {
            ((TextView) mLoadingView).setText(NLMediaTextManager.getText(getContext(), "nl.player.loading"));
        }
    }

}
