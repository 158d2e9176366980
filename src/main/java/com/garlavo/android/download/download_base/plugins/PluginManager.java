/*
 * Static registry that maps plugin keys to plugin instances, kept in insertion order by a
 * LinkedHashMap. injectDefaultPlugins registers the four built-in plugins under the BasePlugin
 * keys. The typed getters look a key up and delegate to that plugin's getDefault, returning null
 * when nothing is registered under it.
 */
package com.garlavo.android.download.download_base.plugins;

import android.app.Application;

import com.garlavo.android.download.download_base.plugins.test.GenerateErrorPlugin;
import com.garlavo.android.download.nl_download.plugins.access.DownloadAccessPlugin;
import com.garlavo.android.download.nl_download.plugins.calculate.TotalSizePreCalculatePlugin;
import com.garlavo.android.download.nl_download.plugins.network.NetWorkChangePlugin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginManager {
    /**
     * Shared by all callers for the life of the process; a later addPlugin with the same key
     * replaces the earlier entry.
     */
    private static final Map<String, BasePlugin> pluginList = new LinkedHashMap<>();

    public static BasePlugin getPlugin(String type) {
        return pluginList.get(type);
    }

    /**
     * An unregistered key counts as disabled rather than causing an error.
     */
    public static boolean isPluginEnabled(String type) {
        BasePlugin basePlugin = pluginList.get(type);
        if (basePlugin == null) {
            return false;
        } else {
            return basePlugin.isEnabled();
        }

    }

    public static void addPlugin(String type, BasePlugin basePlugin) {
        pluginList.put(type, basePlugin);
    }

    /**
     * Calling this again replaces each default with a fresh instance, since put overwrites
     * existing keys. Only the access plugin needs the Application.
     */
    public static void injectDefaultPlugins(Application application) {
        PluginManager.addPlugin(BasePlugin.NETWORK_CHANGE_PLUGIN, NetWorkChangePlugin.createDefaultPlugin());
        PluginManager.addPlugin(BasePlugin.DOWNLOAD_TOTAL_SIZE_PRECALCULATE, TotalSizePreCalculatePlugin.createDefaultPlugin());
        PluginManager.addPlugin(BasePlugin.GENERATE_ERROR_PLUGIN, GenerateErrorPlugin.createDefaultPlugin());
        PluginManager.addPlugin(BasePlugin.DOWNLOAD_ACCESS, DownloadAccessPlugin.createDefaultPlugin(application));
    }

    public static NetWorkChangePlugin getNetWorkChangePlugin() {
        // The generic getDefault result is cast to this return type at the call site, so a plugin
        // of another class stored under this key raises ClassCastException here.
        final BasePlugin basePlugin = pluginList.get(BasePlugin.NETWORK_CHANGE_PLUGIN);
        if (basePlugin == null) {
            return null;
        } else {
            return basePlugin.getDefault();
        }
    }

    public static TotalSizePreCalculatePlugin getTotalSizePlugin() {
        final BasePlugin basePlugin = pluginList.get(BasePlugin.DOWNLOAD_TOTAL_SIZE_PRECALCULATE);
        if (basePlugin == null) {
            return null;
        } else {
            return basePlugin.getDefault();
        }
    }

    public static GenerateErrorPlugin getGenerateErrorPlugin() {
        final BasePlugin basePlugin = pluginList.get(BasePlugin.GENERATE_ERROR_PLUGIN);
        if (basePlugin == null) {
            return null;
        } else {
            return basePlugin.getDefault();
        }
    }

    public static DownloadAccessPlugin getDownloadAccessPlugin() {
        final BasePlugin basePlugin = pluginList.get(BasePlugin.DOWNLOAD_ACCESS);
        if (basePlugin == null) {
            return null;
        } else {
            return basePlugin.getDefault();
        }
    }
}
