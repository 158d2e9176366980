/*
 * Holds typed references to the views of the item_personalization_program_tv layout, so callers
 * reach the duration, image, progress, subtitle and title views without doing their own lookups.
 * Both inflate overloads build the view tree and pass its root to bind. bind resolves each
 * required child by id and throws if any is absent. Code that already has an inflated row can call
 * bind directly. The root doubles as the row container, so getRoot and mRowContainer return the
 * same ConstraintLayout.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.espnplayer.android.R;

public final class ItemPersonalizationProgramTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by id: bind casts the root view into this field, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout mRowContainer;

  @NonNull
  public final TextView mRowDuration;

  @NonNull
  public final NLImageView mRowImage;

  @NonNull
  public final ProgressBar mRowProgress;

  @NonNull
  public final TextView mRowSubTitle;

  @NonNull
  public final TextView mRowTitle;

  private ItemPersonalizationProgramTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout mRowContainer, @NonNull TextView mRowDuration,
      @NonNull NLImageView mRowImage, @NonNull ProgressBar mRowProgress,
      @NonNull TextView mRowSubTitle, @NonNull TextView mRowTitle) {
    this.rootView = rootView;
    this.mRowContainer = mRowContainer;
    this.mRowDuration = mRowDuration;
    this.mRowImage = mRowImage;
    this.mRowProgress = mRowProgress;
    this.mRowSubTitle = mRowSubTitle;
    this.mRowTitle = mRowTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPersonalizationProgramTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPersonalizationProgramTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false still gives the root layout parameters from
    // parent, while the flag below decides on attaching. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_personalization_program_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPersonalizationProgramTvBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so a break leaves it holding the id that was not
    // found. Lookups run in field order, so if both image and title are absent, only mRowImage is
    // reported.
    missingId: {
      // Throws ClassCastException when the inflated root is not a ConstraintLayout.
      ConstraintLayout mRowContainer = (ConstraintLayout) rootView;

      id = R.id.mRowDuration;
      TextView mRowDuration = ViewBindings.findChildViewById(rootView, id);
      if (mRowDuration == null) {
        break missingId;
      }

      id = R.id.mRowImage;
      NLImageView mRowImage = ViewBindings.findChildViewById(rootView, id);
      if (mRowImage == null) {
        break missingId;
      }

      id = R.id.mRowProgress;
      ProgressBar mRowProgress = ViewBindings.findChildViewById(rootView, id);
      if (mRowProgress == null) {
        break missingId;
      }

      id = R.id.mRowSubTitle;
      TextView mRowSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (mRowSubTitle == null) {
        break missingId;
      }

      id = R.id.mRowTitle;
      TextView mRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (mRowTitle == null) {
        break missingId;
      }

      return new ItemPersonalizationProgramTvBinding((ConstraintLayout) rootView, mRowContainer,
          mRowDuration, mRowImage, mRowProgress, mRowSubTitle, mRowTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
