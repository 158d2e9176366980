package com.garlavo.app.component.settings.menu;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.common.base.DynamicRouterInject;
import com.garlavo.app.component.common.base.navigation.ActivityNavigationManager;
import com.garlavo.app.component.common.widgets.webview.WebViewActivity;
import com.garlavo.app.component.settings.SettingsActivity;
import com.garlavo.app.component.settings.appinfo.AppInfoActivity;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.AppLandingActivity;
import com.garlavo.espnplayer.android.ui.activity.impl.AppNotificationAlertActivity;
import com.garlavo.espnplayer.android.ui.fragment.impl.AppMoreFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The More tab (J16): the children of the served kMore menu, where personal pages need a signed-in
 * account and the packages page is left out for an account that has a subscription; each row opens
 * the screen or intent its uiView names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class MoreMasterFragmentTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void launch() {
        server.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ((EspnplayerApplication) RuntimeEnvironment.getApplication()).initLibraries();
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }

    @Test
    public void signedOutTheMenuOffersPackagesButNoPersonalPages() {
        List<String> titles = titles(openMore());

        assertTrue(titles.contains("Subscribe"));
        assertTrue(titles.contains("App info"));
        assertFalse(titles.contains("Watch list"));
        assertFalse(titles.contains("Order history"));
    }

    @Test
    public void aSubscriberSeesThePersonalPagesAndNoPackages() {
        APIManager.getDefault().login("subscriber@example.com", "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());

        List<String> titles = titles(openMore());

        assertTrue(titles.contains("Watch list"));
        assertTrue(titles.contains("Order history"));
        assertFalse(titles.contains("Subscribe"));
    }

    @Test
    public void eachRowOfTheSettingsScreenOpensItsScreenOrIntent() {
        DynamicRouterInject.INSTANCE.injectDynamicRouter(RuntimeEnvironment.getApplication()); // as the splash does
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigationManager.linkToSettingsActivity(main, "More");
        Intent settingsIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppMoreFragment more = (AppMoreFragment) settings.getSupportFragmentManager().getFragments().get(0);

        Map<String, Intent> started = new LinkedHashMap<>();
        for (MoreMenuBindingData row : more.getMAdapter().getDataList()) {
            more.onItemClick(more.getView(), row);
            started.put(row.getTitle(), shadowOf(settings).getNextStartedActivity());
        }

        assertEquals("com.garlavo.app.component.personal.FavoriteTeamActivity", className(started.get("Favorite teams")));
        assertEquals("com.garlavo.app.component.channel.ChannelsGuideActivity", className(started.get("TV guide")));
        assertEquals("com.garlavo.app.component.download.DownloadManagerActivity", className(started.get("Downloads")));
        assertEquals(AppNotificationAlertActivity.class.getName(), className(started.get("Notifications")));
        assertEquals(AppLandingActivity.class.getName(), className(started.get("Subscribe")));
        assertEquals(WebViewActivity.class.getName(), className(started.get("Help")));
        assertEquals(AppInfoActivity.class.getName(), className(started.get("App info")));
        Intent email = started.get("Contact us").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, started.get("Help")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.baseUrl() + "/help", shadowOf(find(help.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class, started.get("App info")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(info.getWindow().getDecorView()).toString(), texts(info.getWindow().getDecorView()).contains(Build.MODEL));
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static MoreMasterFragment openMore() {
        Bundle args = new Bundle();
        args.putSerializable("com.garlavo.android.intent.Menu",
                DynamicMenu.Helper.find(MenuManager.getDefault().getMenu(), "kMore"));
        MoreMasterFragment more = MoreMasterFragment.Companion.newInstance(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    private static List<String> titles(MoreMasterFragment more) {
        List<String> titles = new ArrayList<>();
        for (MoreMenuBindingData row : more.getMAdapter().getDataList()) {
            titles.add(row.getTitle());
        }
        return titles;
    }
}
