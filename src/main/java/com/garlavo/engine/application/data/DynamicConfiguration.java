/*
 * Describes a configuration read at run time. A base option group sits beside groups of option
 * groups keyed by country, language and platform, plus lists of device and version redirects. Each
 * Group is a Map that also carries an id and name.
 */
package com.garlavo.engine.application.data;

import com.garlavo.engine.application.collection.NLData;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DynamicConfiguration {
    Group<Option> getBase();

    Group<Group<Option>> getCountries();

    Group<Group<Option>> getLanguages();

    Group<Group<Option>> getPlatforms();

    List<DeviceRedirect> getDeviceRedirects();

    List<VersionRedirect> getVersionRedirects();

    interface Group<T> extends Map<String, T> {
        String getId();

        String getName();
    }

    interface Option {
        boolean isEnabled();

        String getNlid();

        NLData getParams();

        NLData getUrl();

        JSONObject rawJSON();
    }

    interface Redirect {
        String getUrl();
    }

    interface DeviceRedirect extends Redirect {
        String getDevice();

        String getDisplayName();
    }

    interface VersionRedirect extends Redirect {
        String getVersionCodeExpression();

        String getVersionNameExpression();
    }

    /**
     * Nests one level deeper than the country groups: three levels of Group, ending at Option.
     */
    interface Testings extends Group<Group<Group<Option>>> {
    }
}
