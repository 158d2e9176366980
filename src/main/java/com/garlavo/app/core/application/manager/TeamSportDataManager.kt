/*
 * Holds the most recently loaded team and sports response in memory and answers lookups against
 * it, while the selected team's id is persisted through SettingManager. loadTeamSports cancels any
 * pending request with its tag, sends a new one, caches the response and then forwards each
 * outcome to the caller's listener. Until a response arrives, every list getter returns an empty
 * list and every lookup returns null. Two listener lists receive favorite-team and selected-team
 * change notices, which fire only when callers invoke the notify methods.
 */
package com.garlavo.app.core.application.manager

import android.text.TextUtils

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.request.TeamSportsRequest
import com.garlavo.app.core.response.TeamSportsResponse
import com.garlavo.common.volley.NLVolley
import com.garlavo.services.bean.NLSSport
import com.garlavo.services.bean.NLSTeam

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @description 管理TeamSport数据，提供各方法获取sports、team
 */
object TeamSportDataManager {
    private const val REQUEST_TAG = "com.garlavo.android.application.manager.TeamSportDataManager"
    private const val SHARE_PREFERENCES_SELECTED_SCHOOL_ID = "com.garlavo.android.share.preferences.SELECTED_SCHOOL_ID"
    /**
     * Team id of the catch-all entry that teamsWithFilter drops.
     */
    const val mNLSSportIdAll = "ALL"
    /**
     * Set only in loadTeamSports's success callback; null before that, and each later response
     * replaces it, a null response included.
     */
    private var mTeamSportResponse: TeamSportsResponse? = null

    /**
     * FavoriteTeamChange listener list
     */
    private val mFavoriteTeamChangeListenerList: CopyOnWriteArrayList<FavoriteTeamChangeListener> = CopyOnWriteArrayList()

    /**
     * SelecteamChange listener List
     */
    private val mSelectTeamChangeListenerList: CopyOnWriteArrayList<SelectTeamChangeListener> = CopyOnWriteArrayList()

    interface FavoriteTeamChangeListener {
        fun favoriteTeamChange()
    }

    interface SelectTeamChangeListener {
        fun selecteamChange()
    }

    fun loadTeamSports(listener: BaseRequestListener<TeamSportsResponse>) {
        // Cancelling by tag first means a reload supersedes any request still in flight, so only
        // the latest request's result reaches a caller.
        NLVolley.getRequestQueue().cancelAll(REQUEST_TAG)
        val request = TeamSportsRequest("nl.feed.team_sports", object : BaseRequestListener<TeamSportsResponse>() {
            public override fun onResponse(response: TeamSportsResponse?) {
                // The cache is updated before forwarding, so the caller's listener already sees
                // the new data through the getters.
                mTeamSportResponse = response
                listener.onResponse(response)
            }

            override fun onNoConnectionError(defaultMessage: String) {
                listener.onNoConnectionError(defaultMessage)
            }

            override fun onError(error: VolleyError) {
                listener.onError(error)
            }
        })
        // The tag must equal REQUEST_TAG for the cancelAll above to find this request on the next
        // load.
        request.tag = REQUEST_TAG
        NLVolley.getRequestQueue().add(request)
    }

    /**
     * <p>返回最近一次加载的TeamSportsResponse，未加载时为null
     *
     * @return TeamSportResponse
     */
    val teamSportResponse: TeamSportsResponse?
        get() = mTeamSportResponse

    /**
     * <p>返回Sports列表，用法示例：
     *
     * <pre>
     * TeamSportDataManager.getSports();
    </pre> *
    </p> *
     *
     * @return NLSSport列表
     */
    fun getSports(): List<NLSSport> {
        // Falls back to a new empty list when nothing is loaded, so callers need no null check.
        return mTeamSportResponse?.sports ?: ArrayList()
    }

    /**
     * <p>返回Team列表，用法示例：
     *
     * <pre>
     * TeamSportDataManager.getTeams();
    </pre> *
    </p> *
     *
     * @return NLSTeam列表
     */
    val teams: List<NLSTeam>
        get() = mTeamSportResponse?.teams ?: ArrayList()

    /**
     * <p>返回Team列表(过滤掉ID为ALL的Team)，用法示例：
     *
     * <pre>
     * TeamSportDataManager.getTeamsWithFilter();
    </pre> *
    </p> *
     *
     * @return NLSTeam列表
     */
    val teamsWithFilter: List<NLSTeam>
        get() {
            val teamList = mTeamSportResponse?.teams ?: ArrayList<NLSTeam>()

            val list = ArrayList<NLSTeam>()
            for (nlsTeam in teamList) {
                // Example: teams with ids ALL, 12 and 15 give a new list of 12 and 15; a team with
                // a null id is unequal to ALL and is kept.
                if (!TextUtils.equals(mNLSSportIdAll, nlsTeam.id)) {
                    list.add(nlsTeam)
                }
            }
            return list
        }

    /**
     * <p>返回满足predicate的Team列表，用法示例：
     *
     * <pre>
     * TeamSportDataManager.getTeamsWithFilter{
     * it.id!="ALL"
     * };
    </pre> *
    </p> *
     *
     * @return NLSTeam列表
     */
    fun getTeamsWithFilter(predicate: (NLSTeam) -> Boolean): List<NLSTeam> {
        val teamList = mTeamSportResponse?.teams ?: ArrayList<NLSTeam>()
        // filter already returns a new list and toMutableList copies it once more, so changes to
        // the result never touch the cached teams.
        return teamList.filter(predicate).toMutableList()
    }

    /**
     * <p>根据teamCode查找Team
     *
     * <pre>
     * TeamSportDataManager.findTeam("");
    </pre> *
    </p> *
     * @param teamCode String
     * @return NLSTeam
     */
    fun findTeam(teamCode: String): NLSTeam? {
        val teamList = mTeamSportResponse?.teams ?: ArrayList<NLSTeam>()
        // Matches on code, not id; with repeated codes the first wins, and the result is null when
        // nothing matches or nothing is loaded.
        return teamList.firstOrNull { TextUtils.equals(it.code, teamCode) }
    }


    /**
     * <p>
     *
     *
     * @return NLSTeam 选中的Team
    </p> *
     */
    fun getSelectedTeam(): NLSTeam? {
        // Returns null only for a null stored id; an empty stored id still reaches the search and
        // matches only a team whose id is empty.
        val selectedTeamId: String = selectedTeamId ?: return null
        return mTeamSportResponse?.teams?.firstOrNull { TextUtils.equals(selectedTeamId, it.id) }
    }

    /**
     * 获取SelectedTeam的ID
     * @return String SelectedTeam的ID
     */
    val selectedTeamId: String?
        get() = SettingManager.getDefault().getValue(SHARE_PREFERENCES_SELECTED_SCHOOL_ID, "")

    /**
     * 缓存Team的ID
     * @param nlsTeam 要缓存ID的Team
     */
    fun cacheSelectedTeamId(nlsTeam: NLSTeam) {
        // Stores the id under the key selectedTeamId reads; it only persists and does not call
        // notifySelectTeamChange.
        SettingManager.getDefault().setValue(SHARE_PREFERENCES_SELECTED_SCHOOL_ID, nlsTeam.id)
    }

    /**
     * Same search as getSelectedTeam, but a null stored id is also searched and then matches a
     * team whose id is null.
     */
    fun getSelectTeam(): NLSTeam? {
        val teamId = selectedTeamId
        return mTeamSportResponse?.teams?.firstOrNull { TextUtils.equals(it.id, teamId) }
    }

    /**
     * 注册Team改变
     *
     * @param listener FavoriteTeamChangeListener
     */
    fun registerFavoriteTeamChangeListener(listener: FavoriteTeamChangeListener) {
        // The contains check, by equals, keeps a listener from being added twice, so it gets one
        // call per notify.
        if (!mFavoriteTeamChangeListenerList.contains(listener)) {
            mFavoriteTeamChangeListenerList.add(listener)
        }
    }

    /**
     * 反注册Team改变
     *
     * @param listener FavoriteTeamChangeListener
     */
    fun unregisterFavoriteTeamChangeListener(listener: FavoriteTeamChangeListener) {
        mFavoriteTeamChangeListenerList.remove(listener)
    }

    /**
     * 注册SelectTeam改变
     *
     * @param listener SelectTeamChangeListener
     */
    fun registerSelectTeamChangeListener(listener: SelectTeamChangeListener) {
        if (!mSelectTeamChangeListenerList.contains(listener)) {
            mSelectTeamChangeListenerList.add(listener)
        }
    }

    /**
     * 反注册SelectTeam改变
     *
     * @param listener SelectTeamChangeListener
     */
    fun unregisterSelectTeamChangeListener(listener: SelectTeamChangeListener) {
        mSelectTeamChangeListenerList.remove(listener)
    }

    fun notifyFavoriteTeamChange() {
        // Iterates a snapshot, so a listener that unregisters inside its callback does not disturb
        // the loop.
        for (listener in mFavoriteTeamChangeListenerList) {
            listener.favoriteTeamChange()
        }
    }

    fun notifySelectTeamChange() {
        for (listener in mSelectTeamChangeListenerList) {
            listener.selecteamChange()
        }
    }

}
