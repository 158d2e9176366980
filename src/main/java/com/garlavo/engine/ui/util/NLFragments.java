package com.garlavo.engine.ui.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.activity.CommonActivityAware;
import com.garlavo.engine.ui.fragment.BaseFragmentAware;

public class NLFragments {
    private NLFragments() {
    }

    /**
     * Get last back stack entry
     *
     * @param fm   fragment manager
     * @param name name for the back stack entry, if null will return the last
     * @return {@link FragmentManager.BackStackEntry}
     */
    public static FragmentManager.BackStackEntry getLastBackStackEntry(final FragmentManager fm, final String name) {
        // Only the top entry is examined; a matching name deeper in the stack is not searched for,
        // and null is returned when the top entry has another name or the stack is empty.
        FragmentManager.BackStackEntry result = null;
        final int stackSize = fm.getBackStackEntryCount();
        if (stackSize > 0) {
            result = fm.getBackStackEntryAt(stackSize - 1);
            // A null name accepts any top entry, and an entry with a null name fails any non-null
            // name.
            if (name != null && !name.equals(result.getName())) {
                result = null;
            }
        }
        return result;
    }

    public static boolean back(final FragmentManager fm, final int id) {
        final Fragment fragment = fm.findFragmentById(id);
        // False when the container is empty, holds a fragment of another type, or the fragment
        // does not consume the back press, so the caller should fall back to its own handling.
        return fragment instanceof BaseFragmentAware && ((BaseFragmentAware) fragment).onBackPressed();
    }


    /**
     * Looks up the callback in the parent fragments first, then in the activities.
     *
     * @param fragment      [IN] current fragment that wants callback
     * @param callbackClass [IN] callback interface
     * @return associated callback interface, or null if none is found
     * @throws ClassCastException
     */
    public static <T> T getCallback(final Fragment fragment, final Class<T> callbackClass) throws ClassCastException {
        // A null fragment yields null. The order is nearest parent fragment first, then the
        // hosting activity and its parent chain; the first non-null callback wins.
        if (fragment != null) {
            Fragment parent = fragment.getParentFragment();
            while (parent != null) {
                if (parent instanceof BaseFragmentAware) {
                    // The callback's type is unchecked, so a wrong type returned here surfaces
                    // as a ClassCastException at the caller's use site.
                    T callback = ((BaseFragmentAware) parent).getFragmentCallback(callbackClass);
                    if (callback != null) {
                        return callback;
                    }
                }
                parent = parent.getParentFragment();
            }
            Activity activity = fragment.getActivity();
            while (activity != null) {
                if (activity instanceof CommonActivityAware) {
                    T callback = ((CommonActivityAware) activity).getFragmentCallback(callbackClass);
                    if (callback != null) {
                        return callback;
                    }
                }
                // Walks up for activities embedded in another activity; the loop ends when
                // getParent returns null.
                activity = activity.getParent();
            }
        }
        return null;
    }

}
