/*
 * Fetches A/B testing definitions and parses only the Testings section through
 * DefaultDynamicTestingsParser, which takes the raw text and the data factory from
 * ConfigurationManager. No decryption is applied, unlike AppconfigRequest, even though both use
 * parsers from the same configuration family. A TestingsParseException is rethrown as ParseError,
 * so a bad body fails the request instead of returning partial results. The future constructor
 * makes the future both listener and error listener for synchronous waits, and the cache key is
 * tied to the app version code.
 */
package com.garlavo.engine.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.BaseApplication;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfigurationParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfigurationParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.toolkit.util.DeviceUtil;

/**
 * 描述：TestingsRequest
 */
public class TestingsRequest extends NLObjRequest<DynamicConfiguration.Testings> {

    public TestingsRequest(String url, RequestFuture<DynamicConfiguration.Testings> future) {
        this(url, future, future);
    }

    public TestingsRequest(String url, Response.Listener<DynamicConfiguration.Testings> listener,
                           Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected DynamicConfiguration.Testings parseData(String rawData) throws ParseError {
        try {
            return new DefaultDynamicConfigurationParser.DefaultDynamicTestingsParser(rawData,
                    ConfigurationManager.NLConfigurations.getDataFactory()).parse();
        } catch (DynamicConfigurationParser.DynamicTestingsParser.TestingsParseException e) {
            throw new ParseError(e);
        }
    }

    @Override
    public String getCacheKey() {

        return super.getCacheKey() + "_versioncode_" + String.valueOf(DeviceUtil.getAppVersionCode(BaseApplication.getInstance()));
    }
}
