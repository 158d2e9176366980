/*
 * Routes media-library logging to SLF4J and refreshes media settings whenever the dynamic
 * configuration is delivered. onCreate installs the logger into MediaLog, and onPostCreate
 * registers the configuration listener. That listener toggles debug logging from the
 * "nl.app.settings" debugLog parameter, recreates the video configurator for the application and
 * walks the player strategy's device blacklist entries.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.text.TextUtils;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.core.MediaLog;
import com.garlavo.media.core.player.IMediaConfigurator;
import com.garlavo.toolkit.util.ParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaManager extends BaseManager {

    /**
     * A single logger instance is shared by MediaLog and the configuration listener, so the
     * listener's enable flag takes effect on the logger MediaLog already uses.
     */
    private final DefaultMediaLogger mMediaLogger = new DefaultMediaLogger();

    private final ConfigurationManager.OnDynamicConfigurationChangedListener mOnDynamicConfigurationChangedListener = new ConfigurationManager.OnDynamicConfigurationChangedListener() {

        @Override
        public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean isInitial) {
            //enable or disable media debugging
            String enable = ConfigurationManager.NLConfigurations.getParam("nl.app.settings", "debugLog");
            // The parsed value drives both isEnabled and MediaLog's own debugging switch through
            // setEnabled.
            mMediaLogger.setEnabled(ParseUtil.parseBoolean(enable));

            IMediaConfigurator.NLMediaConfigurator.newVideoInstance(getApplication());

            //read omx blacklist and device blacklist
            String omxBlacklist = ConfigurationManager.NLConfigurations.getParam("nl.player.strategy", "omxBlacklist");
            NLData data = ConfigurationManager.NLConfigurations.getData("nl.player.strategy", "deviceBlacklist");
            // Each entry is read as an object with manufacturer and model fields taken as strings.
            for (NLData item : data.array()) {
                String manufacturer = item.get("manufacturer").stringValue();
                String model = item.get("model").stringValue();
                if (!TextUtils.isEmpty(manufacturer)) {
                    TextUtils.isEmpty(model);
                }
            }
        }

    };

    public static MediaManager getDefault() {
        return (MediaManager) NLManagers.getManager("lib.manager.media");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        MediaLog.setLogger(mMediaLogger);
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        ConfigurationManager manager = ConfigurationManager.getDefault();
        manager.registerOnDynamicConfigurationChangedListener(mOnDynamicConfigurationChangedListener);
    }

    /**
     * Forwards info, debug and error messages to one SLF4J logger named by TAG; the per-call tag
     * argument is not used, and isEnabled reports the flag set through setEnabled.
     */
    private static class DefaultMediaLogger implements MediaLog.MediaLogger {

        private final static String TAG = "NeuPlayer";

        /**
         * Written by the configuration listener and read by MediaLog through isEnabled; stays
         * false until the first configuration arrives.
         */
        private boolean mEnabled;

        private Logger mLogger = LoggerFactory.getLogger(TAG);

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public void i(String tag, CharSequence msg) {
            // msg must be non-null, since toString is called on it directly.
            mLogger.info(msg.toString());
        }

        @Override
        public void d(String tag, CharSequence msg) {
            mLogger.debug(msg.toString());
        }

        @Override
        public void e(String tag, CharSequence msg) {
            mLogger.error(msg.toString());
        }

        void setEnabled(boolean enabled) {
            mEnabled = enabled;
            MediaLog.setDebugging(enabled);
        }

    }

}
