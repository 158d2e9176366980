/*
 * Binds layout activity_personalization, whose CoordinatorLayout root holds one required
 * FrameLayout container. Both inflate overloads pass the new root to bind, which looks up
 * fragment_page among the root's descendants and stores it with the root. When that view is
 * absent, bind throws a NullPointerException carrying the ID's resource name, so no binding with a
 * null field is ever returned.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;

public final class ActivityPersonalizationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout fragmentPage;

  private ActivityPersonalizationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout fragmentPage) {
    this.rootView = rootView;
    this.fragmentPage = fragmentPage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand keeps root as the inflated layout root rather than the
    // parent, which bind depends on.
    View root = inflater.inflate(R.layout.activity_personalization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalizationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the error after the block can name it.
      id = R.id.fragment_page;
      FrameLayout fragmentPage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPage == null) {
        break missingId;
      }

      // The cast assumes the given view is the layout's CoordinatorLayout root; any other view
      // type throws ClassCastException here.
      return new ActivityPersonalizationBinding((CoordinatorLayout) rootView, fragmentPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
