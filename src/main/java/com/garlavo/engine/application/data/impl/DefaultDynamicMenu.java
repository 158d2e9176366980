/*
 * Holds one menu entry as public fields read back through DynamicMenu getters. Title and
 * description are stored as NLData and turned into strings on read, with or without a resolver,
 * while params are looked up by key. The deprecated uiComponent and loginrequired fields are kept
 * in step with uiView and loginRequired only through setUiView and setLoginRequired; writing the
 * public fields directly skips that. Equality is decided by Helper.equals, and DefaultDynamicPath
 * pairs a local and a remote image path.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataResolver;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.List;

public class DefaultDynamicMenu implements DynamicMenu
{
    private static final long serialVersionUID = -2100550588812505903L;

    public String id;
    public Type type;
    public NLData title;
    public NLData description;
    public NLData params;
    public DynamicPath primaryImage;
    public DynamicPath secondaryImage;
    public DynamicMenu parent;
    public DynamicMenu recommend;
    public List<DynamicMenu> children;
    public String provider;
    public String uiView;
    public String trackingTag;
    public String router;
    @Deprecated
    public String uiComponent;
    public String widgetValue;
    public boolean isDisplay;
    public boolean loginRequired;
    @Deprecated
    public boolean loginrequired;

    @Override
    public Type getType()
    {
        return type;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getTitle()
    {
        // A missing title gives null rather than an empty string.
        return title != null ? title.stringValue() : null;
    }

    @Override
    public String getTitle(NLDataResolver dataResolver)
    {
        // Same null rule, but the string is produced through the given resolver.
        return title != null ? title.stringValue(dataResolver) : null;
    }

    @Override
    public String getDescription()
    {
        return description != null ? description.stringValue() : null;
    }

    @Override
    public String getDescription(NLDataResolver dataResolver)
    {
        return description != null ? description.stringValue(dataResolver) : null;
    }

    @Override
    public DynamicPath getPrimaryImage()
    {
        return primaryImage;
    }

    @Override
    public DynamicPath getSecondaryImage()
    {
        return secondaryImage;
    }

    @Override
    public String getParam(String key)
    {
        NLData data = getData(key);
        // The value is returned only when data.is(NLData.TYPE_PRIMITIVE) holds for it. Other data
        // yields null here, even when getData would return it.
        return data != null && data.is(NLData.TYPE_PRIMITIVE) ? data.stringValue() : null;
    }

    @Override
    public NLData getData(String key)
    {
        // A null key or missing params means no lookup is made, and null is what gets handed to
        // avoidNull.
        return NLData.Assistant.avoidNull(key != null && params != null ? params.get(key) : null);
    }

    @Override
    public NLData getParamsData()
    {
        return NLData.Assistant.avoidNull(params);
    }

    @Override
    public DynamicMenu getParent()
    {
        return parent;
    }

    @Override
    public DynamicMenu getRecommend()
    {
        return recommend;
    }

    @Override
    public List<DynamicMenu> getChildren()
    {
        return children;
    }

    @Override
    public void setChildren(List<DynamicMenu> children)
    {
        this.children = children;
    }

    @Override
    public String getProvider()
    {
        return provider;
    }

    @Override
    public String getUiView()
    {
        return uiView;
    }

    public void setUiView(String uiView)
    {
        // Chained assignment writes the same value to both the current and the deprecated field.
        this.uiView = uiComponent = uiView;
    }

    @Override
    public String getTrackingTag()
    {
        return trackingTag;
    }

    @Override
    public String getRouter()
    {
        return router;
    }

    @Override
    public String getWidgetValue()
    {
        return widgetValue;
    }

    @Override
    public boolean isLoginRequired()
    {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired)
    {
        // Keeps the deprecated lowercase flag equal to loginRequired.
        this.loginRequired = loginrequired = loginRequired;
    }

    @Override
    public boolean isDisplay()
    {
        return isDisplay;
    }

    /**
     * Reads uiView, so a value set only on the deprecated uiComponent field is not returned here.
     */
    @Override
    public String getUIComponent()
    {
        return getUiView();
    }

    /**
     * Reads loginRequired, not the deprecated loginrequired field.
     */
    @Override
    public boolean isLoginrequired()
    {
        return isLoginRequired();
    }

    @Override
    public boolean equals(Object another)
    {
        // Any DynamicMenu can compare equal, not only instances of this class.
        return another instanceof DynamicMenu && Helper.equals(this, (DynamicMenu) another);
    }

    public static class DefaultDynamicPath implements DynamicPath
    {
        private static final long serialVersionUID = -7950884171323364748L;

        public String local;
        public String remote;

        public DefaultDynamicPath()
        {
        }

        /**
         * Either path may be null; both are returned as given.
         */
        public DefaultDynamicPath(String local, String remote)
        {
            this.local = local;
            this.remote = remote;
        }

        @Override
        public String getLocal()
        {
            return local;
        }

        @Override
        public String getRemote()
        {
            return remote;
        }
    }
}
