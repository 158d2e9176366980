/*
 * Exercises the channels guide screen through Robolectric against a StubServer shared by the whole
 * class: the server is started once, reset before each test and stopped at the end. Two tests
 * reach the guide the way a user does, through the home screen's "Live channels" section action.
 * One test builds the activity directly after a launch, with the server's channel catalog emptied.
 * The checks read only what is on screen: shown views in the guide's header and row RecyclerViews,
 * the text of shown TextViews, the intent a tap starts, and the start times behind the visible
 * items of the first channel's row. For the calendar, the picked day reaches the guide through the
 * activities' shadows.
 */
package com.garlavo.app.component.channel;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.app.component.AppLaunch;
import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.app.component.User;
import com.garlavo.app.core.bean.NLCChannelEpg;
import com.garlavo.espnplayer.android.ui.activity.impl.AppGameChannelDetailActivity;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.app.component.R;
import com.garlavo.app.component.channel.guide.ChannelsGuideUtil;
import com.garlavo.app.component.channel.guide.bean.IChannelsGuideEpg;
import com.garlavo.app.component.channel.guide.view.ChannelsGuideView;
import com.garlavo.app.component.channel.guide.view.EpgListRecyclerView;
import com.garlavo.app.component.channel.guide.view.EpgStickyHeaderView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The TV guide, from home's "Live channels" section and its "View all", lays out a logo and one
 * row of programs per channel; a program on now tapped opens its channel; a day picked in its
 * calendar shows that day's programs; with no channels it shows the no-content message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class, qualifiers = User.PHONE)
public class ChannelsGuideActivityTest {

    /**
     * Started once for the class; setUp calls start() again to get the server object and reset it.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Stops the server after the last test of the class.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        // Undoes whatever a test changed on the server, such as an emptied catalog, so the outcome
        // of a test does not depend on which test ran before it.
        StubServer.start().reset();
    }

    @Test
    public void withNoChannelsTheGuideShowsTheNoContentMessage() {
        // Emptied before the launch, so the guide's first load already finds no channels.
        StubServer.start().emptyCatalog("channels");
        launch();
        // Built directly rather than through home; setup() takes the activity through create,
        // start and resume.
        ChannelsGuideActivity activity = Robolectric.buildActivity(ChannelsGuideActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loading_root);

        String noContent = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nocontent");
        // The message appears only once the asynchronous load completes, so the loop idles until
        // the loading root's shown text contains it. The assertion then repeats the check, with
        // the gathered text as its failure message.
        idleUntil(() -> shownText(loading).contains(noContent));
        assertTrue(shownText(loading), shownText(loading).contains(noContent));
        ChannelsGuideView guide = activity.findViewById(R.id.channels_guide_view);
        // No channel header items means nothing from an earlier load is left in the guide.
        assertEquals(0, guide.getChannelsHeaderRecyclerView().getAdapter().getItemCount());
    }

    /**
     * Joins the text of the shown TextViews in depth-first order. A hidden TextView, or any other
     * view that is not a group, adds an empty string, so text inside a hidden parent is never
     * gathered.
     */
    private static String shownText(View view) {
        if (view instanceof TextView && view.isShown()) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void homesLiveChannelsViewAllShowsEveryChannelWithItsProgramsAndAProgramTappedOpensItsChannel() {
        ChannelsGuideActivity guide = openGuideFromHome();
        ChannelsGuideView view = guide.findViewById(R.id.channels_guide_view);

        // a logo and a row of programs laid out for each of the four channels
        idleUntil(() -> User.shownViews(view.getChannelsRecyclerView(), EpgListRecyclerView.class).size() == 4);
        // The logo column and the rows must agree; the wait is on the rows because they are laid
        // out after the data arrives.
        assertEquals(4, User.shownViews(view.getChannelsHeaderRecyclerView(), NLImageView.class).size());
        assertEquals(4, User.shownViews(view.getChannelsRecyclerView(), EpgListRecyclerView.class).size());
        // each row's title block, held over its left edge, names the row's own programme there
        for (EpgStickyHeaderView title : User.shownViews(view.getChannelsRecyclerView(), EpgStickyHeaderView.class)) {
            // The title is expected to share a parent with its row, with the row as child 0.
            // findChildViewUnder(0, 0) picks the item under the row's top-left corner, and its
            // description must equal the title's.
            EpgListRecyclerView row = (EpgListRecyclerView) ((ViewGroup) title.getParent()).getChildAt(0);
            View atLeft = row.findChildViewUnder(0, 0);
            assertEquals(((TextView) atLeft.findViewById(R.id.epg_desc)).getText().toString(),
                    ((TextView) title.findViewById(R.id.epg_desc)).getText().toString());
        }

        // the first channel's program on now
        User.tap(guide.getWindow().getDecorView(), "Live now");
        // The tap starts AppGameChannelDetailActivity, which is read from the application's
        // shadow; the program travels as a serializable extra under the CHANNEL.EPG key.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppGameChannelDetailActivity.class.getName(), opened.getComponent().getClassName());
        NLCChannelEpg program = (NLCChannelEpg) opened.getSerializableExtra("com.garlavo.android.intent.CHANNEL.EPG");
        // The opened program belongs to the espn channel and is in the on-now state.
        assertEquals("espn", program.getChannelSeoName());
        assertEquals(NLCChannelEpg.CHANNEL_EPG_STATE_ON_NOW, program.getEpgState());
    }

    @Test
    public void aDayPickedInTheCalendarShowsThatDaysPrograms() {
        ChannelsGuideActivity guide = openGuideFromHome();
        ChannelsGuideView view = guide.findViewById(R.id.channels_guide_view);
        View screen = guide.getWindow().getDecorView();
        // Waits until the guide shows its current content before the other day is chosen.
        User.shown(screen, "Live now");
        // The day is built in the guide's own time zone from the API manager's current date, not
        // from the device clock, so "tomorrow" follows the guide's idea of today.
        Calendar day = Calendar.getInstance(ChannelsGuideUtil.INSTANCE.getTimeZone());
        day.setTime(APIManager.getDefault().getCurrentDate());
        // tomorrow, or yesterday on a month's last day (the next month's first days repeat in its grid)
        day.add(Calendar.DAY_OF_YEAR, day.get(Calendar.DAY_OF_MONTH) == day.getActualMaximum(Calendar.DAY_OF_MONTH) ? -1 : 1);
        // Before the pick, the first row shows nothing on that day, so the true result at the end
        // can only come from the pick.
        assertFalse(showsProgramOn(view, day));

        // the title opens the calendar, which hands the picked day back as its result
        User.tap(screen.findViewById(R.id.toolbar_title_panel));
        SimpleCalendarActivity calendar = User.next(SimpleCalendarActivity.class);
        // Tapping the number in the grid picks the day, and the calendar must finish at once
        // without further input.
        User.tap(calendar.getWindow().getDecorView(), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        assertTrue(calendar.isFinishing());
        // Robolectric hands no result from one screen to another: the test passes it on
        shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivityForResult().intent,
                shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());

        // The toolbar title is expected as weekday abbreviation, two-digit day and month
        // abbreviation, formatted in the guide's time zone with the default locale.
        SimpleDateFormat title = new SimpleDateFormat("E dd MMM", Locale.getDefault());
        title.setTimeZone(day.getTimeZone());
        User.shown(screen, title.format(day.getTime()));
        // The rows reload for the picked day asynchronously. On failure, the assertion prints
        // every text in the guide.
        idleUntil(() -> showsProgramOn(view, day));
        assertTrue(User.texts(view).toString(), showsProgramOn(view, day));
    }

    /** Whether the first channel's row lays out a program starting on the given day of the guide's time zone. */
    private static boolean showsProgramOn(ChannelsGuideView guide, Calendar day) {
        EpgListRecyclerView row = User.shownViews(guide.getChannelsRecyclerView(), EpgListRecyclerView.class).get(0);
        Calendar start = Calendar.getInstance(day.getTimeZone());
        for (int i = 0; i < row.getChildCount(); i++) {
            int position = row.getChildAdapterPosition(row.getChildAt(i));
            if (!User.isShown(row.getChildAt(i)) || position < 0) continue;
            start.setTimeInMillis(row.getDataList().get(position).getStartTime());
            if (start.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) return true;
        }
        return false;
    }

    /** The program's start, its home screen's "Live channels" section and the section's "View all". */
    private static ChannelsGuideActivity openGuideFromHome() {
        View home = User.start().getWindow().getDecorView();
        View section = User.shown(home, "Live channels");
        User.tap(((View) section.getParent()).findViewById(R.id.section_title_action));
        return User.next(ChannelsGuideActivity.class);
    }

    /**
     * The launch must report success before the guide activity is built directly.
     */
    private static void launch() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }
}
