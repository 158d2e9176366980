/*
 * Keeps a per-channel cache of program guide entries grouped by day, loads missing days, and tells
 * listeners when data arrives or the airing entry changes. loadOneDateEpg hands
 * ChannelEpgRequestManager a task with mChannelEpgsPassiveView as its callback; the task covers
 * one date, or that date plus its neighbours in local-merge mode. The loaded callback sorts the
 * entries and stores them in channelEpgMap. The finish callback notifies load listeners and posts
 * the day to the channel's handler. When the date is the channel's current day, it also notifies
 * live listeners and schedules the next refresh, so each refresh of today reschedules itself.
 */
package com.garlavo.app.core.application.manager;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.collection.ArrayMap;

import com.android.volley.VolleyError;
import com.garlavo.android.nlwidgetkit.scheduler.NLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;
import com.garlavo.app.component.common.utils.NLSCoreLog;
import com.garlavo.app.core.assist.ChannelEpgHandler;
import com.garlavo.app.core.bean.ChannelDateEpg;
import com.garlavo.app.core.bean.ChannelEpg;
import com.garlavo.app.core.bean.EpgDate;
import com.garlavo.app.core.request.ChannelEpgRequest;
import com.garlavo.app.core.response.ChannelEpgResponse;
import com.garlavo.app.core.ui.passiveview.ChannelEpgsPassiveView;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSChannel;
import com.garlavo.toolkit.util.ParseUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelEpgManager extends BaseManager {

    public static final String CHANNEL_TAG = "Channel";

    /**
     * the key represent all channels for channelSeoName
     */
    public static final String ALL_CHANNEL_SEONAME = "com.garlavo.app.core.application.manager.all.channelSeoName";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. loadOneDateEpg subtracts and adds
     * it to get the neighbouring request dates, a fixed offset unlike the Calendar day steps used
     * elsewhere.
     */
    public static final Long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Copy-on-write lists let the notify loops iterate while listeners register or unregister from
     * inside a callback; the register methods skip a listener already present by equals.
     */
    private CopyOnWriteArrayList<ChannelLiveEpgChangeListener> mChannelLiveEpgChangeListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ChannelEpgDataLoadListener> mChannelEpgDataLoadListeners = new CopyOnWriteArrayList<>();

    /**
     * Day-grouped entries per channel, keyed by the seo name exactly as given, so unlike
     * channelTimeZoneIdMap the lookup is case-sensitive. Filled only by updateChannelDateEpg.
     */
    private ArrayMap<String, ChannelDateEpg> channelEpgMap = new ArrayMap<>();

    /**
     * cache the ChannelTimeZone ID,the key is lowercase of seoName
     */
    private ArrayMap<String, String> channelTimeZoneIdMap = new ArrayMap<>();

    private ArrayMap<String, ChannelEpgHandler> channelEpgHandlerMap = new ArrayMap<>();

    /**
     * Scheduler group tags of live refreshes, each built by ChannelEpgRequest.getEpgUrl from
     * channel and date, kept so destroy can cancel every group scheduled. Pausing cancels a group
     * but leaves its tag here.
     */
    private HashSet<String> channelLiveEpgDateRefreshTagSet = new HashSet<>();

    /**
     * Source type of the most recent load, pause or resume call. The scheduled refresh runnable
     * and the next-day load read it when they run, so they use the value set last, not the one
     * current when they were queued.
     */
    @EpgRequestSourceType
    private int epgRequestSourceType = EpgRequestSourceType.ONECHANNELEPG;


    public interface ChannelEpgDataLoadListener {
        void onSuccess(String channelSeoName, EpgDate epgDate);

        void onError(String channelSeoName, EpgDate epgDate, VolleyError error);

    }

    /**
     * Called with the channel's airing entry and that entry's own EpgDate when a load of the
     * channel's current day finishes or notifyEpgChange is called directly.
     */
    public interface ChannelLiveEpgChangeListener {
        void liveEpgChange(String channelSeoName, EpgDate epgDate, ChannelEpg channelEpg);
    }

    public static ChannelEpgManager getDefault() {
        return (ChannelEpgManager) NLManagers.getManager("app.manager.channel.epg");
    }

    /**
     * Feature switch read from config; only pause and resume check it, and the load and lookup
     * methods run regardless.
     */
    public boolean isEnable() {
        return ConfigurationManager.NLConfigurations.isEnabled("nl.feed.epg");
    }

    /**
     * Tears down in order: handlers, cached day data, scheduled refresh groups, listeners, then
     * the time-zone cache. Each collection is cleared under its own lock after its items are
     * destroyed or cancelled.
     */
    public synchronized void destroy() {
        synchronized (channelEpgHandlerMap) {
            for (ChannelEpgHandler channelEpgHandler : channelEpgHandlerMap.values()) {
                if (channelEpgHandler != null) {
                    channelEpgHandler.destroy();
                }
            }
            channelEpgHandlerMap.clear();
        }
        synchronized (channelEpgMap) {
            for (ChannelDateEpg channelDateEpg : channelEpgMap.values()) {
                if (channelDateEpg != null) {
                    channelDateEpg.destroy();
                }
            }
            channelEpgMap.clear();
        }
        synchronized (channelLiveEpgDateRefreshTagSet) {
            for (String scheduleTag : channelLiveEpgDateRefreshTagSet) {
                NLScheduler.getInstance().cancelGroup(scheduleTag);
            }
            channelLiveEpgDateRefreshTagSet.clear();
        }
        synchronized (mChannelLiveEpgChangeListeners) {
            mChannelLiveEpgChangeListeners.clear();
        }
        synchronized (mChannelEpgDataLoadListeners) {
            mChannelEpgDataLoadListeners.clear();
        }

        channelTimeZoneIdMap.clear();
    }

    /**
     * pause live epg refresh task immediately
     */
    public void pauseLiveEpgDateRefresh(@EpgRequestSourceType int epgRequestSourceType, String liveChannelSeoName) {
        if (!isEnable()) return;
        this.epgRequestSourceType = epgRequestSourceType;
        ChannelEpg epg = ChannelEpgManager.getDefault().getCurrentEpg(liveChannelSeoName);
        if (epg == null) return;
        final String scheduleTag = ChannelEpgRequest.getEpgUrl(liveChannelSeoName, epg.getEpgDate());
        NLScheduler.getInstance().cancelGroup(scheduleTag);
    }

    /**
     * Reschedules the live refresh and also loads the current date at once. Nothing happens when
     * the feature is off or no airing entry is cached.
     */
    public void resumeLiveEpgDateRefresh(@EpgRequestSourceType int epgRequestSourceType, String liveChannelSeoName) {
        if (!isEnable()) return;
        this.epgRequestSourceType = epgRequestSourceType;
        refreshChannelEpg(liveChannelSeoName, true);
    }

    /**
     * True when now, taken from APIManager, lies in [start, start + duration): the equality check
     * includes the start instant, and the end instant is excluded. Example: start 1000 and
     * duration 500 give true at 1000 and 1499 and false at 1500.
     */
    public boolean isCurrentEpg(final ChannelEpg epg) {
        if (epg == null) return false;
        Date date = APIManager.getDefault().getCurrentDate();
        Date epgStartDate = new Date(epg.getStartTime());

        return (date.before(new Date(epg.getStartTime() + epg.getDuration())) && date.after(epgStartDate)) || date.getTime() == epgStartDate.getTime();
    }

    public boolean isBlackoutEpg(final ChannelEpg epg) {
        if (epg == null) return false;
        return !TextUtils.isEmpty(epg.getProgId());
    }

    /**
     * True only strictly after the end instant. At exactly start + duration this method,
     * isCurrentEpg and isUpComingEpg are all false.
     */
    public boolean isVodEpg(final ChannelEpg epg) {
        if (epg == null) return false;
        Date date = APIManager.getDefault().getCurrentDate();
        return date.after(new Date(epg.getStartTime() + epg.getDuration()));
    }

    public boolean isUpComingEpg(final ChannelEpg epg) {
        if (epg == null) return false;
        Date date = APIManager.getDefault().getCurrentDate();
        return date.before(new Date(epg.getStartTime()));
    }

    /**
     * Null for an empty name or a channel with no loaded day; otherwise ChannelDateEpg decides
     * which entry is airing.
     */
    public ChannelEpg getCurrentEpg(String channelSeoName) {
        if (TextUtils.isEmpty(channelSeoName)) return null;
        ChannelDateEpg channelDateEpg = channelEpgMap.get(channelSeoName);
        if (channelDateEpg == null) return null;
        return channelDateEpg.getCurrentEpg();
    }

    public ChannelEpg getEpgByDate(String channelSeoName, long time) {
        if (TextUtils.isEmpty(channelSeoName)) return null;
        ChannelDateEpg channelDateEpg = channelEpgMap.get(channelSeoName);
        if (channelDateEpg == null) return null;
        return channelDateEpg.getEpgByDate(time);
    }

    public List<ChannelEpg> getAllEpgList(String channelSeoName) {
        if (TextUtils.isEmpty(channelSeoName)) return null;
        ChannelDateEpg channelDateEpg = channelEpgMap.get(channelSeoName);
        if (channelDateEpg == null) return null;
        return channelDateEpg.getAllEpgList();
    }

    /**
     * Picks the list by display mode: merged local days when supportLocalMergeEpg is true,
     * otherwise the channel's own day list.
     */
    public List<ChannelEpg> getDateEpgList(String channelSeoName, EpgDate epgDate) {
        if (TextUtils.isEmpty(channelSeoName) || epgDate == null) return null;
        ChannelDateEpg channelDateEpg = channelEpgMap.get(channelSeoName);
        if (channelDateEpg == null) return null;
        return getDateEpgList(channelDateEpg, epgDate);
    }

    private List<ChannelEpg> getDateEpgList(ChannelDateEpg channelDateEpg, EpgDate epgDate) {
        if (supportLocalMergeEpg()) {
            return channelDateEpg.getLocalDayEpgs(epgDate);
        }
        return channelDateEpg.getDateEpgList(epgDate);
    }

    public void registerChannelLiveEpgChangeListener(ChannelLiveEpgChangeListener listener) {
        if (!mChannelLiveEpgChangeListeners.contains(listener)) mChannelLiveEpgChangeListeners.add(listener);
    }

    public void registerChannelEpgDataLoadListener(ChannelEpgDataLoadListener listener) {
        if (!mChannelEpgDataLoadListeners.contains(listener)) mChannelEpgDataLoadListeners.add(listener);
    }

    public void unregisterChannelLiveEpgChangeListener(ChannelLiveEpgChangeListener listener) {
        mChannelLiveEpgChangeListeners.remove(listener);
    }

    public void unregisterChannelEpgDataLoadListener(ChannelEpgDataLoadListener listener) {
        mChannelEpgDataLoadListeners.remove(listener);
    }

    /**
     * Does nothing when no airing entry is cached. Live listeners run first, then
     * detectEpgDateChange may start loading the next day.
     */
    public void notifyEpgChange(String channelSeoName) {
        NLSCoreLog.v(CHANNEL_TAG, "notifyEpgChange(channelSeoName:" + channelSeoName);
        ChannelEpg channelEpg = getCurrentEpg(channelSeoName);
        if (channelEpg == null) return;

        for (ChannelLiveEpgChangeListener listener : mChannelLiveEpgChangeListeners) {
            listener.liveEpgChange(channelSeoName, channelEpg.getEpgDate(), channelEpg);
        }

        detectEpgDateChange(channelSeoName, channelEpg);
    }

    /**
     * Prefetches the next day, but only when live listeners exist and the given entry is the last
     * one in today's list for the channel's zone. The next day is now plus one calendar day in the
     * project time zone, wrapped as an EpgDate in the channel's zone, and it is loaded only if not
     * already cached. Example: when the last show of today is airing, tomorrow is requested.
     */
    private void detectEpgDateChange(String channelSeoName, ChannelEpg channelEpg) {
        NLSCoreLog.v(CHANNEL_TAG, "detectEpgDateChange(channelSeoName:" + channelSeoName + ",ChannelEpg:" + channelEpg);
        if (mChannelLiveEpgChangeListeners.size() > 0) {
            final ChannelDateEpg channelDateEpg = channelEpgMap.get(channelSeoName);

            List<ChannelEpg> epgList = channelDateEpg.getDateEpgList(getCurrentEpgDate(channelSeoName));

            // epgList.get fails on an empty list, so the list must be non-null and non-empty.
            if (channelEpg != null && epgList != null && !epgList.isEmpty() && isSameChannelEpg(epgList.get(epgList.size() - 1), channelEpg)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(DateManager.getDefault().getProjectTimeZone());
                calendar.setTime(APIManager.getDefault().getCurrentDate());
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                final EpgDate nextEpgDate = new EpgDate(calendar.getTime(), getChannelTimeZone(channelSeoName));
                List<ChannelEpg> epgDate = channelDateEpg.getDateEpgList(nextEpgDate);
                if (epgDate == null || epgDate.size() == 0) {
                    loadOneDateEpg(epgRequestSourceType, channelSeoName, nextEpgDate);
                }
            }
        }
    }

    public void notifyChannelEpgDataLoadSuccess(String channelSeoName, EpgDate epgDate) {
        NLSCoreLog.v(CHANNEL_TAG, "notifyChannelEpgDataLoadSuccess(channelSeoName:" + channelSeoName + ",EpgDate:" + epgDate);
        for (ChannelEpgDataLoadListener listener : mChannelEpgDataLoadListeners) {
            listener.onSuccess(channelSeoName, epgDate);
        }
    }

    public void notifyChannelEpgDataLoadError(String channelSeoName, EpgDate epgDate, VolleyError error) {
        for (ChannelEpgDataLoadListener listener : mChannelEpgDataLoadListeners) {
            listener.onError(channelSeoName, epgDate, error);
        }
    }

    /**
     * Reuses or creates the channel's handler, posts the channel's ChannelDateEpg to it, and
     * stores the handler back so the next call reuses it.
     */
    private void updateChannelEpgHandler(String channelSeoName) {
        ChannelEpgHandler channelEpgHandler = channelEpgHandlerMap.get(channelSeoName);
        if (channelEpgHandler == null) channelEpgHandler = new ChannelEpgHandler(channelSeoName);
        channelEpgHandler.postEpgEvent(channelEpgMap.get(channelSeoName));
        channelEpgHandlerMap.put(channelSeoName, channelEpgHandler);
    }

    /**
     * True when 0 < now − start ≤ dvr hours × 3,600,000 ms; the end of the entry is not checked.
     * With 24 hours the limit is 86,400,000 ms, so an entry that started 7,200,000 ms ago
     * qualifies and one starting exactly now does not.
     */
    public boolean isInDvrPeriod(final ChannelEpg epg) {
        if (epg == null) return false;
        Date date = APIManager.getDefault().getCurrentDate();
        Date epgStartDate = new Date(epg.getStartTime());

        long interval = date.getTime() - epgStartDate.getTime();
        return interval <= getEpgDvrHours() * 60 * 60 * 1000 && interval > 0;
    }

    /**
     * Config value dvrSupportHours, with 24 passed to ParseUtil.parseInt as the fallback.
     */
    public int getEpgDvrHours() {
        String dvrSupportHours = ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "dvrSupportHours");
        return ParseUtil.parseInt(dvrSupportHours, 24);
    }

    /**
     * Compares unique ids, and a null entry counts as an empty id. Two null entries compare equal,
     * as do two entries whose ids are both null under TextUtils.equals.
     */
    public boolean isSameChannelEpg(final ChannelEpg epg, final ChannelEpg channelEpg) {
        String sourceUniqueId = epg == null ? "" : epg.getUniqueId();
        String targetUniqueId = channelEpg == null ? "" : channelEpg.getUniqueId();
        return TextUtils.equals(sourceUniqueId, targetUniqueId);
    }

    /**
     * The key is lowercased so getChannelTimeZone finds the zone whatever the case of the seo name
     * it is passed later.
     */
    public void updateChannelTimeZone(NLSChannel channel) {
        channelTimeZoneIdMap.put(channel.getSeoName().toLowerCase(), channel.getTimeZone());
    }

    /**
     * Builds consecutive days from today − dayRange[0] to today + dayRange[1] inclusive, stepping
     * a Calendar in the channel's zone. With the range {1, 7} that gives 9 dates, from yesterday
     * to a week ahead.
     */
    public List<EpgDate> getConfigEpgDate(final NLSChannel channel) {
        // Channel time zones are stored under the lowercased seo name, as read back in
        // getChannelTimeZone.
        updateChannelTimeZone(channel);

        List<EpgDate> epgDates = new ArrayList<>();
        int[] dayRange = getEpgDayRange();
        int start = -dayRange[0];
        int end = dayRange[1];


        TimeZone timeZone = getChannelTimeZone(channel.getSeoName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.setTime(APIManager.getDefault().getCurrentDate());
        calendar.add(Calendar.DAY_OF_MONTH, start);
        for (int i = start; i <= end; i++) {
            epgDates.add(new EpgDate(calendar.getTime(), getChannelTimeZone(channel.getSeoName())));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        return epgDates;

    }

    /**
     * Parses config dayRange as "back,ahead". With fewer than two parts the defaults 1 and 7 are
     * kept; otherwise each part gets its own fallback, and any parts after the second are ignored.
     * Example: " 2, 3" gives {2, 3}, so getConfigEpgDate returns 6 dates.
     */
    public int[] getEpgDayRange() {
        int start = 1;
        int end = 7;
        String dayRangeArray = ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "dayRange");
        String[] dayRanges = dayRangeArray == null ? null : dayRangeArray.split(",");

        if (dayRanges != null && dayRanges.length >= 2) {
            start = ParseUtil.parseInt(dayRanges[0].trim(), 1);
            end = ParseUtil.parseInt(dayRanges[1].trim(), 7);
        }

        return new int[]{start, end};
    }

    /**
     * Falls back to the project time zone for an empty name or a missing id. TimeZone.getTimeZone
     * returns GMT for an id it does not recognise; the catch returns the device's default zone.
     */
    public TimeZone getChannelTimeZone(String channelSeoName) {
        if (TextUtils.isEmpty(channelSeoName)) return DateManager.getDefault().getProjectTimeZone();
        channelSeoName = channelSeoName.toLowerCase();
        String id = channelTimeZoneIdMap.get(channelSeoName);
        if (TextUtils.isEmpty(id)) return DateManager.getDefault().getProjectTimeZone();
        try {
            return TimeZone.getTimeZone(id);
        } catch (Exception e) {
            e.printStackTrace();
            return TimeZone.getDefault();
        }
    }

    /**
     * Today's date in the channel's zone. The finish callback compares its id with the loaded
     * date's id to decide whether the load was for the airing day.
     */
    public EpgDate getCurrentEpgDate(String channelSeoName) {
        return new EpgDate(APIManager.getDefault().getCurrentDate(), getChannelTimeZone(channelSeoName));
    }

    /**
     * Sorts the response list in place with ChannelEpgComparator and stamps every entry with the
     * requested date. It then stores the list under that date, creating the channel's
     * ChannelDateEpg with the response's channel id on first use.
     */
    private void updateChannelDateEpg(String channelSeoName, EpgDate date, ChannelEpgResponse response) {
        List<ChannelEpg> epgs = response.getItems();
        if (epgs == null || channelSeoName == null) return;
        Collections.sort(epgs, new ChannelEpg.ChannelEpgComparator());
        for (ChannelEpg epg : epgs) {
            epg.setEpgDate(date);
        }
        ChannelDateEpg channelDateEpg = channelEpgMap.get(channelSeoName);
        if (channelDateEpg == null)
            channelDateEpg = new ChannelDateEpg(channelSeoName, response.getChannelId());
        channelDateEpg.putDateEpgs(date, epgs);
        channelEpgMap.put(channelSeoName, channelDateEpg);
    }

    public void loadOneDateEpg(@EpgRequestSourceType int epgRequestSourceType, String channelSeoName, EpgDate date) {
        loadOneDateEpg(epgRequestSourceType, channelSeoName, date, false);
    }

    /**
     * In local-merge mode a normal load asks for the date, the day before and the day after, with
     * date still passed as the target. A refresh, like any load outside that mode, asks for the
     * date alone.
     */
    private void loadOneDateEpg(@EpgRequestSourceType int epgRequestSourceType, String channelSeoName, EpgDate date, boolean isDateRefresh) {
        if (channelSeoName == null || date == null) return;

        this.epgRequestSourceType = epgRequestSourceType;

        final ChannelEpgRequestManager.ChannelEpgRequestTask task;
        if (supportLocalMergeEpg() && !isDateRefresh) {
            //must request three days' data
            List<EpgDate> onChannelRequestDates = new ArrayList<>();
            onChannelRequestDates.add(date);
            onChannelRequestDates.add(new EpgDate(new Date(date.getDate().getTime() - DAY), date.getTimeZone()));
            onChannelRequestDates.add(new EpgDate(new Date(date.getDate().getTime() + DAY), date.getTimeZone()));

            task = new ChannelEpgRequestManager.ChannelEpgRequestTask(epgRequestSourceType, channelSeoName, onChannelRequestDates, date,
                    mChannelEpgsPassiveView);
        } else {
            List<EpgDate> requestEpgDates = new ArrayList<>();
            requestEpgDates.add(date);
            task = new ChannelEpgRequestManager.ChannelEpgRequestTask(epgRequestSourceType, channelSeoName, requestEpgDates, date,
                    mChannelEpgsPassiveView);
        }

        ChannelEpgRequestManager.executeChannelEpgTask(task);
    }

    /**
     * Schedules one delayed reload of the airing entry's date. It first cancels any pending reload
     * with the same tag, so repeated calls leave a single queued task per channel and date. The
     * finish callback of that reload calls this again, which keeps the refresh cycle going.
     */
    private void refreshChannelEpg(final String channelSeoName, boolean isImmediate) {
        final ChannelEpg epg = ChannelEpgManager.getDefault().getCurrentEpg(channelSeoName);
        if (epg == null) return;
        final EpgDate epgDate = epg.getEpgDate();

        final String scheduleTag = ChannelEpgRequest.getEpgUrl(channelSeoName, epgDate);
        NLScheduler.getInstance().cancelGroup(scheduleTag);

        Runnable liveEpgDateRefreshTask = new Runnable() {
            @Override
            public void run() {
                ChannelEpgManager.getDefault().loadOneDateEpg(epgRequestSourceType, channelSeoName, epgDate, true);
            }
        };

        channelLiveEpgDateRefreshTagSet.add(scheduleTag);

        // epgIntervalSecs is given in seconds, with 300 as the fallback: 300 × 1000 = 300,000 ms.
        int delay = ParseUtil.parseInt(ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "epgIntervalSecs"), 300) * 1000;
        NLScheduler.getInstance().schedule(new NLSchedulerConfig.Builder(liveEpgDateRefreshTask)
                .runInMainThread(false)
                .groupTag(scheduleTag)
                .delayInMillis(delay).build());

        if (isImmediate) {
            ChannelEpgManager.getDefault().loadOneDateEpg(epgRequestSourceType, channelSeoName, epgDate, true);
        }
    }


    private ChannelEpgsPassiveView mChannelEpgsPassiveView = new ChannelEpgsPassiveView() {
        @Override
        public void onErrorResponse(String channelSeoName, EpgDate date, VolleyError error) {
            ChannelEpgManager.this.notifyChannelEpgDataLoadError(channelSeoName, date, error);
        }

        @Override
        public void onChannelEpgResponseFinish(String channelSeoName, EpgDate date) {

            NLSCoreLog.v(CHANNEL_TAG, "onChannelEpgResponseFinish: " + date.getId());
            //data load success
            ChannelEpgManager.this.notifyChannelEpgDataLoadSuccess(channelSeoName, date);
            EpgDate currentEpgDate = ChannelEpgManager.getDefault().getCurrentEpgDate(channelSeoName);
            updateChannelEpgHandler(channelSeoName);

            if (TextUtils.equals(currentEpgDate.getId(), date.getId())) {
                //update the current play epg
                ChannelEpgManager.this.notifyEpgChange(channelSeoName);
                //live epg date refresh
                ChannelEpgManager.this.refreshChannelEpg(channelSeoName, false);
            }
        }

        @Override
        public void onChannelEpgResponseLoaded(String channelSeoName, EpgDate date, ChannelEpgResponse response) {
            if (response == null || response.getItems() == null) return;
            updateChannelDateEpg(channelSeoName, date, response);
        }
    };

    public int getAdvanceForecastEpgTime() {
        String epgForecastTime = ConfigurationManager.NLConfigurations.getParam("nl.feed.epg", "forecastTimeSecs");
        return ParseUtil.parseInt(epgForecastTime, 10) * 1000;
    }

    /**
     * Local-merge mode is on when config timezone_format equals "default" or the user setting
     * shows local time. It changes both the request dates and the day lists returned.
     */
    public boolean supportLocalMergeEpg() {
        if (TextUtils.equals(ConfigurationManager.getDefault().getParam("timezone_format"), "default"))
            return true;
        return SettingManager.getDefault().isDisplayLocalTime();
    }

    public TimeZone getLocalTimeZone() {
        return TimeZone.getDefault();
    }

    /**
     * Source retention only: lint uses the IntDef to check annotated arguments, and nothing
     * remains at run time.
     */
    @IntDef({EpgRequestSourceType.ALLCHANNELEPG, EpgRequestSourceType.ONECHANNELEPG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EpgRequestSourceType {

        /**
         * the action comes from main list epg
         */
        int ALLCHANNELEPG = 1;

        /**
         * the action comes from channel list epg
         */
        int ONECHANNELEPG = 2;
    }


}
