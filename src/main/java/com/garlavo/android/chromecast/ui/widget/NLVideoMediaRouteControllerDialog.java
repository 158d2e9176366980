/*
 * Extends the media route controller dialog so that, for game content, it shows two team logos
 * instead of the artwork, and shows itself without focus at first as the chooser does. Each base
 * update ends in updateVideoInfo. That method asks the current NLCastProvider whether the content
 * is a game, then either hides the art and loads the logos through setIcon in home/away order, or
 * hides the team container. Logo URIs that loaded successfully are remembered so repeat loads are
 * skipped, and the image loader is released when the dialog leaves its window.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.mediarouter.app.NLMediaRouteControllerDialog;

import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLCastImageManager;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

public class NLVideoMediaRouteControllerDialog extends NLMediaRouteControllerDialog {
    private ImageView artImage;
    private ViewGroup teamIconContainer;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Last left-logo URI whose load reported success. Null means none has loaded, so the next
     * setIcon call loads.
     */
    protected String mLeftUri;
    protected String mRightUri;
    /**
     * Each dialog gets its own image manager, whose remote loader is released in
     * onDetachedFromWindow.
     */
    private NLCastImageManager imageManager = NLCastImageManager.createInstance();
    private boolean enableCastTargetActivity;
    // Forwards clicks on the team icons to the art image.
    private final View.OnClickListener artClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the team logos runs the art image's own click handling; this
                    // relies on artImage having been found in onCreate.
                    artImage.performClick();
                }
            };

    public NLVideoMediaRouteControllerDialog(Context context) {
        super(context);
    }

    public NLVideoMediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    private void showWithFlags() {
        Window dialogWindow = getWindow();
        Activity ownerActivity = getOwnerActivity();
        // Show the dialog unfocusable first; focus is restored once it is shown.
        if (dialogWindow != null) {
            // Added before super.show so the window starts unfocusable, and cleared again once
            // show returns.
            dialogWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        // Copy the owner activity's system UI visibility to the dialog window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && dialogWindow != null
                && dialogWindow.getDecorView() != null
                && ownerActivity != null
                && ownerActivity.getWindow() != null
                && ownerActivity.getWindow().getDecorView() != null) {
            int systemUiVisibility =
                    ownerActivity.getWindow().getDecorView().getWindowSystemUiVisibility();
            dialogWindow.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        super.show();
        if (dialogWindow != null) {
            // Now that the dialog is shown, clear the flag added earlier
            // to make it initially unfocusable.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public boolean isEnableCastTargetActivity() {
        return enableCastTargetActivity;
    }

    public void setEnableCastTargetActivity(boolean flag) {
        enableCastTargetActivity = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups run after super.onCreate has set the content. The team container and its
        // icons may be absent, and later uses of those team views check for null.
        artImage = findViewById(R.id.mr_art);
        teamIconContainer = findViewById(R.id.icon_container_team);
        if (teamIconContainer != null) {
            teamIconContainer.setOnClickListener(artClickListener);
            leftIcon = teamIconContainer.findViewById(R.id.icon_view_left);
            rightIcon = teamIconContainer.findViewById(R.id.icon_view_right);

            BaseCastUtil.setText(teamIconContainer, R.id.vs_view, R.string.nl_cast_vs);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageManager.getRemoteImageLoader().release();
    }

    /**
     * Loads a logo only when its view exists and the URI differs from the last one that loaded
     * successfully, so repeat updates with the same logos do nothing. The team placeholder
     * drawable is passed to the loader. The remembered URI changes only on success, so a failed
     * load is tried again on the next call, and a null previous URI always loads.
     */
    protected void setIcon(final String leftUri, final String rightUri) {
        if (leftIcon != null && (mLeftUri == null || !mLeftUri.equals(leftUri))) {
            imageManager.getRemoteImageLoader().loadImage(getContext(), leftUri, leftIcon,
                    R.drawable.cast_icon_controller_dialog_team_placeholder, new NLCastImageManager.OnImageLoadFinishedListener() {
                        @Override
                        public void onFinished(boolean isSuccess) {
                            if (isSuccess) {
                                mLeftUri = leftUri;
                            }
                        }
                    });
        }

        if (rightIcon != null && (mRightUri == null || !mRightUri.equals(rightUri))) {
            imageManager.getRemoteImageLoader().loadImage(getContext(), rightUri, rightIcon,
                    R.drawable.cast_icon_controller_dialog_team_placeholder, new NLCastImageManager.OnImageLoadFinishedListener() {
                        @Override
                        public void onFinished(boolean isSuccess) {
                            if (isSuccess) {
                                mRightUri = rightUri;
                            }
                        }
                    });
        }
    }

    @Override
    public void show() {
        showWithFlags();
    }

    @Override
    protected void update(boolean attach) {
        // The game info is refreshed after every base update, once the base views have been
        // updated.
        super.update(attach);
        updateVideoInfo();
    }

    @Override
    protected void updateArtIconIfNeeded() {
        // Art is fetched only for a non-game provider. With no provider, or with a game, the base
        // art update is skipped and the team logos take its place.
        NLCastProvider castProvider = NLCast.getManager().getCastProvider();
        if (castProvider != null && !castProvider.isGame()) {
            super.updateArtIconIfNeeded();
        }
    }

    @Override
    protected void updateLayout() {
        super.updateLayout();
        Window window = getWindow();
        if (window != null) {
            // Keeps the width chosen by the base layout and makes the window fill the full height.
            window.setLayout(window.getAttributes().width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void updateLayoutHeightInternal(boolean updateArtFetching) {
        super.updateLayoutHeightInternal(updateArtFetching);

        View defaultControl = findViewById(R.id.mr_default_control);
        if (defaultControl == null) {
            return;
        }
        // If the volume row is taller than the default control's height minus its vertical
        // padding, the team logos are hidden. For example, a height of 56 with 8 + 8 padding
        // leaves 40, so a volume height of 48 hides them.
        int volumeHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.cast_controller_dialog_volume_height);
        // A layout height of MATCH_PARENT or WRAP_CONTENT is negative, so the result is negative
        // and any positive volume height hides the logos.
        int controlHeight = defaultControl.getLayoutParams().height - defaultControl.getPaddingTop() - defaultControl.getPaddingBottom();
        if (volumeHeight > controlHeight) {
            if (teamIconContainer != null) {
                teamIconContainer.setVisibility(View.GONE);
            }
        }
    }

    protected void updateVideoInfo() {
        NLCastProvider castProvider = NLCast.getManager().getCastProvider();
        // With no provider, the team container is hidden and the art is left as it is.
        if (castProvider == null) {
            if (teamIconContainer != null) {
                teamIconContainer.setVisibility(View.GONE);
            }
            return;
        }
        boolean hasGameInfo = castProvider.isGame();
        if (hasGameInfo) {
            String awayTeamLogo = castProvider.getAwayTeamLogo();
            String homeTeamLogo = castProvider.getHomeTeamLogo();

            if (artImage != null) {
                // Clears the image before hiding it, so artwork from earlier content is not kept.
                this.artImage.setImageDrawable(null);
                artImage.setVisibility(View.GONE);
            }
            if (teamIconContainer != null) {
                teamIconContainer.setVisibility(View.VISIBLE);
            }

            // When isSportHomeFirst is true the home logo goes in the left view; otherwise the
            // away logo goes on the left.
            if (castProvider.isSportHomeFirst()) {
                setIcon(homeTeamLogo, awayTeamLogo);
            } else {
                setIcon(awayTeamLogo, homeTeamLogo);
            }
        } else {
            if (teamIconContainer != null) {
                teamIconContainer.setVisibility(View.GONE);
            }
        }
    }
}
