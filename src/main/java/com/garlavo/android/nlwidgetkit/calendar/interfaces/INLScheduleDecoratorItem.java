/*
 * The two strings a schedule cell shows: its main content and a suffix.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

public interface INLScheduleDecoratorItem {

    String getContent();

    String getContentSuffix();

}
