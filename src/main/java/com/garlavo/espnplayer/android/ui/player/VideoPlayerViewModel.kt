/*
 * Loads one program, channel or game for playback and publishes each stage through read-only
 * StateFlows that the screen observes. loadVideo runs the stages in order: fetch the detail, work
 * out an access code, restore the saved watch position, request a publish point, then build a
 * MediaRequest. Any error, denial or missing result ends the run early, and every exit path sets
 * loading back to false first. While playing, updateWatchPosition keeps the local position current
 * and posts it to the personalization service at most once per interval unless forced.
 */
package com.garlavo.espnplayer.android.ui.player

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garlavo.android.common.NLParseUtil
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.DRMManager
import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.bean.releasedDate
import com.garlavo.app.core.bean.startDate
import com.garlavo.app.core.util.NLPublishPointRequestUtil
import com.garlavo.app.core.util.NLTrackingMediaParamsUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.espnplayer.android.R
import com.garlavo.media.core.MediaRequest
import com.garlavo.services.bean.NLSBaseBean
import com.garlavo.services.bean.NLSBlackoutInfo
import com.garlavo.services.bean.NLSChannel
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserPersonalization
import com.garlavo.services.request.NLSPublishPointRequest
import com.garlavo.services.response.NLSPublishPointResponse
import java.util.Locale
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VideoPlayerViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Access results published through accessCodeState: zero means playable, and each negative
         * value names the reason playback was refused.
         */
        const val BLACKOUT = -1

        const val HAS_ACCESS = 0

        const val NOT_AUTHENTICATED = -2

        const val NO_ACCESS = -3

        /**
         * Used as the post interval only when PersonalManager.getDefault() is null or reports no
         * updateIntervalSec.
         */
        private const val DEFAULT_POST_POSITION_INTERVAL_MILLIS = 30_000L
    }

    private val dataSource = VideoDataSource()

    /**
     * Wall-clock time of the last retry that needRetryWhenError allowed; zero means no retry has
     * been allowed since start or since clearRetryTime.
     */
    private var retryPlayTimeMillis = 0L

    private val _videoItemState = MutableStateFlow<VideoItem?>(null)
    private val _detailState = MutableStateFlow<NLSBaseBean?>(null)
    private val _accessCodeState = MutableStateFlow(HAS_ACCESS)
    /**
     * Watch position in milliseconds; it stays private and is read when createMediaRequest builds
     * a request.
     */
    private val _watchPositionState = MutableStateFlow(0L)
    private val _pptState = MutableStateFlow<NLSPublishPointResponse?>(null)
    private val _mediaRequestState = MutableStateFlow<MediaRequest?>(null)
    private val _loadingState = MutableStateFlow(false)
    private val _errorState = MutableStateFlow<String?>(null)
    private val _unplayableGameState = MutableStateFlow(false)
    /**
     * Compared against elapsed System.currentTimeMillis differences in updateWatchPositionInner.
     */
    private val postWatchPositionInterval: Long = PersonalManager.getDefault()?.updateIntervalSec
        ?: DEFAULT_POST_POSITION_INTERVAL_MILLIS
    /**
     * -1 makes the first post after a reset pass the throttle at once, because now minus -1 is
     * always larger than the interval.
     */
    private var lastPostWatchPositionTime: Long = -1

    val videoItemState = _videoItemState.asStateFlow()

    val detailState = _detailState.asStateFlow()

    val accessCodeState = _accessCodeState.asStateFlow()

    val pptState = _pptState.asStateFlow()

    val mediaRequestState = _mediaRequestState.asStateFlow()

    val loadingState = _loadingState.asStateFlow()

    val errorState = _errorState.asStateFlow()

    val unplayableGameState = _unplayableGameState.asStateFlow()

    val detail: NLSBaseBean?
        get() = detailState.value

    val pcmToken: String?
        get() = pptState.value?.pcmToken

    val detailTitle: String?
        get() = when (val d = detail) {
            is NLSProgram -> d.name
            is NLSChannel -> d.name
            is NLSGame -> d.name
            else -> null
        }

    /**
     * Channels have no date, so they return null, as does a program or game whose date is null.
     * Programs and games each use their own localized format string.
     */
    fun getDetailDateStr(): String? {
        val d = detail
        val releasedDate = when (d) {
            is NLSProgram -> d.releasedDate
            is NLSGame -> d.startDate
            else -> null
        } ?: return null
        val dateFormatId =
            if (d is NLSProgram) R.string.program_begin_time else R.string.game_date_begin_time
        val dateFormat = getApplication<Application>().getString(dateFormatId)
        return DateManager.NLDates.format(releasedDate, dateFormat, Locale.getDefault())
    }

    /**
     * Does nothing if no item has been loaded yet. Reloading goes through loadVideo, so the local
     * position is reset and then replaced by any saved position the server returns.
     */
    suspend fun refreshVideo() {
        val item = videoItemState.value ?: return
        loadVideo(item)
    }

    suspend fun loadVideo(videoItem: VideoItem) {
        _videoItemState.emit(videoItem)
        // The reset must come before loadPersonalInfo, which may store a saved position that
        // createMediaRequest later reads.
        resetPosition()
        _loadingState.emit(true)
        val detailDataResult = when (videoItem) {
            is ProgramVideoItem -> dataSource.loadProgramDetail(videoItem.seoName)
            is ChannelVideoItem -> dataSource.loadChannelDetail(videoItem.seoName)
            is GameVideoItem -> dataSource.loadGameDetail(videoItem.seoName)
        }
        // A connection failure gets the network message, and any other failure gets the
        // detail-specific message, both looked up by localization key.
        if (detailDataResult is VideoDataResult.Error) {
            val key = if (!detailDataResult.isNoConnectionError()) {
                "nl.useroverlay.message.error.detail"
            } else {
                "nl.useroverlay.message.error.network"
            }
            _loadingState.emit(false)
            _errorState.emit(ConfigurationManager.NLConfigurations.NLLocalization.getString(key))
            return
        }

        val detail =
            detailDataResult.successData<NLSBaseBean>() ?: run {
                _loadingState.emit(false)
                return
            }
        _detailState.emit(detail)
        val accessCode = getAccessCode(detail)
        _accessCodeState.emit(accessCode)
        // Blocked items stop here with the detail and code already emitted, so the screen can show
        // the reason.
        if (accessCode != HAS_ACCESS) {
            _loadingState.emit(false)
            return
        }

        loadPersonalInfo(detail)
        val publishPointRequest =
            NLPublishPointRequestUtil.generatePPT(getApplication(), detail, true)
        if (publishPointRequest == null) {
            _loadingState.emit(false)
            // A null publish-point request means this content cannot be played, which is signalled
            // separately from errors.
            _unplayableGameState.emit(true)
            return
        }
        val pptDataResult = dataSource.loadPpt(publishPointRequest, detail is NLSProgram)

        _loadingState.emit(false)
        if (pptDataResult is VideoDataResult.Error) {
            val key = if (!pptDataResult.isNoConnectionError()) {
                "nl.useroverlay.message.error.ppt"
            } else {
                "nl.useroverlay.message.error.network"
            }
            _errorState.emit(ConfigurationManager.NLConfigurations.NLLocalization.getString(key))
            return
        }

        val pptResponse =
            pptDataResult.successData<NLSPublishPointResponse>() ?: return
        _pptState.emit(pptResponse)
        // createMediaRequest reads the position restored by loadPersonalInfo, so this must run
        // after it.
        _mediaRequestState.emit(createMediaRequest(pptResponse))
    }

    /**
     * Fire-and-forget: the update runs in viewModelScope and is cancelled with the ViewModel.
     */
    fun updateWatchPosition(positionMillis: Long, force: Boolean = false) {
        viewModelScope.launch { updateWatchPositionInner(positionMillis, force) }
    }

    /**
     * Allows at most one retry per three minutes. The first call returns true because the stored
     * time is zero. For example, a call at time t returns true and stores t; a call at t plus one
     * minute returns false; a call just after t plus three minutes returns true and stores the new
     * time.
     */
    fun needRetryWhenError(): Boolean {
        return (System.currentTimeMillis() - retryPlayTimeMillis > 3 * 60 * 1000).also {
            if (it) retryPlayTimeMillis = System.currentTimeMillis()
        }
    }

    /**
     * After this, the next needRetryWhenError call returns true again, and the shown error is
     * cleared.
     */
    fun clearRetryTime() {
        retryPlayTimeMillis = 0
        viewModelScope.launch { _errorState.emit(null) }
    }

    private suspend fun updateWatchPositionInner(positionMillis: Long, force: Boolean) {
        // The local position is always recorded, even when the post below is skipped.
        _watchPositionState.emit(positionMillis)
        val detail = detail ?: return
        if (!isPersonalAvailable(detail)) return
        // Unforced posts need more than postWatchPositionInterval to have passed since the last
        // post; forcing skips only this check.
        if (!force && System.currentTimeMillis() - lastPostWatchPositionTime <= postWatchPositionInterval) return
        val personalType = getPersonalType(detail) ?: return
        val personalContentId = getPersonalId(detail) ?: return
        // The time is stored before the request is sent, so a failed post still counts toward the
        // throttle.
        lastPostWatchPositionTime = System.currentTimeMillis()
        dataSource.updateWatchPosition(
            personalType,
            personalContentId,
            positionMillis
        )
    }

    private suspend fun resetPosition() {
        _watchPositionState.emit(0)
        lastPostWatchPositionTime = -1
    }

    private fun createMediaRequest(publishPointResponse: NLSPublishPointResponse): MediaRequest {
        // The publish point path becomes the media URL, and playback starts from the current watch
        // position.
        return MediaRequest(publishPointResponse.getPath()).apply {
            position = _watchPositionState.value
            trackingParams = composeTrackingMediaParams()
            val drmToken = publishPointResponse.getDRMToken()
            // A DRM license is attached only when the response carries a non-empty token and a
            // non-empty license server URL is configured. The token is sent as "bearer <token>".
            if (!drmToken.isNullOrEmpty()) {
                val licenseServerUrl = DRMManager.getDefault().getLicenseServerUrl()
                if (!licenseServerUrl.isNullOrEmpty()) {
                    setDrmLicense(licenseServerUrl, "bearer ${publishPointResponse.getDRMToken()}")
                }
            }
        }
    }

    /**
     * Rebuilds the publish-point request to feed the tracking helpers. Programs and other types
     * get null tracking params.
     */
    private fun composeTrackingMediaParams(): NLTrackingMediaParams? {
        val d = detail ?: return null
        val req =
            NLPublishPointRequestUtil.generatePPT(getApplication(), d, true) ?: return null
        return when (d) {
            is NLSGame -> NLTrackingMediaParamsUtil.createTrackingMediaGameParams(d, req)
            is NLSChannel -> NLTrackingMediaParamsUtil.createTrackingMediaChannelParams(d, req, null)
            else -> null
        }
    }

    private suspend fun loadPersonalInfo(detail: NLSBaseBean) {
        if (!isPersonalAvailable(detail)) return
        val personalType = getPersonalType(detail) ?: return
        val personalId = getPersonalId(detail) ?: return
        val personalData = dataSource.loadPersonalContents(personalType, personalId)
        val userPersonal = personalData.successData<NLSPUserPersonalization>() ?: return
        PersonalManager.getDefault().addUserPersonal(userPersonal)
        // The stored position is parsed as seconds, with unparseable values becoming 0.0, then
        // converted to rounded milliseconds. For example, "12.3456" becomes 12345.6, which rounds
        // to 12346.
        _watchPositionState.emit(
            (NLParseUtil.parseDouble(userPersonal.getPosition(), 0.0) * 1000).roundToLong()
        )
    }

    /**
     * Requires an authenticated user and enabled personalization. Only games and programs qualify,
     * each by its own state rule, and channels never do.
     */
    private fun isPersonalAvailable(detail: NLSBaseBean?): Boolean {
        return APIManager.getDefault().isAuthenticated
                && PersonalManager.getDefault().enable()
                && when (detail) {
            is NLSGame -> getPersonalAvailable(detail)
            is NLSProgram -> getPersonalAvailable(detail)
            else -> false
        }
    }

    private fun getPersonalType(detail: NLSBaseBean?): String? {
        return when (detail) {
            is NLSProgram -> "program"
            is NLSGame -> "game"
            else -> null
        }
    }

    /**
     * Programs use their own id. Games use a stream-specific id, so each stream of one game keeps
     * its own position.
     */
    private fun getPersonalId(detail: NLSBaseBean?): String? {
        return when (detail) {
            is NLSProgram -> detail.getId()
            is NLSGame -> getPersonalContentId(detail)
            else -> null
        }
    }

    /**
     * Blackout is checked first, so content that is both blacked out and marked no-access reports
     * BLACKOUT. NO_ACCESS and NOT_AUTHENTICATED are told apart by whether the user is signed in.
     */
    private fun getAccessCode(detail: NLSBaseBean): Int {
        val blackout = getBlackout(detail)
        return when {
            blackout?.isDeny() == true -> BLACKOUT
            isNoAccess(detail) -> {
                if (APIManager.getDefault().isAuthenticated) NO_ACCESS else NOT_AUTHENTICATED
            }
            else -> HAS_ACCESS
        }
    }

    private fun getBlackout(detail: NLSBaseBean?): NLSBlackoutInfo? {
        return when (detail) {
            is NLSProgram -> detail.getBlackout()
            is NLSChannel -> detail.getBlackout()
            is NLSGame -> detail.getBlackout()
            else -> null
        }
    }

    private fun isNoAccess(detail: NLSBaseBean?): Boolean {
        return when (detail) {
            is NLSProgram -> detail.isNoAccess
            is NLSChannel -> detail.isNoAccess
            is NLSGame -> detail.isNoAccess
            else -> false
        }
    }

    // Only programs whose live state is 3 support personal watch positions.
    private fun getPersonalAvailable(program: NLSProgram): Boolean {
        return when (program.liveState) {
            0 -> false
            1 -> false
            2 -> false
            3 -> true
            else -> false
        }
    }

    private fun getPersonalAvailable(game: NLSGame): Boolean {
        // Only archived games support personal watch positions.
        return NLSGame.GameState.ARCHIVE == game.gameState
    }

    /**
     * Adds a suffix for the game's stream type to the game id. For example, an id of "123" with
     * HOME gives "123_home". A null or unlisted stream type gives an empty suffix, so the bare id
     * is used.
     */
    private fun getPersonalContentId(game: NLSGame): String? {
        val streamType: NLSPublishPointRequest.GameStreamType? = NLPublishPointRequestUtil.getGameStreamType(game)
        val surfix = when (streamType) {
            NLSPublishPointRequest.GameStreamType.BROADCAST -> "broadcast"
            NLSPublishPointRequest.GameStreamType.HOME -> "home"
            NLSPublishPointRequest.GameStreamType.AWAY -> "away"
            NLSPublishPointRequest.GameStreamType.CONDENSED -> "condensed"
            NLSPublishPointRequest.GameStreamType.CONDENSED_HOME -> "condensedhome"
            NLSPublishPointRequest.GameStreamType.CONDENSED_AWAY -> "condensedaway"
            NLSPublishPointRequest.GameStreamType.CONTINUOUS_HIGHLIGHT -> "fullhighlight"
            NLSPublishPointRequest.GameStreamType.HALFTIME_HIGHLIGHT -> "halfhighlight"
            NLSPublishPointRequest.GameStreamType.AUDIO -> "audio"
            NLSPublishPointRequest.GameStreamType.AUDIO_HOME -> "audiohome"
            NLSPublishPointRequest.GameStreamType.AUDIO_AWAY -> "audioaway"
            else -> ""
        }
        return if (surfix.isEmpty()) game.getId() else "${game.getId()}_$surfix"
    }

    /**
     * True when the item has its own purchase options and no bundle purchases. For a game, that
     * means gamePurchases is non-empty and bundlePurchases is empty.
     */
    private fun isPpvOnly(detail: NLSBaseBean?): Boolean {
        return when (detail) {
            is NLSGame -> !detail.gamePurchases.isNullOrEmpty()
                    && detail.bundlePurchases.isNullOrEmpty()
            is NLSProgram -> !detail.getProgramPurchases().isNullOrEmpty()
                    && detail.getBundlePurchases().isNullOrEmpty()
            else -> false
        }
    }
}
