/*
 * A HandlerThread that applies the given priority to itself at the start of run, before the looper
 * begins.
 */
package com.garlavo.media.core;

import android.os.HandlerThread;

public final class PriorityHandlerThread extends HandlerThread {
  private final int priority;

  public PriorityHandlerThread(final String name, final int priority) {
    super(name);
    this.priority = priority;
  }

  @Override public void run() {
    android.os.Process.setThreadPriority(priority);
    super.run();
  }
}
