/*
 * Stand-in for the Airship (Urban Airship) Android SDK (com.urbanairship), which no public
 * registry serves. Written from the app's calls only. There is no Airship cloud here: a push
 * message comes in through PushManager.onPushReceived (where the FCM service would hand it
 * over), is shown as a system notification, and opening it is broadcast to the app's
 * AirshipReceiver. Tags and named user are kept on the device.
 */
package com.urbanairship.channel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.urbanairship.AirshipReceiver;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** The device's channel: its id and the tags the app set on it. */
public class AirshipChannel {
    private static final String PREFS = "com.urbanairship.channel";
    private static final String KEY_ID = "channel_id";
    private static final String KEY_TAGS = "tags";

    private final Context context;

    public AirshipChannel(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Makes the channel id on the first start and tells the app's receiver. */
    public void createIfNeeded() {
        if (getId() != null) {
            return;
        }
        // A random UUID made on the device stands for the channel id, where the real SDK gets the
        // id from Airship's servers when the channel registers.
        String id = UUID.randomUUID().toString();
        prefs().edit().putString(KEY_ID, id).apply();
        broadcast(AirshipReceiver.ACTION_CHANNEL_CREATED, id);
    }

    /** The channel id, null until the channel is created. */
    public String getId() {
        return prefs().getString(KEY_ID, null);
    }

    public Set<String> getTags() {
        return new HashSet<>(prefs().getStringSet(KEY_TAGS, new HashSet<String>()));
    }

    public TagEditor editTags() {
        return new TagEditor();
    }

    private void broadcast(String action, String channelId) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(AirshipReceiver.EXTRA_CHANNEL_ID, channelId));
    }

    /** Collects tag changes; apply stores them and reports the updated channel. */
    public class TagEditor {
        private boolean clear;
        private final Set<String> toAdd = new HashSet<>();
        private final Set<String> toRemove = new HashSet<>();

        public TagEditor clear() {
            clear = true;
            return this;
        }

        public TagEditor addTags(Set<String> tags) {
            toAdd.addAll(tags);
            toRemove.removeAll(tags);
            return this;
        }

        public TagEditor removeTags(Set<String> tags) {
            toRemove.addAll(tags);
            toAdd.removeAll(tags);
            return this;
        }

        public void apply() {
            Set<String> before = getTags();
            Set<String> tags = clear ? new HashSet<String>() : new HashSet<>(before);
            tags.removeAll(toRemove);
            tags.addAll(toAdd);
            // Tags are kept only in local preferences; the real SDK also sends tag changes to the
            // channel on Airship's servers.
            prefs().edit().putStringSet(KEY_TAGS, tags).apply();
            String id = getId();
            if (id != null && !tags.equals(before)) {
                broadcast(AirshipReceiver.ACTION_CHANNEL_UPDATED, id);
            }
        }
    }
}
