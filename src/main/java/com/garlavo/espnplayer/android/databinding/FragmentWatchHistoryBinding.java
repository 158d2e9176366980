/*
 * Typed holder for the watch-history layout: a FrameLayout root containing an NLTVFrameLayout and
 * an NLPagingRecyclerView. inflate builds fragment_watch_history and calls bind. bind looks up the
 * two children in a fixed order and returns the holder only when both are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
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

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.espnplayer.android.R;
import com.garlavo.tvbase.widget.focusRule.NLTVFrameLayout;

public final class FragmentWatchHistoryBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up by mContentView, a child distinct from the root FrameLayout held in rootView.
   */
  @NonNull
  public final NLTVFrameLayout mContentView;

  @NonNull
  public final NLPagingRecyclerView pagingRecyclerview;

  private FragmentWatchHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull NLTVFrameLayout mContentView,
      @NonNull NLPagingRecyclerView pagingRecyclerview) {
    this.rootView = rootView;
    this.mContentView = mContentView;
    this.pagingRecyclerview = pagingRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWatchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWatchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params at this step, since attachToRoot is false.
    View root = inflater.inflate(R.layout.fragment_watch_history, parent, false);
    // Attaching needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWatchHistoryBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in order: content view, then paging list. The first miss stops the search, so
    // the error names only that one.
    missingId: {
      id = R.id.mContentView;
      NLTVFrameLayout mContentView = ViewBindings.findChildViewById(rootView, id);
      if (mContentView == null) {
        break missingId;
      }

      // id is reassigned before this search, so a failure here reports paging_recyclerview, not
      // mContentView.
      id = R.id.paging_recyclerview;
      NLPagingRecyclerView pagingRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (pagingRecyclerview == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the inflated root has another
      // type.
      return new FragmentWatchHistoryBinding((FrameLayout) rootView, mContentView,
          pagingRecyclerview);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
