/*
 * Reads the built-in configuration from an Android XML resource with a pull parser and fills a
 * DefaultBuiltInConfiguration field by field. The setters must be called first: parse() needs the
 * resource id and Resources, attribute values go through the NLDataFactory, and tabs and pages
 * come from the two factories. Start and end tags drive a small state machine held in the mTemp
 * fields, which track the open section and the tab or page receiving nested elements. An include
 * element parses another resource into the same configuration, and each parse ends by resetting
 * that state and closing the XML parser.
 */
package com.garlavo.engine.application.data.impl;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.BuiltInConfigurationParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the built-in configuration (params, tabs and pages) from an XML resource.
 * <p/>
 * <code><br/>
 * &nbsp;&nbsp;<data><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;<include @id /><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;<params><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<param @key @value /><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;</params><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;<tabs @group><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<tab @id @text @style @pages><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<page @id /><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<param @key @value /><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</tab><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;</tabs><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;<pages><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<page @id @name @className @parent><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<param @key @value /><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</page><br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;</pages><br/>
 * &nbsp;&nbsp;</data><br/>
 * </code>
 */
public final class DefaultBuiltInConfigurationParser
        implements BuiltInConfigurationParser {


    private Resources mResources;
    private int mId;
    private NLDataFactory mDataFactory;
    private DefaultBuiltInConfiguration.AbstractTabsFactory mTabsFactory;
    private DefaultBuiltInConfiguration.AbstractPagesFactory mPagesFactory;

    /**
     * Section currently open: a tab counts only in STATE_TABS, a top-level page only in
     * STATE_PAGES, and a param outside any tab or page only when this is not idle.
     */
    private int mTempState = STATE_IDLE;
    /**
     * Tab or page whose child elements are being read; each is set on its start tag and cleared on
     * its end tag. A page nested in a tab is only a reference and never sets mTempPage.
     */
    private DefaultBuiltInConfiguration.AbstractTab mTempTab;
    private DefaultBuiltInConfiguration.AbstractPage mTempPage;
    /**
     * Value of the enclosing tabs element's group attribute, copied into each tab and used as its
     * key in configuration.tabs.
     */
    private String mTempGroup;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PARAMS = 1;
    private static final int STATE_PAGES = 2;
    private static final int STATE_TABS = 3;


    public DefaultBuiltInConfigurationParser setXml(int id) {
        mId = id;
        return this;
    }

    public DefaultBuiltInConfigurationParser setResources(Resources resources) {
        mResources = resources;
        return this;
    }

    public DefaultBuiltInConfigurationParser setDataFactory(NLDataFactory dataFactory) {
        mDataFactory = dataFactory;
        return this;
    }


    public DefaultBuiltInConfigurationParser setTabsFactory(DefaultBuiltInConfiguration.AbstractTabsFactory tabsFactory) {
        mTabsFactory = tabsFactory;
        return this;
    }

    public DefaultBuiltInConfigurationParser setPagesFactory(DefaultBuiltInConfiguration.AbstractPagesFactory pagesFactory) {
        mPagesFactory = pagesFactory;
        return this;
    }


    /**
     * Each call builds a fresh configuration from the resource given to setXml, with any included
     * resources merged into it.
     */
    @Override
    public DefaultBuiltInConfiguration parse()
            throws ConfigurationParseException {

        return parse(mId, new DefaultBuiltInConfiguration());
    }


    /**
     * Walks events until END_DOCUMENT, sending start tags to include or start and end tags to end;
     * include end tags are skipped since include opens no section. Resource, IO and XML errors are
     * all wrapped in ConfigurationParseException.
     */
    private DefaultBuiltInConfiguration parse(int id, DefaultBuiltInConfiguration configuration)
            throws ConfigurationParseException {

        int targetEvent;
        XmlResourceParser in = null;
        try {
            in = mResources.getXml(id);
            // If getXml yields null, the configuration is returned as it was passed in.
            if (in != null) {
                targetEvent = in.getEventType();
                while (targetEvent != XmlResourceParser.END_DOCUMENT) {
                    if (targetEvent == XmlResourceParser.START_TAG) {
                        String tag = in.getName();
                        if ("include".equalsIgnoreCase(tag)) {
                            include(in, configuration);
                        } else {
                            start(in, tag, configuration);
                        }
                    } else if (targetEvent == XmlResourceParser.END_TAG) {
                        String tag = in.getName();
                        if (!"include".equalsIgnoreCase(tag)) {
                            end(tag);
                        }
                    }
                    targetEvent = in.next();
                }
            }
        } catch (Resources.NotFoundException ex) {
            throw new ConfigurationParseException(ex);
        } catch (IOException ex) {
            throw new ConfigurationParseException(ex);
        } catch (XmlPullParserException ex) {
            throw new ConfigurationParseException(ex);
        } finally {
            // Resetting the mTemp fields leaves the parser idle for its next call, whether parsing
            // finished or threw.
            cleanup();
            if (in != null) {
                in.close();
            }
        }

        return configuration;
    }

    /**
     * Routes a start tag by name, ignoring case. A param goes to the innermost open target: the
     * current page, else the current tab, else the top-level params when a section is open; for
     * example <params><param key="a" value="1"/></params> puts a into configuration.params. The
     * map returned by parseParam is stored back because it may have been created there.
     */
    private void start(XmlResourceParser in, String tag, DefaultBuiltInConfiguration configuration)
            throws ConfigurationParseException {

        if ("params".equalsIgnoreCase(tag)) {
            mTempState = STATE_PARAMS;
        } else if ("pages".equalsIgnoreCase(tag)) {
            mTempState = STATE_PAGES;
        } else if ("tabs".equalsIgnoreCase(tag)) {
            if (parseTabs(in)) {
                mTempState = STATE_TABS;
            }
        } else if ("page".equalsIgnoreCase(tag)) {
            // Inside a tab, a page element only adds its id attribute to that tab's page list.
            if (mTempTab != null) {
                attachPage(in.getIdAttribute(), mTempTab);
            } else if (mTempState == STATE_PAGES) {
                mTempPage = parsePage(in, configuration);
            }
        } else if ("tab".equalsIgnoreCase(tag)) {
            if (mTempState == STATE_TABS) {
                mTempTab = parseTab(in, configuration);
            }
        } else if ("param".equalsIgnoreCase(tag)) {
            if (mTempPage != null) {
                mTempPage.params = parseParam(in, mTempPage.params);
            } else if (mTempTab != null) {
                mTempTab.params = parseParam(in, mTempTab.params);
            } else if (mTempState != STATE_IDLE) {
                configuration.params = parseParam(in, configuration.params);
            }
        }
    }

    /**
     * Closing a section returns to idle, and closing tabs also clears the group; closing a tab or
     * page ends nesting so later params go to the outer target.
     */
    private void end(String tag) {

        if ("params".equalsIgnoreCase(tag)) {
            mTempState = STATE_IDLE;
        } else if ("pages".equalsIgnoreCase(tag)) {
            mTempState = STATE_IDLE;
        } else if ("tabs".equalsIgnoreCase(tag)) {
            mTempState = STATE_IDLE;
            mTempGroup = null;
        } else if ("page".equalsIgnoreCase(tag)) {
            mTempPage = null;
        } else if ("tab".equalsIgnoreCase(tag)) {
            mTempTab = null;
        }
    }

    private void cleanup() {

        mTempState = STATE_IDLE;
        mTempTab = null;
        mTempPage = null;
        mTempGroup = null;
    }

    /**
     * The include's id attribute must be a resource reference, and a missing or non-reference id
     * gives 0. The included document is parsed into the same configuration, so its entries merge
     * with those already read and can replace pages or params with the same key.
     */
    private void include(XmlResourceParser in, DefaultBuiltInConfiguration configuration)
            throws ConfigurationParseException {

        int resId = in.getIdAttributeResourceValue(0);
        parse(resId, configuration);
    }


    /**
     * Only the group attribute is read, and the result is always true, so a tabs element always
     * switches the state to STATE_TABS.
     */
    private boolean parseTabs(XmlResourceParser in) {
        int count = in.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String name = in.getAttributeName(i);
            if ("group".equalsIgnoreCase(name)) {
                mTempGroup = getAttributeString(in, i);
            }
        }
        return true;
    }

    /**
     * Needs mPagesFactory. A page with a missing or blank id is not stored and null is returned,
     * so its params go to the next target in start; a page whose id is already present replaces
     * the earlier entry.
     */
    private DefaultBuiltInConfiguration.AbstractPage parsePage(XmlResourceParser in, DefaultBuiltInConfiguration configuration) {
        int count = in.getAttributeCount();
        DefaultBuiltInConfiguration.AbstractPage page = mPagesFactory.newInstance();
        for (int i = 0; i < count; i++) {
            String name = in.getAttributeName(i);
            if ("id".equalsIgnoreCase(name)) {
                page.id = getAttributeString(in, i);
            } else if ("name".equalsIgnoreCase(name)) {
                page.name = getAttributeData(in, i, false);
            } else if ("className".equalsIgnoreCase(name)) {
                page.className = getAttributeString(in, i);
            } else if ("parent".equalsIgnoreCase(name)) {
                page.parent = getAttributeString(in, i);
            }
        }
        if (page.id == null || (page.id = page.id.trim()).length() == 0) {
            return null;
        }
        if (configuration.pages == null) {
            configuration.pages = new HashMap<>();
        }
        configuration.pages.put(page.id, page);
        return page;
    }

    /**
     * Needs mTabsFactory. Tabs are appended to their group's list in document order with no
     * duplicate check; the list is created with the first tab of a group.
     */
    private DefaultBuiltInConfiguration.AbstractTab parseTab(XmlResourceParser in, DefaultBuiltInConfiguration configuration) {
        int count = in.getAttributeCount();
        DefaultBuiltInConfiguration.AbstractTab tab = mTabsFactory.newInstance();
        tab.group = mTempGroup;
        for (int i = 0; i < count; i++) {
            String name = in.getAttributeName(i);
            if ("id".equalsIgnoreCase(name)) {
                tab.id = getAttributeString(in, i);
            } else if ("text".equalsIgnoreCase(name)) {
                tab.text = getAttributeData(in, i, false);
            } else if ("style".equalsIgnoreCase(name)) {
                tab.style = getAttributeString(in, i);
            } else if ("pages".equalsIgnoreCase(name)) {
                // The pages attribute is a comma list: for example "a, ,b" splits into "a", " "
                // and "b", attachPage skips the blank entry, so pages becomes [a, b] and
                // defaultPage becomes a.
                String pages = getAttributeString(in, i);
                if (pages != null) {
                    String[] pageArray = pages.split(",");
                    for (String page : pageArray) {
                        attachPage(page, tab);
                    }
                }

            }
        }

        List<BuiltInConfiguration.Tab> temp = null;
        if (configuration.tabs == null) {
            configuration.tabs = new HashMap<>();
        } else {
            temp = configuration.tabs.get(mTempGroup);
        }
        if (temp == null) {
            temp = new ArrayList<>();
            configuration.tabs.put(mTempGroup, temp);
        }
        temp.add(tab);

        return tab;
    }


    /**
     * Both key and value must be present, otherwise the map comes back untouched; a repeated key
     * overwrites the earlier value. When params is null a new map is created, which the caller
     * must store.
     */
    private Map<String, NLMutablePrimitive> parseParam(XmlResourceParser in, Map<String, NLMutablePrimitive> params) {

        int count = in.getAttributeCount();
        String key = null;
        NLMutablePrimitive value = null;
        for (int i = 0; i < count; i++) {
            String name = in.getAttributeName(i);
            if ("key".equalsIgnoreCase(name)) {
                key = getAttributeString(in, i);
            } else if ("value".equalsIgnoreCase(name)) {
                // Read with allowNull, so a blank value is still handed to the factory rather than
                // skipping the param.
                value = getAttributeData(in, i, true);
            }
        }

        if (key != null && value != null) {
            Map<String, NLMutablePrimitive> temp = params;
            if (temp == null) {
                temp = new HashMap<>();
            }
            temp.put(key, value);
            return temp;
        }
        return params;
    }

    /**
     * Blank references are ignored; the first non-blank one becomes the default page, and repeated
     * names are kept in the list.
     */
    private void attachPage(String reference, DefaultBuiltInConfiguration.AbstractTab tab) {
        String pageName = reference;
        if (pageName != null && (pageName = pageName.trim()).length() > 0) {
            if (tab.defaultPage == null) {
                tab.defaultPage = pageName;
            }
            if (tab.pages == null) {
                tab.pages = new ArrayList<>();
            }
            tab.pages.add(pageName);
        }
    }

    /**
     * Retrieve data
     */
    private NLMutablePrimitive getAttributeData(XmlResourceParser in, int id, boolean allowNull) {
        // Without allowNull, a missing or blank attribute gives null; with it, the null string is
        // passed on to mDataFactory.newPrimitive.
        String value = getAttributeString(in, id);
        if (!allowNull && value == null) {
            return null;
        }
        return mDataFactory.newPrimitive(value);
    }

    /*
     * Retrieve string and ignore empty string.
     */
    private static String getAttributeString(XmlResourceParser in, int id) {
        // Values are trimmed, so whitespace-only text counts as absent.
        String value = in.getAttributeValue(id);
        if (value != null && (value = value.trim()).length() != 0) {
            return value;
        }
        return null;
    }


}
