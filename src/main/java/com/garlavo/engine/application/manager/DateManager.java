/*
 * Holds the app-wide locales and time zones used to parse and format dates, and caches one
 * SimpleDateFormat per pattern, zone and locale on each thread. At post-create it reads the
 * "timezone" and "timezone_format" parameters from ConfigurationManager, then reads them again on
 * each dynamic configuration change. Parsing defaults to the project zone and the parse locale,
 * while formatting defaults to the format zone and the format locale. Listeners hear about a
 * change only when the project zone or the format zone differs by equals. NLDates is a static
 * facade whose methods forward to the instance from getDefault().
 */
package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DateManager extends BaseManager {
    /**
     * Used as the project zone when configuration gives no "timezone"; it is also the fixed
     * service zone.
     */
    private static final String DEFAULT_TIME_ZONE = "US/Eastern";
    /**
     * Either of these two values, compared case-insensitively, selects the device's current
     * default zone instead of a zone ID.
     */
    private static final String USE_LOCAL = "USE_LOCAL";
    private static final String USE_DEFAULT = "default";


    /**
     * Marks "no date" at epoch 0. format compares by identity, so only this exact instance yields
     * null; a separate new Date(0) is formatted normally.
     */
    public static final Date EMPTY = new Date(0);

    // 默认的解析Locale
    private volatile Locale mLocale = Locale.US;

    // 全局默认的Format Local
    private volatile Locale mLocale_Format = Locale.US;

    // 接口时间使用的时区(美东)
    private volatile TimeZone mServiceTimeZone = TimeZone.getTimeZone(DEFAULT_TIME_ZONE);

    // 定义项目内Project Time Zone
    private volatile TimeZone mProjectTimeZone = TimeZone.getDefault();

    // 格式化的时候用这个TimeZone
    private volatile TimeZone mTimeZone_Format = TimeZone.getDefault();

    /**
     * Looks up the shared instance by registry key; the cast throws ClassCastException if that key
     * holds another manager type.
     */
    public static DateManager getDefault() {
        return (DateManager) NLManagers.getManager("lib.manager.date");
    }

    /**
     * Stays null until the first registration. It is created and changed only under the lock on
     * this. LinkedHashSet keeps registration order and ignores a listener added twice.
     */
    private Set<OnTimeZoneChangedListener> mOnTimeZoneChangedListeners;

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        // Applies the current configuration once before subscribing, so the zones are set even if
        // no change event ever arrives.
        onConfigurationChanged(ConfigurationManager.getDefault());
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean forced) {
                onConfigurationChanged(manager);
            }
        });
    }

    /**
     * Example: with both parameters null, the project zone becomes US/Eastern and the format zone
     * is that same object. With "timezone" = "default" and "timezone_format" = "Asia/Tokyo", the
     * project zone is the device zone and formatting uses Tokyo. An unknown ID gets GMT, because
     * TimeZone.getTimeZone falls back to GMT.
     */
    protected void onConfigurationChanged(ConfigurationManager manager) {
        String timeZone = manager.getParam("timezone");
        String timeZone_Format = manager.getParam("timezone_format");
        if (timeZone == null) {
            timeZone = DEFAULT_TIME_ZONE;
        }
        TimeZone nextTimeZone;
        if (USE_LOCAL.equalsIgnoreCase(timeZone) || USE_DEFAULT.equalsIgnoreCase(timeZone)) {
            nextTimeZone = TimeZone.getDefault();
        } else {
            nextTimeZone = TimeZone.getTimeZone(timeZone);
        }
        TimeZone nextTimeZone_Format;
        if (timeZone_Format != null) {
            if (USE_LOCAL.equalsIgnoreCase(timeZone_Format) || USE_DEFAULT.equalsIgnoreCase(timeZone_Format)) {
                nextTimeZone_Format = TimeZone.getDefault();
                // 如果使用Local的话, 那么如果本地时区发生变化了, 我们也要重新通知
                getApplication().registerReceiver(mTimeZoneChangedReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
            } else {
                nextTimeZone_Format = TimeZone.getTimeZone(timeZone_Format);
            }
        } else {
            // With no format setting, formatting follows the project zone, including the
            // US/Eastern fallback.
            nextTimeZone_Format = nextTimeZone;
        }
        // The old values are captured before assignment so that notifyOnTimeZoneChanged can
        // compare old and new.
        TimeZone lastTimeZone = mProjectTimeZone;
        TimeZone lastTimeZone_Format = mTimeZone_Format;
        mProjectTimeZone = nextTimeZone;
        mTimeZone_Format = nextTimeZone_Format;

        notifyOnTimeZoneChanged(lastTimeZone, nextTimeZone, lastTimeZone_Format, nextTimeZone_Format);
    }

    /**
     * When the device zone changes, this resets only the format zone, and only while configuration
     * still asks for the local zone. The project zone keeps the value resolved at the last
     * configuration change, even if that was also the device zone.
     */
    private BroadcastReceiver mTimeZoneChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any other action delivered to this receiver.
            if (intent == null || !Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) return;
            String timeZone_Format = ConfigurationManager.getDefault().getParam("timezone_format");
            if (USE_LOCAL.equalsIgnoreCase(timeZone_Format) || USE_DEFAULT.equalsIgnoreCase(timeZone_Format)) {
                // 如果使用的是Local的时区, 则重设前台时区为新的当前时区
                setTimeZone_Format(TimeZone.getDefault());
            }
        }
    };

    public void setLocale(Locale locale) {
        // A null argument means the device default locale at the moment of the call. It is not
        // updated later if the device locale changes.
        this.mLocale = locale != null ? locale : Locale.getDefault();
    }

    public void setLocale_Format(Locale locale_format) {
        this.mLocale_Format = locale_format != null ? locale_format : Locale.getDefault();
    }

    /**
     * Passes the unchanged format zone as both old and new, so only a project-zone difference can
     * trigger listeners. A null argument falls back to the device zone.
     */
    public void setTimeZone(TimeZone timeZone) {
        TimeZone before = mProjectTimeZone;
        TimeZone before_Format = mTimeZone_Format;
        mProjectTimeZone = timeZone != null ? timeZone : TimeZone.getDefault();
        notifyOnTimeZoneChanged(before, mProjectTimeZone, before_Format, before_Format);
    }

    /**
     * The mirror of setTimeZone: the project zone is passed as both old and new, so only a
     * format-zone difference notifies.
     */
    public void setTimeZone_Format(TimeZone timeZone_Format) {
        TimeZone before = mProjectTimeZone;
        TimeZone before_Format = mTimeZone_Format;
        mTimeZone_Format = timeZone_Format != null ? timeZone_Format : TimeZone.getDefault();
        notifyOnTimeZoneChanged(before, before, before_Format, mTimeZone_Format);
    }

    public Locale getLocale() {
        return mLocale;
    }

    public Locale getLocale_Format() {
        return mLocale_Format;
    }

    /**
     *  @deprecated please use {@link #getProjectTimeZone()} instead.
     */
    @Deprecated
    public TimeZone getTimeZone() {
        return mProjectTimeZone;
    }

    public TimeZone getProjectTimeZone() {
        return mProjectTimeZone;
    }

    public TimeZone getServiceTimeZone() {
        return mServiceTimeZone;
    }

    public TimeZone getTimeZone_Format() {
        return mTimeZone_Format;
    }

    /**
     * Returns null for null or empty input, for an empty pattern (getDateParser returns null), and
     * when parsing fails, since ParseException is swallowed. DateFormat.parse(String) may stop
     * before the end of the text, so trailing characters after a match are accepted. An invalid
     * pattern still throws IllegalArgumentException from the SimpleDateFormat constructor.
     */
    public final Date parse(String input, String patternInput, TimeZone timeZoneInput, Locale localeInput) throws IllegalArgumentException {
        if (input == null || input.length() == 0) return null;
        DateFormat parser = getDateParser(patternInput, timeZoneInput, localeInput);
        Date result = null;
        if (parser != null) {
            try {
                result = parser.parse(input);
            } catch (ParseException e) {
                // ignore
            }
        }
        return result;
    }

    /**
     * Tries the patterns in array order and returns the first non-null result. Put the most
     * specific pattern first, because a looser one listed earlier can match and end the loop. A
     * null entry in the array is treated as a failed pattern and skipped.
     */
    public final Date parse(String input, String[] patternInputs, TimeZone timeZoneInput, Locale localeInput) throws IllegalArgumentException {
        Date result = null;
        if (patternInputs == null || patternInputs.length == 0 || input == null || input.length() == 0) return result;
        for (String pattern : patternInputs) {
            if ((result = parse(input, pattern, timeZoneInput, localeInput)) != null) break;
        }
        return result;
    }

    public final String format(Date input, String patternOutput, TimeZone timeZoneOutput, Locale localeOutput, Mode modeOutput) {
        // The EMPTY check is by reference, matching the sentinel handed out by this class and by
        // NLDates.EMPTY.
        if (input == null || input == EMPTY || patternOutput == null || patternOutput.length() == 0) return null;
        if (modeOutput == null) {
            modeOutput = Mode.NORMAL;
        }
        if (localeOutput == null) {
            // A null zone is not resolved here; getDateFormatter falls back to the format zone.
            localeOutput = getLocale_Format();
        }
        // Mode runs on the finished string with the same locale. For example, pattern "MMM" in
        // Locale.US gives "Jan", which UPPER_CASE turns into "JAN".
        return modeOutput.format(getDateFormatter(patternOutput, timeZoneOutput, localeOutput).format(input), localeOutput);
    }

    /**
     * 返回以既定的格式转换后的字符串
     * @param input 原始字符串
     * @param patternInput 原始字符串的时间格式
     * @param patternOutput 待返回的字符串的时间格式
     * @return input以格式patternInput传入, patternOutput返回字符串.
     * @throws IllegalArgumentException
     */
    public final String convert(String input, String patternInput, String patternOutput) throws IllegalArgumentException {
        // Parsing uses the project zone and formatting uses the format zone, so the clock time can
        // shift. For example, 10:00 read as US/Eastern in winter (UTC-5) comes out as 00:00 the
        // next day when the format zone is Asia/Tokyo (UTC+9). Input that cannot be parsed yields
        // null.
        return format(parse(input, patternInput, null, null), patternOutput, null, null, null);
    }

    public final String convert(String input, String[] patternInputs, String patternOutput) throws IllegalArgumentException {
        return format(parse(input, patternInputs, null, null), patternOutput, null, null, null);
    }

    /**
     * Uses the format zone, not the project zone, so its fields match what format shows by
     * default.
     */
    public final Calendar getCalendar() {
        return Calendar.getInstance(getTimeZone_Format());
    }

    /**
     * Changes the given calendar in place and returns it; null is passed through unchanged.
     * clear() unsets every field but keeps the calendar's zone, so the unset time fields resolve
     * to midnight in that zone. DAY_OF_YEAR is set last, so Calendar resolves the date from YEAR
     * and DAY_OF_YEAR.
     */
    public final Calendar clearTime(Calendar calendar) {
        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_YEAR, day);
        }
        return calendar;
    }

    /**
     * Defaults to the project zone, through the deprecated getter that returns the same field, and
     * to the parse locale. The returned instance is cached and shared within the thread, so
     * changing it, for example with setLenient, affects later calls with the same key on that
     * thread.
     */
    public final DateFormat getDateParser(String pattern, TimeZone timeZone, Locale locale) throws IllegalArgumentException {
        if (pattern == null || pattern.length() == 0) return null;
        return DateManager.DateFormatHolder.getFormat(pattern, timeZone != null ? timeZone : getTimeZone(), locale != null ? locale : getLocale());
    }

    /**
     * Same caching as getDateParser, but it defaults to the format zone and the format locale.
     */
    public final DateFormat getDateFormatter(String pattern, TimeZone timeZone, Locale locale) throws IllegalArgumentException {
        if (pattern == null || pattern.length() == 0) return null;
        return DateManager.DateFormatHolder.getFormat(pattern, timeZone != null ? timeZone : getTimeZone_Format(), locale != null ? locale : getLocale_Format());
    }

    public void registerOnTimeZoneChangedListener(OnTimeZoneChangedListener timeZoneChangedListener) {
        if (timeZoneChangedListener == null) return;
        synchronized (this) {
            if (mOnTimeZoneChangedListeners == null) {
                mOnTimeZoneChangedListeners = new LinkedHashSet<OnTimeZoneChangedListener>();
            }
            mOnTimeZoneChangedListeners.add(timeZoneChangedListener);
        }
    }

    public void unregisterOnTimeZoneChangedListener(OnTimeZoneChangedListener timeZoneChangedListener) {
        if (timeZoneChangedListener == null) return;
        synchronized (this) {
            if (mOnTimeZoneChangedListeners == null) return;
            mOnTimeZoneChangedListeners.remove(timeZoneChangedListener);
        }
    }

    /**
     * Takes a snapshot of the listeners under the lock, then calls them outside it. A listener can
     * therefore register or unregister during the callback without a
     * ConcurrentModificationException, and other threads are not blocked by slow listeners.
     */
    private void notifyOnTimeZoneChanged(TimeZone lastTimeZone, TimeZone nextTimeZone, TimeZone lastTimeZone_Format, TimeZone nextTimeZone_Format) {
        if (isSame(lastTimeZone, nextTimeZone) && isSame(lastTimeZone_Format, nextTimeZone_Format)) {
            return;
        }
        Object[] listeners = null;
        synchronized (this) {
            if (mOnTimeZoneChangedListeners != null && mOnTimeZoneChangedListeners.size() > 0) {
                listeners = mOnTimeZoneChangedListeners.toArray();
            }
        }
        if (listeners != null) {
            for (int i = 0, j = listeners.length; i < j; i++) {
                ((OnTimeZoneChangedListener)listeners[i]).onTimeZoneChanged(this, nextTimeZone, nextTimeZone_Format);
            }
        }
    }

    private boolean isSame(TimeZone timeZone1, TimeZone timeZone2) {
        // Null-safe equality: two nulls are the same, and a null never equals a non-null zone.
        return timeZone1 == timeZone2 || (timeZone1 != null && timeZone1.equals(timeZone2));
    }

    /**
     * Each thread gets its own map because SimpleDateFormat keeps mutable parse state. The
     * SoftReference lets the garbage collector drop the whole map under memory pressure, after
     * which the map is rebuilt empty on the next call.
     */
    static final class DateFormatHolder {
        private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> THREAD_LOCAL = new ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>>();

        /**
         * timeZone and locale must be non-null, since getID() is called directly. The callers in
         * this file always substitute the manager's defaults before calling.
         */
        static SimpleDateFormat getFormat(String pattern, TimeZone timeZone, Locale locale) {
            SoftReference<Map<String, SimpleDateFormat>> smRef = THREAD_LOCAL.get();
            Map<String, SimpleDateFormat> m = (smRef != null ? smRef.get() : null);
            if (m == null) {
                m = new HashMap<String, SimpleDateFormat>();
                // The new map is stored right away, so later calls on the same thread reuse it.
                THREAD_LOCAL.set(new SoftReference<Map<String, SimpleDateFormat>>(m));
            }
            // Example key: "yyyy-MM-dd|US/Eastern|en_US". Entries are separated by zone ID, so two
            // zones that share an ID share one cached formatter.
            String key = pattern + "|" + timeZone.getID() + "|" + locale;
            SimpleDateFormat sdf = m.get(key);
            if (sdf == null) {
                sdf = new SimpleDateFormat(pattern, locale);
                sdf.setTimeZone(timeZone);
                m.put(key, sdf);
            }
            return sdf;
        }
    }

    /**
     * Case conversion applied after formatting, using the locale, so rules such as Turkish dotted
     * and dotless i follow the output locale.
     */
    public static enum Mode {
        NORMAL {
            @Override
            public String format(String input, Locale locale) {
                return input;
            }
        },
        UPPER_CASE {
            @Override
            public String format(String input, Locale locale) {
                return input != null ? input.toUpperCase(locale) : null;
            }
        },
        LOWER_CASE {
            @Override
            public String format(String input, Locale locale) {
                return input != null ? input.toLowerCase(locale) : null;
            }
        };

        public abstract String format(String input, Locale locale);
    }

    /**
     * These static overloads fill omitted arguments with null, which the manager replaces with its
     * current defaults at call time.
     */
    public static final class NLDates {
        public static final Date EMPTY = DateManager.EMPTY;

        private NLDates() {
        }

        public static Date parse(String input, String patternInput) throws IllegalArgumentException {
            return parse(input, patternInput, null, null);
        }

        public static Date parse(String input, String patternInput, TimeZone timeZoneInput) throws IllegalArgumentException {
            return parse(input, patternInput, timeZoneInput, null);
        }

        public static Date parse(String input, String[] patternInputs) throws IllegalArgumentException {
            return parse(input, patternInputs, null, null);
        }

        public static Date parse(String input, String[] patternInputs, TimeZone timeZoneInput) throws IllegalArgumentException {
            return parse(input, patternInputs, timeZoneInput, null);
        }

        public static Date parse(String input, String patternInput, TimeZone timeZoneInput, Locale localeInput) throws IllegalArgumentException {
            return DateManager.getDefault().parse(input, patternInput, timeZoneInput, localeInput);
        }

        public static Date parse(String input, String[] patternInputs, TimeZone timeZoneInput, Locale localeInput) throws IllegalArgumentException {
            return DateManager.getDefault().parse(input, patternInputs, timeZoneInput, localeInput);
        }

        public static String format(Date input, String patternOutput) {
            return format(input, patternOutput, null, null, null);
        }

        public static String format(Date input, String patternOutput, Mode modeOutput) {
            return format(input, patternOutput, null, null, modeOutput);
        }

        public static String format(Date input, String patternOutput, TimeZone timeZoneOutput) {
            return format(input, patternOutput, timeZoneOutput, null, null);
        }

        public static String format(Date input, String patternOutput, TimeZone timeZoneOutput, Mode modeOutput) {
            return format(input, patternOutput, timeZoneOutput, null, modeOutput);
        }

        public static String format(Date input, String patternOutput, Locale localeOutput) {
            return format(input, patternOutput, null, localeOutput, null);
        }

        public static String format(Date input, String patternOutput, Locale localeOutput, Mode modeOutput) {
            return format(input, patternOutput, null, localeOutput, modeOutput);
        }

        public static String format(Date input, String patternOutput, TimeZone timeZoneOutput, Locale localeOutput) {
            return format(input, patternOutput, timeZoneOutput, localeOutput, null);
        }

        public static String format(Date input, String patternOutput, TimeZone timeZoneOutput, Locale localeOutput, Mode modeOutput) {
            return DateManager.getDefault().format(input, patternOutput, timeZoneOutput, localeOutput, modeOutput);
        }

        public static String convert(String input, String patternInput, String patternOutput) throws IllegalArgumentException {
            return DateManager.getDefault().convert(input, patternInput, patternOutput);
        }

        public static String convert(String input, String[] patternInputs, String patternOutput) throws IllegalArgumentException {
            return DateManager.getDefault().convert(input, patternInputs, patternOutput);
        }

        public final Calendar getCalendar() {
            return DateManager.getDefault().getCalendar();
        }

        public final Calendar clearTime(Calendar calendar) {
            return DateManager.getDefault().clearTime(calendar);
        }

        public DateFormat getDateParser(String pattern) throws IllegalArgumentException {
            return getDateParser(pattern, null, null);
        }

        public static DateFormat getDateParser(String pattern, TimeZone timeZone) throws IllegalArgumentException {
            return getDateParser(pattern, timeZone, null);
        }

        public static DateFormat getDateParser(String pattern, Locale locale) throws IllegalArgumentException {
            return getDateParser(pattern, null, locale);
        }

        public static DateFormat getDateParser(String pattern, TimeZone timeZone, Locale locale) throws IllegalArgumentException {
            return DateManager.getDefault().getDateParser(pattern, timeZone, locale);
        }

        /**
         * Passes Locale.US instead of null, so this overload and the one taking only a zone ignore
         * setLocale_Format, unlike the format methods.
         */
        public static DateFormat getDateFormatter(String pattern) throws IllegalArgumentException {
            return getDateFormatter(pattern, (TimeZone)null, Locale.US);
        }

        public static DateFormat getDateFormatter(String pattern, TimeZone timeZone) throws IllegalArgumentException {
            return getDateFormatter(pattern, timeZone, Locale.US);
        }

        /**
         * A null zone here falls back to the manager's format zone.
         */
        public static DateFormat getDateFormatter(String pattern, Locale locale) throws IllegalArgumentException {
            return getDateFormatter(pattern, (TimeZone)null, locale);
        }

        public static DateFormat getDateFormatter(String pattern, TimeZone timeZone, Locale locale) throws IllegalArgumentException {
            return DateManager.getDefault().getDateFormatter(pattern, timeZone, locale);
        }
    }

    /**
     * Receives only the new project and format zones, after both fields have already been updated.
     */
    public interface OnTimeZoneChangedListener {
        void onTimeZoneChanged(DateManager dateManager, TimeZone projectTimeZone, TimeZone formatTimeZone);
    }
}
