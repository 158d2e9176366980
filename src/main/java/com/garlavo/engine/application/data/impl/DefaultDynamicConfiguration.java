/*
 * Plain data holders for the dynamic configuration: a base group of options, groups of option
 * groups for countries, languages and platforms, and lists of device and version redirects. Each
 * type only stores public fields and returns them unchanged through the DynamicConfiguration
 * interfaces, so the code that builds these objects sets the fields directly and nulls pass
 * through to callers.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicConfiguration;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class DefaultDynamicConfiguration
        implements DynamicConfiguration {

    public Group<Option> base;
    /**
     * Each entry of this group is itself a group of options, one level deeper than base.
     */
    public Group<Group<Option>> countries;
    public Group<Group<Option>> languages;
    public Group<Group<Option>> platforms;
    public List<DeviceRedirect> deviceRedirects;
    public List<VersionRedirect> versionRedirects;

    @Override
    public Group<Option> getBase() {
        return base;
    }

    @Override
    public Group<Group<Option>> getCountries() {
        return countries;
    }

    @Override
    public Group<Group<Option>> getLanguages() {
        return languages;
    }

    @Override
    public Group<Group<Option>> getPlatforms() {
        return platforms;
    }

    @Override
    public List<DeviceRedirect> getDeviceRedirects() {
        return deviceRedirects;
    }

    @Override
    public List<VersionRedirect> getVersionRedirects() {
        return versionRedirects;
    }

    /**
     * A group three levels deep, whose values are groups of option groups; it adds no fields of
     * its own.
     */
    public static class DefaultTestings extends DefaultGroup<Group<Group<Option>>> implements Testings {

        private static final long serialVersionUID = 925766503388792630L;
    }

    /**
     * As a LinkedHashMap, a group iterates entries in insertion order, and putting an existing key
     * replaces the value while keeping its position; id and name sit beside the entries, not among
     * them.
     */
    public static class DefaultGroup<T> extends LinkedHashMap<String, T> implements Group<T> {

        private static final long serialVersionUID = 3186280433475679633L;

        public String id;
        public String name;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static class DefaultOption implements Option {

        public boolean enabled;
        public NLData url;
        public String nlid;
        public NLData params;
        /**
         * The raw JSON behind the option, returned by rawJSON and left out of toString.
         */
        public JSONObject json;

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public String getNlid() {
            return nlid;
        }

        @Override
        public NLData getUrl() {
            return url;
        }

        @Override
        public NLData getParams() {
            return params;
        }

        @Override
        public JSONObject rawJSON() {
            return json;
        }

        @Override
        public String toString() {
            // Null fields print as "null" through string concatenation, and url and params use
            // their own toString.
            return "{nlid=" + nlid + ",enabled=" + enabled + ",url=" + url + ",params=" + params + "}";
        }
    }

    public static class DefaultDeviceRedirect implements DeviceRedirect {

        public String url;
        public String device;
        public String displayName;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getDevice() {
            return device;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }
    }

    public static class DefaultVersionRedirect implements VersionRedirect {

        public String url;
        public String versionNameExpression;
        public String versionCodeExpression;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getVersionNameExpression() {
            return versionNameExpression;
        }

        @Override
        public String getVersionCodeExpression() {
            return versionCodeExpression;
        }
    }
}
