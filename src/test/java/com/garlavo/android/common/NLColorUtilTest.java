/*
 * Checks that NLColorUtil's primary colour, read from a context themed with AppTheme, equals that
 * theme's accent colour resource.
 */
package com.garlavo.android.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NLColorUtilTest {
  @Test
  public void colorPrimaryIsTheThemesActivatedControlColour() {
    // The wrapper makes theme attributes resolve against AppTheme rather than the test
    // application's own theme.
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.garlavo.espnplayer.android.R.style.AppTheme);
    int accent = context.getColor(com.garlavo.espnplayer.android.R.color.app_theme_accent);

    assertEquals(accent, NLColorUtil.INSTANCE.getColorPrimary(context));
  }
}
