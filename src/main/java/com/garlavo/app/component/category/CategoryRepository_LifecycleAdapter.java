/*
 * Forwards lifecycle events from a LifecycleOwner to a CategoryRepository. ON_CREATE calls its
 * onCreate, ON_DESTROY calls its onDestroy, and every other event is ignored. A call with onAny
 * set returns at once. When a MethodCallsLogger is given, each method runs only if approveCall
 * accepts it for this event type.
 */
package com.garlavo.app.component.category;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CategoryRepository_LifecycleAdapter implements GeneratedAdapter {
    final CategoryRepository mReceiver;

    CategoryRepository_LifecycleAdapter(CategoryRepository receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        // Without a logger, a matching event invokes the receiver method directly.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
