/*
 * View binding for a dialog layout under a LinearLayout root with a title, a description and
 * positive and negative buttons. inflate inflates detached, attaches to the parent only when
 * asked, then calls bind. bind looks the four children up in a fixed order and throws a
 * NullPointerException naming the first id it cannot find, so a returned binding always holds all
 * four views.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;

public final class CompEspnDialogBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonNegative;

    @NonNull
    public final Button buttonPositive;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView title;

    private CompEspnDialogBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button buttonNegative,
            @NonNull Button buttonPositive,
            @NonNull TextView description,
            @NonNull TextView title
    ) {
        this.rootView = rootView;
        this.buttonNegative = buttonNegative;
        this.buttonPositive = buttonPositive;
        this.description = description;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CompEspnDialogBinding inflate(LayoutInflater inflater) {
        // A null parent with false gives a detached dialog view without parent layout params.
        return inflate(inflater, null, false);
    }

    public static CompEspnDialogBinding inflate(
            LayoutInflater inflater,
            ViewGroup root,
            boolean attachToRoot
    ) {
        // With attach false the parent only shapes layout params; attachToRoot true later needs
        // root to be non-null.
        View view = inflater.inflate(R.layout.comp_espn_dialog, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static CompEspnDialogBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run negative button, positive button, description, title; a failure breaks out
        // with id naming that view.
        missingId:
        {
            id = R.id.button_negative;
            Button buttonNegative = ViewBindings.findChildViewById(rootView, id);
            if (buttonNegative == null) {
                break missingId;
            }

            id = R.id.button_positive;
            Button buttonPositive = ViewBindings.findChildViewById(rootView, id);
            if (buttonPositive == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast needs the layout root to be a LinearLayout, otherwise ClassCastException.
            return new CompEspnDialogBinding((LinearLayout) rootView, buttonNegative, buttonPositive,
                    description, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a layout lacking the title gives a message ending in id/title.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
