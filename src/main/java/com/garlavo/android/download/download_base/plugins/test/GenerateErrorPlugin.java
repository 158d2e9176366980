/*
 * Debug-only fault injector. When its switch is on and the app is a debug build, makeDownloadError
 * throws an IOException at random with probability mErrorSeed on each call, so error handling can
 * be exercised.
 */
package com.garlavo.android.download.download_base.plugins.test;

import com.garlavo.android.download.download_base.plugins.BasePlugin;
import com.garlavo.android.download.download_base.plugins.PluginManager;
import com.garlavo.android.download.download_base.utils.AppUtil;
import com.garlavo.android.download.download_base.utils.Logger;

import java.io.IOException;

public class GenerateErrorPlugin implements BasePlugin{
    /**
     * Off by default, so the plugin stays inert until openErrorSwitch(true) is called.
     */
    private boolean openErrorSwitch = false;
    /**
     * Chance of a throw per call; 0.001 means about one throw per thousand calls.
     */
    private double mErrorSeed = 0.001;

    private GenerateErrorPlugin() {
    }

    public static GenerateErrorPlugin createDefaultPlugin(){
        return new GenerateErrorPlugin();
    }
    @Override
    public boolean isEnabled() {
        return openErrorSwitch && AppUtil.isDebug();
    }

    @Override
    public GenerateErrorPlugin getDefault() {
        // Returns the instance registered under the key rather than this, or null if the key holds
        // another type or nothing.
        BasePlugin generateErrorPlugin = PluginManager.getPlugin(BasePlugin.GENERATE_ERROR_PLUGIN);
        //One possibility is that it was removed
        if (generateErrorPlugin instanceof GenerateErrorPlugin) {
            return ((GenerateErrorPlugin) generateErrorPlugin);
        }
        return null;
    }

    public boolean isErrorSwitchOpen() {
        return openErrorSwitch;
    }

    public void openErrorSwitch(boolean on) {
        openErrorSwitch = on;
    }

    public void makeDownloadError(float currentProgress) throws IOException {
        if(!isEnabled()){
            return;
        }
        // Math.random() lies in [0,1), so a seed of 0 never throws and a seed of 1 or more always
        // throws.
        if (Math.random() < mErrorSeed) {
            Logger.e("random error make for test");
            throw new IOException("random error make for test");
        }
    }

    public void setErrorSeed(double seed){
        mErrorSeed = seed;
    }
}
