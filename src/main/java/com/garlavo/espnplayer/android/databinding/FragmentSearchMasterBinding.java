/*
 * Binds the search layout: a BrowseFrameLayout root that also serves as searchFrameLayout, plus a
 * cancel text, a list container, a search layout, a search view and a terms recycler view. inflate
 * creates the tree and bind resolves the five children by id in order. The first absent id ends
 * the search and is named in a NullPointerException.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;

public final class FragmentSearchMasterBinding implements ViewBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final AppCompatTextView cancel;

  @NonNull
  public final FrameLayout fragmentSearchList;

  /**
   * Same instance as rootView; it is cast from the root, not looked up.
   */
  @NonNull
  public final BrowseFrameLayout searchFrameLayout;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final RecyclerView termsRecycle;

  private FragmentSearchMasterBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull AppCompatTextView cancel, @NonNull FrameLayout fragmentSearchList,
      @NonNull BrowseFrameLayout searchFrameLayout, @NonNull RelativeLayout searchLayout,
      @NonNull SearchView searchView, @NonNull RecyclerView termsRecycle) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.fragmentSearchList = fragmentSearchList;
    this.searchFrameLayout = searchFrameLayout;
    this.searchLayout = searchLayout;
    this.searchView = searchView;
    this.termsRecycle = termsRecycle;
  }

  @Override
  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchMasterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, taking layout params from the parent; attachment happens below
    // only when asked.
    View root = inflater.inflate(R.layout.fragment_search_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchMasterBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancel;
      // Each result is cast to its declared type, so a view of another type under this id throws
      // ClassCastException rather than being reported missing.
      AppCompatTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.fragment_search_list;
      FrameLayout fragmentSearchList = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSearchList == null) {
        break missingId;
      }

      // No lookup is done here: the root doubles as searchFrameLayout, so this view can never be
      // the one reported missing.
      BrowseFrameLayout searchFrameLayout = (BrowseFrameLayout) rootView;

      id = R.id.search_layout;
      RelativeLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.terms_recycle;
      RecyclerView termsRecycle = ViewBindings.findChildViewById(rootView, id);
      if (termsRecycle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root must be a BrowseFrameLayout or the
      // cast fails.
      return new FragmentSearchMasterBinding((BrowseFrameLayout) rootView, cancel, fragmentSearchList,
          searchFrameLayout, searchLayout, searchView, termsRecycle);
    }
    // id holds the first failed lookup. For example, a missing search view yields its resource
    // name even if the terms recycler view is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
