/*
 * Turns the "cuepoints" array in a media item's custom JSON data into a list of NLCastAdCuePoint
 * objects. Each cue point holds a time value and a watched flag. fromCustomData walks the array
 * and uses fromJsonObject for each element, skipping elements that fail to parse.
 */
package com.garlavo.android.chromecast.provider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NLCastAdCuePoint
{

    private boolean watched;
    private long timeSec;

    public static List<NLCastAdCuePoint> fromCustomData(JSONObject customData)
    {
        List<NLCastAdCuePoint> list = new ArrayList<>();
        if (customData != null)
        {
            try
            {
                // getJSONArray throws when "cuepoints" is missing or is not an array; the catch
                // below then returns an empty list.
                JSONArray jsonArray = customData.getJSONArray("cuepoints");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // A non-object element makes getJSONObject throw, which ends the loop; the
                    // list then keeps only the cue points parsed before that element.
                    NLCastAdCuePoint cuePoint = fromJsonObject(jsonArray.getJSONObject(i));
                    if (cuePoint == null)
                    {
                        continue;
                    }
                    list.add(cuePoint);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static NLCastAdCuePoint fromJsonObject(JSONObject cuePointObject)
    {
        if (cuePointObject == null)
        {
            return null;
        }
        NLCastAdCuePoint cuePoint = null;
        try
        {
            cuePoint = new NLCastAdCuePoint();
            cuePoint.setWatched(cuePointObject.optBoolean("isWatched"));
            // "isWatched" is optional and defaults to false, but "time" is required: getLong
            // throws when it is missing or not numeric, and the point is then dropped as null.
            cuePoint.setTime(cuePointObject.getLong("time"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return cuePoint;
    }

    public long getTimeSec()
    {
        return timeSec;
    }

    public boolean isWatched()
    {
        return watched;
    }

    public void setTime(long time)
    {
        this.timeSec = time;
    }

    public void setWatched(boolean watched)
    {
        this.watched = watched;
    }

    @Override
    public String toString()
    {
        return "NLCastAdCuePoint{" +
                "isWatched=" + watched +
                ", time=" + timeSec +
                '}';
    }
}
