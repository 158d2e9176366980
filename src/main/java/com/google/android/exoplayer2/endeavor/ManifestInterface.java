package com.google.android.exoplayer2.endeavor;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

public interface ManifestInterface {

    /**
     * Called with the stream latency and a segment value, both as long.
     */
    interface LowLatencyListener {
        void onStreamLowLatency(long latency, long segment);
    }

    /**
     * 广告相关的事件回调
     */
    interface AdEventListener {

        /**
         * 当正在播放的广告处于播放结束时触发
         * @param origin 与onAdStart()中同参数一致
         */
        void onAdEnd(String origin, boolean complete);

        /**
         * 当待播广告处于播放状态时触发
         * @param origin 待播广告
         * @param full_url 广告URL
         * @param slot 广告槽位ID列表
         */
        void onAdStart(String origin, boolean complete, String full_url, List<String> slot);
    }

    /**
     * 广告相关Manifest标签的事件回调
     */
    interface AdListener {

        /**
         * 获取自定义标签在播放列表中的位置
         * @return 位置
         */
        long getCstTagPosition();

        /**
         * 自定义标签回调函数
         * @param position 当前命中标签位置所在的时间
         * @param adList 自定义标签列表
         */
        void onCstTag(long position, AdDataType.AdCstTagList adList);
        /**
         * Delivers timed metadata at a playlist position next to the custom tag callback.
         */
        void onMetadata(long position, Metadata metadata);
    }

    /**
     * Implemented by manifests that can hand over their collected custom ad tags.
     */
    interface AdableManifest {

        AdDataType.AdCstTagList getAdCstTagList();
    }
}
