/*
 * Controls whether the slf4j binding lets low-priority log messages through, and gives short
 * static helpers for logging. onCreate installs a control that allows a message when the debug
 * flag is on or when its priority is above INFO. onPostCreate then updates that flag from the
 * "debugLog" parameter on each dynamic configuration change.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;
import android.util.Log;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.toolkit.util.ParseUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.NLslfLog;
import org.slf4j.impl.NLslfLogControl;

public class LogManager extends BaseManager {
    /**
     * Starts false, so only WARN and above pass until a configuration change event arrives; this
     * manager does not read the configuration at post-create.
     */
    private boolean mDebug;

    public static LogManager getDefault() {
        return (LogManager) NLManagers.getManager("lib.manager.log");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        NLslfLog.setLogControl(new NLslfLogControl() {
            @Override
            public boolean isLoggable(String log, int i) {
                // Priorities follow android.util.Log, where WARN, ERROR and ASSERT are above INFO.
                return mDebug || i > Log.INFO;
            }
        });
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean forced) {
                // ParseUtil is called with true as its second argument. Only change events set
                // this flag; nothing else writes it.
                mDebug = ParseUtil.parseBoolean(manager.getParam("debugLog"), true);
            }
        });
    }

    public boolean isDebugLog() {
        return mDebug;
    }

    public static final class NLLog {
        private NLLog() {
            // no impl
        }
        public static Logger getLogger(String log) {
            return LoggerFactory.getLogger(log);
        }

        /**
         * Android-style short names map to slf4j levels: v goes to trace and the rest match their
         * own level.
         */
        public static void v(String log, String msg) {
            getLogger(log).trace(msg);
        }

        public static void d(String log, String msg) {
            getLogger(log).debug(msg);
        }

        public static void i(String log, String msg) {
            getLogger(log).info(msg);
        }

        public static void w(String log, String msg) {
            getLogger(log).warn(msg);
        }

        public static void e(String log, String msg) {
            getLogger(log).error(msg);
        }
    }
}
