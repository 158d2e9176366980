/*
 * Debug logger for fragment lifecycle steps, created by BaseFragmentDelegate for each fragment.
 * Each method returns at once unless the static DEBUG switch is on, so nothing is logged by
 * default. Lifecycle steps are logged at debug level; configuration, hidden state, visibility
 * hints and argument keys at info level.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashSet;

public final class FragmentLifeWatcher {

    /**
     * Static and false by default, so one assignment turns logging on or off for all fragments at
     * once.
     */
    public static boolean DEBUG;

    private static final String TAG_PREFIX = "NLApp_";
    /**
     * Prefix plus the runtime class's simple name, so each subclass logs under its own tag.
     */
    private final String TAG;

    FragmentLifeWatcher(Fragment fragment) {
        TAG = TAG_PREFIX + fragment.getClass().getSimpleName();
    }

    void onAttach(Activity activity) {
        if (!DEBUG) return;
        Log.d(TAG, "onAttach: " + activity.getClass().getSimpleName());
    }

    /**
     * Logs whether a saved state and fragment arguments are present, plus the argument keys.
     */
    void onCreate(Bundle savedInstanceState, Bundle arguments) {
        if (!DEBUG) return;
        // The %s of a boolean prints true or false, telling only whether each bundle exists, not
        // its contents.
        Log.d(TAG, String.format("onCreate(savedInstanceState:%s , arguments:%s)", savedInstanceState != null, arguments != null));
        if (arguments != null) {
            // Keys are copied into a HashSet just for its toString, so their order in the log is
            // not guaranteed.
            Log.i(TAG, "arguments: size=" + arguments.size() + " ,keys= " + new HashSet<>(arguments.keySet()).toString());
        }
    }

    void onViewCreated(View v, Bundle savedInstanceState) {
        if (!DEBUG) return;
        Log.d(TAG, "onViewCreated");
    }

    void onActivityCreated(Bundle savedInstanceState) {
        if (!DEBUG) return;
        Log.d(TAG, "onActivityCreated");
    }

    void onStart() {
        if (!DEBUG) return;
        Log.d(TAG, "onStart");
    }

    void onResume() {
        if (!DEBUG) return;
        Log.d(TAG, "onResume");
    }

    void onConfigurationChanged(Configuration newConfig) {
        if (!DEBUG) return;
        Log.i(TAG, "onConfigurationChanged: " + newConfig);
    }

    void onHiddenChanged(boolean hidden) {
        if (!DEBUG) return;
        Log.i(TAG, "onHiddenChanged: " + hidden);
    }

    void setUserVisibleHint(boolean isVisibleToUser) {
        if (!DEBUG) return;
        Log.i(TAG, "setUserVisibleHint: " + isVisibleToUser);
    }

    void onPause() {
        if (!DEBUG) return;
        Log.d(TAG, "onPause");
    }

    void onStop() {
        if (!DEBUG) return;
        Log.d(TAG, "onStop");
    }

    void onSaveInstanceState(Bundle outState) {
        if (!DEBUG) return;
        Log.d(TAG, "onSaveInstanceState: " + outState);
    }

    void onDestroyView() {
        if (!DEBUG) return;
        Log.d(TAG, "onDestroyView");
    }

    void onDestroy() {
        if (!DEBUG) return;
        Log.d(TAG, "onDestroy");
    }

    void onDetach() {
        if (!DEBUG) return;
        Log.d(TAG, "onDetach");
    }
}
