/*
 * Persists the last chosen subtitle track id in a private preferences file separate from the one
 * the parent class uses. Both methods open that file by name on each call instead of caching it,
 * and both treat a null context as nothing to read or write.
 */
package com.garlavo.android.chromecast.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CastSharedPreferencesUtil extends BaseCastSharedPreferencesUtil
{
    
    /**
     * Retrieve last selected subtitle track id.
     */
    public static String getLastSubtitleId(Context context)
    {
        if (context == null)
        {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE);
        return sharedPreferences.getString("subtitle_id", null);
    }
    
    /**
     * Persist selected subtitle track id
     */
    public static void saveSelectedSubtitleId(Context context, String trackId)
    {
        if (context == null)
        {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("NL_CAST_PLAYER_SHARE", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("subtitle_id", trackId).apply();
    }
}
