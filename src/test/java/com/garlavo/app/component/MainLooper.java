/*
 * Advances Robolectric's main looper in 100 ms steps, with a short real-time sleep between them,
 * until the condition holds or a 30-second wall-clock deadline passes. It returns silently on
 * timeout, so callers assert afterwards.
 */
package com.garlavo.app.component;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The wait the program's tests share: the stand-in server answers on Volley's threads, delivered on the main looper. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper until the condition holds or 30 s pass. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than lost, and the loop still runs on
                // until the condition holds or the deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
