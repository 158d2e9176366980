/*
 * Holds constant integer ids, 0 through 9, one per name, so other code can refer to each of these
 * names by a stable number.
 */
package com.garlavo.android.diffrecycler;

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
