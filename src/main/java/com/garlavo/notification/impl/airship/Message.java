/*
 * Holds the content of one push notification (id, tag, title, text, summary, uri and an extras
 * Bundle) as an immutable Parcelable value built through the nested Builder. The Builder collects
 * fields fluently and guarantees a non-null Bundle, and builder() copies its state into a new
 * Message. The Parcel constructor and writeToParcel move the same seven values in the same order,
 * so an instance can be passed between Android components. MessageUriParser then turns a Message
 * into the Uri to open. It takes the first non-empty source in priority order and otherwise falls
 * back to a scheme from the app's manifest meta-data.
 */
package com.garlavo.notification.impl.airship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * <pre>
 * Message
 * This wrapper class used for receiving or posting push messages.
 * </pre>
 */
public final class Message implements Parcelable {
    /**
     * Extras carried with the message; never null when built through Builder, and read by
     * MessageUriParser for its "uri" and "deeplink" keys.
     */
    public final Bundle bundle;
    public final int notificationId;
    public final String tag;
    public final String title;
    public final String text;
    public final String summary;
    public final String uri;

    private Message(Builder builder) {
        bundle = builder.bundle;
        notificationId = builder.notificationId;
        tag = builder.tag;
        title = builder.title;
        text = builder.text;
        summary = builder.summary;
        uri = builder.uri;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side without
     * the other would shift every value after the change.
     */
    protected Message(Parcel in) {
        bundle = in.readBundle(Bundle.class.getClassLoader());
        notificationId = in.readInt();
        tag = in.readString();
        title = in.readString();
        text = in.readString();
        summary = in.readString();
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeBundle(bundle);
        parcel.writeInt(notificationId);
        parcel.writeString(tag);
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(summary);
        parcel.writeString(uri);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild Message instances and arrays
     * from a Parcel.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.format("id='%s'", notificationId));
        sb.append(String.format(", tag='%s'", tag));
        sb.append(String.format(", title='%s'", title));
        sb.append(String.format(", text='%s'", text));
        sb.append(String.format(", summary='%s'", summary));
        sb.append(String.format(", uri='%s'", uri));
        // Reports only whether extras exist, not their contents; an empty Bundle prints
        // hasExtras=false.
        sb.append(String.format(", hasExtras=%s", bundle.keySet().size() > 0));
        sb.append("}");
        return sb.toString();
    }


    public static class Builder {
        private Bundle bundle;
        private int notificationId;
        private String tag;
        private String title;
        private String text;
        private String summary;

        private String uri;

        public Builder(Bundle bundle) {
            // Substituting an empty Bundle keeps bundle non-null, so setExtras, toString and
            // MessageUriParser can use it without null checks.
            this.bundle = bundle != null ? bundle : new Bundle();
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        /**
         * Merges source into the Builder's Bundle, which is the same object passed to the
         * constructor; keys already present take source's values, and a null source is ignored.
         */
        public Builder setExtras(Bundle source) {
            if (source != null) {
                this.bundle.putAll(source);
            }
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        /**
         * Creates the Message from the Builder's current values; strings never set stay null and
         * the id stays 0.
         */
        public Message builder() {
            return new Message(this);
        }
    }

    /**
     * parse Message class, to get a nl notification uri.
     *
     * the preferential of uri value:
     1. message's uri
     2. message's bundle "uri" field
     3. message's bundle "deeplink" field
     4. a uri built from the app's default schema and the message
     *
     */
    static class MessageUriParser {
        static Uri parse(Context context, Message message) {
            if (!TextUtils.isEmpty(message.uri)) {
                return Uri.parse(message.uri);
            }
            Bundle bundle = message.bundle;

            if (bundle.containsKey("uri")) {
                String uri = bundle.getString("uri");
                if (!TextUtils.isEmpty(uri)) {
                    return Uri.parse(uri);
                }
            }

            if (bundle.containsKey("deeplink")) {
                String uri = bundle.getString("deeplink");
                if (!TextUtils.isEmpty(uri)) {
                    return Uri.parse(uri);
                }
            }

            try { // find notification's default scheme
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                // Meta-data "schema" wins; if it is missing or empty, "deeplinkScheme" is read
                // instead, defaulting to "notification" when that key is absent.
                String schema = appInfo.metaData.getString("schema");

                if (TextUtils.isEmpty(schema)) {
                    schema = appInfo.metaData.getString("deeplinkScheme", "notification");
                }

                Uri uri = DeepLinkUtil.getUri(schema, message, new String[]{"host"}, new String[]{"path"});

                return uri;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


    }
}
