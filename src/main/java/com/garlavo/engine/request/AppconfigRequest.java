/*
 * Fetches the app configuration with a GET. The body first goes through
 * ConfigDecryptUtil.smartDecrypt, then DefaultDynamicConfigurationParser builds a
 * DynamicConfiguration using the shared data factory. A parser failure is rethrown as Volley's
 * ParseError, so the failure surfaces as an error rather than a result. The future constructor
 * passes the future as both listener and error listener, so a caller can block on it for either
 * outcome.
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
import com.garlavo.toolkit.util.ConfigDecryptUtil;
import com.garlavo.toolkit.util.DeviceUtil;

/**
 * 描述：顶层 json 解析回调 NLObjRequest
 */
public class AppconfigRequest extends NLObjRequest<DynamicConfiguration> {

    public AppconfigRequest(String url, RequestFuture<DynamicConfiguration> future) {
        this(url, future, future);
    }

    public AppconfigRequest(String url, Response.Listener<DynamicConfiguration> listener,
                            Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected DynamicConfiguration parseData(String rawData) throws ParseError {
        try {
            //最顶层数据
            return new DefaultDynamicConfigurationParser(ConfigDecryptUtil.smartDecrypt(rawData),
                    ConfigurationManager.NLConfigurations.getDataFactory()).parse();
        } catch (DynamicConfigurationParser.ConfigurationParseException e) {
            throw new ParseError(e);
        }
    }

    @Override
    public String getCacheKey() {

        // Appending the app version code keeps a response cached by an older build from being
        // served after an update.
        return super.getCacheKey() + "_versioncode_" + String.valueOf(DeviceUtil.getAppVersionCode(BaseApplication.getInstance()));
    }
}
