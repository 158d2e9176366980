package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataFactoryImpl;
import com.garlavo.engine.application.collection.NLDataResolver;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.collection.NLMutablePrimitiveImpl;
import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.impl.DefaultBuiltInConfiguration;
import com.garlavo.engine.application.data.impl.DefaultBuiltInConfigurationParser;
import com.garlavo.toolkit.util.DeviceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.StringReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The configuration manager.
 */
public class ConfigurationManager extends BaseManager {

    private static final Object LOCK = new Object();

    private static final String PREFERENCES_KEY_COUNTY = "lib.preferences.key.manager.configuration.county";
    private static final String PREFERENCES_KEY_LANGUAGE = "lib.preferences.key.manager.configuration.language";

    private static final String LANGUAGE_SPLIT_CHAR_UNDERLINE = "_";
    private static final String DEFAULT_ANDROID_DEVICETYPE = "8";

    /**
     * The localization provider mode local.
     */
    public static final int LOCALIZATION_PROVIDER_MODE_LOCAL = 0;

    /**
     * The localization provider mode secondary.
     */
    public static final int LOCALIZATION_PROVIDER_MODE_SECONDARY = 1;

    /**
     * The localization provider mode primary.
     */
    public static final int LOCALIZATION_PROVIDER_MODE_PRIMARY = 2;

    /**
     * Retrieves the default static instance of {@link ConfigurationManager}.
     *
     * @return the default static instance.
     */
    public static ConfigurationManager getDefault() {
        return (ConfigurationManager) NLManagers.getManager("lib.manager.configuration");
    }

    private Set<OnDynamicConfigurationChangedListener> mOnDynamicConfigurationChangedListeners;
    private Set<OnLanguageChangedListener> mOnLanguageChangedListeners;

    private SharedPreferences mPreferences;
    private SharedPreferences mTestingsPreferences;

    private BuiltInConfiguration mBuiltInConfiguration;

    private final ConfigurationParams mConfigurationParams;

    private Integer mApplicationVersionCode;
    private String mApplicationVersionName;

    public ConfigurationManager() {
        super();
        mConfigurationParams = new ConfigurationParams(this);
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);

        mApplicationVersionName = DeviceUtil.getAppVersionName(application);
        mApplicationVersionCode = DeviceUtil.getAppVersionCode(application);

        initPreferences(application);
        initTestingsPreferences(application);
        initBuiltInConfiguration(application);
    }

    private void initPreferences(Application application) {
        final SharedPreferences preferences = application.getSharedPreferences(
                "lib.preferences.manager.configuration", Context.MODE_PRIVATE);
        mPreferences = preferences;
        // Stored values are normalised like setter input. The effective language falls back to the
        // system locale when none is stored.
        mCountry = toLowerCase(preferences.getString(PREFERENCES_KEY_COUNTY, null));
        mLanguage = toLowerCase(preferences.getString(PREFERENCES_KEY_LANGUAGE, null));
        mComputedLanguage = getComputedLanguageInternal(mLanguage);
    }

    /**
     * Restores persisted testing selections. Non-string values are kept as their toString() text,
     * and null values are skipped.
     */
    private void initTestingsPreferences(Application application) {
        final Map<String, ?> testings = (mTestingsPreferences = application.getSharedPreferences(
                "lib.preferences.manager.configuration.testings", Context.MODE_PRIVATE)).getAll();
        if (testings != null) {
            final Map<String, String> selectedTestings = mSelectedTestings;
            final Set<? extends Map.Entry<String, ?>> entries = testings.entrySet();
            for (final Map.Entry<String, ?> entry : entries) {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                if (value != null) {
                    selectedTestings.put(key, value.toString());
                }
            }
        }
    }

    private void initBuiltInConfiguration(Application application) {
        final Resources resources = application.getResources();
        final DefaultBuiltInConfigurationParser parser = new DefaultBuiltInConfigurationParser();
        // getIdentifier returns 0 when no "builtin_configuration" xml resource exists.
        parser.setXml(resources.getIdentifier("builtin_configuration", "xml", application.getPackageName()));
        parser.setResources(resources);
        parser.setDataFactory(new ConfigurableDataFactory(resources, application.getPackageName()));
        parser.setTabsFactory(new ConfigurableTabsFactory());
        parser.setPagesFactory(new ConfigurablePagesFactory());
        initBuiltInPlatform(mBuiltInConfiguration = parser.parse());
    }

    @Override
    protected void onConfigurationChanged(Application application, Configuration configuration) {
        super.onConfigurationChanged(application, configuration);

        synchronized (LOCK) {
            final String language = mLanguage;
            if (language == null) {
                setComputedLanguageInternal(null, true, false);
            }
        }
    }

    /**
     * Try to add an ({@link OnDynamicConfigurationChangedListener}),
     * if the specified <code>listener</code> is null, do nothing.
     *
     * @param listener the {@link OnDynamicConfigurationChangedListener}.
     */
    public void registerOnDynamicConfigurationChangedListener(
            OnDynamicConfigurationChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                Set<OnDynamicConfigurationChangedListener> listeners = mOnDynamicConfigurationChangedListeners;
                if (listeners == null) {
                    listeners = new LinkedHashSet<>();
                    mOnDynamicConfigurationChangedListeners = listeners;
                }
                listeners.add(listener);
            }
        }
    }

    /**
     * Try to remove an ({@link OnDynamicConfigurationChangedListener}),
     * if the specified <code>listener</code> is null, do nothing.
     *
     * @param listener the {@link OnDynamicConfigurationChangedListener}.
     */
    public void unregisterOnDynamicConfigurationChangedListener(
            OnDynamicConfigurationChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                final Set<OnDynamicConfigurationChangedListener> listeners = mOnDynamicConfigurationChangedListeners;
                if (listeners != null) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Stores a newly loaded configuration and testings pair and rebuilds every derived group. The
     * change test uses reference identity, so an equal but new instance still triggers a rebuild.
     * The return value is true only when nothing was loaded before, and this method does not call
     * the listeners itself.
     */
    public boolean notifyConfigurationLoaded(
            DynamicConfiguration configuration,
            DynamicConfiguration.Testings testings) {
        synchronized (LOCK) {
            final DynamicConfiguration lastConfiguration = mDynamicConfiguration;
            final DynamicConfiguration.Testings lastTestings = mDynamicConfigurationTestings;
            if (configuration != lastConfiguration || lastTestings != testings) {
                mDynamicConfiguration = configuration;
                mDynamicConfigurationTestings = testings;
                onDynamicConfigurationChanged(configuration, testings, lastConfiguration == null);
            }
            return lastConfiguration == null;
        }
    }

    /**
     * Retrieves whether configuration is loaded.
     *
     * @return true if the configuration is loaded, otherwise false.
     */
    public boolean isConfigurationLoaded() {
        synchronized (LOCK) {
            return mDynamicConfiguration != null;
        }
    }

    /**
     * Order matters. Merged params, country, language, platform and testings groups must all be
     * rebuilt before invalidateLanguageKey, which reads a param through those groups.
     */
    private void onDynamicConfigurationChanged(
            DynamicConfiguration configuration,
            DynamicConfiguration.Testings testings,
            boolean contentChanged) {
        invalidateMergedParams(configuration);
        invalidateCountry(configuration);
        invalidateLanguage(configuration);
        invalidatePlatform(configuration);
        invalidateSelectedTestingsGroup(testings);
        invalidateLanguageKey();
    }

    /**
     * Notify all registered listeners that the dynamic configuration status
     * has been changed.
     *
     * @param configuration   the configuration.
     * @param firstLoad       the flag passed to the listeners.
     */
    public void notifyOnDynamicConfigurationChangedListeners(
            DynamicConfiguration configuration,
            boolean firstLoad) {
        Object[] listeners = null;
        // Listener sets are guarded by this, separate from LOCK. They are copied under that lock
        // and called outside it, so a callback may register or unregister listeners without
        // deadlock or concurrent modification.
        synchronized (this) {
            final Set<OnDynamicConfigurationChangedListener> dynamicConfigurationChangedListeners = mOnDynamicConfigurationChangedListeners;
            if (dynamicConfigurationChangedListeners != null && dynamicConfigurationChangedListeners.size() > 0) {
                listeners = dynamicConfigurationChangedListeners.toArray();
            }
        }
        if (listeners != null) {
            for (Object listener : listeners) {
                ((OnDynamicConfigurationChangedListener) listener)
                        .onDynamicConfigurationChanged(this, configuration, firstLoad);
            }
        }
    }

    /**
     * Retrieves whether the specified <code>optionName</code> is enabled.
     *
     * @param optionName the option name.
     * @return true if the option is exists and enabled, otherwise false.
     * @see ConfigurationParams
     */
    public boolean isEnabled(String optionName) {
        return isEnabled(optionName, null);
    }

    /**
     * Retrieves whether the specified <code>optionName</code> is enabled.
     *
     * @param optionName the option name.
     * @param params     the {@link ConfigurationParams}.
     * @return true if the option is exists and enabled, otherwise false.
     * @see ConfigurationParams
     */
    public boolean isEnabled(String optionName, ConfigurationParams params) {
        return !getDataInternalSync(optionName, null, params,
                OptionField.EnabledField.INSTANCE).isUndefined();
    }

    /**
     * Retrieves url for specified option.
     *
     * @param optionName the option name.
     * @return the url of the specified option.
     * @see ConfigurationParams
     */
    public String getUrl(String optionName) {
        return getUrl(optionName, null);
    }

    /**
     * Retrieves url for specified option.
     *
     * @param optionName the option name.
     * @param params     the {@link ConfigurationParams}.
     * @return the url of the specified option.
     * @see ConfigurationParams
     */
    public String getUrl(String optionName, ConfigurationParams params) {
        return getStringInternalSync(optionName, null, params,
                OptionField.UrlField.INSTANCE);
    }

    /**
     * Retrieves the param as String for specified option.
     *
     * @param optionName the option name.
     * @param paramName  the param name.
     * @return the param of the specified option.
     * @see NLMutablePrimitive
     * @see ConfigurationParams
     */
    public String getParam(String optionName, String paramName) {
        return getParam(optionName, paramName, null);
    }

    /**
     * Retrieves the param as String for specified option.
     *
     * @param optionName the option name.
     * @param params     the {@link ConfigurationParams}.
     * @param paramName  the param name.
     * @return the param of the specified option.
     * @see ConfigurationParams
     */
    public String getParam(String optionName,
                           String paramName,
                           ConfigurationParams params) {
        return getStringInternalSync(optionName, paramName, params,
                OptionField.ParamField.INSTANCE);
    }

    /**
     * Retrieves the param as {@link NLData} for specified option.
     *
     * @param optionName the option name.
     * @param paramName  the param name.
     * @return the param of the specified option.
     * @see NLMutablePrimitive
     * @see ConfigurationParams
     */
    public NLData getData(String optionName, String paramName) {
        return getData(optionName, paramName, null);
    }

    /**
     * Retrieves the param as {@link NLData} for specified option.
     *
     * @param optionName the option name.
     * @param params     the {@link ConfigurationParams}.
     * @param paramName  the param name.
     * @return the param of the specified option.
     * @see NLMutablePrimitive
     * @see ConfigurationParams
     */
    public NLData getData(String optionName,
                          String paramName,
                          ConfigurationParams params) {
        return getDataInternalSync(optionName, paramName, params,
                OptionField.ParamField.INSTANCE);
    }

    /**
     * Retrieves the params as {@link NLData} for specified option.
     *
     * @param optionName the option name.
     * @return the param of the specified option.
     * @see NLMutablePrimitive
     * @see ConfigurationParams
     */
    public NLData getParamsData(String optionName) {
        return getParamsData(optionName, null);
    }

    /**
     * Retrieves the raw JSON of the specified option.
     *
     * @param optionName the option name.
     * @return the raw JSON of the specified option, or null.
     * @see ConfigurationParams
     */
    public JSONObject getData(String optionName) {
        return getDataSync(optionName, null);
    }

    /**
     * Retrieves the params as {@link NLData} for specified option.
     *
     * @param optionName the option name.
     * @param params     the {@link ConfigurationParams}.
     * @return the param of the specified option.
     * @see NLMutablePrimitive
     * @see ConfigurationParams
     */
    public NLData getParamsData(String optionName,
                                ConfigurationParams params) {
        return getDataInternalSync(optionName, null, params,
                OptionField.DataField.INSTANCE);
    }

    /**
     * Retrieves the param as String, this method is just like <code>getParam(key,null)</code>.
     * See<code>getParam(String key, ConfigurationParams params)</code>
     *
     * @param key the name.
     * @return the param.
     */
    public String getParam(String key) {
        return getParamSync(key, null, null, mConfigurationParams);
    }

    /**
     * Retrieves the param as String.
     *
     * @param key    the name.
     * @param params the {@link ConfigurationParams}.
     * @return the param.
     */
    public String getParam(String key, ConfigurationParams params) {
        if (params == null) {
            params = mConfigurationParams;
        }
        return getParamSync(key, null, null, params);
    }

    public BuiltInConfiguration.Page getPage(String name) {
        final Map<String, BuiltInConfiguration.Page> pages = mBuiltInConfiguration.getPages();
        return pages != null ? pages.get(name) : null;
    }

    public List<BuiltInConfiguration.Tab> getTabs(String name) {
        final Map<String, List<BuiltInConfiguration.Tab>> tabs = mBuiltInConfiguration.getTabs();
        return tabs != null ? tabs.get(name) : null;
    }

    /**
     * Retrieves the specific string from resources.
     *
     * @param id the resource identifier.
     * @return the specific string or null.
     */
    public String getString(int id) {
        // Resource id 0 means "no resource" and yields null.
        return id != 0 ? getResources().getString(id) : null;
    }

    /**
     * Retrieves the String for specified <code>key</code> in localization file,
     * or the key itself when it has no localization.
     *
     * @param key the key.
     * @return the String.
     */
    public String getString(String key) {
        // Strips an "@nlkey/" or "$nlkey/" prefix (7 characters), then looks the key up in the
        // merged localization. A missing key returns the key itself, with the prefix removed but
        // untrimmed otherwise. A null key is treated as "".
        synchronized (LOCK) {
            if (key == null) {
                key = "";
            }
            final String trimmed = key.trim();
            if (trimmed.startsWith("@nlkey/") || trimmed.startsWith("$nlkey/")) {
                key = trimmed.substring(7);
            }
            final String value = loadLocalizationInternal().getProperty(key);
            if (value != null) {
                key = value;
            }
        }
        return key;
    }

    /**
     * Retrieves the String for specified <code>property</code>.
     *
     * @param property the property.
     * @return the String.
     */
    public String getString(Properties property) {
        if (property == null) {
            return null;
        }
        synchronized (LOCK) {
            // Tries the current language chain, for example "en_us" and then "en", before falling
            // back to the "default" property.
            for (String key : extractLanguage(mComputedLanguage)) {
                final String value = property.getProperty(key);
                if (value != null) {
                    return value;
                }
            }
            return property.getProperty("default");
        }
    }

    /**
     * Indexed by the LOCALIZATION_PROVIDER_MODE constants (0 to 2). Slot order is also merge
     * priority.
     */
    private final LocalizationProvider[] mLocalizationProviders = new LocalizationProvider[3];
    private Properties mMergedLocalization;

    /**
     * Sets the localization provider for the specified <code>mode</code>
     * and drops the merged localization.
     *
     * @param mode     the mode of the provider.
     * @param provider the new localize provider.
     */
    public void setLocalizationProvider(@LocalizationProviderMode final int mode,
                                        final LocalizationProvider provider) {
        synchronized (LOCK) {
            if (provider != null) {
                provider.setLanguage(mComputedLanguage);
            }
            mLocalizationProviders[mode] = provider;
            mMergedLocalization = null;
        }
    }

    /**
     * Asks each provider to invalidate for a language change. A provider that returns false cannot
     * reload itself, so it is removed from its slot, and the return value reports that at least
     * one was dropped. AssetsLocalizationProvider returns true and stays;
     * SimpleLocalizationProvider returns false and is removed.
     */
    private boolean invalidateLocalization() {
        boolean changed = false;
        final LocalizationProvider[] providers = mLocalizationProviders;
        for (int index = 0; index < providers.length; ++index) {
            final LocalizationProvider provider = providers[index];
            if (provider != null && !provider.invalidate()) {
                changed = true;
                providers[index] = null;
            }
        }
        mMergedLocalization = null;
        return changed;
    }

    /**
     * Builds the merged localization once and caches it until a provider changes. Providers are
     * applied in slot order local(0), secondary(1), primary(2), and putAll lets a later slot
     * overwrite keys from an earlier one, so primary wins. The result is cached before it is
     * filled and may be empty if no provider returns properties.
     */
    private Properties loadLocalizationInternal() {
        Properties properties = mMergedLocalization;
        if (properties != null) {
            return properties;
        }

        properties = new Properties();
        mMergedLocalization = properties;
        final String language = mComputedLanguage;
        final LocalizationProvider[] providers = mLocalizationProviders;
        // Slot 0 is filled lazily with the assets provider reading the "localization" asset
        // directory. This also restores it after invalidateLocalization dropped it.
        if (providers[0] == null) {
            providers[0] = new LocalizationProvider.AssetsLocalizationProvider(
                    getResources().getAssets(), "localization");
        }
        for (final LocalizationProvider provider : providers) {
            if (provider != null) {
                provider.setLanguage(language);
                final Properties serverLocalization = provider.getProperties();
                if (serverLocalization != null) {
                    properties.putAll(serverLocalization);
                }
            }
        }
        return properties;
    }

    private final Map<String, String> mCustomParams = new HashMap<>();
    private final Map<String, String> mMergedParams = new HashMap<>();

    /**
     * Add the custom param.
     *
     * @param key   the custom param key.
     * @param value the custom param value.
     */
    public void putCustomParam(String key, String value) {
        // Written to both maps: custom params survive the rebuild on reload, and merged params
        // make the value visible at once.
        synchronized (LOCK) {
            mCustomParams.put(key, value);
            mMergedParams.put(key, value);
        }
    }


    /**
     * Add the custom params.
     *
     * @param params the custom params.
     */
    public void putCustomParams(Map<String, String> params) {
        synchronized (LOCK) {
            mCustomParams.putAll(params);
            mMergedParams.putAll(params);
        }
    }

    /**
     * Rebuilds merged params from the params of the base option "nl.app.settings". Only entries
     * passing data.is(NLData.TYPE_PRIMITIVE) are copied as strings. Custom params are applied last,
     * so values set with putCustomParam override configuration values and survive every reload.
     */
    private void invalidateMergedParams(DynamicConfiguration configuration) {
        NLData params = null;
        DynamicConfiguration.Option option;

        if (configuration != null) {
            final DynamicConfiguration.Group<DynamicConfiguration.Option> group = configuration.getBase();
            if (group != null
                    && (option = group.get("nl.app.settings")) != null) {
                params = option.getParams();
            }
        }

        final Map<String, String> mergedParams = mMergedParams;
        mergedParams.clear();
        if (params != null) {
            for (Map.Entry<String, NLData> entry : params.entries()) {
                final String key = entry.getKey();
                final NLData data = entry.getValue();
                if (data.is(NLData.TYPE_PRIMITIVE)) {
                    mergedParams.put(key, data.stringValue());
                }
            }
        }
        mergedParams.putAll(mCustomParams);
    }

    /**
     * Retrieves the String which formatted by using params of
     * <code>nl.app.settings</code> option in dynamic configuration.
     *
     * @param text the text.
     * @return the formatted text.
     */
    public String format(String text) {
        return text != null ? formatSync(text, null, null, null) : null;
    }

    /**
     * Retrieves the String which formatted by using the specified <code>params</code>.
     *
     * @param text   the text.
     * @param params the {@link ConfigurationParams}.
     * @return the formatted text.
     */
    public String format(String text, ConfigurationParams params) {
        return text != null ? formatSync(text, null, null, params) : null;
    }

    /**
     * Retrieves the String which formatted by using the specified
     * <code>optionName</code> and using params of <code>nl.app.settings</code>
     * option in dynamic configuration.
     *
     * @param text       the text.
     * @param optionName the optionName.
     * @return the formatted text.
     */
    public String format(String text, String optionName) {
        return text != null ? formatSync(text, optionName, null, null) : null;
    }

    /**
     * Retrieves the String which formatted by using the specified
     * <code>optionName</code> and <code>params</code>.
     *
     * @param text       the text.
     * @param optionName the optionName.
     * @param params     the {@link ConfigurationParams}.
     * @return the formatted text.
     */
    public String format(String text, String optionName, ConfigurationParams params) {
        return text != null ? formatSync(text, optionName, null, params) : null;
    }

    public NLDataFactory getDataFactory() {
        final Application application = getApplication();
        return new ConfigurableDataFactory(application.getResources(), application.getPackageName());
    }

    ConfigurationParams getConfigurationParams() {
        return mConfigurationParams;
    }

    /**
     * Resolves one param name by precedence: the caller's params dictionary, then the dataMap,
     * then the named option's param, then the merged params, then the built-in params. String hits
     * are formatted again, so their own "${...}" placeholders expand through the same chain.
     * NLMutablePrimitive hits are resolved by the primitive itself.
     */
    String getParamSync(String key,
                        String optionName,
                        Map<String, NLMutablePrimitive> dataMap,
                        ConfigurationParams params) {
        // Try to using value of specified params.
        String result = params.get(key);
        if (result != null) {
            return formatSync(result, optionName, dataMap, params);
        }

        if (dataMap != null) {
            final NLMutablePrimitive data = dataMap.get(key);
            if (data != null) {
                return data.stringValue(params);
            }
        }

        // Try to using value of specified option params.
        if (optionName != null) {
            result = getStringInternalSync(optionName, key, params,
                    OptionField.ParamField.INSTANCE);
            if (result != null) {
                return formatSync(result, optionName, dataMap, params);
            }
        }

        // Try to using value of merged params.
        synchronized (LOCK) {
            result = mMergedParams.get(key);
            if (result != null) {
                return formatSync(result, optionName, dataMap, params);
            }
        }

        // Try to using value of built-in params.
        final Map<String, NLMutablePrimitive> builtInParams = mBuiltInConfiguration.getParams();
        if (builtInParams != null) {
            final NLMutablePrimitive data = builtInParams.get(key);
            if (data != null) {
                return data.stringValue(params);
            }
        }

        return null;
    }

    String formatSync(String text,
                      String optionName,
                      Map<String, NLMutablePrimitive> dataMap,
                      ConfigurationParams params) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        // Each placeholder is resolved through the full param chain and all its occurrences are
        // replaced. Unresolved placeholders stay in the text unchanged.
        for (String key : getAllReplacementKeys(text)) {
            final String value = getParamSync(key, optionName, dataMap, params);
            if (value != null) {
                text = text.replace("${" + key + "}", value);
            }
        }
        return text;
    }

    /**
     * Collects every "${key}" name in the text. Each "${" is paired with the first "}" after it,
     * so "a ${x} b ${y}" gives ["x", "y"]. A stray "}" before a "${" is ignored. Keys repeat if
     * they appear twice.
     */
    private List<String> getAllReplacementKeys(String text) {
        final int prefix = "${".length();
        final int suffix = "}".length();
        final List<String> result = new ArrayList<>();
        int start = text.indexOf("${");
        int end = text.indexOf("}", start + prefix);
        while (start != -1 && end != -1) {
            result.add(text.substring(start + prefix, end));
            start = text.indexOf("${", end + suffix);
            end = text.indexOf("}", start + prefix);
        }

        return result;
    }

    private String getStringInternalSync(final String optionName,
                                         String paramName,
                                         ConfigurationParams params,
                                         OptionField field) {
        if (params == null) {
            params = mConfigurationParams;
        }
        synchronized (LOCK) {
            final NLData data = getDataInternal(optionName, paramName, params, field);
            if (!data.isUndefined()) {
                return data.stringValue(params);
            }
        }
        return null;
    }

    private NLData getDataInternalSync(final String optionName,
                                       String paramName,
                                       ConfigurationParams params,
                                       OptionField field) {
        if (params == null) {
            params = mConfigurationParams;
        }
        synchronized (LOCK) {
            return getDataInternal(optionName, paramName, params, field);
        }
    }

    private JSONObject getDataSync(final String optionName,
                                   ConfigurationParams params) {
        if (params == null) {
            params = mConfigurationParams;
        }
        synchronized (LOCK) {
            return getDataInternal(optionName, params);
        }
    }

    /**
     * Resolves one option field by walking layers from most to least specific: selected testings,
     * country, language, platform, then the base group. The first layer whose option exists, is
     * enabled and yields a defined value wins, so a disabled option in a higher layer falls
     * through instead of hiding a lower one. Returns NLData.UNDEFINED when no layer answers.
     */
    private NLData getDataInternal(final String optionName,
                                   String paramName,
                                   ConfigurationParams params,
                                   OptionField field) {
        DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> wrapper;
        NLData data;
        // With FLAG_OVERRIDE_CONFIGURATION the caller's configuration replaces the loaded one for
        // this lookup, even when it is null. The country and language groups are then rebuilt from
        // it instead of using the cached groups.
        final boolean override = params.shouldOverride(ConfigurationParams.FLAG_OVERRIDE_CONFIGURATION);
        final DynamicConfiguration configuration = override ? params.getConfiguration() : mDynamicConfiguration;

        // --------------------------------------------------------------------- Testings.
        if (params.shouldOverride(ConfigurationParams.FLAG_OVERRIDE_CONFIGURATION_TESTINGS)) {
            final DynamicConfiguration.Testings testings = params.getTestings();
            if (testings != null) {
                for (final Map.Entry<String, String> testing : mSelectedTestings.entrySet()) {
                    if ((wrapper = (DynamicConfiguration.Group) testings.get(testing.getKey())) != null
                            && !(data = getDataInternal(
                            wrapper.get(testing.getValue()),
                            optionName, paramName, field)).isUndefined()) {
                        return data;
                    }
                }
            }
        } else {
            for (DynamicConfiguration.Group<DynamicConfiguration.Option> value : mSelectedTestingsGroup.values()) {
                if (!(data = getDataInternal(value, optionName, paramName, field)).isUndefined()) {
                    return data;
                }
            }
        }

        // --------------------------------------------------------------------- Countries.
        if (!(data = getDataInternal(
                params.shouldOverride(ConfigurationParams.FLAG_OVERRIDE_CONFIGURATION_COUNTRY)
                        ? loadCountriesGroupInternal(params.getCountry(), configuration)
                        : override ? loadCountriesGroupInternal(this.mCountry, configuration) : mCountriesGroup,
                optionName, paramName, field)).isUndefined()) {
            return data;
        }

        // --------------------------------------------------------------------- Languages.
        if (!(data = getDataInternal(
                override ? loadLanguagesGroupInternal(mComputedLanguage, configuration) : mLanguagesGroup,
                optionName, paramName, field)).isUndefined()) {
            return data;
        }

        // --------------------------------------------------------------------- Platform.
        if (!(data = getDataInternal(mPlatformsGroup, optionName, paramName, field)).isUndefined()) {
            return data;
        }

        // --------------------------------------------------------------------- Base.
        if (configuration != null && !(data = getDataInternal(configuration.getBase(), optionName,
                paramName, field)).isUndefined()) {
            return data;
        }

        return NLData.UNDEFINED;
    }

    /**
     * Same layer order as the NLData variant, but returns the option's raw JSON, or null when no
     * layer has an enabled option.
     */
    private JSONObject getDataInternal(final String optionName,
                                       ConfigurationParams params) {
        DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> wrapper;
        JSONObject json;
        final boolean override = params.shouldOverride(ConfigurationParams.FLAG_OVERRIDE_CONFIGURATION);
        final DynamicConfiguration configuration = override ? params.getConfiguration() : mDynamicConfiguration;

        // --------------------------------------------------------------------- Testings.
        if (params.shouldOverride(ConfigurationParams.FLAG_OVERRIDE_CONFIGURATION_TESTINGS)) {
            final DynamicConfiguration.Testings testings = params.getTestings();
            if (testings != null) {
                for (final Map.Entry<String, String> testing : mSelectedTestings.entrySet()) {
                    if ((wrapper = (DynamicConfiguration.Group) testings.get(testing.getKey())) != null
                            && (json = getDataInternal(
                            wrapper.get(testing.getValue()),
                            optionName)) != null) {
                        return json;
                    }
                }
            }
        } else {
            for (DynamicConfiguration.Group<DynamicConfiguration.Option> value : mSelectedTestingsGroup.values()) {
                if ((json = getDataInternal(value, optionName)) != null) {
                    return json;
                }
            }
        }

        // --------------------------------------------------------------------- Countries.
        if ((json = getDataInternal(
                params.shouldOverride(ConfigurationParams.FLAG_OVERRIDE_CONFIGURATION_COUNTRY)
                        ? loadCountriesGroupInternal(params.getCountry(), configuration)
                        : override ? loadCountriesGroupInternal(this.mCountry, configuration) : mCountriesGroup, optionName)) != null) {
            return json;
        }

        // --------------------------------------------------------------------- Languages.
        if ((json = getDataInternal(
                override ? loadLanguagesGroupInternal(mComputedLanguage, configuration) : mLanguagesGroup, optionName)) != null) {
            return json;
        }

        // --------------------------------------------------------------------- Platform.
        if ((json = getDataInternal(mPlatformsGroup, optionName)) != null) {
            return json;
        }

        // --------------------------------------------------------------------- Base.
        return configuration != null ? getDataInternal(configuration.getBase(), optionName) : json;
    }

    /**
     * Disabled options count as absent, so lookup continues to the next layer.
     */
    private <T extends OptionField> NLData getDataInternal(DynamicConfiguration.Group<DynamicConfiguration.Option> group,
                                                           final String optionName,
                                                           String paramName,
                                                           T field) {
        DynamicConfiguration.Option option;

        return group != null
                && (option = group.get(optionName)) != null
                && option.isEnabled()
                ? field.get(option, paramName) : NLData.UNDEFINED;
    }

    private JSONObject getDataInternal(DynamicConfiguration.Group<DynamicConfiguration.Option> group, final String optionName) {
        DynamicConfiguration.Option option;

        return group != null
                && (option = group.get(optionName)) != null
                && option.isEnabled()
                ? option.rawJSON() : null;
    }

    interface OptionField {
        NLData get(DynamicConfiguration.Option option, String paramName);

        class DataField implements OptionField {

            static final DataField INSTANCE = new DataField();

            @Override
            public NLData get(DynamicConfiguration.Option option, String paramName) {
                NLData data = option.getParams();
                if (data == null) {
                    data = NLData.UNDEFINED;
                }
                return data;
            }

        }

        /**
         * Always answers true for an existing enabled option, so isEnabled only tests whether some
         * layer has that option enabled.
         */
        class EnabledField implements OptionField {

            static final EnabledField INSTANCE = new EnabledField();

            private final NLData mTrue;

            EnabledField() {
                this.mTrue = new NLMutablePrimitiveImpl(true);
            }

            @Override
            public NLData get(DynamicConfiguration.Option option, String paramName) {
                return mTrue;
            }

        }

        /**
         * A missing params object, or a missing name in it, gives an undefined value, so lookup
         * falls through.
         */
        class ParamField implements OptionField {

            static final ParamField INSTANCE = new ParamField();

            @Override
            public NLData get(DynamicConfiguration.Option option, String paramName) {
                final NLData params = option.getParams();
                return params != null ? params.get(paramName) : NLData.UNDEFINED;
            }

        }

        class UrlField implements OptionField {

            static final UrlField INSTANCE = new UrlField();

            @Override
            public NLData get(DynamicConfiguration.Option option, String paramName) {
                NLData url = option.getUrl();
                if (url == null) {
                    url = NLData.UNDEFINED;
                }
                return url;
            }

        }

    }

    private DynamicConfiguration mDynamicConfiguration;
    private DynamicConfiguration.Testings mDynamicConfigurationTestings;

    private final Map<String, String> mSelectedTestings = new HashMap<>();
    private final Map<String, DynamicConfiguration.Group<DynamicConfiguration.Option>> mSelectedTestingsGroup = new LinkedHashMap<>();

    private String mCountry;
    private DynamicConfiguration.Group<DynamicConfiguration.Option> mCountriesGroup;

    private String mLanguage;
    private String mComputedLanguage;

    private DynamicConfiguration.Group<DynamicConfiguration.Option> mLanguagesGroup;

    private String mPlatform;
    private DynamicConfiguration.Group<DynamicConfiguration.Option> mPlatformsGroup;

    /**
     * Retrieves the country keys of the loaded dynamic configuration.
     *
     * @return the supported countries, or an empty set.
     */
    public Set<String> getSupportedCountries() {
        // Returns the configuration group's own key set when loaded, otherwise an empty immutable
        // set.
        synchronized (LOCK) {
            Set<String> result = null;
            final DynamicConfiguration configuration;
            DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> group;
            if ((configuration = mDynamicConfiguration) != null
                    && (group = configuration.getCountries()) != null) {
                result = group.keySet();
            }
            return result != null ? result : Collections.<String>emptySet();
        }
    }

    /**
     * Retrieves the current country config.
     *
     * @return the country.
     */
    public String getCountry() {
        synchronized (LOCK) {
            return mCountry;
        }
    }

    /**
     * Set the new country to current country config.
     *
     * @param country the new country.
     */
    public void setCountry(String country) {
        // Blank input becomes null, meaning no country. The value is persisted, and the country
        // group is rebuilt only on a real change.
        country = toLowerCase(country);
        synchronized (LOCK) {
            if (!isSame(mCountry, country)) {
                mPreferences.edit().putString(PREFERENCES_KEY_COUNTY, country).apply();
                mCountry = country;
                invalidateCountry(mDynamicConfiguration);
            }
        }
    }

    private void invalidateCountry(DynamicConfiguration configuration) {
        mCountriesGroup = loadCountriesGroupInternal(mCountry, configuration);
    }

    private DynamicConfiguration.Group<DynamicConfiguration.Option> loadCountriesGroupInternal(
            String country, DynamicConfiguration configuration) {
        DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> group;
        return country != null
                && configuration != null
                && (group = configuration.getCountries()) != null ? group.get(country) : null;
    }

    /**
     * Try to add an ({@link OnLanguageChangedListener}),
     * if the specified <code>listener</code> is null, do nothing.
     *
     * @param listener the {@link OnLanguageChangedListener}.
     */
    public void registerOnLanguageChangedListener(OnLanguageChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                Set<OnLanguageChangedListener> listeners = mOnLanguageChangedListeners;
                if (listeners == null) {
                    listeners = new LinkedHashSet<>();
                    mOnLanguageChangedListeners = listeners;
                }
                listeners.add(listener);
            }
        }
    }

    /**
     * Try to remove an ({@link OnLanguageChangedListener}),
     * if the specified <code>listener</code> is null, do nothing.
     *
     * @param listener the {@link OnLanguageChangedListener}.
     */
    public void unregisterOnLanguageChangedListener(OnLanguageChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                final Set<OnLanguageChangedListener> listeners = mOnLanguageChangedListeners;
                if (listeners != null) {
                    listeners.remove(listener);
                }
            }
        }
    }

    public Set<String> getSupportedLanguages() {
        synchronized (LOCK) {
            Set<String> result = null;
            final DynamicConfiguration configuration;
            DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> group;
            if ((configuration = mDynamicConfiguration) != null
                    && (group = configuration.getLanguages()) != null) {
                result = group.keySet();
            }
            return result != null ? result : Collections.<String>emptySet();
        }
    }

    /**
     * Retrieves the languages group of the loaded dynamic configuration.
     *
     * @return the languages group, or null.
     */
    public DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>>
    getSupportedLanguagesGroup() {
        synchronized (LOCK) {
            DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> result = null;
            final DynamicConfiguration configuration;
            if ((configuration = mDynamicConfiguration) != null) {
                result = configuration.getLanguages();
            }
            return result;
        }
    }

    public DynamicConfiguration.Group<DynamicConfiguration.Option> getCurrentLanguageGroup() {
        return mLanguagesGroup;
    }

    /**
     * Retrieves the current language config.
     *
     * @return the language.
     */
    public String getLanguage() {
        synchronized (LOCK) {
            return mLanguage;
        }
    }

    /**
     * Set the new language to current language config.
     *
     * @param language the language.
     */
    public void setLanguage(String language) {
        // Null or blank clears the explicit choice and falls back to the system locale on the next
        // computation.
        language = toLowerCase(language);
        synchronized (LOCK) {
            if (!isSame(mLanguage, language)) {
                mPreferences.edit().putString(PREFERENCES_KEY_LANGUAGE, language).apply();
                mLanguage = language;
                setComputedLanguageInternal(language, false, true);
            }
        }
    }

    private void invalidateLanguage(DynamicConfiguration configuration) {
        mLanguagesGroup = loadLanguagesGroupInternal(mComputedLanguage, configuration);
    }

    private DynamicConfiguration.Group<DynamicConfiguration.Option> loadLanguagesGroupInternal(
            String language, DynamicConfiguration configuration) {
        DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> group;
        if (language != null && configuration != null
                && (group = configuration.getLanguages()) != null) {
            for (String key : extractLanguage(language)) {
                if (group.containsKey(key)) {
                    return group.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Recomputes the effective language, where null means the system locale. Localization and the
     * language group are refreshed only when the effective value actually changes. Listeners are
     * told when either the effective value changed or the caller passes changed=true, as
     * setLanguage does even if the explicit choice resolves to the same tag.
     */
    private void setComputedLanguageInternal(String language, boolean sync, boolean changed) {
        final String oldComputedLanguage = mComputedLanguage;
        final String newComputedLanguage = getComputedLanguageInternal(language);
        boolean invalid = false;
        if (!isSame(oldComputedLanguage, newComputedLanguage)) {
            changed = true;
            mComputedLanguage = newComputedLanguage;
            invalid = invalidateLocalization();
            invalidateLanguage(mDynamicConfiguration);
        }
        if (changed) {
            // invalid tells listeners that some localization provider was dropped and needs to be
            // supplied again.
            notifyOnLanguageChangedListeners(language, sync, invalid);
        }
    }

    /**
     * Same copy-then-call pattern as the dynamic configuration listeners, using a snapshot of the
     * set taken under this.
     */
    private void notifyOnLanguageChangedListeners(String language, boolean sync, boolean invalid) {
        Object[] listeners = null;
        synchronized (this) {
            final Set<OnLanguageChangedListener> languageChangedListeners = mOnLanguageChangedListeners;
            if (languageChangedListeners != null && languageChangedListeners.size() > 0) {
                listeners = languageChangedListeners.toArray();
            }
        }
        if (listeners != null) {
            for (Object listener : listeners) {
                ((OnLanguageChangedListener) listener).onLanguageChanged(this, language, sync, invalid);
            }
        }
    }

    private static String getComputedLanguageInternal(String language) {
        return language == null ? getLanguageTag(Locale.getDefault()) : language;
    }

    /**
     * Retrieves the platform keys of the loaded dynamic configuration.
     *
     * @return the supported platforms, or an empty set.
     */
    public Set<String> getSupportedPlatforms() {
        synchronized (LOCK) {
            Set<String> result = null;
            final DynamicConfiguration configuration;
            DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> group;
            if ((configuration = mDynamicConfiguration) != null
                    && (group = configuration.getPlatforms()) != null) {
                result = group.keySet();
            }
            return result != null ? result : Collections.<String>emptySet();
        }
    }

    /**
     * Retrieves the current platform.
     *
     * @return the current platform.
     */
    public String getPlatform() {
        synchronized (LOCK) {
            return mPlatform;
        }
    }

    /**
     * The platform is taken from the built-in "deviceType" param, with "8" as the fallback when
     * the param resolves to nothing. Without that param the platform stays null and the platform
     * layer is skipped.
     */
    private void initBuiltInPlatform(BuiltInConfiguration configuration) {
        final Map<String, NLMutablePrimitive> params = configuration.getParams();
        NLMutablePrimitive deviceType;
        if (params != null && (deviceType = params.get("deviceType")) != null) {
            mPlatform = deviceType.stringValue(mConfigurationParams, DEFAULT_ANDROID_DEVICETYPE);
        }
    }

    private void setPlatform(String platform) {
        synchronized (LOCK) {
            if (!isSame(mPlatform, platform)) {
                mPlatform = platform;
                invalidatePlatform(mDynamicConfiguration);
            }
        }
    }

    private void invalidatePlatform(DynamicConfiguration configuration) {
        mPlatformsGroup = loadPlatformsGroupnternal(mPlatform, configuration);
    }

    private DynamicConfiguration.Group<DynamicConfiguration.Option> loadPlatformsGroupnternal(
            String platform, DynamicConfiguration configuration) {
        DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> group;
        return platform != null
                && configuration != null
                && (group = configuration.getPlatforms()) != null ? group.get(platform) : null;
    }

    public Map<String, BuiltInConfiguration.Page> getPages() {
        return mBuiltInConfiguration.getPages();
    }

    /**
     * Retrieves the current testings configurations.
     *
     * @return the testing config.
     */
    public DynamicConfiguration.Testings getTestings() {
        synchronized (LOCK) {
            return mDynamicConfigurationTestings;
        }
    }

    /**
     * Retrieves the current selected testings config.
     *
     * @return the testing config.
     */
    public Map<String, String> getSelectedTestings() {
        // Returns the live internal map rather than a copy. Changes should go through
        // setSelectedTestings or setSelectedTesting so preferences and groups stay in step.
        synchronized (LOCK) {
            return mSelectedTestings;
        }
    }

    /**
     * Retrieves whether the selected testing of the specified <code>name</code>
     * is the specified <code>testing</code>.
     *
     * @param name    the testing name.
     * @param testing the testing value.
     * @return true if selected, otherwise false.
     */
    public boolean isTestingSelected(String name, String testing) {
        synchronized (LOCK) {
            return isSame(testing, mSelectedTestings.get(name));
        }
    }

    /**
     * Set the new selected testings configuration.
     *
     * @param selectedTestings the new selected testings configuration.
     */
    public void setSelectedTestings(Map<String, String> selectedTestings) {
        // Replaces all selections. Stored preferences and memory are both cleared first, and null
        // values are dropped rather than stored.
        synchronized (LOCK) {
            final SharedPreferences.Editor editor = mTestingsPreferences.edit();
            final Map<String, String> newSelectedTestings = this.mSelectedTestings;
            editor.clear();
            newSelectedTestings.clear();
            if (selectedTestings != null) {
                final Set<? extends Map.Entry<String, String>> testings = selectedTestings.entrySet();
                for (final Map.Entry<String, String> testing : testings) {
                    final String key = testing.getKey();
                    final String value = testing.getValue();
                    if (value != null) {
                        editor.putString(key, value);
                        newSelectedTestings.put(key, value);
                    }
                }
            }
            editor.apply();
            invalidateSelectedTestingsGroup(mDynamicConfigurationTestings);
        }
    }

    /**
     * Set the new selected testing config.
     *
     * @param name    the testing name.
     * @param testing the testing config. will be remove if specified testing is null.
     */
    public void setSelectedTesting(String name, String testing) {
        synchronized (LOCK) {
            // A null testing removes the selection both from preferences and from the resolved
            // groups.
            if (testing != null) {
                mTestingsPreferences.edit().putString(name, testing).apply();
                mSelectedTestings.put(name, testing);
            } else {
                mTestingsPreferences.edit().remove(name).apply();
                mSelectedTestings.remove(name);
            }
            invalidateSelectedTestingsGroup(name, testing, mDynamicConfigurationTestings);
        }
    }

    private void invalidateSelectedTestingsGroup(DynamicConfiguration.Testings testings) {
        mSelectedTestingsGroup.clear();
        for (Map.Entry<String, String> selectedTesting : mSelectedTestings.entrySet()) {
            invalidateSelectedTestingsGroup(selectedTesting.getKey(),
                    selectedTesting.getValue(), testings);
        }
    }

    /**
     * Keeps the resolved group only when the selected testing exists in the current testings.
     * Otherwise the name is removed, so stale selections stop affecting lookups.
     */
    private void invalidateSelectedTestingsGroup(String name, String testing, DynamicConfiguration.Testings testings) {
        DynamicConfiguration.Group<DynamicConfiguration.Option> group = testing != null
                ? getTestingInternal(name, testing, testings) : null;
        if (group != null) {
            mSelectedTestingsGroup.put(name, group);
        } else {
            mSelectedTestingsGroup.remove(name);
        }
    }

    /**
     * Copies the "languageKey" param of "nl.feed.localization" into the custom params, so
     * "${languageKey}" resolves in format(). An empty string is stored when absent, so the
     * placeholder is replaced rather than left in the text.
     */
    private void invalidateLanguageKey() {
        final String languageKey = getParam("nl.feed.localization", "languageKey");
        putCustomParam("languageKey", languageKey != null ? languageKey : "");
    }

    private DynamicConfiguration.Group<DynamicConfiguration.Option> getTestingInternal(
            String name, String testing, DynamicConfiguration.Testings configurations) {
        DynamicConfiguration.Group<DynamicConfiguration.Group<DynamicConfiguration.Option>> group;
        return configurations != null
                && (group = (DynamicConfiguration.Group) configurations.get(name)) != null ? group.get(testing) : null;
    }

    public static final class NLConfigurations {

        private NLConfigurations() {
        }

        /**
         * Retrieves current data factory.
         *
         * @return current data factory.
         */
        public static NLDataFactory getDataFactory() {
            return getDefault().getDataFactory();
        }

        /**
         * Retrieves whether the specified <code>optionName</code> is enabled.
         * See <code>isEnabled(String optionName, ConfigurationParams params)</code>
         *
         * @param optionName the option name.
         * @return true if the option is exists and enabled, otherwise false.
         * @see ConfigurationParams
         */
        public static boolean isEnabled(String optionName) {
            return getDefault().isEnabled(optionName);
        }

        /**
         * Retrieves url for specified option. See <code>getUrl(String optionName, ConfigurationParams params)</code>
         *
         * @param optionName the option name.
         * @return the url of the specified option.
         * @see ConfigurationParams
         */
        public static String getUrl(String optionName) {
            return getDefault().getUrl(optionName);
        }

        /**
         * Retrieves url for specified option.
         *
         * @param optionName the option name.
         * @param params     the {@link ConfigurationParams}.
         * @return the url of the specified option.
         * @see ConfigurationParams
         */
        public static String getUrl(String optionName,
                                    ConfigurationParams params) {
            return getDefault().getUrl(optionName, params);
        }

        /**
         * Retrieves the param as String for specified option. See
         * <code>getParam(String optionName, String paramName, ConfigurationParams params)</code>
         *
         * @param optionName the option name.
         * @param paramName  the param name.
         * @return the param of the specified option.
         * @see NLMutablePrimitive
         * @see ConfigurationParams
         */
        public static String getParam(String optionName, String paramName) {
            return getDefault().getParam(optionName, paramName);
        }

        /**
         * Retrieves the param as String for specified option.
         *
         * @param optionName the option name.
         * @param params     the {@link ConfigurationParams}.
         * @param paramName  the param name.
         * @return the param of the specified option.
         * @see ConfigurationParams
         */
        public static String getParam(String optionName,
                                      String paramName,
                                      ConfigurationParams params) {
            return getDefault().getParam(optionName, paramName, params);
        }

        /**
         * Retrieves the param as String, this method is just like <code>getParam(key,null)</code>.
         * See<code>getParam(String key, ConfigurationParams params)</code>
         *
         * @param key the name.
         * @return the param.
         */
        public static String getParam(String key) {
            return getDefault().getParam(key);
        }

        /**
         * Retrieves the param as String.
         *
         * @param key    the name.
         * @param params the {@link ConfigurationParams}.
         * @return the param.
         */
        public static String getParam(String key, ConfigurationParams params) {
            return getDefault().getParam(key, params);
        }

        /**
         * Retrieves the param as {@link NLData} for specified option.
         * See <code>getData(String optionName, String paramName, ConfigurationParams params)</code>
         *
         * @param optionName the option name.
         * @param paramName  the param name.
         * @return the param of the specified option.
         * @see NLMutablePrimitive
         * @see ConfigurationParams
         */
        public static NLData getData(String optionName, String paramName) {
            return getDefault().getData(optionName, paramName);
        }

        /**
         * Retrieves the param as {@link NLData} for specified option.
         *
         * @param optionName the option name.
         * @param paramName  the param name.
         * @param params     the {@link ConfigurationParams}.
         * @return the param of the specified option.
         * @see NLMutablePrimitive
         * @see ConfigurationParams
         */
        public static NLData getData(String optionName,
                                     String paramName,
                                     ConfigurationParams params) {
            return getDefault().getData(optionName, paramName, params);
        }

        /**
         * Retrieves the params as {@link NLData} for specified option.
         * See <code>getParamsData(String optionName, ConfigurationParams params)</code>
         *
         * @param optionName the option name.
         * @return the param of the specified option.
         * @see NLMutablePrimitive
         * @see ConfigurationParams
         */
        public static NLData getParamsData(String optionName) {
            return getDefault().getParamsData(optionName);
        }

        /**
         * Retrieves the params as {@link NLData} for specified option.
         *
         * @param optionName the option name.
         * @param params     the {@link ConfigurationParams}.
         * @return the param of the specified option.
         * @see NLMutablePrimitive
         * @see ConfigurationParams
         */
        public static NLData getParamsData(String optionName,
                                           ConfigurationParams params) {
            return getDefault().getParamsData(optionName, params);
        }

        /**
         * Retrieves the raw JSON of the specified option.
         *
         * @param optionName the option name.
         * @return the raw JSON of the specified option, or null.
         * @see ConfigurationParams
         */
        public static JSONObject getData(String optionName) {
            return getDefault().getData(optionName);
        }

        public static BuiltInConfiguration.Page getPage(String name) {
            return getDefault().getPage(name);
        }

        public static List<BuiltInConfiguration.Tab> getTabs(String name) {
            return getDefault().getTabs(name);
        }

        /**
         * Add the custom param.
         * See <code>putCustomParam(String key, String value)</code>
         *
         * @param key   the custom param key.
         * @param value the custom param value.
         */
        public static void putCustomParam(String key, String value) {
            getDefault().putCustomParam(key, value);
        }

        /**
         * Add the custom params.
         * See <code>putCustomParams(Map<String, String> params)</code>
         *
         * @param params the custom params.
         */
        public static void putCustomParams(Map<String, String> params) {
            getDefault().putCustomParams(params);
        }

        /**
         * Retrieves the String which formatted by using params
         * of <code>nl.app.settings</code> option in dynamic configuration.
         * See<code>format(String text, ConfigurationParams params)</code>
         *
         * @param text the text.
         * @return the formatted text.
         */
        public static String format(String text) {
            return getDefault().format(text);
        }

        /**
         * Retrieves the String which formatted by using the specified <code>params</code>.
         *
         * @param text   the text.
         * @param params the {@link ConfigurationParams}.
         * @return the formatted text.
         */
        public static String format(String text, ConfigurationParams params) {
            return getDefault().format(text, params);
        }

        /**
         * Retrieves the String which formatted by using the specified
         * <code>optionName</code> and using params of <code>nl.app.settings</code>
         * option in dynamic configuration. See<code>format(String text, String optionName, ConfigurationParams params)</code>
         *
         * @param text       the text.
         * @param optionName the optionName.
         * @return the formatted text.
         */
        public static String format(String text, String optionName) {
            return getDefault().format(text, optionName);
        }

        /**
         * Retrieves the String which formatted by using the specified
         * <code>optionName</code> and <code>params</code>.
         *
         * @param text       the text.
         * @param optionName the optionName.
         * @param params     the {@link ConfigurationParams}.
         * @return the formatted text.
         */
        public static String format(String text,
                                    String optionName,
                                    ConfigurationParams params) {
            return getDefault().format(text, optionName, params);
        }

        /**
         * Shortcuts that create a new {@link ConfigurationParams}.
         */
        public static final class NLParams {
            private NLParams() {
            }

            /**
             * Set the new country to a new parameter holder, equals to
             * <code>new ConfigurationParams().setCountry(country)</code>
             *
             * @param country the country.
             * @return the new parameter holder.
             */
            public static ConfigurationParams setCountry(String country) {
                return new ConfigurationParams().setCountry(country);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, boolean value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, char value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, int value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, long value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, float value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, double value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, Object value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pair to a new parameter holder,
             * equals to <code>new ConfigurationParams().put(key, value)</code>
             *
             * @param key   the key.
             * @param value the value.
             * @return the new parameter holder.
             * @see ConfigurationParams#put(String, String)
             */
            public static ConfigurationParams put(String key, String value) {
                return new ConfigurationParams().put(key, value);
            }

            /**
             * Store the key value pairs to a new parameter holder.
             * See <code>ConfigurationParams#put(java.util.Map)</code>
             *
             * @param dictionary the dictionary.
             * @return the new parameter holder.
             */
            public static ConfigurationParams put(Map<String, String> dictionary) {
                return new ConfigurationParams().put(dictionary);
            }

            /**
             * Store the key value pairs of <code>params</code> to a new parameter holder.
             * See <code>ConfigurationParams#put(ConfigurationParams)</code>
             *
             * @param params the params.
             * @return the new parameter holder.
             */
            public static ConfigurationParams put(ConfigurationParams params) {
                return new ConfigurationParams().put(params);
            }
        }

        public static final class NLLocalization {

            private NLLocalization() {
            }

            /**
             * Retrieves the specific string from resources.
             * See <code>ConfigurationManager#getString(int id)</code>
             *
             * @param id the resource identifier.
             * @return the specific string or null.
             */
            public static String getString(int id) {
                return getDefault().getString(id);
            }

            /**
             * Retrieves the localized value of <code>key</code>, or the key itself.
             *
             * @param key the key.
             * @return the string.
             */
            public static String getString(String key) {
                return getDefault().getString(key);
            }

            /**
             * Retrieves the value of <code>property</code> for the current language.
             *
             * @param property the property.
             * @return the string.
             */
            public static String getString(Properties property) {
                return getDefault().getString(property);
            }

            public static String getString(String key, Map<String, String> replacement) {
                String origin = getString(key);
                // Returns early for empty text or no replacements, so the loop below only runs
                // when there is something to substitute.
                if (TextUtils.isEmpty(origin) || replacement == null || replacement.isEmpty()) {
                    return origin;
                }

                int startIndex;
                int endIndex;
                // Each pass takes the first "${...}" and replaces every occurrence of it. Keys
                // missing from the map become "", so "Hi ${name}" with no "name" entry gives "Hi
                // ".
                while ((startIndex = origin.indexOf("${")) != -1
                        && (endIndex = origin.indexOf("}",
                        startIndex + "${".length())) != -1) {
                    final String placeholderKey = origin.substring(startIndex
                                    + "${".length(), endIndex);
                    final String replacementValue
                            = replacement.get(placeholderKey);
                    final String targetKey = origin.substring(startIndex, endIndex + 1);
                    origin = origin.replace(targetKey, replacementValue != null ? replacementValue : "");
                }
                return origin;
            }

            /**
             * Search the localize value by specified <code>key</code>.
             *
             * @param key          the localize key.
             * @param defaultValue the value returned when the key has no localization.
             * @return the localize value or <code>defaultValue</code>.
             */
            public static String getString(String key, String defaultValue) {
                final String value = getString(key);
                // A lookup with no localization returns the key itself, so equality with the key
                // is the "not found" signal. A translation identical to its key also yields
                // defaultValue.
                if (TextUtils.equals(value, key)) {
                    return defaultValue;
                }
                return value;
            }

            /**
             * Search the localize value by specified <code>key</code> and replace
             * its placeholders with <code>replacement</code>.
             *
             * @param key          the localize key.
             * @param replacement  the placeholder values.
             * @param defaultValue the value returned when the key has no localization.
             * @return the localize value or <code>defaultValue</code>.
             */
            public static String getString(String key, Map<String, String> replacement, String defaultValue) {
                final String value = getString(key, replacement);
                if (TextUtils.equals(value, key)) {
                    return defaultValue;
                }
                return value;
            }
        }

    }

    public static class ConfigurationParams implements NLDataResolver,
            BuiltInConfiguration.ParamsResolver {

        static final int FLAG_OVERRIDE_CONFIGURATION = 0x01;
        static final int FLAG_OVERRIDE_CONFIGURATION_TESTINGS = 0x02;
        static final int FLAG_OVERRIDE_CONFIGURATION_COUNTRY = 0x04;

        private Map<String, String> mDictionary;

        private int mOverrideFlags;
        private DynamicConfiguration mConfiguration;
        private DynamicConfiguration.Testings mConfigurationTestings;
        private String mCountry;

        private final ConfigurationManager mConfigurationManager;

        /**
         * The public constructor binds to the default manager. The package constructor lets the
         * manager build its own instance before it is registered as the default.
         */
        public ConfigurationParams() {
            this(ConfigurationManager.getDefault());
            initialize();
        }

        /**
         * Constructor with the specified <code>manager</code>.
         *
         * @param manager the {@link ConfigurationManager}.
         */
        ConfigurationParams(ConfigurationManager manager) {
            mConfigurationManager = manager;
        }

        /**
         * True only when every bit of flag is set. Each setter sets its bit even when given null,
         * so a null override still takes effect.
         */
        boolean shouldOverride(int flag) {
            return (mOverrideFlags & flag) == flag;
        }

        DynamicConfiguration getConfiguration() {
            return mConfiguration;
        }

        DynamicConfiguration.Testings getTestings() {
            return mConfigurationTestings;
        }

        String getCountry() {
            return mCountry;
        }

        ConfigurationParams setConfiguration(DynamicConfiguration configuration) {
            mOverrideFlags |= FLAG_OVERRIDE_CONFIGURATION;
            mConfiguration = configuration;
            return this;
        }

        ConfigurationParams setTestings(DynamicConfiguration.Testings configurationTestings) {
            mOverrideFlags |= FLAG_OVERRIDE_CONFIGURATION_TESTINGS;
            mConfigurationTestings = configurationTestings;
            return this;
        }

        public ConfigurationParams setCountry(String country) {
            mOverrideFlags |= FLAG_OVERRIDE_CONFIGURATION_COUNTRY;
            mCountry = toLowerCase(country);
            return this;
        }

        /**
         * Get the stored value of <code>key</code> from current parameter holder.
         *
         * @param key the key.
         * @return the value.
         */
        String get(String key) {
            final Map<String, String> dictionary = this.mDictionary;
            return dictionary != null ? dictionary.get(key) : null;
        }

        public ConfigurationParams put(String key, boolean value) {
            return put(key, String.valueOf(value));
        }

        public ConfigurationParams put(String key, char value) {
            return put(key, String.valueOf(value));
        }

        public ConfigurationParams put(String key, int value) {
            return put(key, String.valueOf(value));
        }

        public ConfigurationParams put(String key, long value) {
            return put(key, String.valueOf(value));
        }

        public ConfigurationParams put(String key, float value) {
            return put(key, String.valueOf(value));
        }

        public ConfigurationParams put(String key, double value) {
            return put(key, String.valueOf(value));
        }

        public ConfigurationParams put(String key, Object value) {
            return put(key, value != null ? value.toString() : null);
        }

        public ConfigurationParams put(String key, String value) {
            getDictionary(true).put(key, value);
            return this;
        }

        public ConfigurationParams put(Map<String, String> dictionary) {
            if (dictionary != null && !dictionary.isEmpty()) {
                getDictionary(true).putAll(dictionary);
            }
            return this;
        }

        public ConfigurationParams put(ConfigurationParams dataMap) {
            if (dataMap != null) {
                put(dataMap.mDictionary);
            }
            return this;
        }

        private Map<String, String> getDictionary(boolean create) {
            Map<String, String> dictionary = this.mDictionary;
            if (create && dictionary == null) {
                dictionary = new HashMap<>();
                this.mDictionary = dictionary;
            }
            return dictionary;
        }

        /**
         * Formats the raw value with the data's id as option name, so "${...}" placeholders can
         * resolve from that option's params. A null value gives defaultValue.
         */
        @Override
        public String resolveData(NLData data, String defaultValue) {
            final Object object = data.get();
            return object != null
                    ? mConfigurationManager.formatSync(object.toString(), data.getId(), null, this)
                    : defaultValue;
        }

        @Override
        public String resolveParam(String key, Map<String, NLMutablePrimitive> dataMap) {
            return mConfigurationManager.getParamSync(key, null, dataMap, this);
        }

        String resolveResourceData(ConfigurablePrimitive.ResourcePrimitive data, String defaultValue) {
            final String result = mConfigurationManager.getString(data.resourceId);
            return result != null ? result : defaultValue;
        }

        String resolveLocalizationData(ConfigurablePrimitive.LocalizationPrimitive data, String defaultValue) {
            final String result = mConfigurationManager.getString(data.name);
            return result != null ? result : defaultValue;
        }

        String resolveVariantsData(ConfigurablePrimitive.VariantsPrimitive data, String defaultValue) {
            final String result = mConfigurationManager.getString(data.variants);
            return result != null ? result : defaultValue;
        }

        protected void initialize() {
        }

    }

    static final class ConfigurableDataFactory extends NLDataFactoryImpl {

        private final Resources mResources;
        private final String mPackageName;

        ConfigurableDataFactory(Resources resources, String packageName) {
            mResources = resources;
            mPackageName = packageName;
        }

        @Override
        public ConfigurablePrimitive newPrimitive(Object value) {
            if (value == null) {
                return ConfigurablePrimitive.NullPrimitive.getInstance();
            }
            if (value instanceof String) {
                String string = ((String) value).trim();
                // Android string.
                if (string.startsWith("@string/") || string.startsWith("$string/")) {
                    return new ConfigurablePrimitive.ResourcePrimitive(mResources.getIdentifier(
                            string.substring(8), "string", mPackageName)
                    );
                }
                // NLKey string.
                if (string.startsWith("@nlkey/") || string.startsWith("$nlkey/")) {
                    return new ConfigurablePrimitive.LocalizationPrimitive(string.substring(7));
                }
            } else if (value instanceof Properties) {
                return new ConfigurablePrimitive.VariantsPrimitive((Properties) value);
            }
            return new ConfigurablePrimitive(value);
        }

    }

    static class ConfigurablePrimitive extends NLMutablePrimitiveImpl {

        private static final long serialVersionUID = -6729293130213590742L;

        ConfigurablePrimitive(Object object) {
            super(object);
        }

        /**
         * Every configurable primitive resolves through the default manager's own params,
         * regardless of which factory created it.
         */
        @Override
        protected NLDataResolver getResolver() {
            return ConfigurationManager.getDefault().getConfigurationParams();
        }

        /**
         * Resource wrapper.
         */
        static final class ResourcePrimitive extends ConfigurablePrimitive {

            private static final long serialVersionUID = 4487319225806414337L;

            /**
             * The resource identifier value.
             */
            final int resourceId;

            public ResourcePrimitive(int resourceId) {
                super(null);
                this.resourceId = resourceId;
            }

            @Override
            public String stringValue(NLDataResolver resolver, String defaultValue) {
                if (resolver instanceof ConfigurationParams) {
                    return ((ConfigurationParams) resolver).resolveResourceData(this, defaultValue);
                }
                return super.stringValue(resolver, defaultValue);
            }

        }

        /**
         * Localization wrapper.
         */
        static final class LocalizationPrimitive extends ConfigurablePrimitive {

            private static final long serialVersionUID = -3331758641978202558L;

            /**
             * The name of item.
             */
            final String name;

            public LocalizationPrimitive(String name) {
                super(name);
                this.name = name;
            }

            @Override
            public String stringValue(NLDataResolver resolver, String defaultValue) {
                if (resolver instanceof ConfigurationParams) {
                    return ((ConfigurationParams) resolver).resolveLocalizationData(this, defaultValue);
                }
                return super.stringValue(resolver, defaultValue);
            }

        }

        /**
         * Null value wrapper.
         */
        static final class NullPrimitive extends ConfigurablePrimitive {

            private static final long serialVersionUID = -545064194942690477L;

            private static final NullPrimitive INSTANCE = new NullPrimitive();

            static NullPrimitive getInstance() {
                return INSTANCE;
            }

            private NullPrimitive() {
                super(null);
            }

            /**
             * Keeps NullPrimitive a singleton across serialization.
             */
            public Object readResolve() throws ObjectStreamException {
                return INSTANCE;
            }

            @SuppressWarnings("unused")
            public void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
                // Deserialization is resolved to the singleton by readResolve.
            }

        }

        /**
         * Variants wrapper.
         */
        static final class VariantsPrimitive extends ConfigurablePrimitive {

            private static final long serialVersionUID = -8905792545305150359L;

            /**
             * The variants.
             */
            final Properties variants;

            public VariantsPrimitive(Properties variants) {
                super(null);
                this.variants = variants;
            }

            @Override
            public String stringValue(NLDataResolver resolver, String defaultValue) {
                if (resolver instanceof ConfigurationParams) {
                    return ((ConfigurationParams) resolver).resolveVariantsData(this, defaultValue);
                }
                return super.stringValue(resolver, defaultValue);
            }

        }

    }

    static final class ConfigurableTabsFactory
            implements DefaultBuiltInConfiguration.AbstractTabsFactory {
        @Override
        public ConfigurableTab newInstance() {
            return new ConfigurableTab();
        }
    }

    static final class ConfigurableTab extends DefaultBuiltInConfiguration.AbstractTab {

        private static final long serialVersionUID = -6823588479584590646L;

        @Override
        protected BuiltInConfiguration.ParamsResolver getParamsResolver() {
            return ConfigurationManager.getDefault().getConfigurationParams();
        }

    }

    static final class ConfigurablePagesFactory
            implements DefaultBuiltInConfiguration.AbstractPagesFactory {
        @Override
        public ConfigurablePage newInstance() {
            return new ConfigurablePage();
        }
    }

    static final class ConfigurablePage extends DefaultBuiltInConfiguration.AbstractPage {

        private static final long serialVersionUID = 1485470835346032678L;

        @Override
        protected BuiltInConfiguration.ParamsResolver getParamsResolver() {
            return ConfigurationManager.getDefault().getConfigurationParams();
        }

    }

    /**
     * Builds a lower-case "language_country_variant" tag. For example, Locale("en", "US") gives
     * "en_us". A locale with an empty language returns null.
     */
    static String getLanguageTag(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        final StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(locale.getLanguage())) {
            builder.append(locale.getLanguage());

            if (!TextUtils.isEmpty(locale.getCountry())) {
                builder.append(LANGUAGE_SPLIT_CHAR_UNDERLINE);
                builder.append(locale.getCountry());
            }
            if (!TextUtils.isEmpty(locale.getVariant())) {
                builder.append(LANGUAGE_SPLIT_CHAR_UNDERLINE);
                builder.append(locale.getVariant());
            }

            return builder.toString().toLowerCase(Locale.US);
        }
        return null;
    }

    /**
     * Builds the lookup chain for a language tag, from most to least specific. Dashes become
     * underscores and the tag is lower-cased, then one trailing "_part" is cut per step. For
     * example, "zh-Hans-CN" gives ["zh_hans_cn", "zh_hans", "zh"]. Empty or null input gives an
     * empty list.
     */
    static ArrayList<String> extractLanguage(String language) {
        final ArrayList<String> result = new ArrayList<>(4);
        if (!TextUtils.isEmpty(language)) {
            language = replaceDashWithUnderline(language);
            // Starts at the full length so the whole tag is added first. lastIndexOf runs on the
            // already shortened string, and the loop stops once no underscore is left.
            for (int fromIndex = language.length(); fromIndex != -1;
                 fromIndex = language.lastIndexOf(LANGUAGE_SPLIT_CHAR_UNDERLINE)) {
                language = language.substring(0, fromIndex);
                result.add(language);
            }
        }
        return result;
    }

    static String replaceDashWithUnderline(String language) {
        return language.replace("-", LANGUAGE_SPLIT_CHAR_UNDERLINE).toLowerCase(Locale.US);
    }

    /**
     * Trims and lower-cases the string, returning null for null or blank input. All stored
     * countries and languages share this form.
     */
    static String toLowerCase(String string) {
        if (string != null) {
            string = string.trim();
            if (string.length() != 0) {
                return string.toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    static boolean isSame(String a, String b) {
        return a != null ? a.equals(b) : b == null;
    }

    public int getApplicationVersionCode() {
        // Auto-unboxes the stored Integer, so this throws if called before onCreate has set it.
        return mApplicationVersionCode;
    }

    public String getApplicationVersionName() {
        return mApplicationVersionName;
    }

    public static class ConfigurationRedirect {

        private String mConfigurationFeed;
        private boolean mCompleted = false;

        private DynamicConfiguration mConfiguration;
        private DynamicConfiguration.Testings mConfigurationTestings;
        private String mConfigurationTestingsFeed;

        private String mDeviceId;
        private String mApplicationVersionName;
        private Integer mApplicationVersionCode;
        private boolean mTestingsRedirected;

        public ConfigurationRedirect(String configurationFeed) {
            mConfigurationFeed = configurationFeed;
        }

        public ConfigurationRedirect setDeviceId(String deviceId) {
            mDeviceId = trim(deviceId);
            return this;
        }

        public ConfigurationRedirect setApplicationVersionName(String versionName) {
            mApplicationVersionName = trim(versionName);
            return this;
        }

        /**
         * Null or negative codes are stored as null, which falls back to the application's own
         * version code.
         */
        public ConfigurationRedirect setApplicationVersionCode(Integer versionCode) {
            if (versionCode == null || versionCode < 0) {
                versionCode = null;
            }
            mApplicationVersionCode = versionCode;
            return this;
        }

        /**
         * A new configuration resets the testings, because they belong to the previous
         * configuration.
         */
        public ConfigurationRedirect setConfiguration(DynamicConfiguration dynamicConfiguration) {
            mConfiguration = dynamicConfiguration;
            mConfigurationTestings = null;
            return this;
        }

        public ConfigurationRedirect setTestings(DynamicConfiguration.Testings localConfigurationTestings) {
            mConfigurationTestings = localConfigurationTestings;
            return this;
        }

        public boolean isCompleted() {
            return mCompleted;
        }

        /**
         * Two-phase redirect walk, called once after each feed is loaded. While not completed, it
         * follows configuration redirects until none applies, then marks completed and records the
         * testings feed. After completion, if "nl.app.config" resolves with the current testings,
         * it reopens once with that feed. mTestingsRedirected ensures this happens only a single
         * time.
         */
        public void computeRedirect() {
            if (mCompleted) {
                final ConfigurationParams params = new ConfigurationParams().setConfiguration(mConfiguration)
                        .setTestings(mConfigurationTestings);
                if (!mTestingsRedirected) {
                    if ((mConfigurationFeed = getDefault().getUrl("nl.app.config", params)) != null) {
                        mCompleted = false;
                        mTestingsRedirected = true;
                    }
                }
            } else {
                if ((mConfigurationFeed = computeRedirectFeed()) == null) {
                    mCompleted = true;
                    final ConfigurationParams params = new ConfigurationParams().setConfiguration(mConfiguration)
                            .setTestings(mConfigurationTestings);
                    mConfigurationTestingsFeed = getDefault().getUrl("nl.feed.testings", params);
                }

            }
        }

        public boolean hasTestings() {
            return mCompleted && mConfigurationTestingsFeed != null;
        }

        public String getConfigurationFeed() {
            return mConfigurationFeed;
        }

        public String getTestingsFeed() {
            return mConfigurationTestingsFeed;
        }

        public String getLocalizationFeed() {
            final ConfigurationParams params = new ConfigurationParams().setConfiguration(mConfiguration)
                    .setTestings(mConfigurationTestings);
            return getDefault().getUrl("nl.feed.localization", params);
        }

        public DynamicConfiguration getLastConfiguration() {
            return mConfiguration;
        }

        public DynamicConfiguration.Testings getLastTestings() {
            return mConfigurationTestings;
        }

        private String computeRedirectFeed() {
            DynamicConfiguration.Redirect redirect;
            return (redirect = computeRedirect(mConfiguration)) != null ? redirect.getUrl() : null;
        }

        /**
         * Device redirects are checked first, matched exactly by device id. Version redirects come
         * next, and within each entry the version-code expression is tried before the version-name
         * expression. Explicit version values win over the application's own values and are
         * written back to the fields.
         */
        private DynamicConfiguration.Redirect computeRedirect(DynamicConfiguration configuration) {
            if (configuration != null) {
                List<DynamicConfiguration.DeviceRedirect> deviceRedirects;
                Iterator<DynamicConfiguration.DeviceRedirect> deviceRedirectIterator;
                DynamicConfiguration.DeviceRedirect deviceRedirect;
                if (mDeviceId != null && (deviceRedirects = configuration.getDeviceRedirects()) != null) {
                    deviceRedirectIterator = deviceRedirects.iterator();
                    while (deviceRedirectIterator.hasNext()) {
                        if (mDeviceId.equals((deviceRedirect = deviceRedirectIterator.next()).getDevice())) {
                            return deviceRedirect;
                        }
                    }
                }

                String applicationVersionName = getDefault().getApplicationVersionName();
                Integer applicationVersionCode = getDefault().getApplicationVersionCode();
                applicationVersionName = !TextUtils.isEmpty(mApplicationVersionName)
                        ? mApplicationVersionName : applicationVersionName;
                mApplicationVersionName = applicationVersionName;
                applicationVersionCode = mApplicationVersionCode != null
                        ? mApplicationVersionCode : applicationVersionCode;
                mApplicationVersionCode = applicationVersionCode;

                if (applicationVersionName != null || applicationVersionCode != null) {
                    List<DynamicConfiguration.VersionRedirect> versionRedirects;
                    Iterator<DynamicConfiguration.VersionRedirect> versionRedirectIterator;
                    DynamicConfiguration.VersionRedirect versionRedirect;
                    if ((versionRedirects = configuration.getVersionRedirects()) != null) {
                        versionRedirectIterator = versionRedirects.iterator();
                        while (versionRedirectIterator.hasNext()) {
                            versionRedirect = versionRedirectIterator.next();
                            if (matchVersion(versionRedirect.getVersionCodeExpression(),
                                    String.valueOf(mApplicationVersionCode))) {
                                return versionRedirect;
                            }
                            if (matchVersion(versionRedirect.getVersionNameExpression(),
                                    mApplicationVersionName)) {
                                return versionRedirect;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * The expression must match the whole version string (Pattern.matches). For example,
         * "12.*" matches "123" but not "4123". A null or empty expression never matches.
         */
        private static boolean matchVersion(String versionExpression, String version) {
            return versionExpression != null && versionExpression.length() != 0
                    && Pattern.matches(versionExpression, version);
        }

        private static String trim(String platform) {
            if (platform != null) {
                platform = platform.trim();
                if (platform.length() != 0) {
                    return platform;
                }
            }
            return null;
        }

    }

    public interface OnDynamicConfigurationChangedListener {

        void onDynamicConfigurationChanged(ConfigurationManager manager,
                                           DynamicConfiguration configuration,
                                           boolean firstLoad);

    }

    public interface OnLanguageChangedListener {

        void onLanguageChanged(ConfigurationManager manager,
                               String language,
                               boolean sync,
                               boolean invalid);

    }

    public interface LocalizationProvider {

        void setLanguage(String language);

        boolean invalidate();

        Properties getProperties();

        class AssetsLocalizationProvider implements LocalizationProvider {

            private final Map<String, List<String>> mLocalizationFiles
                    = new HashMap<>(4);
            private final String mDirectory;
            private final AssetManager mAssetManager;
            private String mLanguage;
            private Properties mProperties;
            private boolean mValid;

            public AssetsLocalizationProvider(AssetManager manager, String directory) {
                mDirectory = directory;
                mAssetManager = manager;
                initLocalizationFiles();
            }

            @Override
            public void setLanguage(String language) {
                mLanguage = language;
            }

            @Override
            public boolean invalidate() {
                // Returns true so the manager keeps this provider; it reloads for the new language
                // on the next getProperties().
                mValid = false;
                mProperties = null;
                return true;
            }

            @Override
            public Properties getProperties() {
                // Picks the first language in the chain that has files, else the "default" files,
                // and loads all of them into one Properties. Later files overwrite earlier keys.
                // The result is cached until invalidate(), and an empty result is cached as null.
                if (!mValid) {
                    final Properties properties = new Properties();
                    final Map<String, List<String>> files = mLocalizationFiles;
                    List<String> names = null;
                    for (final String language : extractLanguage(mLanguage)) {
                        if (files.containsKey(language)) {
                            names = files.get(language);
                            break;
                        }
                    }
                    if (names == null) {
                        names = files.get("default");
                    }
                    if (names != null) {
                        final Iterator<String> namesIterator = names.iterator();
                        while (namesIterator.hasNext()) {
                            loadProperties(properties, namesIterator.next());
                        }
                    }
                    mValid = true;
                    mProperties = properties.isEmpty() ? null : properties;
                }
                return mProperties;
            }

            /**
             * Indexes the asset files by the language suffix after the first underscore of the
             * base name. For example, "strings_en_US.properties" is stored under "en_us", and
             * "strings_default.properties" under "default". Names without an underscore are stored
             * under the null key, which getProperties never reads. A listing failure leaves the
             * index empty.
             */
            private void initLocalizationFiles() {
                String[] files;
                try {
                    files = mAssetManager.list(mDirectory);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    files = null;
                }
                if (files != null) {
                    for (final String file : files) {
                        String name;
                        final int pointIndex = file.lastIndexOf('.');
                        if (pointIndex != -1) {
                            name = file.substring(0, pointIndex);
                        } else {
                            name = file;
                        }

                        final int dashIndex = name.indexOf('_');
                        final String language;
                        if (dashIndex != -1) {
                            language = toLowerCase(name.substring(dashIndex + 1));
                        } else {
                            language = null;
                        }

                        List<String> names = mLocalizationFiles.get(language);
                        if (names == null) {
                            names = new ArrayList<>(1);
                            mLocalizationFiles.put(language, names);
                        }
                        names.add(mDirectory + "/" + file);
                    }
                }
            }

            private void loadProperties(Properties properties, String path) {
                InputStream stream = null;
                try {
                    stream = mAssetManager.open(path);
                    // Properties files are read as UTF-8 rather than the ISO-8859-1 default of
                    // Properties.load(InputStream). A failing file is logged and skipped, and keys
                    // loaded before the failure stay.
                    properties.load(new InputStreamReader(stream, "UTF-8"));
                } catch (final IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

        class SimpleLocalizationProvider implements LocalizationProvider {

            private Properties mProperties;

            public SimpleLocalizationProvider(String properties) {
                this(parseProperties(properties));
            }

            public SimpleLocalizationProvider(Properties properties) {
                // Null or empty properties are stored as null, so the merge step skips this
                // provider.
                mProperties = properties == null || properties.isEmpty() ? null : properties;
            }

            @Override
            public void setLanguage(String language) {
            }

            @Override
            public boolean invalidate() {
                // Returns false because fixed properties cannot follow a language change. The
                // manager then drops this provider.
                mProperties = null;
                return false;
            }

            @Override
            public Properties getProperties() {
                return mProperties;
            }

            private static Properties parseProperties(String data) {
                final StringReader reader = new StringReader(data);
                final Properties properties = new Properties();
                try {
                    properties.load(reader);
                } catch (final IOException ex) {
                    ex.printStackTrace();
                } finally {
                    reader.close();
                }
                return properties;
            }

        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LocalizationProviderMode {

    }

}
