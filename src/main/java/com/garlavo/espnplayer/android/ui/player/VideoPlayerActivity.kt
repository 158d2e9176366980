/*
 * Hosts VideoPlayerFragment and drives VideoPlayerViewModel. The item passed through startActivity
 * is read from the intent and loaded, and authentication callbacks from APIManager trigger a
 * refresh. The listener is registered on create and unregistered on destroy, which ties it to the
 * activity's lifetime.
 */
package com.garlavo.espnplayer.android.ui.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.garlavo.android.common.getSerializableExtra
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.ui.activity.BaseActivity
import com.garlavo.espnplayer.android.R

class VideoPlayerActivity : BaseActivity(), APIManager.NLAPIListener {

    private val viewModel by viewModels<VideoPlayerViewModel>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        // This is null when the extra is missing, and then no video is loaded, though the fragment
        // is still added.
        val videoItem = getSerializableExtra<VideoItem>(EXTRA_KEY_VIDEO_ITEM)

        // replace swaps out any fragment already in the container, so repeated calls leave only
        // one player fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.video_player_fragment, VideoPlayerFragment())
            .commit()

        lifecycleScope.launchWhenCreated {
            videoItem?.let {
                viewModel.loadVideo(it)
            }
        }
        APIManager.getDefault().registerNLAPIListener(this)
    }

    override fun onActivityDestroyed() {
        super.onActivityDestroyed()
        APIManager.getDefault().unregisterNLAPIListener(this)
    }

    /**
     * Any authentication change, true or false, reloads the current video.
     */
    override fun onAuthenticate(authenticated: Boolean) {
        lifecycleScope.launchWhenCreated { viewModel.refreshVideo() }
    }

    override fun onAccessToken(freshToken: String?, anonymous: Boolean) {}

    companion object {
        private const val EXTRA_KEY_VIDEO_ITEM = "video_item"

        /**
         * Passes the item as a Serializable extra under EXTRA_KEY_VIDEO_ITEM, which
         * onActivityCreated reads back.
         */
        fun startActivity(context: Context, videoItem: VideoItem) {
            Intent(context, VideoPlayerActivity::class.java)
                .putExtras(Bundle().apply { putSerializable(EXTRA_KEY_VIDEO_ITEM, videoItem) })
                .let { context.startActivity(it) }
        }
    }
}
