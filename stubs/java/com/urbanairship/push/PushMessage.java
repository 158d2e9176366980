/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A received push: its string extras, of which "com.urbanairship.push.ALERT" is the text shown
 * and "com.urbanairship.actions" a JSON object of actions.
 */
public class PushMessage implements Serializable {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final HashMap<String, String> data = new LinkedHashMap<>();

    public PushMessage(Bundle pushBundle) {
        if (pushBundle != null) {
            for (String key : pushBundle.keySet()) {
                Object value = pushBundle.get(key);
                if (value != null) {
                    data.put(key, String.valueOf(value));
                }
            }
        }
    }

    public String getAlert() {
        return data.get(EXTRA_ALERT);
    }

    public String getTitle() {
        return data.get(EXTRA_TITLE);
    }

    /** A new bundle with the message's extras; changing it leaves the message as it is. */
    public Bundle getPushBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        String json = data.get(EXTRA_ACTIONS);
        if (json == null) {
            return actions;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                actions.put(key, new ActionValue(object.get(key)));
            }
        } catch (JSONException e) {
            // a message with unreadable actions has none
        }
        return actions;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
