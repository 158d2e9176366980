/*
 * Binds the landing layout: a ConstraintLayout root with eleven required children, among them
 * three buttons, a progress bar, a waiting view, three text views and two images. inflate creates
 * the tree, and bind resolves the children one at a time in a fixed order. The first absent id
 * stops the search and is reported in a NullPointerException, so a layout missing several ids only
 * names the first of them. Every field is final and set once in the private constructor.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;
import com.garlavo.app.component.common.widgets.WaitingView;
import com.garlavo.espnplayer.android.R;

public final class FragmentLandingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LandingTitle;

  @NonNull
  public final NLProgressBar commonProgressbar;

  /**
   * Typed only as View, so any view type under this id satisfies the lookup.
   */
  @NonNull
  public final View guideLine;

  @NonNull
  public final Button landingBottomBtn;

  @NonNull
  public final Button landingCloseBtn;

  @NonNull
  public final AppCompatTextView landingDescription;

  @NonNull
  public final WaitingView landingLinkingBtn;

  @NonNull
  public final TextView landingMessage;

  @NonNull
  public final Button landingTopBtn;

  @NonNull
  public final ImageView topBg;

  @NonNull
  public final ImageView topLogo;

  private FragmentLandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LandingTitle, @NonNull NLProgressBar commonProgressbar,
      @NonNull View guideLine, @NonNull Button landingBottomBtn, @NonNull Button landingCloseBtn,
      @NonNull AppCompatTextView landingDescription, @NonNull WaitingView landingLinkingBtn,
      @NonNull TextView landingMessage, @NonNull Button landingTopBtn, @NonNull ImageView topBg,
      @NonNull ImageView topLogo) {
    this.rootView = rootView;
    this.LandingTitle = LandingTitle;
    this.commonProgressbar = commonProgressbar;
    this.guideLine = guideLine;
    this.landingBottomBtn = landingBottomBtn;
    this.landingCloseBtn = landingCloseBtn;
    this.landingDescription = landingDescription;
    this.landingLinkingBtn = landingLinkingBtn;
    this.landingMessage = landingMessage;
    this.landingTopBtn = landingTopBtn;
    this.topBg = topBg;
    this.topLogo = topLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens through addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLandingBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.Landing_title;
      // Each result is cast to its declared type, so a view of the wrong type under this id throws
      // ClassCastException rather than the missing-view error.
      TextView LandingTitle = ViewBindings.findChildViewById(rootView, id);
      if (LandingTitle == null) {
        break missingId;
      }

      id = R.id.common_progressbar;
      NLProgressBar commonProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (commonProgressbar == null) {
        break missingId;
      }

      id = R.id.guide_line;
      View guideLine = ViewBindings.findChildViewById(rootView, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.landing_bottom_btn;
      Button landingBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (landingBottomBtn == null) {
        break missingId;
      }

      id = R.id.landing_close_btn;
      Button landingCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (landingCloseBtn == null) {
        break missingId;
      }

      id = R.id.landing_description;
      AppCompatTextView landingDescription = ViewBindings.findChildViewById(rootView, id);
      if (landingDescription == null) {
        break missingId;
      }

      id = R.id.landing_linking_btn;
      WaitingView landingLinkingBtn = ViewBindings.findChildViewById(rootView, id);
      if (landingLinkingBtn == null) {
        break missingId;
      }

      id = R.id.landing_message;
      TextView landingMessage = ViewBindings.findChildViewById(rootView, id);
      if (landingMessage == null) {
        break missingId;
      }

      id = R.id.landing_top_btn;
      Button landingTopBtn = ViewBindings.findChildViewById(rootView, id);
      if (landingTopBtn == null) {
        break missingId;
      }

      // Lookups run in this order, so if both top_bg and top_logo are absent, only top_bg appears
      // in the message.
      id = R.id.top_bg;
      ImageView topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.top_logo;
      ImageView topLogo = ViewBindings.findChildViewById(rootView, id);
      if (topLogo == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view; the root cast requires a
      // ConstraintLayout.
      return new FragmentLandingBinding((ConstraintLayout) rootView, LandingTitle, commonProgressbar,
          guideLine, landingBottomBtn, landingCloseBtn, landingDescription, landingLinkingBtn,
          landingMessage, landingTopBtn, topBg, topLogo);
    }
    // id holds the lookup that failed, turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
