/*
 * Serializable holder for one selectable option (an audio track, a text track or a video quality
 * level) plus its display name, so a list of them can travel in a fragment Bundle. Each
 * constructor sets one track field, and getId turns that track's identifier into the string used
 * to match a default selection.
 */
package com.garlavo.media.tv.data;

import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;

import java.io.Serializable;

public class VideoAttributeData implements Serializable {

    private AudioTrack audioTrack;
    private TextTrack textTrack;
    private VideoTrack qualityLevel;
    private String displayName;

    public VideoAttributeData(AudioTrack audioTrack, String displayName) {
        this.audioTrack = audioTrack;
        this.displayName = displayName;
    }

    public VideoAttributeData(TextTrack textTrack, String displayName) {
        this.textTrack = textTrack;
        this.displayName = displayName;
    }

    public VideoAttributeData(VideoTrack qualityLevel, String displayName) {
        this.qualityLevel = qualityLevel;
        this.displayName = displayName;
    }

    /**
     * Fields are checked in audio, text, quality order, and the first non-null one supplies the
     * id; if all three are null, the result is an empty string.
     */
    public String getId() {
        if (audioTrack != null) {
            // Concatenating with an empty string converts the identifier to its String form.
            return audioTrack.identifier + "";
        } else if (textTrack != null) {
            return textTrack.identifier + "";
        } else if (qualityLevel != null) {
            return qualityLevel.identifier + "";
        }
        return "";
    }

    public String getDisplayName() {
        return displayName;
    }

    public VideoTrack getQualityLevel() {
        return qualityLevel;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public TextTrack getTextTrack() {
        return textTrack;
    }

}
