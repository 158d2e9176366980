/*
 * Binds layout activity_splash: an image, a progress bar and the ConstraintLayout root, which is
 * also exposed as splashLayout. bind looks up the two children in order, image first, and on the
 * first missing one throws a NullPointerException carrying that view's resource name. When both
 * are found it wraps them and the root in an object whose fields never change afterwards.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.android.nlwidgetkit.progressbar.NLProgressBar;
import com.garlavo.espnplayer.android.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final NLProgressBar mSplashProgressBar;

  @NonNull
  public final ConstraintLayout splashLayout;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull NLProgressBar mSplashProgressBar, @NonNull ConstraintLayout splashLayout) {
    this.rootView = rootView;
    this.image = image;
    this.mSplashProgressBar = mSplashProgressBar;
    this.splashLayout = splashLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching afterwards keeps root as the ConstraintLayout that bind
    // casts.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the error after the block names the view that stopped
    // binding; for example, if image is absent the progress bar is never looked up.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.mSplashProgressBar;
      NLProgressBar mSplashProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mSplashProgressBar == null) {
        break missingId;
      }

      // The root is reused as splashLayout, so getRoot() and splashLayout are the same view.
      ConstraintLayout splashLayout = (ConstraintLayout) rootView;

      return new ActivitySplashBinding((ConstraintLayout) rootView, image, mSplashProgressBar,
          splashLayout);
    }
    // Reached only through a break, with id holding the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
