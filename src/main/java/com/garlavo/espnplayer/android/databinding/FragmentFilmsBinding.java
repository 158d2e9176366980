/*
 * Holds typed references to the root FrameLayout and the two child views of the films layout.
 * inflate builds the view tree and hands it to bind, which looks up each required child by id. A
 * binding is created only when every lookup succeeds; otherwise a NullPointerException names the
 * first missing id.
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

public final class FragmentFilmsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NLTVRecyclerView mFilmRecyclerView;

  @NonNull
  public final LoadingLayout mLoadingLayout;

  private FragmentFilmsBinding(@NonNull FrameLayout rootView,
      @NonNull NLTVRecyclerView mFilmRecyclerView, @NonNull LoadingLayout mLoadingLayout) {
    this.rootView = rootView;
    this.mFilmRecyclerView = mFilmRecyclerView;
    this.mLoadingLayout = mLoadingLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater take layout params from it without
    // attaching; the addView below attaches the view only when asked.
    View root = inflater.inflate(R.layout.fragment_films, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmsBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mFilmRecyclerView;
      NLTVRecyclerView mFilmRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mFilmRecyclerView == null) {
        break missingId;
      }

      id = R.id.mLoadingLayout;
      LoadingLayout mLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (mLoadingLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentFilmsBinding((FrameLayout) rootView, mFilmRecyclerView, mLoadingLayout);
    }
    // id still holds the failed lookup. For example, if the recycler view is found but the loading
    // layout is not, the message carries the loading layout's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
