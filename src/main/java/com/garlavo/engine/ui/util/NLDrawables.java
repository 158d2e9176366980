package com.garlavo.engine.ui.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * {@link NLDrawables} toggle does not simply set the toggle on, only indicates toggle is on or
 * off, implementation detail of the using of that toggle is up to the implementation of the
 * {@link Drawable} itself.
 * <p/>
 * For example, that one is an implementation that toggle on make the drawable visible (in alpha
 * channel), toggle off make that drawable in visible, *BUT* relative space is reserved. (assume the
 * drawable should have some padding).
 * <p/>
 * <table>
 * <th>ATTRIBUTE</th>
 * <th>TOGGLE ON</th>
 * <th>TOGGLE OFF</th>
 * <tr>
 * <th> - width</th>
 * <td>100 (px)</td>
 * <td>100 (px)</td>
 * </tr>
 * <tr>
 * <th>- height</th>
 * <td>100 (px)</td>
 * <td>100 (px)</td>
 * </tr>
 * <tr>
 * <th> - alpha</th>
 * <td>255</td>
 * <td>0</td>
 * </tr>
 * </table>
 */
public final class NLDrawables {

    /**
     * Toggle on
     */
    public static final int TOGGLE_LEVEL_ON = 1;

    /**
     * Toggle off
     */
    public static final int TOGGLE_LEVEL_OFF = 2;

    /**
     * Used by the two-argument toggle; only a TransitionDrawable reads it, as a duration in
     * milliseconds.
     */
    private static final int DEFAULT_TOGGLE_DURATION = 250;

    private NLDrawables() {
        // Empty Constructor
    }

    /**
     * The {@link NLDrawables#toggle(Drawable, boolean)} method toggles the specific {@link Drawable}
     * state, usually it used to indicate the associated view is toggled or not.
     * <p/>
     * A {@link TransitionDrawable} starts or resets its transition; any other drawable gets the
     * level {@link #TOGGLE_LEVEL_ON} or {@link #TOGGLE_LEVEL_OFF}.
     *
     * @param drawable [IN] current drawable to toggle the state, if no drawable is provided nothing
     *            happens.
     * @param toggleOn [IN] toggle state value (true to make the drawable expected to be "toggle on"
     *            state,
     *            otherwise toggle off
     */
    public static void toggle(final Drawable drawable, final boolean toggleOn) {
        toggle(drawable, toggleOn, DEFAULT_TOGGLE_DURATION);
    }

    /**
     * Toggle with specific toggle duration
     *
     * @param drawable [IN] current drawable to toggle the state, if no drawable is provided nothing
     *            happens.
     * @param toggleOn [IN] toggle state value
     * @param duration [IN] transition duration, only used by {@link TransitionDrawable}
     */
    public static void toggle(final Drawable drawable, final boolean toggleOn, final int duration) {
        // A null drawable is ignored, so callers may pass an unset view drawable without checking.
        if (drawable == null) {
            // do nothing if no drawable is provided
            return;
        }

        // A TransitionDrawable ignores levels, so it is driven through its transition instead: on
        // runs it forward over the duration, off jumps back to the first layer at once, with no
        // reverse animation.
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable tdDrawable = (TransitionDrawable) drawable;
            if (toggleOn) {
                tdDrawable.startTransition(duration);
            } else {
                tdDrawable.resetTransition();
            }
        } else {
            // other drawables react to the level change themselves
            if (toggleOn) {
                // Levels 1 and 2 are used instead of 0 so both states differ from a fresh
                // drawable's level 0; a level-list drawable needs ranges covering 1 and 2 to show
                // either state.
                drawable.setLevel(TOGGLE_LEVEL_ON);
            } else {
                drawable.setLevel(TOGGLE_LEVEL_OFF);
            }
        }
    }
}
