/*
 * View binding for a calendar navigation layout whose root is itself a TvCalendarNavLayout,
 * exposed as both rootView and calendarNavLayout, holding a title and previous/next day images.
 * inflate inflates detached and attaches only on request. bind checks the three children in order,
 * title, next, previous, and throws a NullPointerException naming the first missing id.
 */
package com.garlavo.espnplayer.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlavo.espnplayer.android.R;
import com.garlavo.espnplayer.android.ui.widget.TvCalendarNavLayout;

public final class CompCalendarViewBinding implements ViewBinding {

    @NonNull
    private final TvCalendarNavLayout rootView;

    @NonNull
    public final TvCalendarNavLayout calendarNavLayout;

    @NonNull
    public final TextView calendarTitle;

    @NonNull
    public final ImageView nextDay;

    @NonNull
    public final ImageView previousDay;

    private CompCalendarViewBinding(
            @NonNull TvCalendarNavLayout rootView,
            @NonNull TvCalendarNavLayout calendarNavLayout,
            @NonNull TextView calendarTitle,
            @NonNull ImageView nextDay,
            @NonNull ImageView previousDay
    ) {
        this.rootView = rootView;
        this.calendarNavLayout = calendarNavLayout;
        this.calendarTitle = calendarTitle;
        this.nextDay = nextDay;
        this.previousDay = previousDay;
    }

    @Override
    public TvCalendarNavLayout getRoot() {
        return rootView;
    }

    public static CompCalendarViewBinding inflate(LayoutInflater inflater) {
        // No parent and no attach: the view comes back detached.
        return inflate(inflater, null, false);
    }

    public static CompCalendarViewBinding inflate(
            LayoutInflater inflater,
            ViewGroup root,
            boolean attachToRoot
    ) {
        // root here only supplies layout params; adding to it happens below and only when
        // attachToRoot is true, which then requires a non-null root.
        View view = inflater.inflate(R.layout.comp_calendar_view, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static CompCalendarViewBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id set to the view that was not found.
        missingId:
        {
            // The root is cast before any lookup, so a root of another type fails with
            // ClassCastException before a missing child could be reported.
            TvCalendarNavLayout calendarNavLayout = (TvCalendarNavLayout) rootView;
            id = R.id.calendar_title;
            TextView calendarTitle = ViewBindings.findChildViewById(rootView, id);
            if (calendarTitle == null) {
                break missingId;
            }

            id = R.id.next_day;
            ImageView nextDay = ViewBindings.findChildViewById(rootView, id);
            if (nextDay == null) {
                break missingId;
            }

            id = R.id.previous_day;
            ImageView previousDay = ViewBindings.findChildViewById(rootView, id);
            if (previousDay == null) {
                break missingId;
            }

            // rootView and calendarNavLayout receive the same object, so either field reaches the
            // navigation layout.
            return new CompCalendarViewBinding((TvCalendarNavLayout) rootView, calendarNavLayout,
                    calendarTitle, nextDay, previousDay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The name comes from getResourceName, for example id/next_day when the next-day image is
        // absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
