package com.garlavo.app.core.request

import android.text.TextUtils
import com.android.volley.Request
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.assist.SolrUrlHelper
import com.garlavo.app.core.bean.NLCGame
import com.garlavo.app.core.bean.SolrCriteria
import com.garlavo.app.core.bean.SolrResponseHeader
import com.garlavo.app.core.response.NLSolrGameResponse
import com.garlavo.common.volley.toolbox.NLObjRequest
import com.garlavo.services.bean.NLSGame
import com.garlavo.services.bean.NLSTeam
import com.garlavo.services.util.NLSParseUtil
import org.json.JSONObject
import java.lang.reflect.Field
import java.util.Locale

/**
 * The request for solr game
 */
class NLSolrGameRequest : NLObjRequest<NLSolrGameResponse> {

    /**
     * Maps raw response keys to the NLSGame field names they fill. A key not listed here is
     * lowercased to find its field.
     */
    val GAMES = mutableMapOf(
            "GAME_ID" to "id",
            "EXT_ID" to "extId",
            "NAME" to "name",
            "LEAGUE_ID" to "leagueId",
            "LEAGUE" to "leagueName",
            "GAME_DATE" to "dateTimeGMT",
            "AVAILABLE_PROGRAMS" to "availablePrograms",
            "SEO_NAME" to "seoName",
            "SPORT_ID" to "sportId",
            "GAME_STATE" to "gameState",
            "GROUPING" to "grouping",
            "STATS_ID" to "statsId",
            "LIVE_EVENT_FLAG" to "isGame"
    )

    /**
     * Keys whose fields are looked up on game.awayTeam in parse2NLSGame.
     */
    val AWAY_TEAMS = mutableMapOf(
            "AWAY_ID" to "id",
            "AWAY_TEAM" to "name",
            "AWAY_SCORE" to "score",
            "AWAY_CODE" to "code"
    )

    /**
     * Keys whose fields are looked up on game.homeTeam in parse2NLSGame.
     */
    val HOME_TEAMS = mutableMapOf(
            "HOME_ID" to "id",
            "HOME_TEAM" to "name",
            "HOME_SCORE" to "score",
            "HOME_CODE" to "code"
    )

    /**
     * @param url The url
     * @param listener The BaseRequestListener
     */
    constructor(url: String, listener: BaseRequestListener<NLSolrGameResponse>? =
            null) : this(Request.Method.GET, url, listener)


    /**
     * @param method The request method
     * @param url The url
     * @param listener The BaseRequestListener
     */
    constructor(method: Int, url: String, listener: BaseRequestListener<NLSolrGameResponse>? =
            null) : super(method, url, listener, listener)

    /**
     * @param nild The nild
     * @param solrCriteria The SolrCriteria
     * @param listener The BaseRequestListener
     */
    constructor(nild: String, solrCriteria: SolrCriteria,
                listener: BaseRequestListener<NLSolrGameResponse>? = null) : this(
            SolrUrlHelper.parseUrl(nild, solrCriteria), listener)

    /**
     * @param solrCriteria The SolrCriteria
     * @param listener The BaseRequestListener
     */
    constructor(solrCriteria: SolrCriteria,
                listener: BaseRequestListener<NLSolrGameResponse>? = null) : this(
            "nl.feed.solr.game", solrCriteria, listener)


    /**
     * Reads the "response" object's docs, start and numFound, plus the "responseHeader" object,
     * into one response. Each doc becomes an NLCGame.
     */
    override fun parseData(data: String): NLSolrGameResponse? {
        val docs = arrayListOf<NLCGame>()
        val jsonData = JSONObject(data)
        val header: SolrResponseHeader = NLSParseUtil.parseData(
                jsonData.optString("responseHeader"),
                SolrResponseHeader::class.java)
        val response = jsonData.optJSONObject("response")
        // getJSONArray throws if "docs" is missing, so the loop below runs only for a present
        // array.
        val games = response.getJSONArray("docs")
        games?.apply {
            for (i in 0..games.length() - 1) {
                var game = games.getJSONObject(i)
                docs.add(parse2NLSGame(game))
            }
        }
        // getInt throws JSONException when "start" or "numFound" is absent or not numeric.
        val start = response.getInt("start")
        val numFound = response.getInt("numFound")
        return NLSolrGameResponse(start, numFound, header, docs)
    }

    /**
     * Parse json data to NLSGame
     * @param data The data
     * @return NLCGame
     */
    private fun parse2NLSGame(data: JSONObject): NLCGame {
        // Fields are filled by reflection, so NLSGame field names must match the mapped values
        // exactly.
        val game = NLSGame()
        // The team objects must exist before the loop. Otherwise team keys resolve against a null
        // team and are silently dropped. The check runs only when the flag is present and false.
        if (data.has("LIVE_EVENT_FLAG") && !data.getBoolean("LIVE_EVENT_FLAG")) {
            initTeam(game)
        }
        data.keys().forEach {
            // A raw key that is also a mapped field name is skipped. This stops it from writing
            // the same field that its mapped key fills.
            if (ignoreKey(it)) {
                return@forEach
            }
            try {
                val target = when {
                    // Picks which object declares the field. A null team yields null and the key
                    // is skipped.
                    AWAY_TEAMS.keys.contains(it) -> {
                        game.awayTeam
                    }
                    HOME_TEAMS.keys.contains(it) -> {
                        game.homeTeam
                    }
                    else -> {
                        game
                    }
                }
                val field = target?.javaClass?.getDeclaredField(parseKey(it))
                // Keys with no matching field throw NoSuchFieldException and are ignored below.
                // Other failures are only logged, so parsing continues with the next key.
                field ?: return@forEach
                field.isAccessible = true
                setData(target, field, data, it)
            } catch (e: NoSuchFieldException) {
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val cGame = NLCGame(game)
        // The raw JSON is kept so values without a mapped field stay available on the NLCGame.
        cGame.setCustomParams(data)
        return cGame
    }


    /**
     * Mark the game as a game and create empty away and home teams when they are missing;
     * used when the data is not a live event
     */
    private fun initTeam(game: NLSGame) {
        // isGame is forced to true when LIVE_EVENT_FLAG is false. The later "LIVE_EVENT_FLAG" key
        // is then written into isGame too, through the GAMES map.
        if (!game.isGame) {
            game.javaClass.getDeclaredField("isGame").apply {
                isAccessible = true
                set(game, true)
            }
        }
        // Existing teams are kept. Only missing ones are replaced with empty NLSTeam objects.
        if (game.awayTeam == null) {
            val awayTeam = NLSTeam()
            game.javaClass.getDeclaredField("awayTeam").apply {
                isAccessible = true
                set(game, awayTeam)
            }
        }
        if (game.homeTeam == null) {
            val homeTeam = NLSTeam()
            game.javaClass.getDeclaredField("homeTeam").apply {
                isAccessible = true
                set(game, homeTeam)
            }
        }
    }

    /**
     * Set value for a field through reflect
     *
     * @param field The field
     * @param data The data
     * @param key The field name
     */
    private fun setData(any: Any, field: Field, data: JSONObject, key: String) {
        // The conversion is chosen from the field's declared type name. Boxed types only; a
        // primitive field falls through to the raw value.
        when {
            field.genericType.toString() == "class java.lang.String" -> {
                if (TextUtils.equals(key, "GAME_DATE")) {
                    // GAME_DATE strings are normalised before storing, e.g. "T12:00:00Z" becomes
                    // "T12:00:00.000".
                    field.set(any, checkTimeField(data.get(key).toString()))
                } else {
                    field.set(any, data.get(key).toString())
                }
            }
            field.genericType.toString() == "class java.lang.Boolean" -> {
                field.set(any, data.getBoolean(key))
            }
            field.genericType.toString() == "class java.lang.Integer" -> {
                field.set(any, data.getInt(key))
            }
            field.genericType.toString() == "class java.lang.Double" -> {
                field.set(any, data.getDouble(key))
            }
            else -> {
                // Stores the raw JSON value. Field.set throws IllegalArgumentException if the type
                // does not fit, which is then logged by the caller.
                field.set(any, data.get(key))
            }
        }
    }

    /**
     * Parse the data key to match the class field name
     *
     * @param key The data key
     * @return The field name
     */
    private fun parseKey(key: String): String {
        // Team maps are checked before GAMES, so a key in several maps resolves to its team field.
        return if (AWAY_TEAMS.containsKey(key)) {
            AWAY_TEAMS[key]!!
        } else if (HOME_TEAMS.containsKey(key)) {
            HOME_TEAMS[key]!!
        } else if (GAMES.containsKey(key)) {
            GAMES[key]!!
        } else {
            // Locale.US keeps the lowercasing independent of the device language, e.g. the Turkish
            // dotless i.
            key.lowercase(Locale.US)
        }
    }

    /**
     * Check if the data key should be ignored
     *
     * @param key The data key
     * @return True if the key should be ignored
     */
    private fun ignoreKey(key: String): Boolean {
        // A key of a map is ignored only when it is also one of that map's field names; any other
        // key is ignored when it equals a game field name that a GAMES key fills.
        return if (AWAY_TEAMS.containsKey(key)) {
            AWAY_TEAMS.values.contains(key)
        } else if (HOME_TEAMS.containsKey(key)) {
            HOME_TEAMS.values.contains(key)
        } else if (GAMES.containsKey(key)) {
            GAMES.values.contains(key)
        } else {
            GAMES.values.contains(key)
        }
    }

    /**
     * Replace "Z" by ".000" in a time that ends with "Z"
     */
    private fun checkTimeField(time: String): String {
        return if (time.endsWith("Z")) {
            // replace changes every "Z", not just the trailing one.
            time.replace("Z", ".000")
        } else {
            time
        }
    }
}
