/*
 * Maps data binding variable names to integer ids used when setting binding variables; _all, id 0,
 * stands for every variable at once in change notifications.
 */
package com.garlavo.espnplayer.android;

/**
 * A utility class used by the android data binding extension.
 */
public class BR {
    public static final int _all = 0;

    public static final int alertClickListener = 1;

    public static final int checkedChangeListener = 2;

    public static final int clickListener = 3;

    public static final int data = 4;

    public static final int downloadOption = 5;

    public static final int formatStyle = 6;

    public static final int imageSize = 7;

    public static final int itemClickListener = 8;

    public static final int listener = 9;

}
