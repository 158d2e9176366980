/*
 * Binds layout activity_video_player, whose FrameLayout root also serves as videoPlayerFragment,
 * so both fields hold the same view and bind needs no child lookups.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlavo.espnplayer.android.R;

public final class ActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout videoPlayerFragment;

  private ActivityVideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout videoPlayerFragment) {
    this.rootView = rootView;
    this.videoPlayerFragment = videoPlayerFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps root as the layout's FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // Explicit check, since no child lookup runs here that would reject a null root before the
    // casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view is passed twice: the root is the player container.
    return new ActivityVideoPlayerBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
