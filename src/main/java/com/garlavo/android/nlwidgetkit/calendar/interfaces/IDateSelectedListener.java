/*
 * Single callback for a chosen date together with an item position.
 */
package com.garlavo.android.nlwidgetkit.calendar.interfaces;

import java.util.Date;

public interface IDateSelectedListener {

    void onDateSelected(Date date, int itemPosition);

}
