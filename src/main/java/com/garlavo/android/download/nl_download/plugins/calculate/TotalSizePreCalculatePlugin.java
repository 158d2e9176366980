/*
 * Sums the byte sizes of a task's sub-files on a background thread, stores the total in the task
 * database under the task's uuid, then reports it to registered callbacks.
 * computeDownloadTotalSize collects the sub-task URLs and starts a TotalSizeRunnable. The runnable
 * requests each URL, adds up the body lengths, writes the total through TaskPlanManager and
 * notifies callbacks. The two bits in mActionFlag, shared between the calling thread and the
 * worker, mark a query or a database update in progress. While either bit is set, new compute
 * requests are dropped rather than queued. Every exit path of the runnable clears the bit it set,
 * so later requests are not blocked.
 */
package com.garlavo.android.download.nl_download.plugins.calculate;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garlavo.android.download.base.okgo.OkGo;
import com.garlavo.android.download.base.okgo.db.TaskPlanManager;
import com.garlavo.android.download.base.okgo.request.base.Request;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.download_base.plugins.BasePlugin;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.download_base.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 统一计算所有子任务文件的总大小
 */
public class TotalSizePreCalculatePlugin implements BasePlugin {

    /**
     * Distinct single bits, so both can be held in mActionFlag at once.
     */
    private static final int S_QUERY_TOTLE_SIZE = 0x0002;
    private static final int S_UPDATE_DATABASE = 0x0004;

    private int mActionFlag;
    private final HashSet<TotalSizePluginCallback> mTotalSizeCallback = new HashSet<>();

    private TotalSizePreCalculatePlugin() {
    }

    public static TotalSizePreCalculatePlugin createDefaultPlugin() {
        return new TotalSizePreCalculatePlugin();
    }

    @Override
    public TotalSizePreCalculatePlugin getDefault() {
        BasePlugin plugin = PluginManager.getPlugin("download_total_size_precalculate");
        if (plugin instanceof TotalSizePreCalculatePlugin) {
            return (TotalSizePreCalculatePlugin) plugin;
        }
        return null;
    }

    /**
     * Null maps and maps with one or no entries are skipped, so a single-file task never gets a
     * computed total. Only the entries' url values are used; keys are ignored. Each accepted call
     * starts a new thread.
     */
    public void computeDownloadTotalSize(@Nullable Map<String, SubTaskEntity> assetsUrls, String uuid) {
        if (assetsUrls == null || assetsUrls.size() <= 1) {
            return;
        }
        if (checkActionFlag(S_QUERY_TOTLE_SIZE)) {
            return;
        }
        if (checkActionFlag(S_UPDATE_DATABASE)) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (Map.Entry<String, SubTaskEntity> assetEntry : assetsUrls.entrySet()) {
            urls.add(assetEntry.getValue().url);
        }
        addActionFlag(S_QUERY_TOTLE_SIZE);
        new Thread(new TotalSizeRunnable(urls, uuid)).start();
    }

    /**
     * 注册一个回调监听
     *
     * @param callback TotalSizePluginCallback
     */
    public void registerTotalSizeCallback(TotalSizePluginCallback callback) {
        // Callbacks are kept in a HashSet, so notification order is unspecified and equal
        // callbacks collapse into one.
        if (mTotalSizeCallback != null && !mTotalSizeCallback.contains(callback)) {
            mTotalSizeCallback.add(callback);
        }
    }

    /**
     * 移除一个注册的回调
     *
     * @param callback TotalSizePluginCallback
     */
    public void unRegisterTotalSizeCallback(TotalSizePluginCallback callback) {
        if (mTotalSizeCallback != null && mTotalSizeCallback.contains(callback)) {
            mTotalSizeCallback.remove(callback);
        }
    }

    /**
     * Bitwise test. For example, with flags 0x0006, checking 0x0002 gives 0x0002 > 0, which is
     * true.
     */
    private boolean checkActionFlag(int actionFlag) {
        return (actionFlag & this.mActionFlag) > 0;
    }

    private void addActionFlag(int actionFlag) {
        mActionFlag = mActionFlag | actionFlag;
    }

    /**
     * Clears only the given bit. For example, 0x0006 & ~0x0002 leaves 0x0004, so an update in
     * progress stays marked.
     */
    private void removeActionFlag(int actionFlag) {
        mActionFlag = getActionFlag() & (~actionFlag);
    }

    private int getActionFlag() {
        return mActionFlag;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public interface TotalSizePluginCallback {
        void onGetTotalSize(long totalSize, String uuid);
    }

    /**
     * Inner class so it can clear the outer plugin's flags and reach its callbacks from the worker
     * thread.
     */
    private class TotalSizeRunnable implements Runnable {

        private ArrayList<String> assetsUrl;
        private String uuid;

        public TotalSizeRunnable(ArrayList<String> urls, String uuid) {
            this.assetsUrl = urls;
            this.uuid = uuid;
        }

        @Override
        public void run() {
            // Each early return clears S_QUERY_TOTLE_SIZE, set just before this thread was
            // started; leaving it set would make every later compute call return at once.
            if (TextUtils.isEmpty(uuid)) {
                removeActionFlag(S_QUERY_TOTLE_SIZE);
                return;
            }
            if (assetsUrl == null || assetsUrl.size() <= 1) {
                removeActionFlag(S_QUERY_TOTLE_SIZE);
                return;
            }
            // Sizes are summed into a long; an unknown length (-1) abandons the query and nothing is
            // written.
            long totalSize = 0;
            for (String url : assetsUrl) {
                Response response;
                try {
                    Request request = OkGo.<String>get(url);
                    // Asks for the whole file from byte 0, and the size is then read from the
                    // response body's length. For example, URLs of 100, 200 and 300 bytes give a
                    // total of 600.
                    request.headers("Range", "bytes=" + 0 + "-");
                    response = request.execute();
                } catch (IOException e) {
                    Logger.w("get header totalsize error IOException");
                    removeActionFlag(S_QUERY_TOTLE_SIZE);
                    return;
                }
                final int errorCode = response.code();
                // Only 404 and 5xx abort here; any other status, including other 4xx codes, goes
                // on to have its body length read. Any failure ends the whole query with nothing
                // written.
                if (errorCode == 404 || errorCode >= 500) {
                    Logger.w("get header totalsize error errorCode" + errorCode);
                    if (response.body() != null) {
                        response.body().close();
                    }
                    removeActionFlag(S_QUERY_TOTLE_SIZE);
                    return;
                }
                // Each response body is closed once its length has been read.
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.w("get header totalsize error response body is null");
                    removeActionFlag(S_QUERY_TOTLE_SIZE);
                    return;
                }
                long itemSize = body.contentLength();
                body.close();
                if (itemSize < 0) {
                    Logger.w("get header totalsize error size unknown");
                    removeActionFlag(S_QUERY_TOTLE_SIZE);
                    return;
                }
                totalSize += itemSize;
            }
            // The query bit is cleared before the update bit is set, and the update bit stays set
            // until every callback has returned.
            removeActionFlag(S_QUERY_TOTLE_SIZE);
            // 更新数据库的数据
            addActionFlag(S_UPDATE_DATABASE);
            ContentValues value = new ContentValues();
            value.put("totalSize", totalSize);
            // Stores the sum in the "totalSize" column of the row for this uuid.
            TaskPlanManager.getInstance().update(value, uuid);
            if (mTotalSizeCallback != null && !mTotalSizeCallback.isEmpty()) {
                for (TotalSizePluginCallback callback : mTotalSizeCallback) {
                    if (callback != null) {
                        // Callbacks run on this worker thread, not the thread that called
                        // computeDownloadTotalSize.
                        callback.onGetTotalSize(totalSize, uuid);
                    }
                }
            }
            removeActionFlag(S_UPDATE_DATABASE);
        }

    }
}
