/*
 * Builds a read-only description of one media track (codecs, MIME type, language, name, role,
 * enabled flag and bitrates) from a JSON object. All parsing happens in the constructor, and the
 * getters only return what it stored.
 */
package com.garlavo.android.chromecast.provider;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class NLCastMediaTrack
{

    private String codecs;
    private String mimeType;
    private String language;
    private String name;
    private String role;
    private boolean enabled;
    private int[] bitrates;

    public NLCastMediaTrack(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            // A null object leaves every field at its default: null strings, false and a null
            // bitrate array.
            return;
        }

        // optString gives an empty string for a missing key, so a non-null object never leaves
        // these fields null.
        codecs = jsonObject.optString("codecs");
        mimeType = jsonObject.optString("mimeType");
        language = jsonObject.optString("language");
        name = jsonObject.optString("name");
        role = jsonObject.optString("role");
        enabled = jsonObject.optBoolean("enabled");
        bitrates = parseIntArray(jsonObject, "bitrates");
    }

    private int[] parseIntArray(JSONObject jsonObject, String key)
    {
        int[] intArray = null;

        if (jsonObject != null && key != null)
        {
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            // A missing key and an empty array both give null rather than a zero-length array, so
            // callers must check for null.
            if (jsonArray != null && jsonArray.length() > 0)
            {
                intArray = new int[jsonArray.length()];
                for (int index = 0, count = intArray.length; index < count; index++)
                {
                    // Elements that are not numbers become 0; for example [800000, "x"] gives
                    // {800000, 0}.
                    intArray[index] = jsonArray.optInt(index);
                }
            }
        }
        return intArray;
    }

    public int[] getBitrates()
    {
        return bitrates;
    }

    public String getCodecs()
    {
        return codecs;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getName()
    {
        return name;
    }

    public String getRole()
    {
        return role;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
