/*
 * Gives typed access to the title text and the ScheduleRowRecyclerView of the item_schdule_list
 * layout, whose root is a LinearLayout. The inflate overloads create the view tree and pass it to
 * bind. bind looks up both children by id and fails fast with a NullPointerException that names
 * the first one not found.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.ui.widget.ScheduleRowRecyclerView;

public final class ItemSchduleListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScheduleRowRecyclerView itemContent;

  @NonNull
  public final TextView itemTitle;

  private ItemSchduleListBinding(@NonNull LinearLayout rootView,
      @NonNull ScheduleRowRecyclerView itemContent, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.itemContent = itemContent;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSchduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSchduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root from parent's layout
    // parameters, and leaves attaching to the flag below. A true flag with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_schdule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSchduleListBinding bind(@NonNull View rootView) {
    int id;
    // Content is looked up before title, and id keeps the last id tried, so the thrown message
    // names whichever required view was absent first.
    missingId: {
      id = R.id.item_content;
      ScheduleRowRecyclerView itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemSchduleListBinding((LinearLayout) rootView, itemContent, itemTitle);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
