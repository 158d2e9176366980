/*
 * Inflates a layout holding one NLCalendar and configures it from an NLCalendarCommonParams in
 * generateAndBuilder. It builds an NLCalendarDateHelper over the requested range so that
 * selections can be reported with their day offset. It then applies colours and the display zone,
 * initialises the picker in single-selection mode, and installs selection and scroll listeners
 * that forward to the params callbacks. On load and whenever scrolling stops, the month is passed
 * as year-month text to onGameDatesLoad. getPositionByDate reuses the helper and returns 0 until
 * generateAndBuilder has run.
 */
package com.garlavo.android.nlwidgetkit.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NLVerticalCalendarView extends LinearLayout {
    private Context mContext;
    private NLCalendar mNLCalendar;
    private NLCalendarDateHelper mNLCalendarDateHelper;
    /**
     * Formats months as year-month, for example 2024-03; its zone is set to the display zone in
     * generateAndBuilder.
     */
    private SimpleDateFormat gameDateFormat = new SimpleDateFormat("yyyy-MM");
    public NLVerticalCalendarView(Context context) {
        this(context, null);
    }

    public NLVerticalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context ;
        initLayout();
    }

    private void initLayout() {
        LayoutInflater.from(mContext).inflate(R.layout.nl_vertical_calendar_layout, this);
        mNLCalendar = findViewById(R.id.nl_vertical_calendar);
    }

    /**
     * 根据参数初始化日历并设置选择和滚动监听
     */
    public void generateAndBuilder(final NLCalendarCommonParams params) {
        // A helper over the given range is used only when both start and end dates are present;
        // otherwise it falls back to the default range in the display zone.
        mNLCalendarDateHelper = (params.iCalendarDate.startTimeDate() != null && params.iCalendarDate.endTimeDate()
                != null) ? new NLCalendarDateHelper(params.iCalendarDate.startTimeDate(),
                params.iCalendarDate.endTimeDate(), params.defaultTimeZoneForShow)
                : new NLCalendarDateHelper(params.defaultTimeZoneForShow);

        mNLCalendar.setHeaderTextColor(params.headerTextColor);
        mNLCalendar.setTitleTextColor(params.titleTextColor);
        mNLCalendar.setDividerColor(params.dividerColor);

        // Setting the zone on both the picker and the formatter before init keeps the grid, the
        // month arithmetic and the month labels in one zone.
        mNLCalendar.setTimeZone(params.defaultTimeZoneForShow);
        gameDateFormat.setTimeZone(params.defaultTimeZoneForShow);
        mNLCalendar.init(params.iCalendarDate.startTimeDate(), params.iCalendarDate.endTimeDate(),
                params.iCalendarDate.todayDate(), params.locale).withSelectedDate(params.iCalendarDate.selecteDate()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        if (null != params.inlCalendarDecorator) {
            mNLCalendar.decorate(params.inlCalendarDecorator);
        }
        // This replaces any date-selected listener on the picker and sends each selected date
        // together with its day offset from the helper; unselection is ignored.
        mNLCalendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                if (null != params.onDateSelectedListener) {
                    params.onDateSelectedListener.onDateSelected(date , mNLCalendarDateHelper.getPosition(date));
                }
            }
            @Override
            public void onDateUnselected(Date date) {

            }
        });
        if (null != params.onScrollListener) {
            // Reports the initially selected month once, before any scrolling happens.
            params.onScrollListener.onGameDatesLoad(gameDateFormat.format(params.iCalendarDate.selecteDate()));
        }
        // This replaces the scroll listener that NLCalendar registered for itself in init, so its
        // INLCalendarAware scroll callback stops firing; months are looked up here through
        // getDateForCurrentMonth instead.
        mNLCalendar.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mCurrentPosition;
            private int mTotalItemCount;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != params.onScrollListener) {
                    params.onScrollListener.onScrollStateChanged(view , scrollState);
                    if(scrollState ==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        params.onScrollListener.onGameDatesLoad(gameDateFormat.format(mNLCalendar.getDateForCurrentMonth(mCurrentPosition)));
                        // When the first visible row is the second-to-last month, the following
                        // month is requested as well; with 12 rows, position 10 also loads
                        // position 11.
                        if (mTotalItemCount == (mCurrentPosition + 2)) {
                            params.onScrollListener.onGameDatesLoad(gameDateFormat.format(mNLCalendar.getDateForCurrentMonth(mCurrentPosition + 1)));
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Positions are cached here because onScrollStateChanged receives no item indices.
                mCurrentPosition = firstVisibleItem;
                mTotalItemCount = totalItemCount;
                if (null != params.onScrollListener) {
                    params.onScrollListener.onScroll(view, firstVisibleItem, mNLCalendar.getDateForCurrentMonth(mCurrentPosition), visibleItemCount, totalItemCount);
                }
            }

        });
    }


    /**
     * 获取指定日期相对开始日期的下标
     * @param selecteDate
     * @return
     */
    public int getPositionByDate(Date selecteDate) {
        return mNLCalendarDateHelper == null ? 0 : mNLCalendarDateHelper.getPosition(selecteDate);
    }

    /**
     * The cast requires the picker's adapter to be a BaseAdapter; the call redraws the month rows
     * after outside data changes.
     */
    public void notifyDataSetChanged() {
        ((BaseAdapter)mNLCalendar.getAdapter()).notifyDataSetChanged();
    }
}
