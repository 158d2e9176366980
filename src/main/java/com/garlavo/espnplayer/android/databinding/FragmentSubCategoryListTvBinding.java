/*
 * Typed holder for the sub-category list layout, whose root is a SwipeRefreshLayout wrapping an
 * NLPagingRecyclerView. inflate builds fragment_sub_category_list_tv and calls bind. bind looks up
 * the paging list by id and throws, naming that id, when it is absent.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView;
import com.garlavo.espnplayer.android.R;

public final class FragmentSubCategoryListTvBinding implements ViewBinding {

  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final NLPagingRecyclerView pagingRecyclerview;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentSubCategoryListTvBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull NLPagingRecyclerView pagingRecyclerview,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.pagingRecyclerview = pagingRecyclerview;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubCategoryListTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubCategoryListTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only provides layout params here, because attachToRoot is false.
    // Attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_sub_category_list_tv, parent, false);
    // A true attachToParent with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubCategoryListTvBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the error.
    int id;
    // Only one lookup can fail in this block, so any exception names paging_recyclerview.
    missingId: {
      id = R.id.paging_recyclerview;
      NLPagingRecyclerView pagingRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (pagingRecyclerview == null) {
        break missingId;
      }

      // swipeRefreshLayout is the root view itself, not a child, so it needs no lookup and can
      // never be reported missing.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      // rootView and swipeRefreshLayout end up as the same object. A root that is not a
      // SwipeRefreshLayout fails the cast above with ClassCastException.
      return new FragmentSubCategoryListTvBinding((SwipeRefreshLayout) rootView,
          pagingRecyclerview, swipeRefreshLayout);
    }
    // The numeric id is turned into its resource name so the error names the view instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
