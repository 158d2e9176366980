/*
 * Works out the device's natural orientation once, from the default display's current rotation and
 * size, and keeps it in a process-wide instance. Static helpers classify the orientation constants
 * and derive the current one from the display, while ScreenRotationObserver turns rotations
 * proposed by WindowOrientationListener into these constants using the cached natural orientation.
 * createInstance must run before getInstance; the observer calls it itself.
 */
package com.garlavo.media.core.assist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public final class ScreenRotationManager {

    private static final String TAG = "ScreenRotationManager";

    /**
     * Produced by the observer's mapping for any rotation outside the four Surface constants; such
     * rotations are not reported.
     */
    public static final int UNSPECIFIED = -1;

    public static final int PORTRAIT = 1;
    public static final int PORTRAIT_REVERSED = 2;

    public static final int LANDSCAPE = 3;
    public static final int LANDSCAPE_REVERSED = 4;

    private static ScreenRotationManager sInstance;

    public static void createInstance(Context context) {
        // Later calls are ignored, so the natural orientation stays the one found at first
        // creation.
        if (sInstance == null) {
            sInstance = new ScreenRotationManager(context);
        }
    }

    public static ScreenRotationManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please create an instance first.");
        }
        return sInstance;
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private final int mNaturalOrientation;

    private ScreenRotationManager(Context context) {
        final WindowManager wm = getWindowManager(context.getApplicationContext());
        final Display display = wm.getDefaultDisplay();
        final int rotation = display.getRotation();
        int screenOrientation = getScreenOrientation(display);

        int naturalOrientation = screenOrientation;
        // A quarter turn swaps the axes, so the natural orientation is the opposite of the current
        // one; at 0 or 180 degrees it equals it. Example: a 1920x1080 display reported at
        // ROTATION_90 is landscape now, so the device is naturally portrait.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                naturalOrientation = Configuration.ORIENTATION_PORTRAIT;
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                naturalOrientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        mNaturalOrientation = naturalOrientation;

        logInit(rotation, screenOrientation);
    }

    /**
     * Debug output of the values the natural orientation was derived from.
     */
    private void logInit(final int rotation, final int screenOrientation) {
        final StringBuilder sb = new StringBuilder();
        sb.append("natural orientation: ")
                .append(isNaturalLandscape() ? "land" : "prot")
                .append(", rotation: ").append(rotation)
                .append(", orientation: ")
                .append(screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? "land" :
                        "port");
        Log.d(TAG, sb.toString());
    }

    public int getNaturalOrientation() {
        return mNaturalOrientation;
    }

    public boolean isNaturalLandscape() {
        return getNaturalOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Compares the display size in pixels; a square display counts as portrait.
     */
    private static int getScreenOrientation(Display display) {
        Point point = new Point();
        display.getSize(point);
        return point.x > point.y ?
                Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(int screenOrientation) {
        return screenOrientation == LANDSCAPE || screenOrientation == LANDSCAPE_REVERSED;
    }

    public static boolean isPortrait(int screenOrientation) {
        return screenOrientation == PORTRAIT || screenOrientation == PORTRAIT_REVERSED;
    }

    /**
     * Only the two reversed constants count; UNSPECIFIED is neither landscape, portrait nor
     * reversed.
     */
    public static boolean isReversed(int screenOrientation) {
        return screenOrientation == LANDSCAPE_REVERSED || screenOrientation == PORTRAIT_REVERSED;
    }

    /**
     * Takes portrait or landscape from the current display size and marks it reversed when the
     * rotation is 180 or 270 degrees. Example: a 1080x1920 display at ROTATION_0 gives PORTRAIT,
     * and a 1920x1080 display at ROTATION_270 gives LANDSCAPE_REVERSED.
     */
    public static int getCurrentOrientation(Context context) {
        final WindowManager wm = ScreenRotationManager.getWindowManager(context.getApplicationContext());
        final Display display = wm.getDefaultDisplay();
        final int rotation = display.getRotation();
        final int defOrientation = getScreenOrientation(display);

        int currentOrientation;
        if (defOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                currentOrientation = PORTRAIT;
            } else {
                currentOrientation = PORTRAIT_REVERSED;
            }
        } else {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                currentOrientation = LANDSCAPE;
            } else {
                currentOrientation = LANDSCAPE_REVERSED;
            }
        }
        return currentOrientation;
    }

    /**
     * Subclasses implement onScreenRotationChanged and receive both the raw rotation and the
     * orientation constant it maps to on this device.
     */
    public static abstract class ScreenRotationObserver extends WindowOrientationListener {

        private final boolean mNaturalLandscape;

        public ScreenRotationObserver(Context context) {
            this(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        public ScreenRotationObserver(Context context, int rate) {
            super(context, rate);
            // Ensures the singleton exists, so an observer can be built without earlier setup; the
            // natural orientation is read once here and kept for the observer's lifetime.
            createInstance(context);
            mNaturalLandscape = getInstance().isNaturalLandscape();
        }

        @Override
        public void onProposedRotationChanged(int rotation) {
            int realOrientation = generateOrientation(rotation, mNaturalLandscape);
            if (ScreenRotationManager.UNSPECIFIED == realOrientation) {
                return;
            }
            onScreenRotationChanged(rotation, realOrientation);
        }

        /**
         * Maps a rotation relative to the natural axis: 0 and 180 keep it, 90 and 270 swap it, and
         * 180 and 270 give the reversed forms. Example: ROTATION_90 gives PORTRAIT on a naturally
         * landscape device and LANDSCAPE on a naturally portrait one.
         */
        private static int generateOrientation(int rotation, boolean natLand) {
            int orientation;
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = !natLand ? PORTRAIT : LANDSCAPE;
                    break;

                case Surface.ROTATION_90:
                    orientation = natLand ? PORTRAIT : LANDSCAPE;
                    break;

                case Surface.ROTATION_180:
                    orientation = !natLand ? PORTRAIT_REVERSED : LANDSCAPE_REVERSED;
                    break;

                case Surface.ROTATION_270:
                    orientation = natLand ? PORTRAIT_REVERSED : LANDSCAPE_REVERSED;
                    break;

                default:
                    orientation = UNSPECIFIED;
                    break;
            }

            return orientation;
        }

        /**
         * called when screen rotation was changed.
         *
         * @param rotation    {@link Surface#ROTATION_0}, {@link
         *                    Surface#ROTATION_90}, {@link Surface#ROTATION_180} or {@link
         *                    Surface#ROTATION_270}
         * @param orientation The current orientation, {@link ScreenRotationManager#LANDSCAPE}, {@link
         *                    ScreenRotationManager#LANDSCAPE_REVERSED},
         *                    {@link ScreenRotationManager#PORTRAIT} or {@link
         *                    ScreenRotationManager#PORTRAIT_REVERSED}.
         */
        public abstract void onScreenRotationChanged(int rotation, int orientation);
    }
}
