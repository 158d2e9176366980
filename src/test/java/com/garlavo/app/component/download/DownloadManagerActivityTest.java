/*
 * Drives the app through Robolectric from the splash launch to downloads of one program. Each test
 * signs in, opens the program's detail screen, takes the first row of the bitrate dialog, and
 * hooks a Progress listener to that row's task before tapping download. The main looper is then
 * run with idleUntil until the listener records a finish or an error, and the results are checked
 * on disk, in DownloadManagerActivity and in the player. The tests share the download engine's
 * singletons and its database, so they run in name order, and each one removes its item at the end
 * to leave the manager empty for the next.
 */
package com.garlavo.app.component.download;

import static com.garlavo.app.component.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.download.base.okserver.OkDownload;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.bean.NLDownloadManager;
import com.garlavo.android.download.nl_download.listener.NLDownloadListener;
import com.garlavo.android.download.nl_okgo.manager.OKDownloadManager;
import com.garlavo.app.component.R;
import com.garlavo.app.component.ServerTest;
import com.garlavo.app.component.databinding.ItemDownloadOptionLightBinding;
import com.garlavo.app.component.program.ProgramDetailActivity;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.VideoDownloadManager;
import com.garlavo.espnplayer.android.application.EspnplayerApplication;
import com.garlavo.espnplayer.android.ui.activity.impl.SplashActivity;
import com.garlavo.media.core.MediaRequest;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads: from a program's detail screen a signed-in account with access downloads the
 * program (publish point with download=true, offline key, the MP4 file); the download manager
 * screen lists it, still lists it after the engine is rebuilt from its database, deletes it, and
 * plays it from the file. (The refusal for content the account may not watch:
 * program.ProgramInfoDownloadTest, in a JVM of its own as the engine keeps one database a process.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EspnplayerApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadManagerActivityTest extends ServerTest {

    @Before
    public void launch() {
        // the splash screen's start (launch, Cast set-up) until it hands on to the main screen
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID is written into the shadow secure settings before the splash runs, so
        // code that reads it during the launch sees the same value on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The notification permission is granted up front through the shadow application, since a
        // runtime permission otherwise stays denied under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedActivity consumes the intent it returns, so the main screen itself is
        // never built here; the loop only waits for the splash to hand off.
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
        // on Wi-Fi (downloads over cellular wait for the user's consent)
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI NetworkInfo is made the active network on the shadow
        // ConnectivityManager, and this is done before startAllDownload below.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // as the main screen does on start
        VideoDownloadManager.getDefault().startAllDownload();
    }

    @Test
    public void aSubscriberDownloadsAProgramAndPlaysItFromTheManager() {
        // Each test gets its own listener, whose fields stay null until the engine calls onFinish
        // or onError for the chosen row's task.
        Progress progress = new Progress();
        View best = bestDownloadOption(progress);
        best.findViewById(R.id.download_btn).performClick();
        // Either outcome ends the wait, so a failed download is reported by the assertNull below
        // rather than leaving the wait to run on.
        idleUntil(() -> progress.finished != null || progress.failed != null);

        assertNull(progress.failed);
        File file = new File(progress.finished.getFilePath());
        assertTrue(file.getPath(), file.isFile());
        // The file must lie under the app's internal files directory.
        assertTrue(file.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
        // The engine's recorded total size must equal the bytes on disk; for example, a
        // 1048576-byte file must report getTotalSize() 1048576.
        assertEquals(file.length(), progress.finished.getTotalSize());
        // At least one onProgress call must have come before the finish.
        assertTrue(progress.steps > 0);
        // A sibling file, named by the MP4 path plus ".dat", is written with the MP4, and its
        // removal is checked after the delete.
        assertTrue(new File(file.getPath() + ".dat").isFile());

        // listed in the manager
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        // Idling the main looper lets the manager's list load and lay out before its adapter and
        // first child are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = manager.findViewById(R.id.download_manage_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Falcons vs Harbors Highlights", text(list.getChildAt(0), R.id.program_name));

        // the engine rebuilt from its database (as at the next start) lists it still
        OKDownloadManager.getInstance().removeAllTaskPlanInMemory();
        OkDownload.getInstance().getTaskMap().clear();
        NLDownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
        manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = manager.findViewById(R.id.download_manage_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // A finished row restored from the database shows full progress, 100 on its ProgressBar.
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.download_progress)).getProgress());

        // a tap on the finished row plays the file
        list.getChildAt(0).performClick();
        // getNextStartedActivity pops the intent that the row tap queued, and that intent carries
        // the file path under the player's extra key.
        Intent play = shadowOf(manager).getNextStartedActivity();
        assertEquals(DownloadVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("com.garlavo.android.intent.INTENT_EXTRAS_DOWNLOAD_VIDEO_PATH"));
        // The player is built from that same intent, so it opens the path the manager passed.
        DownloadVideoPlayerActivity player = Robolectric.buildActivity(DownloadVideoPlayerActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no missing-file alert", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The controller's video view holds the MediaRequest it was opened with: the local path as
        // data source, flagged as offline MP4, with a non-empty decrypt key.
        MediaRequest opened = ((DownloadVideoController) player.findViewById(R.id.d_video_controller)).getVideoView().getMediaRequest();
        assertEquals(file.getPath(), opened.getDataSource());
        assertTrue(opened.isOfflineMp4());
        assertFalse("the offline key from the key server", opened.getMediaEncryption().getDecryptKey().isEmpty());

        // deleted from the manager: file, offline key and row go
        manager.onOptionsItemSelected(shadowOf(manager).getOptionsMenu().findItem(R.id.download_view));
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.download_delete_btn).performClick();
        // The deletion runs off the click, so the wait ends only when the engine lists no items
        // and the MP4 is gone.
        idleUntil(() -> all().isEmpty() && !file.exists());
        assertFalse(file.exists());
        assertFalse(new File(file.getPath() + ".dat").exists());
        TextView empty = manager.findViewById(R.id.download_empty_list);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No data", empty.getText().toString());
    }

    @Test
    public void andABitrateChoiceClosedDuringItsDownloadNoLongerFollowsIt() {
        Progress progress = new Progress();
        View best = bestDownloadOption(progress);
        // The row's data-bound DownloadOptionItem is kept so that property changes on it can be
        // counted after its dialog is closed.
        DownloadOptionItem option = ((ItemDownloadOptionLightBinding) DataBindingUtil.getBinding(best)).getDownloadOption();
        best.findViewById(R.id.download_btn).performClick();
        // download_cancel is looked up from the row's root view, which is the dialog's window, and
        // it closes the choice while the download just tapped goes on.
        best.getRootView().findViewById(R.id.download_cancel).performClick();
        int[] changes = {0};
        // The callback is added after the close, so any count it makes comes from the download's
        // later progress or finish reaching the closed row.
        option.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override public void onPropertyChanged(Observable sender, int propertyId) { changes[0]++; }
        });
        idleUntil(() -> progress.finished != null || progress.failed != null);

        assertNull(progress.failed);
        assertEquals("the closed choice's row is told no more", 0, changes[0]);
        // Removing the finished item leaves the manager empty for
        // thenADownloadWhosePublishPointFailsEndsInAnError, which runs next by name.
        VideoDownloadManager.getDefault().remove(progress.finished, true);
        idleUntil(() -> all().isEmpty());
    }

    @Test
    public void thenADownloadWhosePublishPointFailsEndsInAnError() {
        Progress progress = new Progress();
        View best = bestDownloadOption(progress);

        // the publish point of the download cannot be had
        server.setDown(true);
        best.findViewById(R.id.download_btn).performClick();
        idleUntil(() -> progress.finished != null || progress.failed != null);

        assertNotNull("the download ends in an error instead of waiting", progress.failed);
        // The failed item is removed as well, and the wait below then shows that the manager lists
        // nothing.
        VideoDownloadManager.getDefault().remove(progress.failed, true);
        idleUntil(() -> all().isEmpty());
    }

    /**
     * geAllDownloadItems may return null; this maps null to an empty list so the idleUntil
     * conditions can call isEmpty without a null check.
     */
    private static List<NLDownloadItem> all() {
        List<NLDownloadItem> items = VideoDownloadManager.getDefault().geAllDownloadItems();
        return items == null ? new ArrayList<>() : items;
    }

    /** A subscriber taps download on a program: its best bitrate's row, its download heard by the given listener. */
    private static View bestDownloadOption(Progress progress) {
        // Sign-in comes first, so the detail screen is opened for an account with access.
        signIn("subscriber@example.com");
        ProgramDetailActivity detail = openProgram("falcons-vs-harbors-highlights");
        detail.findViewById(R.id.program_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment may sit in a child fragment manager, so find searches the whole
        // fragment tree.
        DownloadOptionDialogFragment options = find(detail.getSupportFragmentManager(), DownloadOptionDialogFragment.class);
        assertNotNull("the bitrate choice opens", options);
        // The first child of download_item_container is taken as the best bitrate's row.
        View best = ((ViewGroup) options.getDialog().findViewById(R.id.download_item_container)).getChildAt(0);
        ItemDownloadOptionLightBinding row = DataBindingUtil.getBinding(best);
        // The listener is registered under the option's tag with the key "test" before any tap, so
        // no callback of the download is missed.
        VideoDownloadManager.getDefault().addTaskListener(row.getDownloadOption().getTag(), "test", progress);
        return best;
    }

    private static void signIn(String username) {
        APIManager.getDefault().login(username, "watch-1234", null);
        idleUntil(() -> APIManager.getDefault().isAuthenticated());
        assertTrue(APIManager.getDefault().isAuthenticated());
    }

    /**
     * Opens the program by its SEO name through the router_path extra, then waits until the
     * download button shows, which the test takes as the program having loaded.
     */
    private static ProgramDetailActivity openProgram(String seoName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramDetailActivity.class)
                .putExtra("router_path", seoName);
        ProgramDetailActivity activity = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
        View button = activity.findViewById(R.id.program_download);
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, button.getVisibility());
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first over each fragment and then its child fragments, and returns the first
     * instance of type, or null when there is none. For example, when a host fragment holds the
     * dialog as a child, the host fails isInstance and the recursion into its child manager
     * returns the dialog.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The fields are volatile so that the idleUntil conditions see values written from whichever
     * thread the engine calls back on.
     */
    private static class Progress implements NLDownloadListener {
        volatile int steps;
        volatile NLDownloadItem finished;
        volatile NLDownloadItem failed;

        @Override public void onStart(NLDownloadItem task) { }
        @Override public void onRemove(NLDownloadItem task) { }
        @Override public void onFinish(NLDownloadItem task) { finished = task; }
        @Override public void onError(NLDownloadItem task) { failed = task; }
        @Override public void onProgress(NLDownloadItem task) { steps++; }
    }
}
