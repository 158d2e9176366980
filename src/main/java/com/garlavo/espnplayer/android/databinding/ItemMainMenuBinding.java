/*
 * Typed holder for a main-menu item: a ConstraintLayout root with an icon, an indicator view and a
 * label. inflate builds item_main_menu and passes the tree to bind. bind treats the root itself as
 * itemMainMenuRoot, then finds the three children by id in a fixed order. It returns the holder or
 * throws a NullPointerException naming the first id it could not find.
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

import com.garlavo.app.component.common.widgets.MenuImageView;
import com.garlavo.espnplayer.android.R;

public final class ItemMainMenuBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, exposed publicly under its own name.
   */
  @NonNull
  public final ConstraintLayout itemMainMenuRoot;

  @NonNull
  public final MenuImageView menuIcon;

  /**
   * Typed as plain View, so this field offers no widget-specific methods.
   */
  @NonNull
  public final View menuIndicator;

  @NonNull
  public final TextView menuText;

  private ItemMainMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemMainMenuRoot, @NonNull MenuImageView menuIcon,
      @NonNull View menuIndicator, @NonNull TextView menuText) {
    this.rootView = rootView;
    this.itemMainMenuRoot = itemMainMenuRoot;
    this.menuIcon = menuIcon;
    this.menuIndicator = menuIndicator;
    this.menuText = menuText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params until the explicit addView
    // below.
    View root = inflater.inflate(R.layout.item_main_menu, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainMenuBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order icon, indicator, text. The first miss breaks out of the block, so
    // the error names only that id.
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException before an id
      // can be reported missing.
      ConstraintLayout itemMainMenuRoot = (ConstraintLayout) rootView;

      id = R.id.menu_icon;
      MenuImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_indicator;
      View menuIndicator = ViewBindings.findChildViewById(rootView, id);
      if (menuIndicator == null) {
        break missingId;
      }

      id = R.id.menu_text;
      TextView menuText = ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      // rootView and itemMainMenuRoot are passed the same ConstraintLayout.
      return new ItemMainMenuBinding((ConstraintLayout) rootView, itemMainMenuRoot, menuIcon,
          menuIndicator, menuText);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
