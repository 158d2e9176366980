/*
 * Parses a JSON text into a DefaultDynamicConfiguration, and a nested parser turns JSON into
 * DefaultTestings. The configuration parser builds a JSONObject and reads its optional "base",
 * "locale" and "redirect" sections into a new configuration, wrapping any JSONException in
 * ConfigurationParseException. Both parsers share Helper, which builds option groups keyed by
 * trimmed "nlid" and converts each option's "params" into NLData through a factory wrapper
 * carrying that nlid. Missing sections and entries that fail validation give null rather than
 * empty collections, so every resulting field may be null.
 */
package com.garlavo.engine.application.data.impl;

import android.text.TextUtils;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataFactoryWrapper;
import com.garlavo.engine.application.collection.NLDataParser;
import com.garlavo.engine.application.collection.NLMutableData;
import com.garlavo.engine.application.collection.NLMutableDictionary;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfiguration.DeviceRedirect;
import com.garlavo.engine.application.data.DynamicConfiguration.Group;
import com.garlavo.engine.application.data.DynamicConfiguration.Option;
import com.garlavo.engine.application.data.DynamicConfiguration.VersionRedirect;
import com.garlavo.engine.application.data.DynamicConfigurationParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultDeviceRedirect;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultGroup;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultOption;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultTestings;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultVersionRedirect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultDynamicConfigurationParser implements DynamicConfigurationParser
{
    /**
     * Shared by every parse call; holds the caller's data factory.
     */
    private final Helper mHelper;
    /**
     * Kept as raw text; nothing is parsed until parse() runs, and each call parses it again.
     */
    private final String mJSONString;

    public DefaultDynamicConfigurationParser(String jsonString, NLDataFactory dataFactory)
    {
        this.mHelper = new Helper(dataFactory);
        this.mJSONString = jsonString;
    }

    @Override
    public DefaultDynamicConfiguration parse() throws ConfigurationParseException
    {
        try
        {
            return parseJSON(mJSONString);
        }
        catch (JSONException e)
        {
            throw new ConfigurationParseException(e);
        }
    }

    private DefaultDynamicConfiguration parseJSON(String jsonString) throws JSONException
    {
        final JSONObject root = new JSONObject(jsonString);
        DefaultGroup<Option> base = null;
        // Each value under "base" is an option array, and the accumulating group is passed back in
        // each time, so every key's options land in one group. For example
        // {"a":[{"nlid":"x"}],"b":[{"nlid":"y"}]} yields one group holding x and y.
        JSONObject json = root.optJSONObject("base");
        if (json != null)
        {
            Iterator<?> iterator = json.keys();
            while (iterator.hasNext())
            {
                String key = iterator.next().toString();
                base = mHelper.parseGroup(base, json.optJSONArray(key));
            }
        }

        DefaultGroup<Group<Option>> countries = null;
        DefaultGroup<Group<Option>> languages = null;
        DefaultGroup<Group<Option>> platforms = null;
        // Each of "country", "language" and "platforms" is read independently; an absent
        // sub-object leaves its field null.
        json = root.optJSONObject("locale");
        if (json != null)
        {
            countries = parseLanguageOrCountry(json.optJSONObject("country"));
            languages = parseLanguageOrCountry(json.optJSONObject("language"));
            platforms = parsePlatforms(json.optJSONObject("platforms"));
        }

        List<DynamicConfiguration.DeviceRedirect> deviceRedirects = null;
        List<DynamicConfiguration.VersionRedirect> versionRedirects = null;
        json = root.optJSONObject("redirect");
        if (json != null)
        {
            deviceRedirects = parseDeviceRedirects(json.optJSONArray("devices"));
            versionRedirects = parseVersionRedirects(json.optJSONArray("versions"));
        }

        // Fields are assigned directly, so any of them may still be null when the matching section
        // was absent or held nothing valid.
        DefaultDynamicConfiguration configuration = new DefaultDynamicConfiguration();
        configuration.base = base;
        configuration.countries = countries;
        configuration.languages = languages;
        configuration.platforms = platforms;
        configuration.deviceRedirects = deviceRedirects;
        configuration.versionRedirects = versionRedirects;

        return configuration;
    }

    /**
     * Builds one option group per key, dropping keys whose arrays yield no valid option. The id is
     * the key lowercased and with dashes turned to underscores, while name keeps the key as
     * written: "en-US" becomes id "en_us", name "en-US".
     */
    private DefaultGroup<Group<Option>> parseLanguageOrCountry(JSONObject json) throws JSONException
    {
        if (json == null)
        {
            return null;
        }

        DefaultGroup<Group<Option>> group = null;
        Iterator<?> iterator = json.keys();
        while (iterator.hasNext())
        {
            String name = iterator.next().toString();
            JSONArray array = json.optJSONArray(name);
            DefaultGroup<Option> child = mHelper.parseGroup(null, array);
            if (child != null)
            {
                if (group == null)
                {
                    group = new DefaultGroup<Group<Option>>();
                }
                // Lowercasing with Locale.US keeps the id independent of the device's default
                // locale.
                String id = name != null ? replaceDashWithUnderline(name.toLowerCase(Locale.US)) : name;

                child.id = id;
                child.name = name;
                group.put(id, child);
            }
        }
        return group;
    }

    private String replaceDashWithUnderline(String s)
    {
        // Null or empty input is returned unchanged.
        return !TextUtils.isEmpty(s) ? s.replace("-", "_") : s;
    }

    /**
     * Same shape as the country and language parsing, but the key is used unchanged as both id and
     * name.
     */
    private DefaultGroup<Group<Option>> parsePlatforms(JSONObject json) throws JSONException
    {
        if (json == null)
        {
            return null;
        }

        DefaultGroup<Group<Option>> group = null;
        Iterator<?> iterator = json.keys();
        while (iterator.hasNext())
        {
            String name = iterator.next().toString();
            JSONArray array = json.optJSONArray(name);
            DefaultGroup<Option> child = mHelper.parseGroup(null, array);
            if (child != null)
            {
                if (group == null)
                {
                    group = new DefaultGroup<Group<Option>>();
                }
                child.id = name;
                child.name = name;
                group.put(name, child);
            }
        }
        return group;
    }

    /**
     * Each array element needs a nonblank "url" and a "deviceId" object; every entry of that
     * object with a nonblank value becomes one redirect, with the key as display name and the
     * trimmed value as device. For example {"url":" u ","deviceId":{"P":"p1","Q":" "}} yields one
     * redirect: url "u", device "p1", displayName "P".
     */
    private List<DeviceRedirect> parseDeviceRedirects(JSONArray array) throws JSONException
    {
        if (array == null)
        {
            return null;
        }
        List<DeviceRedirect> redirects = null;
        int length = array.length();
        String url, name, device;
        for (int i = 0; i < length; i++)
        {
            JSONObject json = array.optJSONObject(i);
            if (json != null)
            {
                url = json.optString("url");
                // The trimmed value is assigned back inside the condition, so the stored url
                // carries no surrounding whitespace.
                if (url != null && (url = url.trim()).length() != 0)
                {
                    JSONObject deviceIds = json.optJSONObject("deviceId");
                    if (deviceIds != null)
                    {
                        Iterator<?> iterator = deviceIds.keys();
                        while (iterator.hasNext())
                        {
                            name = iterator.next().toString();
                            device = deviceIds.optString(name);

                            if (device != null && (device = device.trim()).length() != 0)
                            {
                                DefaultDeviceRedirect deviceRedirect = new DefaultDeviceRedirect();
                                deviceRedirect.url = url;
                                deviceRedirect.device = device;
                                deviceRedirect.displayName = name;

                                if (redirects == null)
                                {
                                    redirects = new ArrayList<>();
                                }
                                redirects.add(deviceRedirect);
                            }
                        }
                    }
                }
            }
        }
        return redirects;
    }

    /**
     * One redirect is made per nonblank entry: "numbers" entries set versionNameExpression,
     * "codes" entries set versionCodeExpression, and the other expression stays unset. For url "u"
     * with numbers ["1.0"] and codes ["5"], two redirects come out, the name one first.
     */
    private List<VersionRedirect> parseVersionRedirects(JSONArray array) throws JSONException
    {
        if (array == null)
        {
            return null;
        }
        List<VersionRedirect> redirects = null;
        int length = array.length();
        String url;
        String value;
        for (int i = 0; i < length; i++)
        {
            JSONObject json = array.optJSONObject(i);
            if (json != null)
            {
                url = json.optString("url");
                if (url != null && (url = url.trim()).length() != 0)
                {
                    JSONArray names = json.optJSONArray("numbers");
                    if (names != null)
                    {
                        for (int j = 0, jMax = names.length(); j < jMax; j++)
                        {
                            value = names.optString(j);
                            if (value != null && (value = value.trim()).length() != 0)
                            {
                                DefaultVersionRedirect versionRedirect = new DefaultVersionRedirect();
                                versionRedirect.url = url;
                                versionRedirect.versionNameExpression = value;

                                if (redirects == null)
                                {
                                    redirects = new ArrayList<>();
                                }
                                redirects.add(versionRedirect);
                            }
                        }
                    }
                    JSONArray codes = json.optJSONArray("codes");
                    if (codes != null)
                    {
                        for (int j = 0, jMax = codes.length(); j < jMax; j++)
                        {
                            value = codes.optString(j);
                            if (value != null && (value = value.trim()).length() != 0)
                            {
                                DefaultVersionRedirect versionRedirect = new DefaultVersionRedirect();
                                versionRedirect.url = url;
                                versionRedirect.versionCodeExpression = value;

                                if (redirects == null)
                                {
                                    redirects = new ArrayList<>();
                                }
                                redirects.add(versionRedirect);
                            }
                        }
                    }
                }
            }
        }
        return redirects;
    }

    /**
     * Parses testings either from text or from an already built JSONObject; exactly one of the two
     * sources is set by each constructor.
     */
    public static final class DefaultDynamicTestingsParser implements DynamicTestingsParser
    {
        private final Helper mHelper;
        private final String mJSONString;
        private final JSONObject mJSONObject;

        public DefaultDynamicTestingsParser(String jsonString, NLDataFactory dataFactory)
        {
            this.mHelper = new Helper(dataFactory);
            this.mJSONString = jsonString;
            this.mJSONObject = null;
        }

        /* package */ DefaultDynamicTestingsParser(JSONObject jsonObject, Helper helper)
        {
            this.mHelper = helper;
            this.mJSONString = null;
            this.mJSONObject = jsonObject;
        }

        @Override
        public DefaultDynamicConfiguration.DefaultTestings parse() throws TestingsParseException
        {
            try
            {
                // A supplied object takes precedence; otherwise the stored string is parsed here,
                // and a JSONException from either path becomes TestingsParseException.
                return parseTestings(this.mJSONObject != null ? this.mJSONObject : new JSONObject(this.mJSONString));
            }
            catch (JSONException e)
            {
                throw new TestingsParseException(e);
            }
        }

        /**
         * Returns null when the object is disabled or has no "group" array. Each element's id
         * falls back to its name when blank, and its "items" array becomes a two-level group;
         * elements without an id or without any valid item are skipped.
         */
        private DefaultTestings parseTestings(JSONObject json) throws JSONException
        {
            if (!Helper.parseEnabled(json))
            {
                return null;
            }

            JSONArray array = json.optJSONArray("group");
            if (array == null)
            {
                return null;
            }

            DefaultTestings testings = null;
            String id, name;
            for (int i = 0, length = array.length(); i < length; i++)
            {
                json = array.optJSONObject(i);
                if (json != null)
                {
                    id = json.optString("id");
                    name = json.optString("name");
                    if (id == null || (id = id.trim()).length() == 0)
                    {
                        id = name;
                    }
                    // Trimming again covers the name fallback, so an element whose id and name are
                    // both blank is dropped.
                    if (id != null && (id = id.trim()).length() != 0)
                    {
                        DefaultGroup<Group<Option>> child = mHelper.parseGroup(json.optJSONArray("items"));
                        if (child != null)
                        {
                            if (testings == null)
                            {
                                testings = new DefaultTestings();
                            }
                            child.id = id;
                            child.name = name;
                            testings.put(id, child);
                        }
                    }
                }
            }
            return testings;
        }
    }

    /* package */ final static class Helper
    {
        /**
         * Wrapped anew for each option so that data built for it can carry that option's nlid.
         */
        private final NLDataFactory mDataFactory;

        Helper(NLDataFactory dataFactory)
        {
            this.mDataFactory = dataFactory;
        }

        /**
         * Builds a group of option groups. Each element needs an id, or a name when the id is
         * blank, plus an "items" array holding at least one option with a nonblank nlid; otherwise
         * it is left out, and null is returned when none remain.
         */
        DefaultGroup<Group<Option>> parseGroup(JSONArray array) throws JSONException
        {
            if (array == null)
            {
                return null;
            }
            DefaultGroup<Group<Option>> group = null;
            String id, name;
            JSONObject temp;
            for (int i = 0, length = array.length(); i < length; i++)
            {
                temp = array.optJSONObject(i);
                if (temp != null)
                {
                    id = temp.optString("id");
                    name = temp.optString("name");
                    if (id == null || (id = id.trim()).length() == 0)
                    {
                        id = name;
                    }
                    if (id != null && (id = id.trim()).length() != 0)
                    {
                        final DefaultGroup<Option> child = parseGroup(null, temp.optJSONArray("items"));
                        if (child != null)
                        {
                            if (group == null)
                            {
                                group = new DefaultGroup<Group<Option>>();
                            }
                            child.id = id;
                            child.name = name;
                            group.put(id, child);
                        }
                    }
                }
            }
            return group;
        }

        /**
         * Adds valid options to the given group keyed by nlid, creating the group only when the
         * first option is found. A null array returns the incoming group untouched, so a null
         * result means no option was added and none was passed in.
         */
        DefaultGroup<Option> parseGroup(DefaultGroup<Option> group, JSONArray array) throws JSONException
        {
            if (array == null)
            {
                return group;
            }
            DefaultOption option;
            for (int i = 0, length = array.length(); i < length; i++)
            {
                option = parseOption(array.optJSONObject(i));
                if (option != null)
                {
                    if (group == null)
                    {
                        group = new DefaultGroup<Option>();
                    }
                    group.put(option.nlid, option);
                }
            }
            return group;
        }

        /**
         * Returns null for a missing object or a blank nlid. The raw object is kept only when
         * "keepRawJSON" is true, with false as default; a blank "url" leaves url unset.
         */
        DefaultOption parseOption(JSONObject json) throws JSONException
        {
            if (json == null)
            {
                return null;
            }

            String nlid = json.optString("nlid");
            if (nlid == null || (nlid = nlid.trim()).length() == 0)
            {
                return null;
            }

            // Every NLData created for this option, including nested params, is built through this
            // wrapper.
            final NLDataFactory dataFactory = new DefaultDataFactoryWrapper(mDataFactory, nlid);
            final DefaultOption option = new DefaultOption();
            option.nlid = nlid;
            option.enabled = parseEnabled(json);
            if (json.optBoolean("keepRawJSON", false))
            {
                option.json = json;
            }

            String value = json.optString("url");
            if (value != null && (value = value.trim()).length() != 0)
            {
                option.url = dataFactory.newPrimitive(value);
            }

            // the params could be String, Number, Boolean, JSONObject, JSONArray
            final Object object = json.opt("params");
            if (object != null)
            {
                option.params = parseParams(object, null, null, null, null, dataFactory);
            }
            return option;
        }

        /**
         * "enabled" takes precedence and "enable" is consulted only when it is absent, with true
         * as the final default: {"enable":false} gives false, {"enabled":true,"enable":false}
         * gives true.
         */
        static boolean parseEnabled(JSONObject json)
        {
            return json.optBoolean("enabled", json.optBoolean("enable", true));
        }

        /**
         * Converts params recursively. The top-level object becomes the base dictionary; every
         * nested value is also stored in the base under its dotted path, and in its parent under
         * its own key. For {"a":{"b":1}} the result is {"a":{"b":1},"a.b":1}. Arrays are converted
         * whole by NLDataParser and not flattened, and a top-level primitive is returned
         * unattached.
         */
        private static NLData parseParams(Object object,
                                          String path, String key,
                                          NLMutableDictionary base, NLMutableDictionary attach,
                                          NLDataFactory dataFactory) throws JSONException
        {
            NLData data;
            if (object instanceof JSONObject)
            {
                final JSONObject json = (JSONObject) object;
                final NLMutableDictionary dictionary = dataFactory.newDictionary();
                if (base == null)
                {
                    base = dictionary;
                }
                else
                {
                    // Nested dictionaries are attached before their children are filled, so the
                    // base holds them even if a later key fails.
                    attach(path, key, base, attach, dictionary);
                }
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext())
                {
                    String _key = iterator.next();
                    // Path segments are joined with a dot, starting from the bare key at the top
                    // level.
                    String _path = path != null ? (path + "." + _key) : _key;
                    parseParams(json.get(_key), _path, _key, base, dictionary, dataFactory);
                }
                return dictionary;
            }
            else if (object instanceof JSONArray)
            {
                try
                {
                    data = NLDataParser.newJSONInstance(dataFactory).parseData(object);
                }
                catch (NLDataParser.NLParseException e)
                {
                    // Surfaces array failures as JSONException so the public parse methods wrap
                    // them like any other JSON error.
                    throw new JSONException("Failed to parse array.");
                }
            }
            else
            {
                data = dataFactory.newPrimitive(object);
            }
            if (base != null)
            {
                attach(path, key, base, attach, data);
            }
            return data;
        }

        /**
         * The base keeps the first value written for a path and ignores later ones. At the top
         * level attach is the base itself and path equals key, so the second put is skipped to
         * avoid writing the same entry twice.
         */
        private static void attach(String path, String key, NLMutableDictionary base, NLMutableDictionary attach, NLData data)
        {
            if (!base.contains(path))
            {
                base.put(path, data);
            }
            if (attach != base)
            {
                attach.put(key, data);
            }
        }
    }

    /**
     * Forwards creation to the wrapped factory, and its onDataCreated hook sets the stored id on
     * each data passed to it.
     */
    static final class DefaultDataFactoryWrapper extends NLDataFactoryWrapper
    {
        private final String mId;

        DefaultDataFactoryWrapper(NLDataFactory dataFactory, String id)
        {
            super(dataFactory);
            mId = id;
        }

        @Override
        protected void onDataCreated(NLMutableData data)
        {
            // The wrapped factory's handling runs first, then the id is set.
            super.onDataCreated(data);
            data.setId(mId);
        }
    }
}
