/*
 * Loads a picture through NLImageView from the local test server and checks that it arrives as a
 * 64 by 36 bitmap, then that the new-task signal clears both the drawable and the url. Loading
 * finishes after fetchImage returns, so the test alternates main-looper time with real sleeps
 * until a drawable appears.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NLImageViewTest {

    @Test
    public void fetchesPictureFromServerAndDropsItForANewTask() throws InterruptedException {
        String base = StubServer.start().baseUrl();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NLImageView view = new NLImageView(activity);
        activity.setContentView(view);

        view.fetchImage(base + "/images/program/64x36/first.png");
        // Ten seconds of wall clock bound the wait; on timeout the loop ends and the instanceof
        // check below fails instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            // the image loader hands responses over in batches after a short delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives other threads time to deliver; idleFor alone only advances the
            // shadow clock.
            Thread.sleep(10);
        }

        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        assertEquals(64, drawable.getBitmap().getWidth());
        assertEquals(36, drawable.getBitmap().getHeight());

        // the list adapter's signal that the row now shows another item
        view.hasNewTaskPending();
        assertNull(view.getDrawable());
        assertNull(view.getImageUrl());
    }
}
