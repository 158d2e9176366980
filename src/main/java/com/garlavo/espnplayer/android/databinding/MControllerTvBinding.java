/*
 * Wraps the m_controller_tv layout in a binding with one public field per view: a ConstraintLayout
 * holding a progress bar, an error message, and cancel and retry buttons. inflate builds the tree
 * and defers to bind. bind requires all four children, checks them in the order cancel, error,
 * progress, retry, and throws NullPointerException naming the first one absent. The binding only
 * holds references; it sets no listeners, text or visibility itself.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;

public final class MControllerTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryPlayButton;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private MControllerTvBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelButton,
      @NonNull TextView errorMessage, @NonNull ProgressBar progressBar,
      @NonNull Button retryPlayButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.errorMessage = errorMessage;
    this.progressBar = progressBar;
    this.retryPlayButton = retryPlayButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MControllerTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MControllerTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent but without attaching, so the root gets parent's layout parameters. The
    // flag below then attaches it once; a true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.m_controller_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MControllerTvBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so when a view is absent the break leaves id on that view.
    // For example, a layout lacking error_message reports that id, and progress_bar is never
    // searched.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_play_button;
      Button retryPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (retryPlayButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new MControllerTvBinding((ConstraintLayout) rootView, cancelButton, errorMessage,
          progressBar, retryPlayButton);
    }
    // Converts the numeric id into its resource name, so the message says which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
