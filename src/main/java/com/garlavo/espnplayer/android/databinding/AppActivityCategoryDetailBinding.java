/*
 * Binds layout app_activity_category_detail: a LinearLayout root, also exposed as
 * coordinatorLayout, a FrameLayout container, and an included header bound by its own binding
 * class. bind finds the header view, builds AppCompCategoryDetailHeaderStyleBinding from it, then
 * finds fragment_page. A missing view throws a NullPointerException naming its resource, so a
 * returned binding always has every field set.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;

public final class AppActivityCategoryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompCategoryDetailHeaderStyleBinding categoryDetailHeader;

  @NonNull
  public final LinearLayout coordinatorLayout;

  @NonNull
  public final FrameLayout fragmentPage;

  private AppActivityCategoryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompCategoryDetailHeaderStyleBinding categoryDetailHeader,
      @NonNull LinearLayout coordinatorLayout, @NonNull FrameLayout fragmentPage) {
    this.rootView = rootView;
    this.categoryDetailHeader = categoryDetailHeader;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentPage = fragmentPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppActivityCategoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppActivityCategoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching afterwards keeps root as the LinearLayout that bind
    // casts.
    View root = inflater.inflate(R.layout.app_activity_category_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppActivityCategoryDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_detail_header;
      // Fetched as a plain View because the included layout is typed by its own binding in the
      // next step.
      View categoryDetailHeader = ViewBindings.findChildViewById(rootView, id);
      if (categoryDetailHeader == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here, before fragment_page is checked.
      AppCompCategoryDetailHeaderStyleBinding binding_categoryDetailHeader = AppCompCategoryDetailHeaderStyleBinding.bind(categoryDetailHeader);

      // The root is reused as coordinatorLayout, so getRoot() and coordinatorLayout are the same
      // view.
      LinearLayout coordinatorLayout = (LinearLayout) rootView;

      id = R.id.fragment_page;
      FrameLayout fragmentPage = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPage == null) {
        break missingId;
      }

      // id still holds fragment_page here; it only matters when a break leaves the block.
      return new AppActivityCategoryDetailBinding((LinearLayout) rootView,
          binding_categoryDetailHeader, coordinatorLayout, fragmentPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
