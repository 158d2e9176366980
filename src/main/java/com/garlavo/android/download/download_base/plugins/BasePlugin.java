/*
 * Common plugin contract. The string constants are the registry keys PluginManager uses, and
 * getDefault returns the plugin typed as the caller expects.
 */
package com.garlavo.android.download.download_base.plugins;

public interface BasePlugin {

    String NETWORK_CHANGE_PLUGIN = "network_change_plugin";
    String DOWNLOAD_TOTAL_SIZE_PRECALCULATE = "download_total_size_precalculate";
    String GENERATE_ERROR_PLUGIN = "generate_error_plugin";
    String DOWNLOAD_ACCESS = "download_access";
    boolean isEnabled();

    <T extends BasePlugin> T getDefault();
}
