/*
 * Keeps Adobe settings as strings in one map. The constructor reads rsids and server from the
 * analytics section of the ADBMobileConfig.json asset, then fills in defaults for player ID,
 * player name and ovp. Setters overwrite single keys and return this for chaining, and getters
 * return null for keys never set.
 */
package com.garlavo.android.tracking.adobe;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OAConfig {
    private Map<String, String> values;

    public OAConfig(Context context) {
        values = new HashMap<>();
        // A missing asset or key only prints a stack trace; if rsids is found but server is not,
        // rsids stays set and server stays unset.
        try {
            InputStream config = context.getAssets().open("ADBMobileConfig.json");
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            JSONObject jsonObject = new JSONObject(new String(readStream(config)));
            JSONObject analytics = jsonObject.getJSONObject("analytics");
            setRsids(analytics.getString("rsids"));
            setServer(analytics.getString("server"));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        setPlayerId("SamplePlayer");
        setPlayerName("SamplePlayer 7.0.0-SNAPSHOT");
        setOvp("ExampleVideo");
    }

    private String getValue(String key) {
        return values.get(key);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, and closes both streams in finally even
     * when reading fails.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            outputStream.close();
            inputStream.close();
        }
        return outputStream.toByteArray();
    }

    public String getAppId() {
        return getValue("appId");
    }

    public OAConfig setAppId(String appId) {
        values.put("appId", appId);
        return this;
    }

    public String getRsids() {
        return getValue("rsids");
    }

    public OAConfig setHeartbeatServer(String heartbeatServer) {
        // String.valueOf stores a null argument as the text "null", as setRsids and setServer also
        // do; setAppId and the other setters store null itself.
        values.put("heartbeatServer", String.valueOf(heartbeatServer));
        return this;
    }

    public String getServer() {
        return getValue("server");
    }

    public OAConfig setOvp(String ovp) {
        values.put("ovp", ovp);
        return this;
    }

    public OAConfig setPlayerId(String playerId) {
        values.put("playerID", playerId);
        return this;
    }

    public OAConfig setPlayerName(String playerName) {
        values.put("playerName", playerName);
        return this;
    }

    public OAConfig setPublisher(String publisher) {
        values.put("publisher", publisher);
        return this;
    }

    public OAConfig setRsids(String rsids) {
        values.put("rsids", String.valueOf(rsids));
        return this;
    }

    public OAConfig setServer(String server) {
        values.put("server", String.valueOf(server));
        return this;
    }
}
