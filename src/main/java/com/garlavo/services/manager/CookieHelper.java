/*
 * Reads and replaces the cookies that the shared Volley cookie manager keeps for the configured
 * location server URI. When that manager or its store is absent, the getters return null and
 * setCookies does nothing.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.common.volley.NLVolley;
import com.garlavo.services.util.NLSLog;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

class CookieHelper
{

    static List<HttpCookie> getCookies(NLSConfiguration cfg)
    {
        CookieManager cookieManager = NLVolley.getCookieManager();
        if (cookieManager != null && cookieManager.getCookieStore() != null)
        {
            String locServer = cfg.getLocServer();
            // URI.create throws IllegalArgumentException when getLocServer is not a valid URI.
            return cookieManager.getCookieStore().get(URI.create(locServer));
        }
        return null;
    }

    static String getCookieValue(NLSConfiguration nlsConfiguration, String key)
    {
        List<HttpCookie> cookies = getCookies(nlsConfiguration);
        if (cookies != null)
        {
            for(HttpCookie cookie : cookies)
            {
                // The first cookie with a matching name wins; TextUtils.equals also matches a null
                // name against a null key.
                if(TextUtils.equals(cookie.getName(), key))
                {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    static void setCookies(NLSConfiguration cfg, List<HttpCookie> cookies)
    {
        CookieManager cookieManager = NLVolley.getCookieManager();
        if (cookieManager != null && cookieManager.getCookieStore() != null)
        {
            // removeAll empties the whole store, not only the location server's cookies. The given
            // list, which must not be null, is then added under that single URI.
            cookieManager.getCookieStore().removeAll();
            for (HttpCookie cookie : cookies)
            {
                NLSLog.v(" setAppServerCookie ", cookie.getName() + " = " + cookie.getValue() + " $ " + cookie
                        .getDomain());
                cookieManager.getCookieStore().add(URI.create(cfg.getLocServer()), cookie);
            }
        }
    }
}
