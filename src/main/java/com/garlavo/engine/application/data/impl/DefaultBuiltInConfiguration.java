/*
 * Holds the built-in configuration as plain data: top-level params, pages keyed by page id, and
 * lists of tabs keyed by group, all returned unchanged by the BuiltInConfiguration getters.
 * DefaultBuiltInConfigurationParser writes the public fields directly and creates tabs and pages
 * through the two factory interfaces. AbstractTab and AbstractPage leave getParamsResolver to
 * subclasses, so each concrete type decides how a param key is looked up in its own params map.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataResolver;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.data.BuiltInConfiguration;

import java.util.List;
import java.util.Map;

public class DefaultBuiltInConfiguration
        implements BuiltInConfiguration {

    /**
     * Keyed by trimmed page id; it stays null until a page is added, and the getter hands back
     * that null.
     */
    public Map<String, Page> pages;
    /**
     * One list per group, in the order tabs were added; tabs read with no group are stored under
     * the null key.
     */
    public Map<String, List<Tab>> tabs;
    public Map<String, NLMutablePrimitive> params;

    @Override
    public Map<String, NLMutablePrimitive> getParams() {
        return params;
    }

    @Override
    public Map<String, Page> getPages() {
        return pages;
    }

    @Override
    public Map<String, List<Tab>> getTabs() {
        return tabs;
    }

    /**
     * Lets the parser build concrete tab subclasses, and each of those must provide
     * getParamsResolver.
     */
    public interface AbstractTabsFactory {
        AbstractTab newInstance();
    }

    public static abstract class AbstractTab implements Tab {

        private static final long serialVersionUID = -8809628065370155881L;

        public String id;
        public String group;
        public NLData text;
        public String style;
        /**
         * Set to the first page attached to the tab, so it matches the first entry of pages.
         */
        public String defaultPage;
        public List<String> pages;
        public Map<String, NLMutablePrimitive> params;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getGroup() {
            return group;
        }

        /**
         * Null when no text was given, otherwise the NLData's string form.
         */
        @Override
        public String getText() {
            return text != null ? text.stringValue() : null;
        }

        @Override
        public String getText(NLDataResolver resolver) {
            return text != null ? text.stringValue(resolver) : null;
        }

        @Override
        public String getStyle() {
            return style;
        }

        @Override
        public String getDefaultPage() {
            return defaultPage;
        }

        @Override
        public List<String> getPages() {
            return pages;
        }

        /**
         * Uses the subclass resolver; when that is null the result is null and params is never
         * read.
         */
        @Override
        public String getParam(String key) {

            return getParam(key, getParamsResolver());
        }

        @Override
        public String getParam(String key, ParamsResolver paramsResolver) {
            // params may be null when the tab had no param entries; the resolver receives it
            // unchanged.
            return paramsResolver != null ? paramsResolver.resolveParam(key, params) : null;
        }

        protected abstract ParamsResolver getParamsResolver();

    }

    public interface AbstractPagesFactory {
        AbstractPage newInstance();
    }

    public static abstract class AbstractPage implements Page {

        private static final long serialVersionUID = 1841186501912401917L;

        public String id;
        public String parent;
        public NLData name;
        public String className;
        public Map<String, NLMutablePrimitive> params;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getClassName() {
            return className;
        }

        @Override
        public String getName() {
            return name != null ? name.stringValue() : null;
        }

        @Override
        public String getName(NLDataResolver resolver) {
            return name != null ? name.stringValue(resolver) : null;
        }

        @Override
        public String getParam(String key) {
            return getParam(key, getParamsResolver());
        }

        @Override
        public String getParam(String key, ParamsResolver paramsResolver) {
            return paramsResolver != null ? paramsResolver.resolveParam(key, params) : null;
        }

        @Override
        public String getParent() {
            return parent;
        }

        protected abstract ParamsResolver getParamsResolver();
    }


}
