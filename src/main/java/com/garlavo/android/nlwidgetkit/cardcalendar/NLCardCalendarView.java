/*
 * Shows a date range as month pages in a ViewPager, under a header with the month text and two
 * arrow icons. Nothing is set up until generateAndBuilder is called with params: it builds the
 * date helper, splits the helper's range into month slices, opens the page holding the selected
 * date or today, styles the header and, inside a FragmentActivity, attaches an adapter that makes
 * one inner fragment per slice. Arrows and page changes keep the header on the current slice, and
 * taps on any page reach the params' listener with a position from the helper.
 */
package com.garlavo.android.nlwidgetkit.cardcalendar;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.calendar.NLCalendarDateHelper;
import com.garlavo.android.nlwidgetkit.calendar.interfaces.IDateSelectedListener;
import com.garlavo.android.nlwidgetkit.viewpager.NLScrollControllerViewPager;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NLCardCalendarView extends LinearLayout {
    private Context mContext;
    private NLScrollControllerViewPager mNLScrollControllerViewPager;
    private NLCalendarDateHelper mNLCalendarDateHelper;
    private TextView mInnerHeaderTagStr;
    private ImageView mInnerHeaderLeftIcon;
    private ImageView mInnerHeaderRightIcon;

    private SimpleDateFormat mHeaderTagStrSimpleDateFormat;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * A slice's index in this list is its page index; the adapter receives this same list object.
     */
    private List<SplitValueDate> mSplitValueDateList;

    /**
     * FragmentPagerAdapter keeps the fragments it has created and reuses them, so getItem runs
     * only for positions that have no fragment yet.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments this adapter created, keyed by position; destroyItem removes the entry.
         */
        private SparseArray<Fragment> fragmentSparseArray = new SparseArray<>();
        private List<SplitValueDate> mSplitValueDateList;
        private NLCardCalendarParams mParams;
        private IDateSelectedListener mOnDateSelectedListener;

        public ViewPagerAdapter(FragmentManager fm, List<SplitValueDate> mSplitValueDateList, NLCardCalendarParams mParams) {
            super(fm);
            this.mSplitValueDateList = mSplitValueDateList;
            this.mParams = mParams;
        }

        /**
         * 设置日历选择器监听
         *
         * @param mOnDateSelectedListener
         */
        public void setCardCalendarOnDateSelectedListener(IDateSelectedListener mOnDateSelectedListener) {
            this.mOnDateSelectedListener = mOnDateSelectedListener;
        }

        @Override
        public Fragment getItem(int position) {
            // The listener is read when a page is created; instantiateItem also passes it to
            // pages that the FragmentManager restores or reuses.
            NLCardCalendarInnerFragment nlCardCalendarInnerFragment = NLCardCalendarInnerFragment.newInstance(mSplitValueDateList.get(position).getStartDate(),
                    mSplitValueDateList.get(position).getEndDate(), mParams);
            nlCardCalendarInnerFragment.setCardCalendarOnDateSelectedListener(mOnDateSelectedListener);
            fragmentSparseArray.put(position, nlCardCalendarInnerFragment);
            // Returns the instance just stored, so each call yields a fresh fragment for that
            // slice.
            return fragmentSparseArray.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof NLCardCalendarInnerFragment) {
                ((NLCardCalendarInnerFragment) item).setCardCalendarOnDateSelectedListener(mOnDateSelectedListener);
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentSparseArray.remove(position);
        }

        @Override
        public int getCount() {
            // One page per slice, so an empty slice list gives no pages.
            return mSplitValueDateList.size();
        }
    }

    public NLCardCalendarView(Context context) {
        this(context, null);
    }

    public NLCardCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        //TODO attrs
        initLayout();
    }

    private void initLayout() {
        // Inflates into this LinearLayout itself; each find below returns null if the layout lacks
        // that id, which is why later code null-checks the views.
        LayoutInflater.from(mContext).inflate(R.layout.nl_card_calendar_layout, this);
        mNLScrollControllerViewPager = findViewById(R.id.nl_vp_inner_card_calendar);
        mInnerHeaderTagStr = findViewById(R.id.nl_tv_header_tag);
        mInnerHeaderLeftIcon = findViewById(R.id.nl_iv_left_icon);
        mInnerHeaderRightIcon = findViewById(R.id.nl_iv_right_icon);
    }

    /**
     * 初始化
     *
     * @param params
     */
    public void generateAndBuilder(final NLCardCalendarParams params) {
        // Without the pager nothing is set up, not even the header.
        if (mNLScrollControllerViewPager == null)
            return;

        //获取日期帮助工具类对象
        if (params.iCalendarDate.startTimeDate() != null
                && params.iCalendarDate.endTimeDate() != null) {
            mNLCalendarDateHelper = new NLCalendarDateHelper(params.iCalendarDate.startTimeDate(),
                    params.iCalendarDate.endTimeDate(), params.defaultTimeZoneForShow);
        } else {
            mNLCalendarDateHelper = new NLCalendarDateHelper(params.defaultTimeZoneForShow);
        }

        //按照月分割相应时间区间 mSplitValueDateList
        mSplitValueDateList = getSplitMonthDate(mNLCalendarDateHelper.getStartDate(), mNLCalendarDateHelper.getEndDate(), 1);

        //获取显示页面的起始index
        Date showSelecteDate = params.showPageIsSelectedDate ? params.iCalendarDate.selecteDate() : params.iCalendarDate.todayDate();
        int positionIndex = getSelecteDateInSplitMonthPosition(mSplitValueDateList, showSelecteDate);

        //设置头部时间字符串样式
        mHeaderTagStrSimpleDateFormat = params.headerStrDateFormat;
        if (mInnerHeaderTagStr != null) {
            mInnerHeaderTagStr.setTextColor(params.headerStrColor);
            // TextView.setTextSize(float) uses scaled pixels, so the default 18 means 18sp.
            mInnerHeaderTagStr.setTextSize(params.headerStrSize);
            mInnerHeaderTagStr.setTypeface(Typeface.defaultFromStyle(params.headerStrTypeface), params.headerStrTypeface);
        }
        // Labels the header for the page that setCurrentItem(positionIndex) opens further down.
        setHeaderStr(mSplitValueDateList.get(positionIndex).getStartDate());

        if (mNLScrollControllerViewPager != null) {
            //缓存一个
            mNLScrollControllerViewPager.setOffscreenPageLimit(1);
            mNLScrollControllerViewPager.setCanScroll(false);
            mNLScrollControllerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Relabels the header from the new slice's start date, so arrow taps and
                    // programmatic page changes both update it.
                    setHeaderStr(mSplitValueDateList.get(position).getStartDate());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The adapter uses the activity's FragmentManager, so the view must sit inside a
            // FragmentActivity. Without one, no adapter or listener is set.
            if (getActivityFromContext(mContext) != null) {
                mViewPagerAdapter = new ViewPagerAdapter(getActivityFromContext(mContext).getSupportFragmentManager(), mSplitValueDateList, params);

                //日期选择器监听
                mViewPagerAdapter.setCardCalendarOnDateSelectedListener(new IDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date, int position) {
                        if (params.onDateSelectedListener != null) {
                            params.onDateSelectedListener.onDateSelected(date, mNLCalendarDateHelper.getPosition(date));
                        }
                    }

                });
                mNLScrollControllerViewPager.setAdapter(mViewPagerAdapter);
                // Called after setAdapter, so the pager already has its pages when it moves.
                mNLScrollControllerViewPager.setCurrentItem(positionIndex);
            }
        }

        if (mInnerHeaderLeftIcon != null) {
            mInnerHeaderLeftIcon.setImageResource(params.headerLeftIconSrc);
            mInnerHeaderLeftIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps without animation; on the first page the index becomes -1, which
                    // ViewPager clamps to 0, so the tap changes nothing.
                    mNLScrollControllerViewPager.setCurrentItem(mNLScrollControllerViewPager.getCurrentItem() - 1, false);
                }
            });
        }

        if (mInnerHeaderRightIcon != null) {
            mInnerHeaderRightIcon.setImageResource(params.headerRightIconSrc);
            mInnerHeaderRightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Past the last page ViewPager clamps the index to the last slice.
                    mNLScrollControllerViewPager.setCurrentItem(mNLScrollControllerViewPager.getCurrentItem() + 1, false);
                }
            });
        }
    }

    /**
     * 通过 Date 获取其在 CardView 中的位置
     *
     * @param date
     * @return 获取 date 在 CardView 中的Position
     */
    public int getPositionByDate(Date date) {
        // Before generateAndBuilder has run there is no helper, so every date maps to 0.
        if (mNLCalendarDateHelper == null)
            return 0;
        return mNLCalendarDateHelper.getPosition(date);
    }

    /**
     * 按照数据结构进行分割 日历显示间隔
     *
     * @return
     */
    private List<SplitValueDate> getSplitMonthDate(Date startDate, Date endDate, Integer separateDay) {
        // Collects boundary instants as start/end pairs: the range start, then for each month
        // boundary inside the range the last second of one month and the first second of the next,
        // then the range end.
        List<Date> separateList = new ArrayList<>();
        List<SplitValueDate> separateValueList = new ArrayList<>();
        // A missing bound yields no slices.
        if (startDate == null || endDate == null) {
            return separateValueList;
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        // The cursor starts at 23:59:59.000 on the start day and each pass puts it on a month's
        // last day at that time, which ends a slice.
        Calendar separateshipCalendar = Calendar.getInstance();
        separateshipCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        separateshipCalendar.set(Calendar.MILLISECOND, 0);
        separateList.add(startDate);
        Integer minimumDays = separateDay;
        // minimumDays is never null, so the loop ends only at the break below.
        while (minimumDays != null) {
            //as minimum keep day as 1
            if (minimumDays < 1) {
                minimumDays = 1;
            }

            // The cursor first steps a month ahead, so day 0 below resolves to the last day of the
            // month before. Example: from the 15th of month M it goes to the 15th of M+1, then day
            // 0 becomes the last day of M.
            if (minimumDays == 1) {
                separateshipCalendar.add(Calendar.MONTH, 1);
            }
            //set separated date position
            separateshipCalendar.set(Calendar.DAY_OF_MONTH,
                    ((separateshipCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) > minimumDays) ? minimumDays
                            : separateshipCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) - 1);

            // stop once the separation date reaches the end date
            if (separateshipCalendar.compareTo(endCalendar) != -1) {
                break;
            }

            //drop day if it is before start date
            if (startCalendar.before(separateshipCalendar)) {
                startCalendar.setTime(separateshipCalendar.getTime());
                separateList.add(new Date(startCalendar.getTimeInMillis()));

                startCalendar.add(Calendar.SECOND, 1);
                separateList.add(new Date(startCalendar.getTimeInMillis()));
            }
            // move on to the next month
            separateshipCalendar.add(Calendar.MONTH, 1);
        }
        separateList.add(endDate);
        // Reads entries two at a time, relying on the even count built above. Example: from the
        // 15th of M to the 10th of M+2 gives three slices: the 15th to the end of M, all of M+1,
        // and the 1st to the 10th of M+2.
        for (int i = 0; i < separateList.size(); i += 2) {
            SplitValueDate splitValueDate = new SplitValueDate();
            splitValueDate.setStartDate(separateList.get(i));
            splitValueDate.setEndDate(separateList.get(i + 1));
            separateValueList.add(splitValueDate);
        }
        return separateValueList;
    }

    /**
     * 设置头部 文字
     *
     * @param date
     */
    private void setHeaderStr(Date date) {
        if (mInnerHeaderTagStr != null) {
            // The text follows the pattern and locale of the params' header format.
            mInnerHeaderTagStr.setText(mHeaderTagStrSimpleDateFormat.format(date));
        }
    }

    /**
     * 通过 selecteDate 在 splitValueDates 中的显示位置
     *
     * @param splitValueDates
     * @param selecteDate
     * @return selecteDate 在 splitValueDates 中的显示位置
     */
    private int getSelecteDateInSplitMonthPosition(List<SplitValueDate> splitValueDates, Date selecteDate) {
        // Returns the first slice that contains the date; slices do not overlap, as each starts
        // one second after the previous one ends.
        for (int i = 0; i < splitValueDates.size(); i++) {
            if (containSelecteDate(splitValueDates.get(i), selecteDate)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 判断名日期是否在 startDate endDate 之间
     *
     * @param splitValueDate
     * @param selecteDate
     * @return
     */
    private boolean containSelecteDate(SplitValueDate splitValueDate, Date selecteDate) {
        if (splitValueDate == null || selecteDate == null)
            return false;
        Calendar startCalen = Calendar.getInstance();
        startCalen.setTime(splitValueDate.getStartDate());
        Calendar endCalen = Calendar.getInstance();
        endCalen.setTime(splitValueDate.getEndDate());
        return CalendarPickerView.betweenDates(selecteDate, startCalen, endCalen);

    }

    private FragmentActivity getActivityFromContext(Context context) {
        // Walks the chain of base contexts until it meets a FragmentActivity; a chain ending in a
        // context that is not a wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
