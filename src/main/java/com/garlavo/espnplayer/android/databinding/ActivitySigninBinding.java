/*
 * Binds layout activity_signin, whose FrameLayout root is also exposed as fragmentPage. Because
 * both fields are the same view, bind does no child lookup and can only fail on a null root or a
 * root that is not a FrameLayout.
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

public final class ActivitySigninBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentPage;

  private ActivitySigninBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentPage) {
    this.rootView = rootView;
    this.fragmentPage = fragmentPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps root as the layout's FrameLayout rather than the parent.
    View root = inflater.inflate(R.layout.activity_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySigninBinding bind(@NonNull View rootView) {
    // Explicit check, since no child lookup runs here that would otherwise reject a null root
    // before the casts.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view is passed twice: the root and fragmentPage are one FrameLayout.
    return new ActivitySigninBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
