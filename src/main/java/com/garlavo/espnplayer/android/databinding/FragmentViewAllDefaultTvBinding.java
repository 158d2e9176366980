/*
 * Typed holder for the default view-all layout: a ConstraintLayout root holding one
 * NLPagingRecyclerView. inflate builds fragment_view_all_default_tv and passes the tree to bind.
 * bind finds the list by paging_recyclerview and returns the holder, or throws a
 * NullPointerException that carries the id's resource name.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.espnplayer.android.R;

public final class FragmentViewAllDefaultTvBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NLPagingRecyclerView pagingRecyclerview;

  /**
   * Private, so instances are built only through bind after the lookup succeeds.
   */
  private FragmentViewAllDefaultTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull NLPagingRecyclerView pagingRecyclerview) {
    this.rootView = rootView;
    this.pagingRecyclerview = pagingRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewAllDefaultTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewAllDefaultTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the parent's layout params without adding the view
    // yet.
    View root = inflater.inflate(R.layout.fragment_view_all_default_tv, parent, false);
    // addView runs on parent, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewAllDefaultTvBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the error.
    int id;
    // The single lookup either succeeds and returns from inside the block, or breaks out to the
    // error path below.
    missingId: {
      id = R.id.paging_recyclerview;
      NLPagingRecyclerView pagingRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (pagingRecyclerview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws before the holder is built.
      return new FragmentViewAllDefaultTvBinding((ConstraintLayout) rootView, pagingRecyclerview);
    }
    // The resource name replaces the raw integer id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
