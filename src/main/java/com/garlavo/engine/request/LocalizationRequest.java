/*
 * Fetches localization data and hands the raw response text to SimpleLocalizationProvider
 * unparsed, so any format problems surface only when that provider uses the text. The future
 * constructor uses the future as both success and error listener, letting callers wait
 * synchronously. The cache key carries the app version code, so strings cached by one build are
 * not reused by another.
 */
package com.garlavo.engine.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.DeviceUtil;

/**
 * 描述：LocalizationRequest str 返回的就是一个json,直接解析
 */
public class LocalizationRequest extends NLObjRequest<ConfigurationManager.LocalizationProvider> {

    public LocalizationRequest(String url, Response.Listener<ConfigurationManager.LocalizationProvider> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public LocalizationRequest(String url, RequestFuture<ConfigurationManager.LocalizationProvider> future) {
        this(url, future, future);
    }


    @Override
    protected ConfigurationManager.LocalizationProvider parseData(String rawData) throws ParseError {

        return new ConfigurationManager.LocalizationProvider.SimpleLocalizationProvider(rawData);
    }

    @Override
    public String getCacheKey() {

        return super.getCacheKey() + "_versioncode_" + String.valueOf(DeviceUtil.getAppVersionCode(BaseApplication.getInstance()));
    }
}
