/*
 * Binds the personal_pop_window_tv layout to typed fields. The inflate overloads inflate the
 * layout, optionally add it to a parent, then hand the root to bind. bind looks up four TextViews
 * by id under the root CardView and builds the holder from them. If any of the four is absent,
 * bind throws a NullPointerException naming that view's resource.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;

public final class PersonalPopWindowTvBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView personalPlay;

  @NonNull
  public final TextView personalPopFavorite;

  @NonNull
  public final TextView personalPopRemove;

  @NonNull
  public final TextView personalPopWatchlist;

  private PersonalPopWindowTvBinding(@NonNull CardView rootView, @NonNull TextView personalPlay,
      @NonNull TextView personalPopFavorite, @NonNull TextView personalPopRemove,
      @NonNull TextView personalPopWatchlist) {
    this.rootView = rootView;
    this.personalPlay = personalPlay;
    this.personalPopFavorite = personalPopFavorite;
    this.personalPopRemove = personalPopRemove;
    this.personalPopWatchlist = personalPopWatchlist;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalPopWindowTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalPopWindowTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching happens only through addView below, so
    // a caller that passes attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.personal_pop_window_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalPopWindowTvBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a failed lookup the message below can name
    // exactly the view that was absent.
    int id;
    // Each lookup breaks out of this labeled block on null, skipping the constructor; reaching the
    // return therefore means all four views were found.
    missingId: {
      id = R.id.personal_play;
      TextView personalPlay = ViewBindings.findChildViewById(rootView, id);
      if (personalPlay == null) {
        break missingId;
      }

      id = R.id.personal_pop_favorite;
      TextView personalPopFavorite = ViewBindings.findChildViewById(rootView, id);
      if (personalPopFavorite == null) {
        break missingId;
      }

      id = R.id.personal_pop_remove;
      TextView personalPopRemove = ViewBindings.findChildViewById(rootView, id);
      if (personalPopRemove == null) {
        break missingId;
      }

      id = R.id.personal_pop_watchlist;
      TextView personalPopWatchlist = ViewBindings.findChildViewById(rootView, id);
      if (personalPopWatchlist == null) {
        break missingId;
      }

      // The root is cast to CardView, so a layout whose root is another type fails here with a
      // ClassCastException rather than a missing-view error.
      return new PersonalPopWindowTvBinding((CardView) rootView, personalPlay, personalPopFavorite,
          personalPopRemove, personalPopWatchlist);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
