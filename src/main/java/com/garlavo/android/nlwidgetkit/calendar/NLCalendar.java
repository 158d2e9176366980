/*
 * Extends the timessquare month-list picker so it can report which month a scroll settled on. init
 * records the minimum date and registers the view as its own scroll listener. onScroll remembers
 * the first visible month row, and when scrolling goes idle the INLCalendarAware callback receives
 * that row's month, counted from the start date. A private Calendar does that month arithmetic; it
 * is built from the nl_timezone attribute or the default zone and kept in step by setTimeZone.
 */
package com.garlavo.android.nlwidgetkit.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarAware;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.INLCalendarDecorator;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

 public class NLCalendar extends CalendarPickerView implements AbsListView.OnScrollListener{
  private Date mStartDate;
  private Calendar mCalendar;

  private int mCurrentPosition;
  private INLCalendarAware mCalendarCallbacks;

  public NLCalendar(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarPickerView);
    String timeZoneId = a.getString(R.styleable.CalendarPickerView_nl_timezone);
    mCalendar = TextUtils.isEmpty(timeZoneId) ? Calendar.getInstance()
        : Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    a.recycle();
  }

  /**
   * Months in getDateForCurrentMonth are counted in the same zone as the grid.
   */
  @Override
  public void setTimeZone(TimeZone timeZone) {
    super.setTimeZone(timeZone);
    // The null check on mCalendar skips the sync while the field is not yet assigned.
    if (timeZone != null && mCalendar != null) mCalendar.setTimeZone(timeZone);
  }

  private void innerInit() {
    // A ListView holds one scroll listener, so a later setOnScrollListener call by a caller
    // replaces this one and the scroll methods here stop firing.
    setOnScrollListener(this);
  }

  public void decorate(INLCalendarDecorator decorator) {
    // Any decorators set earlier are dropped, and the same object also serves as the custom day
    // view.
    List<CalendarCellDecorator> decorators = Collections.singletonList((CalendarCellDecorator) decorator);
    setDecorators(decorators);
    setCustomDayView(decorator);
  }

  @Override
  public FluentInitializer init(Date minDate, Date maxDate, Date todayDate, Locale locale) {
    // getDateForCurrentMonth needs mStartDate, so both init overloads record it before delegating.
    this.mStartDate = minDate;
    innerInit();
    return super.init(minDate, maxDate, todayDate, locale);
  }

  @Override
  public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
    this.mStartDate = minDate;
    innerInit();
    return super.init(minDate, maxDate, locale);
  }

  public void setCalendarCallbacks(INLCalendarAware listener) {
    // A null listener is ignored, which leaves any earlier callbacks in place.
    if(null == listener) return;
    mCalendarCallbacks = listener;
    setOnDateSelectedListener(listener);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && null != mCalendarCallbacks) {
      mCalendarCallbacks.onCalendarScrolled(getDateForCurrentMonth(mCurrentPosition));
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    mCurrentPosition = firstVisibleItem;
  }

  public Date getDateForCurrentMonth(int currentPosition){
    // Resets the shared calendar to the start date and adds whole months. For example, a start of
    // 15 January with position 2 yields 15 March at the same time of day.
    mCalendar.setTime(mStartDate);
    mCalendar.add(Calendar.MONTH, currentPosition);
    return mCalendar.getTime();
  }
 }
