/*
 * Builds the client configuration either from a bundled asset or from a remote URL named inside an
 * encrypted app key. With an empty app key, the asset NLServiceConfig.nmc is read and parsed with
 * no key, so it must be plain JSON. Otherwise the app key is decrypted with APP_KEY_MOB_KEY into
 * JSON; its appId yields the AES key, and its configUrl is fetched, following version redirects
 * through ServiceConfigResolver. The result pairs the error message with the configuration. On
 * failure the configuration is null and the code gives the cause: -1 empty asset config, -3 parse
 * or asset read failure, -4 bad app key, -5 network failure or empty remote result.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garlavo.toolkit.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class NLSConfigLoader {

    private static final String CONFIG_FILE_NAME = "NLServiceConfig.nmc";

    private static final String APP_KEY_MOB_KEY = "APPKEY_SECRET_16";

    public static Pair<NLSClientErrorMessage, NLSConfiguration> loadConfiguration(Context context, String appKey) {
        ConfigParser parser = new ConfigParser();
        // Returned even on success; only the failure paths below set a code and message.
        NLSClientErrorMessage errorMessage = new NLSClientErrorMessage();
        NLSConfiguration configuration = null;
        if (TextUtils.isEmpty(appKey)) {
            try {
                configuration = readAssetConfiguration(context, parser, null);
                if (configuration == null) {
                    errorMessage.setErrorCode(-1);
                    errorMessage.setErrorMessage(" Parse Config Error ");
                }
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage.setErrorCode(-3);
                errorMessage.setErrorMessage(" Parse Error " + (e.getMessage() == null ? "" : ": " + e.getMessage()));
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage.setErrorCode(-3);
                errorMessage.setErrorMessage(" Parse Config Error " + (e.getMessage() == null ? "" : ": " + e.getMessage()));
            }
        } else {
            String configUrl = null;
            String aesKey = null;

            // A missing appId leaves aesKey null, so the remote config must then be plain JSON.
            JSONObject jsonObject = parseAppKey(appKey);
            if (jsonObject != null) {
                if (!TextUtils.isEmpty(jsonObject.optString("appId"))) {
                    aesKey = buildAesKey(jsonObject.optString("appId"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("configUrl"))) {
                    configUrl = jsonObject.optString("configUrl");
                }

            } else {
                // A bad app key also leaves configUrl empty, so -4 is set again below.
                errorMessage.setErrorCode(-4);
                errorMessage.setErrorMessage(" Parse AppKey Error ");
            }
            if (!TextUtils.isEmpty(configUrl)) {
                try  {
                    // HttpHelper blocks, so loadConfiguration must run off the main thread
                    // whenever an app key is given.
                    configuration = fetchRemoteConfiguration(context, parser, aesKey, configUrl);
                    if (configuration == null) {
                        errorMessage.setErrorCode(-5);
                        errorMessage.setErrorMessage(" NetWork Error ");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage.setErrorCode(-5);
                    errorMessage.setErrorMessage(" NetWork Error " + (e.getMessage() == null ? "" : ": " + e.getMessage()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage.setErrorCode(-3);
                    errorMessage.setErrorMessage(" Parse Config Error " + (e.getMessage() == null ? "" : ": " + e.getMessage()));
                }
            } else {
                errorMessage.setErrorCode(-4);
                errorMessage.setErrorMessage(" Parse AppKey Error ");
            }
        }
        return new Pair<>(errorMessage, configuration);
    }

    private static JSONObject parseAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }

        // Returns null when the app key does not decrypt to a non-empty string, or when that
        // string is not JSON.
        String decryptStr = ConfigParser.decryptPayload(APP_KEY_MOB_KEY, appKey);
        if (TextUtils.isEmpty(decryptStr)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(decryptStr);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Fetches the URL and returns the boolean text of the first result element anywhere in the
     * XML; only true, ignoring case, gives true. An empty body, a missing result element, a parse
     * error or an IO error all give false.
     */
    public static boolean checkResult(String url){
        try {
            String response = HttpHelper.fetch(url);
            if(TextUtils.isEmpty(response)){
                return false;
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new ByteArrayInputStream(response.getBytes()), "UTF-8");
            // nextTag moves past the prolog to the root element, so a root element that is itself
            // result is found on the first loop pass.
            xpp.nextTag();
            String paramName;
            int eventType;
            do {
                eventType = xpp.getEventType();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                switch (eventType) {
                    case XmlPullParser.END_TAG:
                    case XmlPullParser.TEXT:
                        xpp.next();
                        break;
                    case XmlPullParser.START_TAG:
                        paramName = xpp.getName();
                        if (TextUtils.equals("result", paramName)) {
                            // nextText needs the element to hold only text. Nested tags make it
                            // throw XmlPullParserException, which ends in false.
                            return Boolean.parseBoolean(xpp.nextText());
                        }else{
                            xpp.next();
                        }
                        break;
                    default:
                        break;
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lines are joined without line breaks. loadConfiguration always passes a null aesKey, so
     * decryptConfig returns the text unchanged.
     */
    private static NLSConfiguration readAssetConfiguration(Context context, ConfigParser parser, String aesKey) throws JSONException, IOException {
        StringBuilder content = new StringBuilder();
        InputStream inputStream = context.getAssets().open(CONFIG_FILE_NAME);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line);
            }
            bufferedReader.close();
        return parser.parseConfiguration(content.toString(), aesKey);
    }

    /**
     * Each pass fetches the current URL and parses the response. A result with settings goes to
     * the resolver, which picks the next URL from its redirects or finishes. A response that
     * parses to null ends the loop and makes the method return null, even after an earlier pass
     * succeeded. An empty body makes new JSONObject throw JSONException.
     */
    private static NLSConfiguration fetchRemoteConfiguration(Context context, ConfigParser parser, String aesKey, String configUrl) throws IOException, JSONException {
        NLSConfiguration lastConfiguration = null;
        ServiceConfigResolver resolver = new ServiceConfigResolver(configUrl);
        // The resolver matches redirect rules against the app version code as text.
        resolver.setVersion(DeviceUtil.getAppVersionCode(context));

        while (!resolver.isFinished()) {
            String response = HttpHelper.fetch(resolver.getUrl());
            lastConfiguration = parser.parseConfiguration(response, aesKey);
            if (lastConfiguration != null && lastConfiguration.settings != null) {
                resolver.setConfiguration(lastConfiguration);
                resolver.resolveNext();
            } else {
                break;
            }
        }

        return lastConfiguration;
    }

    private static String buildAesKey(String appId) {
        String ext = "SUFFIX_SECRET";
        // Locale.US keeps the upper-casing independent of the device locale. With the 13-character
        // suffix, an appId of 3 characters yields exactly 16 characters, and an appId of 16 or
        // more uses only its own first 16. A shorter appId makes substring throw
        // StringIndexOutOfBoundsException.
        return (appId.toUpperCase(Locale.US) + ext).substring(0, 16);
    }
}
