/*
 * Parses service timestamps in the "yyyy-MM-dd'T'HH:mm:ss.SSS" pattern into Date objects and
 * formats them for display. Each field has three methods: a Date parser, a formatter that takes a
 * locale, and a formatter that defaults to Locale.US. The formatters delegate to the parser and
 * pass its result to NLDates.format. All of them pin GMT except getReleaseDate.
 */
package com.garlavo.app.core.util;

import com.garlavo.engine.application.manager.DateManager.NLDates;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSProgram;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NLServiceDateUtil {

    /**
     * This pattern includes milliseconds and is used by every parser in this class.
     */
    public static final String INPUTFORMAT_DEFAULT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String TIMEZONE_GMT = "GMT";

    /**
     * Every formatter without a locale argument here uses Locale.US, so month and day names do not
     * follow the device language.
     */
    public static String getGameDateTimeGMT(NLSGame game, String outputFormat) {
        return getGameDateTimeGMT(game, outputFormat, Locale.US);
    }

    public static String getGameDateTimeGMT(NLSGame game, String outputFormat, Locale locale) {
        return NLDates.format(getGameDateTimeGMT(game), outputFormat, locale);
    }

    /**
     * 按 yyyy-MM-dd'T'HH:mm:ss.SSS (GMT) 解析游戏对象的getDateTimeGMT()的值
     */
    public static Date getGameDateTimeGMT(NLSGame game) {
        return NLDates.parse(game.getDateTimeGMT(), INPUTFORMAT_DEFAULT, TimeZone.getTimeZone(TIMEZONE_GMT));
    }

    public static String getGameEndDateTimeGMT(NLSGame game, String outFormat) {
        return getGameEndDateTimeGMT(game, outFormat, Locale.US);
    }

    public static String getGameEndDateTimeGMT(NLSGame game, String outputFormat, Locale locale) {
        return NLDates.format(getGameEndDateTimeGMT(game), outputFormat, locale);
    }

    public static Date getGameEndDateTimeGMT(NLSGame game) {
        return NLDates.parse(game.getEndDateTimeGMT(), INPUTFORMAT_DEFAULT, TimeZone.getTimeZone(TIMEZONE_GMT));
    }

    public static String getProgramBeginDateTime(NLSProgram program, String outFormat) {
        return getProgramBeginDateTime(program, outFormat, Locale.US);
    }

    public static String getProgramBeginDateTime(NLSProgram program, String outputFormat, Locale locale) {
        return NLDates.format(getProgramBeginDateTime(program), outputFormat, locale);
    }

    /**
     * NLPublishPointRequestUtil uses this to set st for DVR programs.
     */
    public static Date getProgramBeginDateTime(NLSProgram program) {
        return NLDates.parse(program.getBeginDateTimeGMT(), INPUTFORMAT_DEFAULT, TimeZone.getTimeZone(TIMEZONE_GMT));
    }

    public static String getProgramEndDateTime(NLSProgram program, String outFormat) {
        return getProgramEndDateTime(program, outFormat, Locale.US);
    }

    public static String getProgramEndDateTime(NLSProgram program, String outputFormat, Locale locale) {
        return NLDates.format(getProgramEndDateTime(program), outputFormat, locale);
    }

    public static Date getProgramEndDateTime(NLSProgram program) {
        return NLDates.parse(program.getEndDateTimeGMT(), INPUTFORMAT_DEFAULT, TimeZone.getTimeZone(TIMEZONE_GMT));
    }

    public static String getProgramReleaseDateGMT(NLSProgram program, String format) {
        return getProgramReleaseDateGMT(program, format, Locale.US);
    }

    public static String getProgramReleaseDateGMT(NLSProgram program, String outputFormat, Locale locale) {
        return NLDates.format(getProgramReleaseDateGMT(program), outputFormat, locale);
    }

    public static Date getProgramReleaseDateGMT(NLSProgram program) {
        return NLDates.parse(program.getReleaseDateGMT(), INPUTFORMAT_DEFAULT, TimeZone.getTimeZone(TIMEZONE_GMT));
    }

    /**
     * Unlike the other parsers, this one uses the two-argument parse with no GMT time zone.
     */
    public static Date getReleaseDate(String releaseDateGMT) {
        return NLDates.parse(releaseDateGMT, INPUTFORMAT_DEFAULT);
    }

    public static String getReleaseDate(String releaseDateGMT, String outputFormat) {
        return getReleaseDate(releaseDateGMT, outputFormat, Locale.US);
    }

    public static String getReleaseDate(String releaseDateGMT, String outputFormat, Locale locale) {
        return NLDates.format(getReleaseDate(releaseDateGMT), outputFormat, locale);
    }
}
