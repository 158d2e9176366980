/*
 * Binds the duration text, image and name text of the item_schedule_content layout into final
 * public fields on a wrapper rooted at a ConstraintLayout. Both inflate overloads end in bind.
 * bind resolves the three children by id in that order and returns the wrapper only when every one
 * is found; otherwise it throws with the name of the absent id.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.espnplayer.android.R;

public final class ItemScheduleContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView duration;

  @NonNull
  public final NLImageView image;

  @NonNull
  public final TextView name;

  /**
   * Private, so instances come only from bind, which has already checked that no view argument is
   * null.
   */
  private ItemScheduleContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView duration, @NonNull NLImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.duration = duration;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScheduleContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScheduleContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attachToParent is true, so addView below does the
    // single attach; passing parent still applies its layout parameters.
    View root = inflater.inflate(R.layout.item_schedule_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScheduleContentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this labeled block with id set to the id just tried. For example,
    // if image is absent, id holds R.id.image and name is never searched.
    missingId: {
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.image;
      NLImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root of another type throws ClassCastException
      // here.
      return new ItemScheduleContentBinding((ConstraintLayout) rootView, duration, image, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
