/*
 * Holds typed references to a ConstraintLayout root, two guidelines, a view stub for a header and
 * a recycler view. inflate creates the tree, and bind looks up the four children by id in order,
 * throwing a NullPointerException that names the first id it cannot find. Views added later by
 * inflating the stub are not reachable through these fields.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;
import com.garlavo.tvbase.widget.tvRecyclerview.NLTVRecyclerView;

public final class FragmentMoreStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both guidelines are plain views in the tree, so they must exist in the layout even though they
   * draw nothing.
   */
  @NonNull
  public final Guideline menuItemLeftGuide;

  @NonNull
  public final Guideline menuItemRightGuide;

  /**
   * Refers to the stub itself. Once the stub is inflated it is removed from the tree, and this
   * field still points to the detached stub rather than to the inflated header.
   */
  @NonNull
  public final ViewStub moreHeaderStub;

  @NonNull
  public final NLTVRecyclerView moreRecyclerView;

  private FragmentMoreStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline menuItemLeftGuide, @NonNull Guideline menuItemRightGuide,
      @NonNull ViewStub moreHeaderStub, @NonNull NLTVRecyclerView moreRecyclerView) {
    this.rootView = rootView;
    this.menuItemLeftGuide = menuItemLeftGuide;
    this.menuItemRightGuide = menuItemRightGuide;
    this.moreHeaderStub = moreHeaderStub;
    this.moreRecyclerView = moreRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added to it only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_more_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreStyleBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // Results are cast to the declared types, so a wrong view type under one of these ids throws
      // ClassCastException instead of the missing-view error.
      id = R.id.menu_item_left_guide;
      Guideline menuItemLeftGuide = ViewBindings.findChildViewById(rootView, id);
      if (menuItemLeftGuide == null) {
        break missingId;
      }

      id = R.id.menu_item_right_guide;
      Guideline menuItemRightGuide = ViewBindings.findChildViewById(rootView, id);
      if (menuItemRightGuide == null) {
        break missingId;
      }

      id = R.id.more_header_stub;
      ViewStub moreHeaderStub = ViewBindings.findChildViewById(rootView, id);
      if (moreHeaderStub == null) {
        break missingId;
      }

      id = R.id.more_recycler_view;
      NLTVRecyclerView moreRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (moreRecyclerView == null) {
        break missingId;
      }

      // Runs only when all four lookups succeed; the root must be a ConstraintLayout for the cast
      // to work.
      return new FragmentMoreStyleBinding((ConstraintLayout) rootView, menuItemLeftGuide,
          menuItemRightGuide, moreHeaderStub, moreRecyclerView);
    }
    // id holds the first failed lookup, so the message names that one view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
