/*
 * Wraps the track descriptions that NeuEventListener passes in its track-change callbacks.
 * TrackFormat pairs the renderer, group and track indices with an ExoPlayer Format.
 */
package com.garlavo.media.neuplayer;

import com.google.android.exoplayer2.Format;

public class NeuDataType {
    
    public static class TrackFormat {
        public int rendererIndex;
        public int groupIndex;
        public int trackIndex;
        public Format format;
        
        public TrackFormat(int rendererIndex, int groupIndex, int trackIndex, Format format) {
            this.rendererIndex = rendererIndex;
            this.groupIndex = groupIndex;
            this.trackIndex = trackIndex;
            this.format = format;
        }
        
        @Override
        public String toString() {
            // Both indices must equal the sentinel for the label to be used. An entry with only
            // one of them matching falls through to the name built from its format.
            if (groupIndex == NeuC.DISABLE_GROUP_INDEX && trackIndex == NeuC.DISABLE_TRACK_INDEX) {
                return "Disabled";
            } else if (groupIndex == NeuC.AUTO_SWITCH_GROUP_INDEX && trackIndex == NeuC.AUTO_SWITCH_TRACK_INDEX) {
                return "Auto";
            } else {
                return NeuUtil.buildTrackName(format);
            }
        }
    }
}
