/*
 * Describes the configuration that ships with the app: pages and params looked up by key, and tabs
 * grouped by a group name. Tabs and pages are Serializable, and each tab or page can return a raw
 * param or one passed through a ParamsResolver. Titles and names can be resolved through an
 * NLDataResolver.
 */
package com.garlavo.engine.application.data;

import com.garlavo.engine.application.collection.NLDataResolver;
import com.garlavo.engine.application.collection.NLMutablePrimitive;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface BuiltInConfiguration {

    /**
     * @return Key-to-page map.
     */
    Map<String, Page> getPages();

    /**
     * @return Key-to-param map.
     */
    Map<String, NLMutablePrimitive> getParams();

    /**
     * @return Group-to-tabs map.
     */
    Map<String, List<Tab>> getTabs();

    interface Tab extends Serializable {
        String getDefaultPage();

        String getGroup();

        String getId();

        List<String> getPages();

        String getParam(String name);

        String getParam(String name, ParamsResolver resolver);

        String getStyle();

        String getText();

        String getText(NLDataResolver resolver);
    }

    interface Page extends Serializable {
        String getClassName();

        String getId();

        String getName();

        String getName(NLDataResolver resolver);

        String getParam(String name);

        String getParam(String name, ParamsResolver resolver);

        String getParent();
    }

    /**
     * The table argument has the same type as the getParams map, so a resolver can look a param up
     * among those values.
     */
    interface ParamsResolver {
        String resolveParam(String param, Map<String, NLMutablePrimitive> table);
    }

}
