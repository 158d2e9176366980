/*
 * Wraps the platform orientation sensor listener, maps each degree reading to a rotation, and
 * calls the abstract callback only when the mapped rotation differs from the last one proposed.
 * setEnabled turns sensor delivery on and off and forgets the remembered proposal on disable.
 */
package com.garlavo.media.core.assist;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Turns the device orientation sensor into proposed screen rotations (Surface.ROTATION_*).
 * A new rotation is proposed once the device is within 30 degrees of it, and each proposal is
 * reported once through {@link #onProposedRotationChanged(int)}.
 */
public abstract class WindowOrientationListener {

    private static final int SNAP_DEGREES = 30;

    private final OrientationEventListener mListener;
    /**
     * Last proposed rotation, -1 when none; reset on disable so the first usable reading after
     * re-enabling is always reported.
     */
    private int mProposedRotation = -1;
    private boolean mEnabled;

    public WindowOrientationListener(Context context) {
        this(context, android.hardware.SensorManager.SENSOR_DELAY_NORMAL);
    }

    public WindowOrientationListener(Context context, int rate) {
        mListener = new OrientationEventListener(context, rate) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Readings are unknown while the device lies nearly flat, so they never change the
                // proposal.
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                int rotation = toRotation(degrees);
                // Readings between the 30-degree windows map to -1 and keep the current proposal;
                // for example 50 degrees is 40 away from both 0 and 90.
                if (rotation != -1 && rotation != mProposedRotation) {
                    mProposedRotation = rotation;
                    onProposedRotationChanged(rotation);
                }
            }
        };
    }

    /**
     * The device turned clockwise by 90 degrees shows its content at ROTATION_270, and so on.
     */
    private static int toRotation(int degrees) {
        if (degrees >= 360 - SNAP_DEGREES || degrees <= SNAP_DEGREES) {
            return Surface.ROTATION_0;
        } else if (Math.abs(degrees - 90) <= SNAP_DEGREES) {
            return Surface.ROTATION_270;
        } else if (Math.abs(degrees - 180) <= SNAP_DEGREES) {
            return Surface.ROTATION_180;
        } else if (Math.abs(degrees - 270) <= SNAP_DEGREES) {
            return Surface.ROTATION_90;
        }
        return -1;
    }

    public void setEnabled(boolean enabled) {
        if (enabled == mEnabled) {
            return;
        }
        mEnabled = enabled;
        if (enabled) {
            // On hardware without an orientation sensor mEnabled still becomes true, but no
            // callbacks arrive.
            if (mListener.canDetectOrientation()) {
                mListener.enable();
            }
        } else {
            mListener.disable();
            mProposedRotation = -1;
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public abstract void onProposedRotationChanged(int rotation);
}
