/*
 * Turns a string into a Date or a Date subtype, either as a millisecond count when the pattern is
 * "SSS" or through a formatter built from a pattern, a time zone and the US locale. Pattern and
 * time zone are the constructor defaults unless a Format annotation gives non-empty values; the
 * Date object itself comes from the strategy and receives the parsed time.
 */
package com.garlavo.common.parser.adapter.parser.impl;

import android.text.TextUtils;

import com.garlavo.common.parser.Node;
import com.garlavo.common.parser.adapter.parser.BaseStringAdapter;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.factory.DateFormatProvider;
import com.garlavo.common.parser.factory.DateFormatProviderImpl;
import com.garlavo.common.parser.reflect.Format;
import com.garlavo.common.parser.strategy.ParserStrategy;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateAdapter extends BaseStringAdapter<Date> {
    /**
     * Pattern value that switches parsing to a plain millisecond count instead of a date format.
     */
    public static final String S_FORMAT_STRING_LONG_TIME = "SSS";
    /**
     * One provider shared by all instances; subclasses can supply another through
     * getDateFormatProvider.
     */
    private static final DateFormatProvider S_DATE_FORMAT_PROVIDER = new DateFormatProviderImpl();

    private final String defaultPattern;
    private final String defaultTimeZone;

    public DateAdapter(ParserStrategy parserStrategy, String defaultPattern, String defaultTimeZone) {
        super(parserStrategy);
        this.defaultPattern = defaultPattern;
        this.defaultTimeZone = defaultTimeZone;
    }

    @Override
    protected Date parse(String str, Node node) throws ParserException {
        Format formatAnnotation = node.getAnnotation(Format.class);
        String timeZone = defaultTimeZone;
        String pattern = defaultPattern;
        if (formatAnnotation != null) {
            String patternTmp = formatAnnotation.pattern();
            if (!TextUtils.isEmpty(patternTmp)) {
                pattern = patternTmp;
            }
        }
            // This check runs before the time zone is resolved, so a count such as "1500" becomes
            // 1500 ms after the epoch whatever time zone is configured.
            if (S_FORMAT_STRING_LONG_TIME.equals(pattern)) { // 时间戳。
                try {
                    Date date = (Date) newInstance(node.type(), str);
                    long time = Long.parseLong(str);
                    date.setTime(time);
                    return date;
                } catch (NumberFormatException e) {
                    throw new ParserException("An error occurs during parsing the node \"" + node + "\" with the value \"" + str + "\" as long time. please check the method \"longTime()\" of the annotation \"@Format\"");
                }
            }
        if (formatAnnotation != null) {
            String timeZoneTmp = formatAnnotation.timeZone();
            if (!TextUtils.isEmpty(timeZoneTmp)) {
                timeZone = timeZoneTmp;
            }
        }
        TimeZone tZone = TimeZone.getTimeZone(timeZone);
        // An explicit "GMT" is accepted, but any other ID that resolves to GMT is rejected.
        if (!timeZone.equals("GMT") && tZone.getID().equals("GMT")) { // unknown IDs fall back to GMT
            throw new ParserException("An error occurs during parsing the node \"" + node + "\", The timeZone\"" + timeZone + "\" is NOT valid.");
        }
        if (TextUtils.isEmpty(pattern)) { //pattern不应该为空。
            throw new ParserException("An error occurs during parsing the node \"" + node + "\", The format pattern is empty.");
        }
        DateFormat dateFormat = getDateFormatProvider().getFormatter(pattern, tZone, Locale.US);
        try {
            Date dateTmp = dateFormat.parse(str);
            if (dateTmp == null) {
                return null;
            }
            // Only the milliseconds of the parsed date are copied, so the returned object has the
            // node's type rather than the formatter's plain Date.
            Date date = (Date) newInstance(node.type(), str);
            date.setTime(dateTmp.getTime());
            return date;
        } catch (ParseException e) {
            throw new ParserException("An error occurs during parsing the node \"" + node + "\", can not parse the date \"" + str + "\" with the pattern \"" + pattern + "\"", e);
        }
    }

    protected DateFormatProvider getDateFormatProvider() {
        return S_DATE_FORMAT_PROVIDER;
    }
}
