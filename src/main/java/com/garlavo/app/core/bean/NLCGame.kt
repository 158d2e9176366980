/*
 * Wraps a service-layer game record and an optional scoreboard into a display model whose text
 * accessors fall back to empty strings, and whose flags fall back to false, when data is missing.
 * The seo name passed at construction identifies the instance for diffing. The game record and
 * scoreboard are attached through the secondary constructor or setScoreboard. Game state and the
 * game-or-event flag are folded into one integer type code, and begin and end dates are formatted
 * through the date utilities with an optional configured suffix. Scores prefer the scoreboard over
 * the record's team data, and custom JSON parameters are kept as text and reparsed on each lookup.
 */
package com.garlavo.app.core.bean

import com.garlavo.app.core.application.manager.PersonalManager
import com.garlavo.app.core.util.DiffDataCallback
import com.garlavo.app.core.util.NLImagesUtil
import com.garlavo.app.core.util.NLServiceDateUtil
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.DateManager
import com.garlavo.services.bean.NLSGame
import java.io.Serializable
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

/**
 * Description: 我们通过NLSGame, NLSScoreboard 封装NLCGame.对应不同的Game Type进行不同的业务封装.
 */
 @Suppress("PrivatePropertyName")
open class NLCGame(private var gameSeoName: String) : Serializable, DiffDataCallback {

    /**
     * The tens digit separates events (1x) from games (2x) and the units digit gives the state, so
     * each game code is its event counterpart plus 10, and 0 means unknown.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class GameType {
        companion object {
            const val UNKNOWN = 0
            const val EVENT = 10

            const val EVENT_UPCOMING = 11
            const val EVENT_LIVE = 12
            const val EVENT_LIVE_DVR = 13
            const val EVENT_ARCHIVE = 14
            const val EVENT_UNAVAILABLE = 15
            const val EVENT_PENDING = 16

            const val GAME = 20

            const val GAME_UPCOMING = 21
            const val GAME_LIVE = 22
            const val GAME_LIVE_DVR = 23
            const val GAME_ARCHIVE = 24
            const val GAME_UNAVAILABLE = 25
            const val GAME_PENDING = 26
        }
    }

    /**
     * Stays null when the instance is built from a seo name alone, so every accessor below then
     * yields its empty, false or null default.
     */
    private var nlsGame: NLSGame? = null
    private var scoreboard: NLSScoreboard? = null

    /**
     * Null until setCustomParams runs, and reparsed by getCustomParams on every call.
     */
    private var originDataJsonText: String? = null

    @JvmOverloads
    constructor(nlsGame: NLSGame, scoreboard: NLSScoreboard? = null) : this(nlsGame.seoName) {
        this.nlsGame = nlsGame
        this.scoreboard = scoreboard
    }

    /**
     * The score getters read this field on each access, so a new scoreboard shows at once, and
     * passing null brings back the record's team scores.
     */
    fun setScoreboard(scoreboard: NLSScoreboard?) {
        this.scoreboard = scoreboard
    }

    /**
     * Empty without a record, and diffing compares seoName, not this id.
     */
    val id: String
        get() = nlsGame?.id ?: ""

    val seoName: String
        get() = gameSeoName

    val nLSGame: NLSGame?
        get() = nlsGame

    val name: String
        get() = nlsGame?.name ?: ""

    val isGame: Boolean
        get() = nlsGame?.isGame ?: false

    val gameState: NLSGame.GameState?
        get() = nlsGame?.gameState

    /**
     * 返回本Game的GameType.
     */
    val gameType: Int
        /**
         * The state picks the row and isGame picks the column: LIVE with isGame true gives
         * GAME_LIVE (22) and with false gives EVENT_LIVE (12), while a null state, which includes
         * a missing record, gives UNKNOWN.
         */
        @GameType
        get() = when (gameState) {
            NLSGame.GameState.UPCOMING -> if (isGame) GameType.GAME_UPCOMING
            else GameType.EVENT_UPCOMING
            NLSGame.GameState.LIVE -> if (isGame) GameType.GAME_LIVE
            else GameType.EVENT_LIVE
            NLSGame.GameState.LIVE_DVR -> if (isGame) GameType.GAME_LIVE_DVR
            else GameType.EVENT_LIVE_DVR
            NLSGame.GameState.ARCHIVE -> if (isGame) GameType.GAME_ARCHIVE
            else GameType.EVENT_ARCHIVE
            NLSGame.GameState.UNAVAILABLE -> if (isGame) GameType.GAME_UNAVAILABLE
            else GameType.EVENT_UNAVAILABLE
            NLSGame.GameState.PENDING -> if (isGame) GameType.GAME_PENDING
            else GameType.EVENT_PENDING
            else -> GameType.UNKNOWN
        }

    /**
     * 是否为NoAccess.
     */
    val isNoAccess: Boolean
        get() = nlsGame?.isNoAccess ?: false

    /**
     * 我们默认从[NLSGame.getFree] 判断返回值, 暂时不判断时间因子.
     */
    val isFree: Boolean
        get() = nlsGame?.free?.isNotEmpty() ?: false

    /**
     * @return true, blackout get. false, Otherwise.
     */
    val isBlackout: Boolean
        get() = nlsGame?.blackout?.isDeny ?: false

    val grouping: String
        get() = nlsGame?.grouping ?: ""

    @JvmOverloads
    fun getImageUrl(imageSize: String, configurationParams: HashMap<String, String> = HashMap()): String {
        // Yields an empty string when the util returns null, and the default configurationParams
        // is a new empty map on each call.
        return NLImagesUtil.getEventGameImageUrl(nlsGame?.nlImage, imageSize, configurationParams) ?: ""
    }

    @JvmOverloads
    fun getBeginDate(
            outputFormat: String, showLocalTime: Boolean = false,
            locale: Locale = Locale.US, showTimeZoneSuffix: Boolean = false
    ): String {
        // Three guards return an empty string for a missing record, a missing raw date field, or a
        // date the util cannot build, and only then is the date formatted.
        return if (nlsGame == null) {
            ""
        } else if (nlsGame!!.dateTimeGMT == null) {
            ""
        } else if (NLServiceDateUtil.getGameDateTimeGMT(nlsGame) == null) {
            ""
        } else {
            // With showLocalTime the device's default time zone is passed; otherwise the NLDates
            // overload without a zone is used.
            val text = if (showLocalTime) {
                DateManager.NLDates.format(NLServiceDateUtil.getGameDateTimeGMT(nlsGame),
                        outputFormat, TimeZone.getDefault(), locale)
            } else {
                DateManager.NLDates.format(NLServiceDateUtil.getGameDateTimeGMT(nlsGame), outputFormat, locale)
            }
            // The suffix is read from the "timezone_suffix" key under "nl.app.settings" and joined
            // after one space.
            text + if (showTimeZoneSuffix) " " + ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "timezone_suffix") else ""
        }
    }

    @JvmOverloads
    fun getEndDate(
            outputFormat: String, showLocalTime: Boolean = false,
            locale: Locale = Locale.US, showTimeZoneSuffix: Boolean = false
    ): String {
        // Mirrors getBeginDate but reads the end date fields and the end date util.
        return if (nlsGame == null) {
            ""
        } else if (nlsGame!!.endDateTimeGMT == null) {
            ""
        } else if (NLServiceDateUtil.getGameEndDateTimeGMT(nlsGame) == null) {
            ""
        } else {
            val text = if (showLocalTime) {
                DateManager.NLDates.format(NLServiceDateUtil.getGameEndDateTimeGMT(nlsGame),
                        outputFormat, TimeZone.getDefault(), locale)
            } else {
                DateManager.NLDates.format(NLServiceDateUtil.getGameEndDateTimeGMT(nlsGame), outputFormat, locale)
            }
            text + if (showTimeZoneSuffix) " " + ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "timezone_suffix") else ""
        }
    }

    /**
     * Unlike getEndDate, this returns the util's result directly, so it can still be null after
     * the field check passes.
     */
    val endDate: Date?
         get() = if (nlsGame == null) {
             null
         } else if (nlsGame!!.endDateTimeGMT == null) {
             null
         } else {
             NLServiceDateUtil.getGameEndDateTimeGMT(nlsGame)
         }

    /**
     * Null when there is no record or no raw begin date, and otherwise whatever the util returns.
     */
    val beginDate: Date?
        get() = if (nlsGame == null) {
            null
        } else if (nlsGame!!.dateTimeGMT == null) {
            null
        } else {
            NLServiceDateUtil.getGameDateTimeGMT(nlsGame)
        }

    /**
     * @return Live/Upcoming/LiveDvr/Archive/Unavailable/Pending
     */
    val gameStateLocalization: String
        get() {
            // Without a record this returns an empty string before any lookup.
            val nlsGameMain = nLSGame ?: return ""
            // The localization key is the fixed prefix followed by the state's value.
            return ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.game.state.gs." + nlsGameMain.gameState.value)
        }


    /**
     * 获得用户对Game的偏好信息.
     */
    val userPersonalization: UserPersonalization?
        get() = PersonalManager.getDefault().getUserPersonal(id)

    fun setCustomParams(customParams: JSONObject) {
        // Stores the object as its JSON text, and each call replaces the earlier params.
        originDataJsonText = customParams.toString()
    }

    /**
     * 用于自定义Game的时候扩展字段使用.
     */
    fun getCustomParams(key: String): Any? {
        return try {
            // With nothing stored the parse fails and the catch returns null, while a key that is
            // absent also gives null through opt.
            JSONObject(originDataJsonText ?: "").opt(key)
        } catch (ex: Exception) {
            null
        }
    }

    val awayTeamScore: String
        get() {
            // An attached scoreboard wins over the score on the record's away team.
            if (scoreboard != null) {
                return scoreboard!!.awayTeamScore
            }
            return nLSGame?.awayTeam?.score ?: ""
        }

    val awayTeamName: String
        get() = nLSGame?.awayTeam?.name ?: ""

    val awayTeamCode: String
        get() = nLSGame?.awayTeam?.code ?: ""

    /**
     * The logo is looked up by team code at size "sImg", so with no record the util receives an
     * empty code.
     */
    val awayTeamLogoUrl: String
        get() = NLImagesUtil.getTeamLogoUrl(awayTeamCode, "sImg") ?: ""


    val homeTeamScore: String
        get() {
            // Same precedence as awayTeamScore: the scoreboard first, then the home team's score.
            if (scoreboard != null) {
                return scoreboard!!.homeTeamScore
            }
            return nLSGame?.homeTeam?.score ?: ""
        }

    val homeTeamName: String
        get() = nLSGame?.homeTeam?.name ?: ""

    val homeTeamCode: String
        get() = nLSGame?.homeTeam?.code ?: ""

    val homeTeamLogoUrl: String
        get() = NLImagesUtil.getTeamLogoUrl(homeTeamCode, "sImg") ?: ""

    val awayHomeTeam: String
        get() = getAwayHomeTeam(nLSGame)

    val blackoutStations: String
        get() = nlsGame?.blackoutStations ?: ""

    val sportsName: String
        get() = nlsGame?.sportName ?: ""

    val sportsGender: String
        get() = nlsGame?.sportGender ?: ""

    /**
     * 比较提供的对象与当前对象
     *
     * @param other
     * @return true 相同
     */
    override fun isTheSame(other: DiffDataCallback): Boolean = other is NLCGame && seoName == other.seoName

    companion object {

        /**
         * Falls back to the plain name when either team is missing, and otherwise joins the team
         * names, e.g. "Lions Vs Bears".
         */
        fun getAwayHomeTeam(nlsGame: NLSGame?): String {
            return if (nlsGame?.awayTeam == null || nlsGame.homeTeam == null) {
                getName(nlsGame)
            } else "${nlsGame.awayTeam?.name} Vs ${nlsGame.homeTeam?.name}"
        }

        /**
         * A null record gives an empty string.
         */
        fun getName(nlsGame: NLSGame?): String {
            return nlsGame?.name ?: ""
        }
    }
}
