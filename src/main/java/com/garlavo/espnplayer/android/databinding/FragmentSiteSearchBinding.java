/*
 * Holds references to the site-search layout's root FrameLayout, its NLTVRecyclerView and its
 * LoadingLayout. inflate builds fragment_site_search and passes the tree to bind. bind finds each
 * child by id and returns the holder, or throws with the resource name of the first id it cannot
 * find.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.app.component.common.widgets.LoadingLayout;
import com.garlavo.espnplayer.android.R;
import com.garlavo.tvbase.widget.tvRecyclerview.NLTVRecyclerView;

public final class FragmentSiteSearchBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NLTVRecyclerView mDiffRecyclerView;

  @NonNull
  public final LoadingLayout mLoadingLayout;

  private FragmentSiteSearchBinding(@NonNull FrameLayout rootView,
      @NonNull NLTVRecyclerView mDiffRecyclerView, @NonNull LoadingLayout mLoadingLayout) {
    this.rootView = rootView;
    this.mDiffRecyclerView = mDiffRecyclerView;
    this.mLoadingLayout = mLoadingLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params. Any attaching is
    // done explicitly below.
    View root = inflater.inflate(R.layout.fragment_site_search, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSiteSearchBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id before searching and breaks out of the labelled block on a miss. The
    // code after the block therefore runs only when a view is missing, and id still holds the
    // failing value.
    missingId: {
      id = R.id.mDiffRecyclerView;
      NLTVRecyclerView mDiffRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mDiffRecyclerView == null) {
        break missingId;
      }

      id = R.id.mLoadingLayout;
      LoadingLayout mLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (mLoadingLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view whose root is another type throws
      // ClassCastException.
      return new FragmentSiteSearchBinding((FrameLayout) rootView, mDiffRecyclerView,
          mLoadingLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
