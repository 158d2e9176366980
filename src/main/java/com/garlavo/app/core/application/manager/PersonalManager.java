/*
 * Keeps a signed-in user's favorites, watch history and playlist membership in step between a
 * remote personalization service and a small in-memory cache keyed by content id. Every public
 * read or write first checks that the API session is authenticated and that the personalization
 * service is configured and enabled. Reads hand a request to a lazily created PersonalPresenter
 * and pass its result to the caller's listener. Writes build a PersonalChangeInfo and may apply it
 * to the cache at once when the caller does not wait for the server. They then send it through the
 * presenter with the shared personalListener, which applies it to the cache once the server
 * reports success, and their outcomes reach the registered PersonalChangedCallback objects rather
 * than a per-call listener.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.garlavo.app.core.CoreConstants;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.bean.PersonalChangeInfo;
import com.garlavo.app.core.bean.UserPersonalization;
import com.garlavo.app.core.presenter.PersonalPresenter;
import com.garlavo.app.core.response.NLSPersonalizationResponse;
import com.garlavo.app.core.util.NLAppCoreUtil;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.personalize.bean.NLSPUserPersonalization;
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPDeletePlaylistRequest;
import com.garlavo.services.personalize.request.NLSPDeleteWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPGetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Obtained through getDefault rather than constructed directly. onCreate must run before any
 * method that reads or writes the cache, because mUserPersonalizationMap and mContext are only
 * assigned there.
 */
public class PersonalManager extends BaseManager {

    /**
     * Listeners told about every write outcome. They are added and removed only under the
     * manager's own lock, and notifications iterate over a copy, so a callback may register or
     * unregister while it is being notified.
     */
    private ArrayList<PersonalChangedCallback> mPersonalChangedCallbacks = new ArrayList<>();
    /**
     * Per-id personalization flags, written from network replies and from optimistic updates and
     * read through getUserPersonal. When an eleventh id is stored, the least recently read or
     * written id is dropped.
     */
    private LruCache<String, UserPersonalization> mUserPersonalizationMap;
    /**
     * Created on first use by whichever request method runs first, then reused for all later
     * requests.
     */
    private PersonalPresenter mPersonalPresenter;
    private Context mContext;
    /**
     * Default for the overloads that take no explicit waiting flag. When true, the cache and
     * callbacks change only after the server replies. When false, they change at once and the
     * request is still sent.
     */
    private boolean mGlobalWaitingNetWorkResponse;
    /**
     * Playlist name used by the overloads that take no name.
     */
    private final String PLAY_LIST_NAME = "PlayList";

    /**
     * Looks up the instance registered under the key lib.manager.personal and casts it; the cast
     * throws ClassCastException if another manager type is registered under that key.
     */
    public static PersonalManager getDefault() {
        return (PersonalManager) NLManagers.getManager("lib.manager.personal");
    }

    @Override
    protected void onCreate(Application app) {
        // The base setup runs first; the application context is then kept for the
        // network-availability checks made by optimistic writes.
        super.onCreate(app);
        mContext = app.getApplicationContext();
        // Maximum size 10. Without a sizeOf override, LruCache counts each entry as one, so at
        // most ten ids are cached at a time.
        mUserPersonalizationMap = new LruCache<>(10);
        // By default every write waits for the server before it touches the cache or announces
        // success.
        mGlobalWaitingNetWorkResponse = true;
    }

    /**
     * True only when the personalization service has a non-empty URL and its enabled flag is set.
     * The cache readers and writers and every request method check this, so turning the service
     * off hides cached data and rejects calls without clearing the cache.
     */
    public boolean enable() {
        return !TextUtils.isEmpty(ConfigurationManager.NLConfigurations.getUrl("nl.service.personalization")) &&
                ConfigurationManager.NLConfigurations.isEnabled("nl.service.personalization");
    }

    /**
     * 设置全局是否等待获取对应的服务器请求结果
     *
     * @param waitingResult true 则等待 false 则不等待
     */
    public void setGlobalWaitingNetWorkResponse(boolean waitingResult) {
        // The flag is read at the moment each defaulting overload runs, so a change affects only
        // later calls. Overloads given an explicit waitingNetWorkResult ignore it.
        mGlobalWaitingNetWorkResponse = waitingResult;
    }

    /**
     * With the service disabled, the result is Integer.MAX_VALUE, returned without scaling.
     * Otherwise the configured updateIntervalSec value, or 30 as the fallback passed to
     * ParseUtil.parseLong, is multiplied by 1000, so the enabled default is 30000.
     */
    public long getUpdateIntervalSec() {
        long updateIntervalSec;
        if (!enable()) {
            updateIntervalSec = Integer.MAX_VALUE;
        } else {
            updateIntervalSec = ParseUtil.parseLong(
                    ConfigurationManager.NLConfigurations.getParam("nl.service.personalization", "updateIntervalSec"), 30);
            updateIntervalSec *= 1000L;
        }
        return updateIntervalSec;
    }

    //=============================================================================================
    // 个人中心-列表
    //=============================================================================================

    /**
     * 获取节目个人中心收藏/播放历史/播放列表
     *
     * @param programs 需要查询的节目
     * @param contentType 列表类型
     * @param listener 请求监听器
     */
    public void loadContentList(List<NLSProgram> programs, String contentType,
                                final BaseRequestListener<NLSPListContentResponse> listener) {
        // When the session is unauthenticated or the service is disabled, nothing is sent and the
        // listener gets onError with a null VolleyError, so error handlers must accept null.
        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            listener.onError(null);
            return;
        }

        // The query carries the programs' ids in list order, or null when programs is null.
        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        //请求参数
        NLSPListContentRequest request = new NLSPListContentRequest(contentType, getProgramsIds(programs));

        //请求接口
        mPersonalPresenter.loadContents(request, new BaseRequestListener<NLSPListContentResponse>() {
            // Any non-null list of contents is cached before the reply is forwarded, so
            // getUserPersonal already reflects this reply when the caller's listener runs.
            @Override
            public void onResponse(NLSPListContentResponse response) {
                //针对查询到节目个人中心信息，记录本地
                if (response != null && response.getContents() != null) {
                    addUserPersonal(response.getContents());
                }
                //回调结果
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            // Errors are forwarded unchanged and leave the cache as it was.
            @Override
            public void onError(VolleyError error) {
                //回调结果
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onNoConnectionError(String message) {
                //回调结果
                if (listener != null) {
                    listener.onNoConnectionError(message);
                }
            }
        });

    }

    //=============================================================================================
    // 个人中心-播放历史
    //=============================================================================================

    /**
     * 添加播放历史
     *
     * @param id      需要添加的Id
     * @param watched 是否已经播放
     * @param pos     播放位置
     */
    public void addProgramWatchHistory(String id, boolean watched, String pos) {
        // Records history for the program content type, using the global waiting flag.
        addWatchHistory(id, watched, pos, "program", mGlobalWaitingNetWorkResponse);
    }

    /**
     * 添加播放历史
     *
     * @param id      需要添加的Id
     * @param watched 是否已经播放
     * @param pos     播放位置
     * @param type    需要添加的历史类型
     */
    public void addWatchHistory(String id, boolean watched, String pos, String type) {
        addWatchHistory(id, watched, pos, type, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 添加播放历史
     *
     * @param id                   需要添加的Id
     * @param watched              是否已经播放
     * @param pos                  播放位置
     * @param type                 需要添加的历史类型
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void addWatchHistory(String id, boolean watched, String pos, String type, boolean waitingNetWorkResult) {
        // changeInfo is built before any check, so every failure notification, including the early
        // rejections below, describes the attempted change.
        PersonalChangeInfo changeInfo = new PersonalChangeInfo();
        changeInfo.setIds(new String[]{id});
        changeInfo.setAdd(true);
        changeInfo.setPosition(pos);
        // 2 = 播放历史
        changeInfo.setType(CoreConstants.PERSONAL_CHANGE_TYPE_HISTORY);
        changeInfo.setWaitingNetWorkResponse(waitingNetWorkResult);

        // When the session is unauthenticated or the service is disabled, callbacks get an
        // AuthFailureError and no request is sent.
        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            notifyPersonalChangeFailed(changeInfo, new AuthFailureError());
            return;
        }

        // A null or empty id fails with a null error, which lets callbacks tell bad input apart
        // from auth and connectivity failures.
        if (TextUtils.isEmpty(id)) {
            notifyPersonalChangeFailed(changeInfo, null);
            return;
        }

        // Optimistic path: the cache is updated and success is announced now, before the server
        // replies. The request below is still sent, and personalListener will report its result
        // again for the same changeInfo. Callbacks may therefore see success twice, or success
        // followed by failure.
        if (!waitingNetWorkResult) {
            // Connectivity is checked only on this path. When waiting, no check is made here and
            // the request goes to the presenter regardless.
            if (!NLAppCoreUtil.isNetWorkAvailable(mContext)) {
                notifyPersonalChangeFailed(changeInfo, new NoConnectionError());
                return;
            }

            // An existing cache entry is updated in place so its favorite and playlist flags
            // survive; only an uncached id gets a fresh entry. The cache records watch history as
            // the add flag, while watched reaches only the server request.
            String[] ids = changeInfo.getIds();
            for (String iid : ids) {
                UserPersonalization personalization = getUserPersonal(iid);
                if (personalization == null) {
                    personalization = new UserPersonalization();
                    personalization.setId(iid);
                }
                personalization.setPosition(changeInfo.getPosition());
                personalization.setWatchHistory(changeInfo.isAdd());
                addUserPersonal(personalization);
            }
            //通知回调
            notifyPersonalChangeSuccess(changeInfo);
        }

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        // The request carries type, id, watched flag and position. changeInfo travels with it so
        // personalListener can apply the same change on success.
        NLSPSetWatchHistoryRequest request = new NLSPSetWatchHistoryRequest(type, id, watched, pos);
        mPersonalPresenter.addHistory(request, personalListener, changeInfo);
    }

    /**
     * 删除需要播放历史
     *
     * @param id 需要删除的节目
     */
    public void deleteProgramWatchHistory(String id) {
        // Wraps the single id in an array and uses the program type with the global waiting flag.
        deleteWatchHistories(new String[]{id}, "program", mGlobalWaitingNetWorkResponse);
    }

    /**
     * 删除需要播放历史
     *
     * @param ids  需要删除的节目Id集合
     * @param type 需要删除的历史类型
     */
    public void deleteWatchHistories(String[] ids, String type) {
        deleteWatchHistories(ids, type, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 删除需要播放历史
     *
     * @param ids                  需要删除的历史对应的Id集合
     * @param type                 需要删除的历史类型
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void deleteWatchHistories(String[] ids, String type, boolean waitingNetWorkResult) {
        // Follows the same check order as addWatchHistory. Position is never set on changeInfo
        // here, so the cache updates here and in personalListener copy changeInfo's default
        // position onto each entry.
        PersonalChangeInfo changeInfo = new PersonalChangeInfo();
        changeInfo.setIds(ids);
        changeInfo.setAdd(false);
        // 2 = 播放历史
        changeInfo.setType(CoreConstants.PERSONAL_CHANGE_TYPE_HISTORY);
        changeInfo.setWaitingNetWorkResponse(waitingNetWorkResult);

        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            notifyPersonalChangeFailed(changeInfo, new AuthFailureError());
            return;
        }

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        // Optimistic removal: each id's watch-history flag becomes false in the cache, and success
        // is announced before the single batch request is sent.
        if (!waitingNetWorkResult) {
            if (!NLAppCoreUtil.isNetWorkAvailable(mContext)) {
                notifyPersonalChangeFailed(changeInfo, new NoConnectionError());
                return;
            }

            for (String iid : ids) {
                UserPersonalization personalization = getUserPersonal(iid);
                if (personalization == null) {
                    personalization = new UserPersonalization();
                    personalization.setId(iid);
                }
                personalization.setPosition(changeInfo.getPosition());
                personalization.setWatchHistory(changeInfo.isAdd());
                addUserPersonal(personalization);
            }
            //通知回调
            notifyPersonalChangeSuccess(changeInfo);
        }

        NLSPDeleteWatchHistoryRequest request = new NLSPDeleteWatchHistoryRequest(type, ids);
        mPersonalPresenter.deleteHistory(request, personalListener, changeInfo);
    }

    /**
     * 查询节目的播放历史 按照最后一次更新时间降序排列
     *
     * @param pn       第N页
     * @param ps       每页包含多少条
     * @param listener 请求监听器
     */
    public void loadProgramWatchHistory(int pn, int ps, BaseRequestListener<NLSPersonalizationResponse> listener) {
        // Shortcut for the program content type.
        loadWatchHistory("program", pn, ps, listener);
    }

    /**
     * 查询指定类型的播放历史 按照最后一次更新时间降序排列
     *
     * @param type     需要查询的历史类型
     * @param pn       第N页
     * @param ps       每页包含多少条
     * @param listener 请求监听器
     */
    public void loadWatchHistory(String type, int pn, int ps, BaseRequestListener<NLSPersonalizationResponse> listener) {
        // Same guard as loadContentList, but unlike it, the history pages are passed straight to
        // the listener and are not written to the cache.
        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            listener.onError(null);
            return;
        }

        // Page number and page size go into the request as given, with no range check here.
        NLSPListWatchHistoryRequest request = new NLSPListWatchHistoryRequest();
        request.setType(type);
        request.setPn(pn);
        request.setPs(ps);

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        mPersonalPresenter.loadHistories(request, listener);
    }

    //=============================================================================================
    // 个人中心-收藏
    //=============================================================================================

    /**
     * 查询节目的收藏 按照最后一次更新时间降序排列
     *
     * @param pn       第N页
     * @param ps       每页包含多少条
     * @param listener 请求监听器
     */
    public void loadProgramFavorites(int pn, int ps, BaseRequestListener<NLSPersonalizationResponse> listener) {
        // Shortcut for the program content type.
        loadFavorites("program", pn, ps, listener);
    }

    /**
     * 查询指定类型的收藏 按照最后一次更新时间降序排列
     *
     * @param type     需要查询的收藏类型
     * @param pn       第N页
     * @param ps       每页包含多少条
     * @param listener 请求监听器
     */
    public void loadFavorites(String type, int pn, int ps, BaseRequestListener<NLSPersonalizationResponse> listener) {
        // Guard and caching behave as in loadWatchHistory: favorites pages go straight to the
        // listener without touching the cache.
        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            listener.onError(null);
            return;
        }

        NLSPListFavoriteRequest request = new NLSPListFavoriteRequest();
        request.setType(type);
        request.setPn(pn);
        request.setPs(ps);

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        mPersonalPresenter.loadFavorites(request, listener);
    }

    /**
     * 添加收藏
     *
     * @param id 需要添加的Id
     */
    public void addProgramFavorite(String id) {
        // These overloads fill in the program type and/or the global waiting flag, and all end in
        // addFavorite(id, type, waitingNetWorkResult).
        addProgramFavorite(id, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 添加收藏
     *
     * @param id                   需要添加的Id
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void addProgramFavorite(String id, boolean waitingNetWorkResult) {
        addFavorite(id, "program", waitingNetWorkResult);
    }

    /**
     * 添加收藏
     *
     * @param id   需要添加的Id
     * @param type 需要添加的收藏类型
     */
    public void addFavorite(String id, String type) {
        addFavorite(id, type, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 添加收藏
     *
     * @param id                   需要添加的Id
     * @param type                 需要添加的收藏类型
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void addFavorite(String id, String type, boolean waitingNetWorkResult) {
        // Same check order as addWatchHistory: first the auth and service state, then the id, then
        // the optional connectivity check and optimistic update.
        PersonalChangeInfo changeInfo = new PersonalChangeInfo();
        changeInfo.setIds(new String[]{id});
        changeInfo.setAdd(true);
        // 1 = 收藏
        changeInfo.setType(CoreConstants.PERSONAL_CHANGE_TYPE_FAVORITE);
        changeInfo.setWaitingNetWorkResponse(waitingNetWorkResult);

        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            notifyPersonalChangeFailed(changeInfo, new AuthFailureError());
            return;
        }

        if (TextUtils.isEmpty(id)) {
            notifyPersonalChangeFailed(changeInfo, null);
            return;
        }

        if (!waitingNetWorkResult) {
            if (!NLAppCoreUtil.isNetWorkAvailable(mContext)) {
                notifyPersonalChangeFailed(changeInfo, new NoConnectionError());
                return;
            }

            // Only the favorite flag changes on the cached entry; position and the other flags
            // keep their values.
            String[] ids = changeInfo.getIds();
            for (String iid : ids) {
                UserPersonalization personalization = getUserPersonal(iid);
                if (personalization == null) {
                    personalization = new UserPersonalization();
                    personalization.setId(iid);
                }
                personalization.setFavorite(changeInfo.isAdd());
                addUserPersonal(personalization);
            }
            //通知回调
            notifyPersonalChangeSuccess(changeInfo);
        }

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        // The server request wraps the single id in an array, matching the ids held by changeInfo.
        NLSPSetFavoriteRequest request = new NLSPSetFavoriteRequest(type, new String[]{id});
        mPersonalPresenter.addFavorite(request, personalListener, changeInfo);
    }

    /**
     * 删除收藏
     *
     * @param id 需要删除的节目Id
     */
    public void deleteProgramFavorite(String id) {
        deleteProgramFavorite(id, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 删除收藏
     *
     * @param id                   需要删除的节目Id
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void deleteProgramFavorite(String id, boolean waitingNetWorkResult) {
        deleteFavorites(new String[]{id}, "program", waitingNetWorkResult);
    }

    /**
     * 删除收藏
     *
     * @param ids                  需要删除的收藏对应的Id集合
     * @param type                 需要删除的收藏类型
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void deleteFavorites(String[] ids, String type, boolean waitingNetWorkResult) {
        // ids is checked for null or empty only after the auth check, so an unauthenticated call
        // reports AuthFailureError even when given no ids.
        PersonalChangeInfo changeInfo = new PersonalChangeInfo();
        changeInfo.setIds(ids);
        changeInfo.setAdd(false);
        // 1 = 收藏
        changeInfo.setType(CoreConstants.PERSONAL_CHANGE_TYPE_FAVORITE);
        changeInfo.setWaitingNetWorkResponse(waitingNetWorkResult);

        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            notifyPersonalChangeFailed(changeInfo, new AuthFailureError());
            return;
        }

        if (ids == null || ids.length == 0) {
            notifyPersonalChangeFailed(changeInfo, null);
            return;
        }

        if (!waitingNetWorkResult) {
            if (!NLAppCoreUtil.isNetWorkAvailable(mContext)) {
                notifyPersonalChangeFailed(changeInfo, new NoConnectionError());
                return;
            }

            // Every id in the batch is marked not favorite in the cache before one delete request
            // covers them all.
            for (String iid : ids) {
                UserPersonalization personalization = getUserPersonal(iid);
                if (personalization == null) {
                    personalization = new UserPersonalization();
                    personalization.setId(iid);
                }
                personalization.setFavorite(changeInfo.isAdd());
                addUserPersonal(personalization);
            }
            //通知回调
            notifyPersonalChangeSuccess(changeInfo);
        }

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        NLSPDeleteFavoriteRequest request = new NLSPDeleteFavoriteRequest(type, ids);
        mPersonalPresenter.deleteFavorite(request, personalListener, changeInfo);
    }

    //=============================================================================================
    // 个人中心-播放列表
    //=============================================================================================

    /**
     * 查询用户的播放列表
     */
    public void loadPlaylist(BaseRequestListener<NLSPersonalizationResponse> listener) {
        // Uses the fixed PlayList name, which getPlayListName also returns.
        loadPlaylist(PLAY_LIST_NAME, listener);
    }

    /**
     * 查询需要的播放列表对应的数据
     *
     * @param name     需要查询的播放列表名称
     * @param listener 请求监听器
     */
    public void loadPlaylist(String name, BaseRequestListener<NLSPersonalizationResponse> listener) {
        // Same guard as the other loaders; the playlist reply goes to the listener without being
        // cached.
        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            listener.onError(null);
            return;
        }
        NLSPGetPlaylistRequest request = new NLSPGetPlaylistRequest();
        request.setName(name);

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        mPersonalPresenter.loadPlaylist(request, listener);
    }

    /**
     * 添加需要的节目到播放列表
     *
     * @param id 需要添加的节目Id
     */
    public void addPlayList(String id) {
        // These overloads supply the default playlist name and/or the global waiting flag, and end
        // in addPlayList(name, id, waitingNetWorkResult).
        addPlayList(PLAY_LIST_NAME, id, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 添加需要的节目到播放列表
     *
     * @param id                   需要添加的节目Id
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void addPlayList(String id, boolean waitingNetWorkResult) {
        addPlayList(PLAY_LIST_NAME, id, waitingNetWorkResult);
    }

    /**
     * 添加需要的节目到播放列表
     *
     * @param name 需要添加的节目到对应名称的播放列表
     * @param id   需要处理的节目Id
     */
    public void addPlayList(String name, String id) {
        addPlayList(name, id, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 添加需要的节目到播放列表
     *
     * @param name                 需要添加的节目到对应名称的播放列表
     * @param id                   需要处理的节目Id
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void addPlayList(String name, String id, boolean waitingNetWorkResult) {
        // Same check order as addFavorite: auth and service state, then the id, then the optional
        // connectivity check and optimistic update.
        PersonalChangeInfo changeInfo = new PersonalChangeInfo();
        changeInfo.setIds(new String[]{id});
        changeInfo.setAdd(true);
        // 0 = 播放列表
        changeInfo.setType(CoreConstants.PERSONAL_CHANGE_TYPE_PLAY_LIST);
        changeInfo.setWaitingNetWorkResponse(waitingNetWorkResult);

        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            notifyPersonalChangeFailed(changeInfo, new AuthFailureError());
            return;
        }

        if (TextUtils.isEmpty(id)) {
            notifyPersonalChangeFailed(changeInfo, null);
            return;
        }

        if (!waitingNetWorkResult) {
            if (!NLAppCoreUtil.isNetWorkAvailable(mContext)) {
                notifyPersonalChangeFailed(changeInfo, new NoConnectionError());
                return;
            }

            // Only the playList flag changes. The cache keeps one boolean per id, so it does not
            // record which named list the id was added to.
            String[] ids = changeInfo.getIds();
            for (String iid : ids) {
                UserPersonalization personalization = getUserPersonal(iid);
                if (personalization == null) {
                    personalization = new UserPersonalization();
                    personalization.setId(iid);
                }
                personalization.setPlayList(changeInfo.isAdd());
                addUserPersonal(personalization);
            }
            //通知回调
            notifyPersonalChangeSuccess(changeInfo);
        }

        // The content type is fixed to program; name chooses the target list.
        NLSPSetPlaylistRequest request = new NLSPSetPlaylistRequest("program", id, name);

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }
        mPersonalPresenter.addPlaylist(request, personalListener, changeInfo);
    }

    /**
     * 删除需要播放列表
     *
     * @param id 需要删除的节目Id
     */
    public void deletePlayList(String id) {
        // Removing a single id always targets the default PlayList name.
        deletePlayList(id, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 删除需要播放列表
     *
     * @param id                   需要删除的节目Id
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void deletePlayList(String id, boolean waitingNetWorkResult) {
        deletePlayLists(PLAY_LIST_NAME, new String[]{id}, waitingNetWorkResult);
    }

    /**
     * 删除需要播放列表
     *
     * @param ids 需要删除的节目集合
     */
    public void deletePlayLists(String name, String[] ids) {
        deletePlayLists(name, ids, mGlobalWaitingNetWorkResponse);
    }

    /**
     * 删除需要播放列表
     *
     * @param ids                  需要删除的节目集合
     * @param waitingNetWorkResult 是否等待网络响应结果
     */
    public void deletePlayLists(String name, String[] ids, boolean waitingNetWorkResult) {
        // Same order as deleteFavorites: auth, then null or empty ids, then the optional offline
        // check and the optimistic clearing of each id's playList flag.
        PersonalChangeInfo changeInfo = new PersonalChangeInfo();
        changeInfo.setIds(ids);
        changeInfo.setAdd(false);
        // 0 = 播放列表
        changeInfo.setType(CoreConstants.PERSONAL_CHANGE_TYPE_PLAY_LIST);
        changeInfo.setWaitingNetWorkResponse(waitingNetWorkResult);

        if (!APIManager.getDefault().isAuthenticated() || !enable()) {
            notifyPersonalChangeFailed(changeInfo, new AuthFailureError());
            return;
        }

        if (ids == null || ids.length == 0) {
            notifyPersonalChangeFailed(changeInfo, null);
            return;
        }

        if (!waitingNetWorkResult) {
            if (!NLAppCoreUtil.isNetWorkAvailable(mContext)) {
                notifyPersonalChangeFailed(changeInfo, new NoConnectionError());
                return;
            }

            for (String iid : ids) {
                UserPersonalization personalization = getUserPersonal(iid);
                if (personalization == null) {
                    personalization = new UserPersonalization();
                    personalization.setId(iid);
                }
                personalization.setPlayList(changeInfo.isAdd());
                addUserPersonal(personalization);
            }
            //通知回调
            notifyPersonalChangeSuccess(changeInfo);
        }

        if (mPersonalPresenter == null) {
            mPersonalPresenter = new PersonalPresenter();
        }

        // One request removes all ids from the named list, with the program content type.
        NLSPDeletePlaylistRequest request = new NLSPDeletePlaylistRequest("program", ids, name);
        mPersonalPresenter.deletePlaylist(request, personalListener, changeInfo);
    }

    //=============================================================================================
    // 个人中心-回调
    //=============================================================================================

    private synchronized List<PersonalChangedCallback> copyPersonalChangedCallbacks() {
        // Holds the same lock as register and unregister, so the copy is never taken in the middle
        // of a change to the list.
        return new ArrayList<>(mPersonalChangedCallbacks);
    }

    private void notifyPersonalChangeSuccess(PersonalChangeInfo changeInfo) {
        // Runs on whichever thread the caller or the presenter callback uses. Registration changes
        // are synchronized on this manager, and iteration runs over a copy taken under that lock.
        if (mPersonalChangedCallbacks == null || mPersonalChangedCallbacks.isEmpty()) {
            return;
        }

        // Callbacks run one after another in registration order; an exception thrown by one stops
        // delivery to the rest.
        for (PersonalChangedCallback callback : copyPersonalChangedCallbacks()) {
            callback.onPersonalChangeSuccess(changeInfo);
        }
    }

    /**
     * error may be null: it is null for empty input and for a server reply that does not report
     * success.
     */
    private void notifyPersonalChangeFailed(PersonalChangeInfo changeInfo, VolleyError error) {
        if (mPersonalChangedCallbacks == null || mPersonalChangedCallbacks.isEmpty()) {
            return;
        }

        for (PersonalChangedCallback callback : copyPersonalChangedCallbacks()) {
            callback.onPersonalChangeFailed(changeInfo, error);
        }
    }

    /**
     * One shared listener handles every write reply. The PersonalChangeInfo handed back by the
     * presenter tells it which ids, which kind of change and which direction to apply.
     */
    private final PersonalPresenter.PersonalWithIdCallBack<NLSPersonalizeResponse> personalListener =
            new PersonalPresenter.PersonalWithIdCallBack<NLSPersonalizeResponse>() {
        @Override
        public void onResponse(NLSPersonalizeResponse response, PersonalChangeInfo changeInfo) {
            // With no change info there is nothing to apply or report, so the reply is dropped.
            if (changeInfo == null) {
                return;
            }

            // A null response produces no notification at all, neither success nor failure.
            if (response != null) {
                if (response.isSuccess()) {
                    String[] ids = changeInfo.getIds();
                    for (String iid : ids) {
                        // The change reaches the cache only after the server confirms it, again
                        // keeping existing entries and creating one only for uncached ids. In
                        // optimistic mode this repeats the update made before sending.
                        UserPersonalization personalization = getUserPersonal(iid);
                        if (personalization == null) {
                            personalization = new UserPersonalization();
                            personalization.setId(iid);
                        }
                        // type selects which flag the change touches. An unknown type still stores
                        // the entry, unchanged or freshly created, without setting any flag.
                        int type = changeInfo.getType();
                        switch (type) {
                            case CoreConstants.PERSONAL_CHANGE_TYPE_FAVORITE:
                                // 收藏
                                personalization.setFavorite(changeInfo.isAdd());
                                break;
                            case CoreConstants.PERSONAL_CHANGE_TYPE_PLAY_LIST:
                                // 播放列表
                                personalization.setPlayList(changeInfo.isAdd());
                                break;
                            case CoreConstants.PERSONAL_CHANGE_TYPE_HISTORY:
                                // 播放历史
                                personalization.setPosition(changeInfo.getPosition());
                                personalization.setWatchHistory(changeInfo.isAdd());
                                break;
                            default:
                                break;
                        }
                        addUserPersonal(personalization);
                    }
                    //通知回调
                    notifyPersonalChangeSuccess(changeInfo);
                } else {
                    //通知回调
                    notifyPersonalChangeFailed(changeInfo, null);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error, PersonalChangeInfo changeInfo) {
            // Transport errors go straight to callbacks without touching the cache, so an
            // optimistic update made before sending stays cached.
            notifyPersonalChangeFailed(changeInfo, error);
        }
    };


    /**
     * Null callbacks are ignored, and a callback already in the list by equals is not added again,
     * so each registered callback gets each notification once.
     */
    public void registerPersonalChangeCallback(PersonalChangedCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (this) {
            if (mPersonalChangedCallbacks != null && !mPersonalChangedCallbacks.contains(callback)) {
                mPersonalChangedCallbacks.add(callback);
            }
        }
    }

    /**
     * Removes the first equal callback; unregistering one that was never added changes nothing.
     */
    public void unregisterPersonalChangeCallback(PersonalChangedCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (this) {
            if (mPersonalChangedCallbacks != null) {
                mPersonalChangedCallbacks.remove(callback);
            }
        }
    }

    /**
     * Receives every write outcome, including early rejections made before any request. error is
     * AuthFailureError or NoConnectionError for the local checks, and null for empty input or an
     * unsuccessful server reply.
     */
    public static interface PersonalChangedCallback {
        public void onPersonalChangeSuccess(PersonalChangeInfo changeInfo);

        public void onPersonalChangeFailed(PersonalChangeInfo changeInfo, VolleyError error);
    }

    //=============================================================================================
    // 个人中心-Hits本地保存
    //=============================================================================================

    public void addUserPersonal(UserPersonalization personalization) {
        // Nothing is stored when the session is unauthenticated, the service is disabled, or the
        // entry is null or has an empty id. Otherwise the entry replaces any existing one for the
        // same id and becomes the most recently used.
        if (!APIManager.getDefault().isAuthenticated()) {
            return;
        }

        if (!enable()) {
            return;
        }

        if (personalization != null && !TextUtils.isEmpty(personalization.getId())) {
            mUserPersonalizationMap.put(personalization.getId(), personalization);
        }
    }

    /**
     * Converts a service entry to the cache type, copying id, playlist, favorite and position. The
     * watch-history flag is not copied, so it keeps UserPersonalization's default.
     */
    public void addUserPersonal(NLSPUserPersonalization nlspUserPersonalization) {
        if (!APIManager.getDefault().isAuthenticated()) {
            return;
        }

        if (!enable()) {
            return;
        }

        UserPersonalization userPersonalization = new UserPersonalization();
        userPersonalization.setId(nlspUserPersonalization.getId());
        userPersonalization.setPlayList(nlspUserPersonalization.isPlaylist());
        userPersonalization.setFavorite(nlspUserPersonalization.isFavorite());
        userPersonalization.setPosition(nlspUserPersonalization.getPosition());

        mUserPersonalizationMap.put(userPersonalization.getId(), userPersonalization);
    }

    /**
     * Empty or null input returns before the auth and service checks. Each converted entry then
     * goes through the single-entry overload, which repeats those checks and skips entries whose
     * id is empty.
     */
    public void addUserPersonal(List<NLSPUserPersonalization> contents) {
        if (contents == null || contents.isEmpty()) {
            return;
        }

        if (!APIManager.getDefault().isAuthenticated()) {
            return;
        }

        if (!enable()) {
            return;
        }
        for (NLSPUserPersonalization nlspUserPersonalization : contents) {
            UserPersonalization userPersonalization = new UserPersonalization();
            userPersonalization.setId(nlspUserPersonalization.getId());
            userPersonalization.setFavorite(nlspUserPersonalization.isFavorite());
            userPersonalization.setPosition(nlspUserPersonalization.getPosition());
            userPersonalization.setPlayList(nlspUserPersonalization.isPlaylist());

            addUserPersonal(userPersonalization);
        }
    }

    /**
     * Returns null for an empty id, for an unauthenticated session, for a disabled service, or
     * when the id is not cached; a hit marks the entry most recently used.
     */
    public UserPersonalization getUserPersonal(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (!APIManager.getDefault().isAuthenticated()) {
            return null;
        }

        if (!enable()) {
            return null;
        }

        return mUserPersonalizationMap.get(id);
    }

    /**
     * Empties the cache without any auth or service check; the null check allows a call before
     * onCreate has created the cache.
     */
    public void clearPersonalizationMap() {
        if (mUserPersonalizationMap != null) {
            mUserPersonalizationMap.evictAll();
        }
    }

    //=============================================================================================
    // 个人中心-内部功能
    //=============================================================================================

    /**
     * 获取列表Id集合
     *
     * @param programs 需要获取Id的节目列表
     * @return 节目Id集合
     */
    private String[] getProgramsIds(List<NLSProgram> programs) {
        // null programs gives null, which loadContentList passes on to its request. Otherwise the
        // ids keep list order, so [a, b] becomes {"a", "b"}.
        if (programs == null) {
            return null;
        }
        String[] ids = new String[programs.size()];
        int i = 0;
        for (NLSProgram mNLSProgram : programs) {
            String id = mNLSProgram.getId();
            ids[i++] = id;
        }

        return ids;
    }

    /**
     * 获取播放列表名称
     *
     * @return 播放列表名称
     */
    public String getPlayListName() {
        // Same value as the default that the name-less playlist overloads use.
        return PLAY_LIST_NAME;
    }

}
