/*
 * Hosts a single CalendarPickerView limited to one date slice, reading the slice bounds and params
 * from its arguments once the activity is created. The picker allows one selection, marks the
 * params' selected date only when it falls inside the slice, and uses the params' decorator when
 * one is present. Taps go to a listener set from outside; it is not kept in the arguments, so
 * whoever holds the fragment must set it again after recreation.
 */
package com.garlavo.android.nlwidgetkit.cardcalendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.calendar.NLCalendar;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.IDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one month-sized slice of the card calendar. The slice bounds and shared params arrive
 * through the arguments bundle, so they survive the fragment being recreated by its manager; the
 * transient decorator and dates object of the params are null once the bundle has been restored
 * from its serialized form.
 */
public class NLCardCalendarInnerFragment extends Fragment {
    /**
     * newInstance writes these keys and onActivityCreated reads them back, so both must use the
     * same constants.
     */
    public final static String START_DATE = "Card_Calendar_Start_Date";
    public final static String END_DATE = "Card_Calendar_End_Date";
    public final static String INNER_PARAMS = "Card_Calendar_Inner_Params";

    private NLCalendar cardCalendar;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Not stored in the arguments, so it is null after recreation until the setter is called
     * again.
     */
    private IDateSelectedListener mOnDateSelectedListener;
    private NLCardCalendarParams mParams;

    /**
     * Stores both dates and params as Serializable arguments instead of fields; the params object
     * is serialized without its decorator and dates object, which are transient.
     */
    public static NLCardCalendarInnerFragment newInstance(Date startDate, Date endDate, NLCardCalendarParams params) {
        NLCardCalendarInnerFragment fragment = new NLCardCalendarInnerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(START_DATE, startDate);
        bundle.putSerializable(END_DATE, endDate);
        bundle.putSerializable(INNER_PARAMS, params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nl_fragment_card_calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Bound here because onActivityCreated runs after onViewCreated and calls initComponent,
        // which needs the picker.
        cardCalendar = view.findViewById(R.id.inner_card_calendar);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment built with the bare constructor
        // has none and would throw here.
        this.mStartDate = (Date) getArguments().getSerializable(START_DATE);
        this.mEndDate = (Date) getArguments().getSerializable(END_DATE);
        this.mParams = (NLCardCalendarParams) getArguments().getSerializable(INNER_PARAMS);
        initComponent();
    }

    private void initComponent() {
        CalendarPickerView.FluentInitializer fluentInitializer = this.cardCalendar.init(mStartDate, mEndDate, Locale.getDefault()).inMode(CalendarPickerView.SelectionMode.SINGLE);

        // containSelecteDate checks against this page's own bounds, so a selected date in another
        // slice leaves this page unmarked.
        if (mParams.iCalendarDate != null && containSelecteDate(mParams.iCalendarDate.selecteDate())) {
            fluentInitializer.withSelectedDate(mParams.iCalendarDate.selecteDate());
        }

        if (mParams.inlCalendarDecorator != null) {
            this.cardCalendar.decorate(mParams.inlCalendarDecorator);
        }
        this.cardCalendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                if (NLCardCalendarInnerFragment.this.mOnDateSelectedListener != null) {
                    // The page does not know the date's position and passes -1; the card view's
                    // listener discards it and computes the position itself.
                    NLCardCalendarInnerFragment.this.mOnDateSelectedListener.onDateSelected(date, -1);
                }
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });
    }

    /**
     * Same betweenDates check the card view uses to pick the opening slice; a null date gives
     * false, so nothing is preselected.
     */
    private boolean containSelecteDate(Date selecteDate) {
        if (selecteDate == null)
            return false;
        Calendar startCalen = Calendar.getInstance();
        startCalen.setTime(this.mStartDate);
        Calendar endCalen = Calendar.getInstance();
        endCalen.setTime(this.mEndDate);
        return CalendarPickerView.betweenDates(selecteDate, startCalen, endCalen);
    }

    public void setCardCalendarOnDateSelectedListener(IDateSelectedListener mOnDateSelectedListener) {
        this.mOnDateSelectedListener = mOnDateSelectedListener;
    }
}
