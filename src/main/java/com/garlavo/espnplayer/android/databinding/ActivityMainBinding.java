/*
 * Holds typed references to the views of layout activity_main so callers avoid repeated lookups.
 * Either inflate overload builds the view tree and hands its root to bind, which finds three child
 * IDs and treats the root itself as the BrowseFrameLayout; the resulting object only stores those
 * references. A missing child stops binding with a NullPointerException naming the absent ID, and
 * a root of another type fails its cast.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;
import com.garlavo.tvbase.widget.tvRecyclerview.NLTVRecyclerView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentPage;

  @NonNull
  public final BrowseFrameLayout mainFrameLayout;

  @NonNull
  public final ImageView mainIconIv;

  @NonNull
  public final NLTVRecyclerView mainMenuRv;

  private ActivityMainBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull FrameLayout fragmentPage, @NonNull BrowseFrameLayout mainFrameLayout,
      @NonNull ImageView mainIconIv, @NonNull NLTVRecyclerView mainMenuRv) {
    this.rootView = rootView;
    this.fragmentPage = fragmentPage;
    this.mainFrameLayout = mainFrameLayout;
    this.mainIconIv = mainIconIv;
    this.mainMenuRv = mainMenuRv;
  }

  @Override
  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards keeps root as the layout's own top view,
    // which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the null check, so breaking out leaves id naming the
    // first view that was not found; later lookups are then skipped.
    missingId: {
      id = R.id.fragment_page;
      FrameLayout fragmentPage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPage == null) {
        break missingId;
      }

      // The root doubles as mainFrameLayout, so getRoot() and mainFrameLayout return the same
      // view.
      BrowseFrameLayout mainFrameLayout = (BrowseFrameLayout) rootView;

      id = R.id.main_icon_iv;
      ImageView mainIconIv = ViewBindings.findChildViewById(rootView, id);
      if (mainIconIv == null) {
        break missingId;
      }

      id = R.id.main_menu_rv;
      NLTVRecyclerView mainMenuRv = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuRv == null) {
        break missingId;
      }

      return new ActivityMainBinding((BrowseFrameLayout) rootView, fragmentPage, mainFrameLayout,
          mainIconIv, mainMenuRv);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
