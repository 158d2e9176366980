/*
 * Binds the schedule list layout, whose root is itself a LoadingLayout holding one recycler view.
 * bind finds the recycler view by id and throws a NullPointerException naming it if absent. The
 * root and the loadingLayout field are the same object.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.app.component.common.widgets.LoadingLayout;
import com.garlavo.espnplayer.android.R;
import com.garlavo.tvbase.widget.tvRecyclerview.NLTVRecyclerView;

public final class FragmentScheduleListBinding implements ViewBinding {
  @NonNull
  private final LoadingLayout rootView;
  
  /**
   * Same instance as rootView, exposed under its own name for callers.
   */
  @NonNull
  public final LoadingLayout loadingLayout;

  @NonNull
  public final NLTVRecyclerView recyclerView;

  private FragmentScheduleListBinding(@NonNull LoadingLayout rootView,
      @NonNull LoadingLayout loadingLayout, @NonNull NLTVRecyclerView recyclerView) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LoadingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; addView attaches the view only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_schedule_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleListBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    LoadingLayout loadingLayout = (LoadingLayout) rootView;

    // The loading layout is the root itself, cast above without a lookup, so only the recycler
    // view id can be reported missing.
    int id;
    missingId: {
      id = R.id.recycler_view;
      NLTVRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as loadingLayout.
      return new FragmentScheduleListBinding((LoadingLayout) rootView, loadingLayout, recyclerView);
    }
    // Turns the recycler view id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
