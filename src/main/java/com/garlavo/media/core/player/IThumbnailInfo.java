/*
 * Describes one thumbnail by its requested time, the start time and duration actually matched, and
 * its URL. NLThumbnailInfo is a read-only copy whose values are filled only through from(), which
 * maps a NeuThumbnailInfo onto it.
 */
package com.garlavo.media.core.player;

import com.garlavo.media.neuplayer.thumbnail.NeuThumbnailInfo;

public interface IThumbnailInfo {

    long getRequestTimeUs();

    long getActualStartTimeUs();

    long getDurationUs();

    String getUrl();

    class NLThumbnailInfo implements IThumbnailInfo{

        /**
         * No setters exist and these are written only in from(); an instance made directly with
         * the default constructor keeps 0 for the times and null for url.
         */
        private long requestTimeUs;
        private long actualStartTimeUs;
        private long durationUs;
        private String url;

        @Override
        public long getRequestTimeUs() {
            return requestTimeUs;
        }

        @Override
        public long getActualStartTimeUs() {
            return actualStartTimeUs;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public String getUrl() {
            return url;
        }

        /**
         * Returns null for null input. getActualStartTime and getDuration are stored unchanged in
         * the Us fields, with no unit conversion.
         */
        public static NLThumbnailInfo from(NeuThumbnailInfo info){
            if(info != null){
                NLThumbnailInfo thumbnailInfo = new NLThumbnailInfo();
                thumbnailInfo.requestTimeUs = info.getRequestTimeUs();
                thumbnailInfo.actualStartTimeUs = info.getActualStartTime();
                thumbnailInfo.durationUs = info.getDuration();
                thumbnailInfo.url = info.getUrl();

                return thumbnailInfo;
            }

            return null;
        }
    }
}
