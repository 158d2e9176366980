/*
 * Fetches the dynamic menu with a GET and builds a DynamicMenu from the raw body through
 * DefaultDynamicMenuParser and the shared data factory. Unlike the app configuration, the menu
 * body is parsed as received, with no decryption step. A MenuParseException becomes a ParseError,
 * so a bad menu is reported as a failed request instead of a null menu.
 */
package com.garlavo.engine.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.data.DynamicMenuParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicMenuParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.DeviceUtil;

/**
 * 描述：MenuRequest，直接解析为 DynamicMenu
 */
public class MenuRequest extends NLObjRequest<DynamicMenu> {

    public MenuRequest(String url, RequestFuture<DynamicMenu> future) {
        this(url, future, future);
    }

    public MenuRequest(String url, Response.Listener<DynamicMenu> listener,
                       Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected DynamicMenu parseData(String rawData) throws ParseError {
        try {
            return new DefaultDynamicMenuParser(rawData,
                    ConfigurationManager.NLConfigurations.getDataFactory()).parse();
        } catch (DynamicMenuParser.MenuParseException e) {
            throw new ParseError(e);
        }
    }

    @Override
    public String getCacheKey() {

        // Keying the cache by app version code forces a fresh menu fetch after the app is updated.
        return super.getCacheKey() + "_versioncode_" + String.valueOf(DeviceUtil.getAppVersionCode(BaseApplication.getInstance()));
    }
}
