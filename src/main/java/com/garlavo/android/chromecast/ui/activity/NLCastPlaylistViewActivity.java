/*
 * Shows the cast queue screen. onCreate reads the cast button colour from an optional extras
 * bundle, adds a QueueListViewFragment wired to the cast manager, builds the toolbar and loads the
 * shared CastContext. onResume registers a session listener and, once a RemoteMediaClient is
 * available, a status callback; onPause removes both, so updates stop while the screen is paused.
 * The listener swaps the shared remoteMediaClient field as sessions start, resume, suspend or end,
 * and the callback reads that field to show the "queue empty" text whenever the status has no
 * queue items.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.appbar.AppBarLayout;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.ui.fragment.QueueListViewFragment;
import com.garlavo.android.chromecast.utils.BaseCastUtil;

import java.util.List;

public class NLCastPlaylistViewActivity extends AppCompatActivity {

    /**
     * Key of the Bundle extra that holds this screen's options; EXTRA_KEY_CAST_BUTTON_COLOR is
     * looked up inside that bundle, not directly on the intent.
     */
    public static final String EXTRA_KEY = "NLCastPlaylistViewActivity.EXTRA_KEY";
    public static final String EXTRA_KEY_CAST_BUTTON_COLOR = "NLCastPlaylistViewActivity.EXTRA_KEY_CAST_BUTTON_COLOR";

    /**
     * Null when there is no client yet or after a session is suspended or ended; SessionListener
     * rewrites it and QueueStatusCallback reads it.
     */
    private RemoteMediaClient remoteMediaClient;
    private NLCastManager castManager;

    /**
     * Created once so that the same instance added in onResume is the one removed in onPause.
     */
    private final RemoteMediaClient.Callback mediaCallback = new QueueStatusCallback();

    private final SessionManagerListener<CastSession> sessionListener = new SessionListener();

    private TextView emptyView;

    private CastContext castContext;
    private int castButtonColor;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys go to the cast context first; normal dispatch runs only when it does not
        // consume the event.
        return castContext.onDispatchVolumeKeyEventBeforeJellyBean(event) || super.dispatchKeyEvent(event);
    }

    /**
     * provide the NLCastManager object
     * @return NLCastManager object
     */
    @Deprecated
    protected NLCastManager getCastManager(){
        return NLCast.getManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseCastUtil.adjustOrientation(this);
        setContentView(R.layout.cast_queue_activity);
        Log.d("NLCastPlaylistViewAct.", "onCreate() was called");

        // May be null; every later use of castManager in this class is guarded by a null check or
        // only runs after one.
        castManager = this.getCastManager();
        final Bundle extras = getIntent().getBundleExtra(EXTRA_KEY);
        if (extras != null) {
            // The colour comes from the extra if present, else from the manager, else -1; for
            // example, with no extras and no manager the result is -1.
            castButtonColor = extras.getInt(EXTRA_KEY_CAST_BUTTON_COLOR, castManager != null ? castManager.getCastButtonColor() : -1);
        } else {
            castButtonColor = castManager != null ? castManager.getCastButtonColor() : -1;
        }

        QueueListViewFragment listViewFragment = new QueueListViewFragment();
        listViewFragment.setCastManager(castManager);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // one already added, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, listViewFragment, "list view")
                    .commit();
        }

        setupToolbar();
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText(NLCastTextProvider.getInstance().getString(this,R.string.nl_cast_queueempty));

        // If the cast framework cannot provide its shared context, the screen is closed.
        try {
            castContext = CastContext.getSharedInstance(this);
        }catch (IllegalStateException e){
            e.printStackTrace();
            finish();
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_cast_playlist, menu);
        // The route button is set up only with a manager, using the colour chosen in onCreate.
        if (castManager != null) {
            castManager.setupMediaRouterButton(this, menu, castButtonColor);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen; every item returns true, so all selections are reported
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause(){
        // Undoes the registrations from onResume so no updates reach this screen while it is
        // paused.
        if (castManager != null) {
            castManager.removeCallback(mediaCallback);
            castManager.removeSessionManagerListener(sessionListener);
        }
        super.onPause();
    }

    @Override
    protected void onResume(){
        // Without a manager nothing is registered and the empty text stays as laid out.
        if (castManager == null) {
            super.onResume();
            return;
        }
        castManager.addSessionManagerListener(sessionListener);
        // Keeps a client already set by the session listener and asks the manager only when none
        // is held.
        if (remoteMediaClient == null) {
            remoteMediaClient = fetchRemoteMediaClient();
        }
        // The status callback is added only once a client exists, because updateEmptyState reads
        // remoteMediaClient directly.
        if (remoteMediaClient != null) {
            castManager.addCallback(mediaCallback);
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            List<MediaQueueItem> queueItems = mediaStatus == null ? null : mediaStatus.getQueueItems();
            // This only hides the empty text; showing it again is left to the status callback and
            // to session end.
            if (queueItems != null && !queueItems.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    private void setupToolbar() {
        // When the theme supplies no action bar, a toolbar is inflated into the app bar and
        // installed, so the calls below find one.
        if (getSupportActionBar() == null) {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.cast_toolbar, appBarLayout, false);
            appBarLayout.addView(toolbar);
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle(NLCastTextProvider.getInstance().getString(this,R.string.nl_cast_queue));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private RemoteMediaClient fetchRemoteMediaClient() {
        return castManager.getRemoteMediaClient();
    }

    /**
     * Keeps remoteMediaClient in step with the session: refreshed on start and resume, cleared on
     * suspend and end; the other events are ignored.
     */
    private class SessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionEnded(CastSession session, int error) {
            // The session is gone, so the queue is treated as empty.
            remoteMediaClient = null;
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            remoteMediaClient = fetchRemoteMediaClient();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            remoteMediaClient = fetchRemoteMediaClient();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            // Clears the client but, unlike onSessionEnded, leaves the empty text as it is.
            remoteMediaClient = null;
        }
    }

    private class QueueStatusCallback extends RemoteMediaClient.Callback {
        @Override
        public void onQueueStatusUpdated() {
            updateEmptyState();
        }

        @Override
        public void onStatusUpdated() {
            updateEmptyState();
        }

        /**
         * A null status, a null list and an empty list all show the empty text; any item hides it.
         */
        private void updateEmptyState() {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            List<MediaQueueItem> queueItems = mediaStatus == null ? null : mediaStatus.getQueueItems();
            if (queueItems == null || queueItems.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
