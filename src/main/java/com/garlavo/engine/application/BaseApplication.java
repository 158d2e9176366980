/*
 * Application base that builds the manager registry at startup and forwards lifecycle events to
 * it. onCreate stores a static instance, then deploy binds the managers and runs their onCreate.
 * It then initializes Volley, runs each manager's onPostCreate and registers for dynamic
 * configuration changes, which lead to app-rate setup. Device configuration changes go to every
 * bound manager in binding order. Subclasses extend each stage by overriding onBindManagers,
 * initVolley, onDynamicConfigurationChanged or initAppRate.
 */
package com.garlavo.engine.application;

import static com.garlavo.engine.BaseConstants.MANAGER_APPLICATION;
import static com.garlavo.engine.BaseConstants.MANAGER_CONFIGURATION;
import static com.garlavo.engine.BaseConstants.MANAGER_CONTENT;
import static com.garlavo.engine.BaseConstants.MANAGER_DATE;
import static com.garlavo.engine.BaseConstants.MANAGER_DEVICE;
import static com.garlavo.engine.BaseConstants.MANAGER_LAUNCH;
import static com.garlavo.engine.BaseConstants.MANAGER_LOCALE;
import static com.garlavo.engine.BaseConstants.MANAGER_LOG;
import static com.garlavo.engine.BaseConstants.MANAGER_MENU;

import android.app.Application;
import android.content.res.Configuration;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LocalizationManager;
import com.garlavo.app.core.application.manager.MenuManager;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.application.manager.LogManager;
import com.garlavo.engine.apprate.NLAppRate;
import com.garlavo.toolkit.util.DeviceUtil;
import com.garlavo.toolkit.util.ParseUtil;

public class BaseApplication extends Application {

    /**
     * Set in onCreate and null until then, so getInstance only works once the platform has created
     * the application.
     */
    private static Application application;

    public static Application getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before deploy, so anything deploy calls can already use getInstance.
        application = this;
        deploy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseManager.NLManagers.dispatchConfigurationChanged(this, newConfig);
    }

    private void deploy() {

        // Binding has to come before dispatchCreate, which only wires up managers already in the
        // registry.
        onBindManagers();

        BaseManager.NLManagers.dispatchCreate(this);

        // initVolley reads the trustAllCertificates parameter through ConfigurationManager, so it
        // runs after the managers' onCreate; onPostCreate then runs after Volley is ready.
        initVolley();

        BaseManager.NLManagers.dispatchPostCreate(this);

        // Registered last, once every manager has gone through both dispatch passes.
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration dynamicConfiguration, boolean updated) {
                BaseApplication.this.onDynamicConfigurationChanged(manager, dynamicConfiguration, updated);
            }
        });
    }

    /**
     * library initialization stage
     */
    protected void initVolley() {
        // The third argument is the trustAllCertificates configuration parameter parsed as a
        // boolean, with false passed to ParseUtil as the default.
        NLVolley.init(this, DeviceUtil.getNLUserAgent(this),
                ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("trustAllCertificates"), false));

    }

    protected void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration dynamicConfiguration, boolean updated) {
        initAppRate(updated);
    }

    /**
     * Called from onDynamicConfigurationChanged with that notification's updated flag.
     */
    protected void initAppRate(boolean invokeByRefresh) {
        NLAppRate.init(this);
    }

    /**
     * Binding order is the LinkedHashMap's iteration order, so it fixes the order of onCreate,
     * onPostCreate and configuration callbacks; binding a name again replaces that manager but
     * keeps its position.
     */
    protected void onBindManagers() {
        bindManager(MANAGER_APPLICATION, new ApplicationManager());
        bindManager(MANAGER_CONFIGURATION, new ConfigurationManager());
        bindManager(MANAGER_CONTENT, new ContentManager());
        bindManager(MANAGER_DATE,new DateManager());
        bindManager(MANAGER_LOG, new LogManager());
        bindManager(MANAGER_LAUNCH, new LaunchManager());
        bindManager(MANAGER_LOCALE, new LocalizationManager());
        bindManager(MANAGER_MENU,new MenuManager());
        bindManager(MANAGER_DEVICE,new DeviceManager());
    }

    /**
     * Final, so every registration goes through NLManagers.bindManager.
     */
    protected final void bindManager(String name, BaseManager manager) {
        BaseManager.NLManagers.bindManager(name, manager);
    }

}
