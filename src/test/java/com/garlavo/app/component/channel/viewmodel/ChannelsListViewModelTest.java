/*
 * Each test builds a ChannelsListViewModel on the Robolectric application after AppLaunch
 * succeeds. It calls loadChannelListData with one data source, then idles the main looper until
 * the matching LiveData has a value. The CHANNELS source fills the channel list, and the two live
 * EPG sources fill the live EPG response. When the server is down, a load fills the throwable or
 * the error message instead and leaves both results null. The last test hosts the home navigation
 * fragment in a bare FragmentActivity and reads the section titles its adapter ends up with.
 */
package com.garlavo.app.component.channel.viewmodel;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garlavo.android.diffrecycler.DiffRecyclerView;
import com.garlavo.app.component.AppLaunch;
import com.garlavo.app.component.ComponentApplication;
import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.common.sectionlist.SectionListAdapter;
import com.garlavo.app.component.common.sectionlist.sectiondata.SectionData;
import com.garlavo.app.component.home.navigation.HomeSiteNavigationFragment;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.app.core.bean.ChannelEpg;
import com.garlavo.app.core.response.ChannelLiveEpgResponse;
import com.garlavo.services.bean.NLSChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel list screen's view model loads the channels, then, by data source, the programme
 * each is airing now, or that one and the next. With no channels, the home's channel section is
 * taken off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComponentApplication.class)
public class ChannelsListViewModelTest extends ServerTest {

    @Test
    public void channelsLoadInTheServersOrder() {
        launch();
        // A fresh model per test: its LiveData values are null until a load posts to them, which
        // is what the wait below relies on.
        ChannelsListViewModel model = new ChannelsListViewModel(RuntimeEnvironment.getApplication());

        model.loadChannelListData(ChannelsListViewModel.ChannelsListDataSource.CHANNELS);
        idleUntil(() -> model.getMChannelList().getValue() != null);

        List<String> channels = new ArrayList<>();
        for (NLSChannel channel : model.getMChannelList().getValue()) channels.add(channel.getSeoName());
        // The order must equal the server's order exactly, so any sorting or filtering in the
        // model would fail here.
        assertEquals(List.of("espn", "espn2", "espn-deportes", "espn-news"), channels);
        // A successful load leaves the throwable unset.
        assertNull(model.getMThrowable().getValue());
    }

    @Test
    public void liveEpgGivesEachChannelItsProgrammeOnAirThenAlsoTheNextOne() {
        launch();
        // Each source is loaded on a model of its own, one after the other, so each response comes
        // from a single data source.
        ChannelLiveEpgResponse live = liveEpg(ChannelsListViewModel.ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG);
        ChannelLiveEpgResponse liveNext = liveEpg(ChannelsListViewModel.ChannelsListDataSource.CHANNELS_LIVE_NEXT_EPG);

        assertEquals(4, live.getList().size());
        assertEquals(4, liveNext.getList().size());
        for (int i = 0; i < 4; i++) {
            // Index i pairs the two lists, so both must keep the channels in the same order. The
            // current-live list gives one programme that has already started. The live-next list
            // gives two, and its first is the same programme, matched by unique id.
            ChannelEpg onAir = live.getList().get(i).getItems().get(0);
            assertEquals(1, live.getList().get(i).getItems().size());
            // The start time is compared with the test's own clock at the moment of the check.
            assertTrue(onAir.getStartTime() <= System.currentTimeMillis());
            assertEquals(2, liveNext.getList().get(i).getItems().size());
            assertEquals(onAir.getUniqueId(), liveNext.getList().get(i).getItems().get(0).getUniqueId());
        }
    }

    /**
     * Loads the given source on a new model and waits only on the live EPG response. A failed load
     * leaves that response null, so the wait's condition is never met.
     */
    private static ChannelLiveEpgResponse liveEpg(int dataSource) {
        ChannelsListViewModel model = new ChannelsListViewModel(RuntimeEnvironment.getApplication());
        model.loadChannelListData(dataSource);
        idleUntil(() -> model.getMChannelLiveEpgResponse().getValue() != null);
        return model.getMChannelLiveEpgResponse().getValue();
    }

    @Test
    public void unreachableServerReportsTheErrorAndNoChannels() {
        launch();
        ChannelsListViewModel model = new ChannelsListViewModel(RuntimeEnvironment.getApplication());
        // Taken down after the model is built but before the load, so the load's own requests are
        // the ones that fail.
        server.setDown(true);

        model.loadChannelListData(ChannelsListViewModel.ChannelsListDataSource.CHANNELS_CURRENT_LIVE_EPG);
        // Either error channel is accepted; which one the model uses is not checked.
        idleUntil(() -> model.getMThrowable().getValue() != null || model.getMErrorMsg().getValue() != null);

        assertTrue(model.getMThrowable().getValue() != null || model.getMErrorMsg().getValue() != null);
        assertNull(model.getMChannelList().getValue());
        assertNull(model.getMChannelLiveEpgResponse().getValue());
    }

    @Test
    public void withNoChannelsTheHomesChannelSectionIsTakenOff() {
        launch();
        // Emptied after the launch, so the launch ran with channels and only the home's section
        // loads find none.
        server.emptyCatalog("channels");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeSiteNavigationFragment home = new HomeSiteNavigationFragment();
        Bundle args = new Bundle();
        // The fragment receives its menu as a serializable argument under this key; kHome is
        // looked up in the menus loaded during the launch.
        args.putSerializable("com.garlavo.android.intent.Menu", MenuManager.getDefault().find("kHome"));
        home.setArguments(args);
        // commitNow attaches the fragment synchronously, so requireView already works in the loop
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        // a section asks for its rows once it is laid out
        List<String> titles = new ArrayList<>();
        idleUntil(() -> {
            // Each pass measures and lays out the view at 1080 by 20000 px. This is tall enough
            // for every section to be laid out and ask for its rows. titles is cleared on each
            // pass, so only the adapter's latest list counts.
            home.requireView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            home.requireView().layout(0, 0, 1080, 20000);
            DiffRecyclerView sections = home.requireView().findViewById(R.id.mDiffRecyclerView);
            titles.clear();
            List<SectionData> data = ((SectionListAdapter) sections.getAdapter()).getDataList();
            // The adapter's list is null until the first sections arrive.
            if (data != null) for (SectionData section : data) titles.add(section.getTitle());
            // Stops at five sections. The expected titles have no channel section, which shows
            // that it was taken off rather than left empty.
            return titles.size() == 5;
        });
        assertEquals(List.of("Today's games", "Latest videos", "Games this week", "Documentaries", "Football"), titles);
    }

    private static void launch() {
        assertEquals(LaunchManager.LAUNCH_RESULT_SUCCESS, AppLaunch.start());
    }
}
