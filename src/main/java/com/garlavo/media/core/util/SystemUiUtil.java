/*
 * Combines View system-UI visibility flags into masks that show or hide the status and navigation
 * bars, and tests a mask or a View's current mask for visible bars. The two one-argument
 * generators pass the same choice to the two-argument ones, and the four precomputed masks come
 * from them. isSystemUiShown(View) reads the view's mask, using 0 when the view is null, and then
 * checks it bit by bit.
 */
package com.garlavo.media.core.util;

import android.view.View;

@SuppressWarnings("WeakerAccess")
public class SystemUiUtil {

    /**
     * These constants carry the same values as the View constants of the same names.
     */
    public static final int SYSTEM_UI_FLAG_VISIBLE = 0;
    public static final int SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
    public static final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
    public static final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
    public static final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
    public static final int SYSTEM_UI_FLAG_FULLSCREEN = 4;
    public static final int SYSTEM_UI_FLAG_IMMERSIVE = 2048;
    public static final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;
    public static final int SYSTEM_UI_FLAG_LOW_PROFILE = 1;

    /**
     * SYSTEM_UI_SHOW is 0, and SYSTEM_UI_SHOW_FULL_SCREEN is 1024 | 512 = 1536, which keeps bars
     * visible while content is laid out behind them.
     */
    public static final int SYSTEM_UI_SHOW = generateShowFlags(false);
    public static final int SYSTEM_UI_HIDE = generateHideFlags(false);
    public static final int SYSTEM_UI_SHOW_FULL_SCREEN = generateShowFlags(true);
    public static final int SYSTEM_UI_HIDE_FULL_SCREEN = generateHideFlags(true);

    private SystemUiUtil() {
    }

    public static int getSystemUiVisibility(View view) {
        return view != null ? view.getSystemUiVisibility() : View.SYSTEM_UI_FLAG_VISIBLE;
    }

    public static boolean isSystemUiShown(View view) {
        return isSystemUiShown(getSystemUiVisibility(view));
    }

    public static int generateShowFlags(boolean fullscreen) {
        return generateShowFlags(fullscreen, fullscreen);
    }

    public static int generateHideFlags(boolean fullscreen) {
        return generateHideFlags(fullscreen, fullscreen);
    }

    public static int generateShowFlags(boolean layoutFullscreen, boolean layoutHideNavigation) {
        return (layoutFullscreen ? SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0)
                | (layoutHideNavigation ? SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : 0);
    }

    /**
     * Sticky immersive mode is always included; generateHideFlags(true) gives 4096 | 4 | 1024 | 2
     * | 512 = 5638.
     */
    public static int generateHideFlags(boolean fullscreen, boolean hideNavigation) {
        return SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | (fullscreen ? SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0)
                | (hideNavigation ? SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : 0);
    }

    /**
     * Layout-only flags do not count as hidden, so 1536 is reported as shown and 5638 is not.
     */
    public static boolean isSystemUiShown(int visibility) {
        return (visibility & (SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LOW_PROFILE)) == 0;
    }
}
