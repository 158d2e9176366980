/*
 * View binding for a footer layout with a version text and a logo image under a ConstraintLayout
 * root. inflate inflates detached, adds the view to the parent only when asked, then hands it to
 * bind. bind finds each required child by id and throws a NullPointerException naming the first
 * one that is absent.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.espnplayer.android.R;

public final class AppMoreFooterStyleBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView mMoreAppVersion;

    @NonNull
    public final NLImageView mMorePoweredLogo;

    private AppMoreFooterStyleBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView mMoreAppVersion,
            @NonNull NLImageView mMorePoweredLogo
    ) {
        this.rootView = rootView;
        this.mMoreAppVersion = mMoreAppVersion;
        this.mMorePoweredLogo = mMorePoweredLogo;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AppMoreFooterStyleBinding inflate(LayoutInflater inflater) {
        // Passing a null parent and false returns a detached view with no parent layout params.
        return inflate(inflater, null, false);
    }

    public static AppMoreFooterStyleBinding inflate(
            LayoutInflater inflater,
            ViewGroup root,
            boolean attachToRoot
    ) {
        // Passing root with false lets the parent supply layout params while the call still
        // returns the inflated view, which bind needs as its root; attachToRoot true needs a
        // non-null root for addView.
        View view = inflater.inflate(R.layout.app_more_footer_style, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static AppMoreFooterStyleBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this labeled block leaves id holding the first lookup that failed, so
        // the message below names that view.
        missingId:
        {
            id = R.id.mMoreAppVersion;
            TextView mMoreAppVersion = ViewBindings.findChildViewById(rootView, id);
            if (mMoreAppVersion == null) {
                break missingId;
            }

            id = R.id.mMorePoweredLogo;
            NLImageView mMorePoweredLogo = ViewBindings.findChildViewById(rootView, id);
            if (mMorePoweredLogo == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other type fails
            // with ClassCastException.
            return new AppMoreFooterStyleBinding((ConstraintLayout) rootView, mMoreAppVersion,
                    mMorePoweredLogo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Resource names read as package:type/name, so a missing version text yields a message
        // ending in id/mMoreAppVersion.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
