/*
 * Converts cast media tracks into player audio and text track models and reads boolean request
 * parameters. Both conversions derive the id through toTrackId, so an audio and a text track with
 * the same language get the same id.
 */
package com.garlavo.android.chromecast.utils;

import android.text.TextUtils;

import com.garlavo.android.chromecast.provider.NLCastMediaTrack;
import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;

public class CastUtil extends BaseCastUtil
{
    
    public static AudioTrack toPlayerAudioTrack(NLCastMediaTrack nlCastNLCastMediaTrack)
    {
        final String trackId = toTrackId(nlCastNLCastMediaTrack);
        // The track must be non-null here, since its language and name are read directly.
        final String language = nlCastNLCastMediaTrack.getLanguage();
        final String name = nlCastNLCastMediaTrack.getName();
        return new AudioTrack(2, 0, 0, trackId, language, name);
    }
    
    private static String toTrackId(NLCastMediaTrack nlCastNLCastMediaTrack)
    {
        // A null track gives -1 and a non-empty language gives that language's hash, so tracks
        // sharing a language share an id; otherwise name, role and language are concatenated,
        // nulls becoming the text null, and hashed.
        return nlCastNLCastMediaTrack == null ? "-1" : !TextUtils.isEmpty(nlCastNLCastMediaTrack.getLanguage()) ? String.valueOf(nlCastNLCastMediaTrack.getLanguage()
                .hashCode()) : String.valueOf((nlCastNLCastMediaTrack.getName() + nlCastNLCastMediaTrack.getRole() + nlCastNLCastMediaTrack.getLanguage()).hashCode());
    }
    
    public static TextTrack toPlayerTextTrack(NLCastMediaTrack cursor)
    {
        final String trackId = toTrackId(cursor);
        final String language = cursor.getLanguage();
        final String name = cursor.getName();
        return new TextTrack(2, 0, 0, trackId, language, name);
    }
    
    public static Boolean getBooleanValue(MediaRequest request, String key)
    {
        // A Boolean is returned as is and a String is parsed, true only for true in any letter
        // case; a missing value or any other type gives null.
        Object value = request.getParam(key);
        if (value != null)
        {
            if (value instanceof Boolean)
            {
                return (Boolean) value;
            }
            else if (value instanceof String)
            {
                return Boolean.parseBoolean((String) value);
            }
        }
        return null;
    }
}
