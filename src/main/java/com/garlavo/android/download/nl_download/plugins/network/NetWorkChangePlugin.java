/*
 * Pauses unfinished downloads when the active network is not Wi-Fi and restarts them when Wi-Fi
 * returns. Creating the plugin registers an anonymous listener with the shared
 * DefaultNetworkChangeReceiver, which forwards each broadcast to onNetWorkStateChanged. Paused
 * items are parked in a set between the two events, so a pause must be seen before the matching
 * restart can happen. getDefault fetches the instance registered with PluginManager rather than
 * building a new one.
 */
package com.garlavo.android.download.nl_download.plugins.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garlavo.android.download.download_base.DownloadStatus;
import com.garlavo.android.download.download_base.plugins.BasePlugin;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.nl_download.bean.NLDownloadItem;
import com.garlavo.android.download.nl_download.bean.NLDownloadManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 监听网络变化 插件
 */
public class NetWorkChangePlugin implements BasePlugin {

    /**
     * Items this plugin paused when Wi-Fi was lost. Being a HashSet, it keeps one entry per item
     * by the item's equals and hashCode, even when several broadcasts pause the same item.
     */
    private HashSet<NLDownloadItem> mTempDownloadItem = new HashSet<>();

    private boolean useDefaultRegister = false;

    @Override
    public NetWorkChangePlugin getDefault() {
        // Returns null when nothing is registered under this key or the registered plugin is of
        // another type.
        BasePlugin plugin = PluginManager.getPlugin("network_change_plugin");
        if (plugin instanceof NetWorkChangePlugin){
            return (NetWorkChangePlugin) plugin;
        }
        return null;
    }

    public static NetWorkChangePlugin createDefaultPlugin(){
        return new NetWorkChangePlugin();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    private NetWorkChangePlugin(){
        // Registration runs in the constructor, so every instance built by createDefaultPlugin
        // starts listening at once.
        registerNetworkReceiver();
    }

    /**
     * 注册 网络变化 广播
     */
    protected void registerNetworkReceiver(){
        if (!useDefaultReceiver()){
            return;
        }

        DefaultNetworkChangeReceiver.getInstance().addOnNetworkStateChangedListener(defaultNetworkChangeListener);
        useDefaultRegister = true;
    }

    /**
     * 注销 网络变化 监听
     */
    protected void unRegisterNetworkReceiver(){
        DefaultNetworkChangeReceiver.getInstance().removeOnNetworkStateChangedListener(defaultNetworkChangeListener);
    }


    /**
     * 是否使用 插件默认的 广播接收者
     */
    public boolean useDefaultReceiver(){
        return true;
    }

    /**
     * 使用 插件默认的 广播接收 网络变化 监听
     */
    private DefaultNetworkChangeReceiver.OnNetworkStateChangedListener
            defaultNetworkChangeListener = new DefaultNetworkChangeReceiver.OnNetworkStateChangedListener() {
        @Override
        public void onNetworkStateChanged(Context context, Intent intent) {
            onNetWorkStateChanged(context, intent);
        }
    };

    /**
     * 监听 网络变化 时的回调 方法
     */
    protected void onNetWorkStateChanged(Context context, Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivity) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // A null active network also takes the else branch, so losing all connectivity pauses
            // downloads the same way as switching to mobile data.
            if (null != info && info.getType() == ConnectivityManager.TYPE_WIFI) {
                if (mTempDownloadItem.isEmpty()){
                    return;
                }

                for (NLDownloadItem item : mTempDownloadItem) {
                    if (item != null){
                        NLDownloadManager.getInstance().start(item);
                    }
                }
                // Cleared after restarting so that a later Wi-Fi broadcast does not start the same
                // items again.
                mTempDownloadItem.clear();

            } else {//非 WiFi 连接 则暂停 未完成的下载

                ArrayList<NLDownloadItem> nlDownloadItems = NLDownloadManager.getInstance().getNLDownloadItems();
                if (nlDownloadItems == null || nlDownloadItems.size() == 0){
                    return;
                }

                for (NLDownloadItem item : nlDownloadItems) {
                    // Every status other than FINISH or REMOVED is parked, including items that
                    // were already paused, so all of them are started when Wi-Fi comes back.
                    if (item == null || TextUtils.equals(item.getStatus(), DownloadStatus.FINISH.getValue())
                            || TextUtils.equals(item.getStatus(), DownloadStatus.REMOVED.getValue())){
                        continue;
                    }
                    mTempDownloadItem.add(item);
                    NLDownloadManager.getInstance().pause(item);
                }
            }
        }
    }
}
