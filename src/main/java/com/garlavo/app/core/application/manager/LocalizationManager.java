/*
 * Keeps the app's Resources locale in step with the language held by ConfigurationManager. After
 * creation it registers a language listener and applies the stored language once. Later language
 * changes and system configuration changes both pass through updateLanguage, which rewrites the
 * resource configuration when needed and hands the resulting locale to DateManager. Only
 * non-initial language changes reach OnLocaleChangedListeners, and they are notified after the
 * resources are updated, so listeners read the new locale.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class LocalizationManager extends BaseManager {

    private static final boolean UPDATE_DATE_MANAGER = true;

    /**
     * Created on first registration and guarded by this manager's monitor; the LinkedHashSet keeps
     * registration order and ignores a listener registered twice.
     */
    private Set<OnLocaleChangedListener> mOnLocaleChangedListeners;

    private final ConfigurationManager.OnLanguageChangedListener mOnLanguageChangedListener = new ConfigurationManager.OnLanguageChangedListener() {
        @Override
        public void onLanguageChanged(ConfigurationManager manager, String language, boolean isInitial, boolean shouldRestartApplication) {
            // An initial report passes false, so the locale is rewritten only if the language
            // differs from the current one; a real change passes true and forces the rewrite.
            updateLanguage(language, !isInitial);
            if (shouldRestartApplication) {
                ApplicationManager.getDefault().invalidate();
            }
            if (!isInitial) {
                notifyOnLocaleChangedListeners();
            }
        }
    };

    public static LocalizationManager getDefault() {
        return (LocalizationManager) NLManagers.getManager("lib.manager.locale");
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        ConfigurationManager manager = ConfigurationManager.getDefault();
        manager.registerOnLanguageChangedListener(mOnLanguageChangedListener);
        updateLanguage(manager.getLanguage(), false);
    }

    @Override
    protected void onConfigurationChanged(Application application, Configuration configuration) {
        super.onConfigurationChanged(application, configuration);
        ConfigurationManager manager = ConfigurationManager.getDefault();
        // A system configuration change can carry a different locale, so the stored language is
        // applied again; with notifyChanged false it only rewrites when the languages differ.
        String language = manager.getLanguage();
        updateLanguage(language, false);
    }


    public void registerOnLocaleChangedListener(OnLocaleChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (mOnLocaleChangedListeners == null) {
                    mOnLocaleChangedListeners = new LinkedHashSet<>();
                }
                mOnLocaleChangedListeners.add(listener);
            }
        }
    }

    public void unregisterOnLocaleChangedListener(OnLocaleChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (mOnLocaleChangedListeners != null) {
                    mOnLocaleChangedListeners.remove(listener);
                }
            }
        }
    }

    private void notifyOnLocaleChangedListeners() {
        // Listeners are copied under the lock and called outside it, so a callback can register or
        // unregister listeners without a ConcurrentModificationException and without holding the
        // monitor.
        Object[] listeners = null;
        synchronized (this) {
            if (mOnLocaleChangedListeners != null && mOnLocaleChangedListeners.size() > 0) {
                listeners = mOnLocaleChangedListeners.toArray();
            }
        }

        if (listeners != null) {
            for (int i = 0, size = listeners.length; i < size; i++) {
                ((OnLocaleChangedListener) listeners[i]).onLocaleChanged(this);
            }
        }
    }

    private void updateLanguage(String language, boolean notifyChanged) {
        // Update the app locale by overwriting any previous locale settings
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // With notifyChanged false a rewrite happens only for a non-null language that differs,
        // ignoring case, from the current one: "FR" against a current "fr" does nothing, while
        // "de" against "fr" rewrites. With notifyChanged true it always rewrites, even for a null
        // language.
        boolean changed;
        if (!notifyChanged && language != null
                && !language.equalsIgnoreCase(configuration.locale.getLanguage())) {
            changed = true;
        } else {
            changed = notifyChanged;
        }
        if (changed) {
            // Work on a copy of the current configuration
            configuration = new Configuration(resources.getConfiguration());
            if (language == null) {
                // Use default locale
                configuration.locale = Locale.getDefault();
            } else {
                // Use currently locale, but just change language
                Locale locale = Locale.getDefault();
                // Keeps the default locale's country and variant: language "fr" with default en_US
                // gives fr_US.
                configuration.locale = new Locale(language, locale.getCountry(), locale.getVariant());
            }
            DisplayMetrics metrics = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, metrics);
        }
        if (UPDATE_DATE_MANAGER) {
            DateManager dateManager = DateManager.getDefault();
            // Runs whether or not the locale was rewritten; without a rewrite, configuration still
            // refers to the live resource configuration, so DateManager receives the current
            // locale.
            dateManager.setLocale_Format(configuration.locale);
        }
    }

    public interface OnLocaleChangedListener {
        void onLocaleChanged(LocalizationManager manager);
    }

}
