/*
 * Calls the subclass hooks from inside the lifecycle: onActivityCreated runs after the parent's
 * onCreate has finished, and onActivityDestroyed runs before the parent's onDestroy, and so before
 * the delegate learns of it.
 */
package com.garlavo.engine.ui.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

/**
 * CommonActionBarActivity with creation and destruction hooks. Subclasses put their set-up in onActivityCreated (called at the end of onCreate) and their
 * tear-down in onActivityDestroyed (called at the start of onDestroy).
 */
public class BaseActionBarActivity extends CommonActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        onActivityDestroyed();
        super.onDestroy();
    }

    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    @CallSuper
    public void onActivityDestroyed() {
    }
}
