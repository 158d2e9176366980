/*
 * Metadata entry holding a type string and string-to-string extras. Parceling writes the type and
 * then the extras as one JSON object string through writeJson, and the parcel constructor rebuilds
 * the map with readJson. A null or empty map therefore comes back as null rather than an empty
 * map.
 */
package com.google.android.exoplayer2.endeavor.metadata;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.google.android.exoplayer2.endeavor.WebUtil;
import com.google.android.exoplayer2.metadata.Metadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class EventEntry implements Metadata.Entry {

    public String type;

    public Map<String, String> extras;

    /**
     * Starts with an empty mutable map, so extras is non-null unless it is reassigned or rebuilt
     * from a parcel.
     */
    public EventEntry(String type) {
        this.type = type;

        extras = new HashMap<>(6);
    }

    @Override
    public String toString() {
        String result = "EventEntry: type=" + this.type;
        // The null check covers entries read from a parcel whose extras were empty.
        if (extras != null) {
            result += ", extras [";
            int i = 0;
            for (Map.Entry entry : extras.entrySet()) {
                result += (i++ == 0 ? "" : ", ") + entry.getKey() + "=" + entry.getValue();
            }
            result += "]";
        }
        return result;
    }

    // Parcelable implementation.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(writeJson(extras));
    }

    public static final Parcelable.Creator<EventEntry> CREATOR =
            new Parcelable.Creator<EventEntry>() {

                @Override
                public EventEntry createFromParcel(Parcel in) {
                    return new EventEntry(in);
                }

                @Override
                public EventEntry[] newArray(int size) {
                    return new EventEntry[size];
                }
            };

    private EventEntry(Parcel in) {
        this.type = in.readString();
        this.extras = readJson(in.readString());
    }

    /**
     * Returns an empty string for a null or empty map, and also when writing fails, since the
     * IOException is swallowed; otherwise each entry becomes a name/value pair of one JSON object,
     * written as UTF-8 and read back into a String.
     */
    public static String writeJson(Map<String, String> data) {
        String result = "";
        if (data != null && data.size() > 0) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                JsonWriter writer = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));

                writer.beginObject();

                for (Map.Entry entry : data.entrySet()) {
                    writer.name((String) entry.getKey()).value((String) entry.getValue());
                }

                writer.endObject();
                writer.close();

                result = new String(stream.toByteArray());
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * Returns null for empty input, for an object with no members, or on any IOException, because
     * the map is created only on the first member; each value is read with nextString.
     */
    public static Map<String, String> readJson(String json) {
        Map<String, String> output = null;
        try {
            if (!WebUtil.empty(json)) {
                JsonReader reader = new JsonReader(new StringReader(json));

                reader.beginObject();
                while (reader.hasNext()) {
                    if (output == null) {
                        output = new HashMap<>(6);
                    }
                    output.put(reader.nextName(), reader.nextString());
                }
                reader.endObject();
            }
        } catch (IOException e) {
        }
        return output;
    }
}
