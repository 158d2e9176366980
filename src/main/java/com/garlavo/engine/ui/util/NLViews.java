/*
 * Wraps common View calls so callers can pass a null or loosely typed view without checking first.
 * Each helper does nothing, or returns null, when its target is null. The View-typed overloads
 * forward to the TextView or ImageView overloads only when an instanceof check passes, and
 * otherwise silently ignore the call. flip builds on these helpers: it picks a context from
 * whichever view exists, then either starts fades or clears animations, and finally swaps the two
 * views' visibility.
 */
package com.garlavo.engine.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Null-safe helpers for {@link View} operations, casting to the needed view type
 * (if available).
 *
 */
public final class NLViews {
    /**
     * Private constructor so the class is used only through its static helpers.
     */
    private NLViews() {
        // Empty Constructor
    }

    public static View findViewById(final Activity activity, final int id) {
        return activity != null ? activity.findViewById(id) : null;
    }

    public static View findViewById(final Fragment fragment, final int id) {
        // The lookup goes through getView(), which is null before the fragment's view is created
        // or after it is destroyed; the View overload then returns null.
        return fragment != null ? findViewById(fragment.getView(), id) : null;
    }

    public static View findViewById(final View view, final int id) {
        return view != null ? view.findViewById(id) : null;
    }

    /**
     * Each id is searched inside the previous result, so ids {a, b} finds b only within a. It
     * stops with null at the first id not found, and with no ids it returns the starting view
     * itself.
     */
    public static View findViewByIds(final View view, final int... ids) {
        View child = view;
        if (child != null) {
            for (final int id : ids) {
                child = child.findViewById(id);
                if (child == null) {
                    break;
                }
            }
        }
        return child;
    }

    /**
     * false maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space.
     */
    public static void setVisible(final View view, final boolean isVisible) {
        setVisibility(view, isVisible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibility(final View view, final int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setBackground(final View view, final Drawable background) {
        if (view != null) {
            // A null background removes the view's current background.
            view.setBackgroundDrawable(background);
        }
    }

    public static void setBackgroundColor(final View view, final int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setBackgroundColorResource(final View view, final int colorResId) {
        if (view != null) {
            // The color resource is resolved through the view's own Resources before it is
            // applied; an unknown id throws from getColor.
            view.setBackgroundColor(view.getResources().getColor(colorResId));
        }
    }

    /**
     * Any drawable or color resource id works here, and 0 removes the background.
     */
    public static void setBackgroundResource(final View view, final int colorResId) {
        if (view != null) {
            view.setBackgroundResource(colorResId);
        }
    }

    public static void setText(final View view, final CharSequence text) {
        // A null view, or one that is not a TextView, fails the instanceof check, so the call is
        // ignored.
        if (view instanceof TextView) {
            setText((TextView) view, text);
        }
    }

    public static void setText(final TextView view, final CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void appendText(final View view, final CharSequence text) {
        if (view instanceof TextView) {
            appendText((TextView) view, text);
        }
    }

    public static void appendText(final TextView view, final CharSequence text) {
        // Null text is skipped here, unlike setText, which passes null straight through to the
        // TextView.
        if (view != null && text != null) {
            view.append(text);
        }
    }

    public static void setImageDrawable(final View view, final Drawable drawable) {
        if (view instanceof ImageView) {
            NLViews.setImageDrawable((ImageView) view, drawable);
        }
    }

    public static void setImageDrawable(final ImageView view, final Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setImageBitmap(final View view, final Bitmap bitmap) {
        if (view instanceof ImageView) {
            NLViews.setImageBitmap((ImageView) view, bitmap);
        }
    }

    public static void setImageBitmap(final ImageView view, final Bitmap bitmap) {
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }

    public static void setImageResource(final View view, final int resId) {
        if (view instanceof ImageView) {
            setImageResource((ImageView) view, resId);
        }
    }

    public static void setImageResource(final ImageView view, final int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setImageLevel(final View view, final int level) {
        if (view instanceof ImageView) {
            setImageLevel((ImageView) view, level);
        }
    }

    /**
     * The level goes to the current drawable, which decides how to render it.
     */
    public static void setImageLevel(final ImageView view, final int level) {
        if (view != null) {
            view.setImageLevel(level);
        }
    }

    public static void setOnClickListener(final View view, final View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void startAnimation(final View view, final Animation animation) {
        // A null animation is ignored rather than passed to the view.
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    public static void clearAnimation(final View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * View flipper.
     *
     * @param in        displayed in-coming view
     * @param out       displayed out-going view
     * @param animation whether to show flipper animation.
     */
    public static void flip(final View in, final View out, final boolean animation) {
        // The context comes from the incoming view, or from the outgoing one when in is null. With
        // both null, no animation can be loaded and the else branch runs.
        Context context = null;
        if (in != null) {
            context = in.getContext();
        } else if (out != null) {
            context = out.getContext();
        }

        // With animation off, clearing stops any fade still running from an earlier flip.
        if (animation && context != null) {
            startAnimation(in, AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            startAnimation(out, AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        } else {
            clearAnimation(in);
            clearAnimation(out);
        }

        // Visibility changes in both branches: in becomes VISIBLE and out becomes GONE.
        setVisible(in, true);
        setVisible(out, false);
    }
}
