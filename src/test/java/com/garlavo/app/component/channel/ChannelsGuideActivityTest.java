package com.garlavo.app.component.channel;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.app.component.R;
import com.garlavo.app.component.channel.guide.ChannelsGuideUtil;
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg;
import com.garlavo.app.component.channel.guide.view.ChannelsGuideView;
import com.garlavo.app.component.channel.guide.view.EpgListRecyclerView;
import com.garlavo.app.component.common.widgets.calendar.SimpleCalendarActivity;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.engine.application.manager.ConfigurationManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/**
 * J5: the TV guide loads the channels and their all-in-one EPG days and shows one row of
 * programs per channel; a day picked in its calendar loads that day's programs; with no channels
 * it shows the no-content message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
public class ChannelsGuideActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        StubServer.start().reset();
    }

    @Test
    public void withNoChannelsTheGuideShowsTheNoContentMessage() {
        StubServer.start().emptyCatalog("channels");
        launch();
        ChannelsGuideActivity activity = Robolectric.buildActivity(ChannelsGuideActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loading_root);

        String noContent = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent");
        idleUntil(() -> shownText(loading).contains(noContent));
        assertTrue(shownText(loading), shownText(loading).contains(noContent));
        ChannelsGuideView guide = activity.findViewById(R.id.channels_guide_view);
        assertEquals(0, guide.getChannelsHeaderRecyclerView().getAdapter().getItemCount());
    }

    private static String shownText(View view) {
        if (view instanceof TextView && view.isShown()) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void theGuideShowsEveryChannelWithItsPrograms() {
        launch();
        ChannelsGuideActivity activity = Robolectric.buildActivity(ChannelsGuideActivity.class).setup().get();
        ChannelsGuideView guide = activity.findViewById(R.id.channels_guide_view);

        idleUntil(() -> guide.getChannelsHeaderRecyclerView().getAdapter().getItemCount() > 0);

        assertEquals(4, guide.getChannelsHeaderRecyclerView().getAdapter().getItemCount());
        assertEquals(4, guide.getChannelsRecyclerView().getAdapter().getItemCount());
        guide.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        guide.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        EpgListRecyclerView espnRow = firstEpgRow(guide.getChannelsRecyclerView());
        assertEquals("espn", espnRow.getChannel().getSeoName());
        for (IChannelsGuideEpg epg : espnRow.getChannel().getItems()) {
            titles.add(epg.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Morning Kickoff"));
        assertTrue(titles.toString(), titles.contains("Football Tonight"));
    }

    @Test
    public void aDayChosenInTheCalendarLoadsThatDaysPrograms() {
        launch();
        ChannelsGuideActivity activity = Robolectric.buildActivity(ChannelsGuideActivity.class).setup().get();
        ChannelsGuideView guide = activity.findViewById(R.id.channels_guide_view);
        idleUntil(() -> guide.getChannelsRecyclerView().getAdapter().getItemCount() > 0);
        Calendar day = Calendar.getInstance(ChannelsGuideUtil.INSTANCE.getTimeZone());
        day.setTime(APIManager.getDefault().getCurrentDate());
        day.add(Calendar.DAY_OF_YEAR, 4);
        assertFalse(hasProgramOn(guide, day));

        // the title opens the calendar; the day picked there comes back as its result
        activity.findViewById(R.id.toolbar_title_panel).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SimpleCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        shadowOf(activity).receiveResult(calendar, Activity.RESULT_OK, new Intent()
                .putExtra("com.garlavo.android.intent.INTENT_EXTRAS_SIMPLE_CALENDAR_SELECTED_DATE", day.getTime()));
        idleUntil(() -> hasProgramOn(guide, day));

        assertTrue(hasProgramOn(guide, day));
    }

    /** Whether the espn row holds a program starting on the given day of the guide's time zone. */
    private static boolean hasProgramOn(ChannelsGuideView guide, Calendar day) {
        guide.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        guide.layout(0, 0, 1080, 1920);
        List<IChannelsGuideEpg> items = firstEpgRow(guide.getChannelsRecyclerView()).getChannel().getItems();
        Calendar start = Calendar.getInstance(day.getTimeZone());
        for (IChannelsGuideEpg epg : items == null ? new ArrayList<IChannelsGuideEpg>() : items) {
            start.setTimeInMillis(epg.getStartTime());
            if (start.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) return true;
        }
        return false;
    }

    private static EpgListRecyclerView firstEpgRow(ViewGroup channels) {
        View row = channels.getChildAt(0);
        return (EpgListRecyclerView) (row instanceof EpgListRecyclerView ? row : ((ViewGroup) row).getChildAt(0));
    }

    private static void launch() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }
}
