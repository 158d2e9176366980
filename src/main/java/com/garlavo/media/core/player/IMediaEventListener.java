/*
 * Defines the callbacks a player uses to report opening, preparation, play and pause, completion,
 * errors, stop and release, seeking, buffering, track lists and track changes, video size, seek
 * range, and integer-coded advanced events, plus three ready-made implementations.
 * WrappedMediaEventListener forwards each callback to one delegate, skipping the call when that
 * delegate is null. WrappedListMediaEventListener fans each callback out to every registered
 * listener in registration order. SimpleMediaEventListener does nothing, so a subclass overrides
 * only the events it needs. The ADV_EVENT constants are consecutive distinct int codes, 10086
 * through 10094, the same int type as the what argument of onAdvancedEvent.
 */
package com.garlavo.media.core.player;

import android.os.Bundle;

import com.garlavo.media.core.MediaRequest;
import com.garlavo.media.core.model.AudioTrack;
import com.garlavo.media.core.model.TextTrack;
import com.garlavo.media.core.model.VideoTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * None of the implementations below switches threads or queues work, so each callback runs
 * synchronously on whichever thread invokes it.
 */
public interface IMediaEventListener {

    /**
     * 第一帧渲染完成后触发
     */
    int ADV_EVENT_RENDERED_FIRST_FRAME = 10086;

    /**
     * Surface创建后触发
     */
    int ADV_EVENT_SURFACE_CREATED = 10087;

    /**
     * Surface销毁后触发
     */
    int ADV_EVENT_SURFACE_DESTROYED = 10088;

    /**
     * 开始SSAI
     */
    int ADV_EVENT_AD_STITCHING_START = 10089;

    /**
     * 完成SSAI
     */
    int ADV_EVENT_AD_STITCHING_END = 10090;

    /**
     * 开始cue的SSAI
     */
    int ADV_EVENT_AD_STITCHING_LIST_START = 10091;

    /**
     * 结束cue的SSAI
     */
    int ADV_EVENT_AD_STITCHING_LIST_END = 10092;

    /**
     * 开始播放广告
     */
    int ADV_EVENT_MEDIA_AD_START = 10093;

    /**
     * 结束播放广告
     */
    int ADV_EVENT_MEDIA_AD_END = 10094;

    /**
     * 打开媒体请求
     */
    void onOpen(MediaRequest request);

    /**
     * 准备就绪
     */
    void onPrepared();

    /**
     * 恢复播放
     */
    void onResume();

    /**
     * 暂停播放
     */
    void onPause();

    /**
     * 播放完成
     */
    void onCompletion();

    /**
     * 播放异常
     *
     * @param error {@link NLMediaError}
     */
    void onError(NLMediaError error);

    /**
     * 当停止的时候
     */
    void onMediaStop(boolean reset);

    /**
     * 当播放器被release的时候
     */
    void onMediaRelease(boolean error);

    /**
     * 当尝试seek的时候
     *
     * @param positionMs 尝试定位的位置
     */
    void onSeek(long positionMs);

    /**
     * 当seek完成的时候
     */
    void onSeekCompleted();

    /**
     * 当视频分辨率列表加载成功后
     */
    void onVideoTracksLoaded(List<VideoTrack> tracks);

    /**
     * 当视频分辨率改变后
     */
    void onVideoTrackChanged(VideoTrack track, boolean isOverrideTrack);

    /**
     * 音频轨道加载完成
     */
    void onAudioTracksLoaded(List<AudioTrack> tracks);

    /**
     * 音频轨道改变后
     *
     * @param track 选择的Track
     */
    void onAudioTrackChanged(AudioTrack track);

    /**
     * 字幕轨道加载完成
     */
    void onTextTracksLoaded(List<TextTrack> tracks);

    /**
     * 字幕轨道改变后
     */
    void onTextTrackChanged(TextTrack track);

    /**
     * 当媒体流加载被缓冲
     */
    void onBuffering();

    /**
     * 当媒体流加载被缓冲完成
     */
    void onBufferingCompleted(long costTimeMs);

    /**
     * 当视频尺寸变化
     */
    void onVideoSizeChanged(int width, int height);

    /**
     * 媒体信息可操作区域改变后回调
     */
    void onSeekRangeChanged(long startOffsetMs, long endOffsetMs);

    /**
     * 扩展消息的接收
     */
    void onAdvancedEvent(int what, Bundle extra);

    /**
     * Single-target adapter: each callback is passed straight to the delegate given to the
     * constructor with identical arguments. Subclasses can override selected callbacks and call
     * super to keep the forwarding, or leave super out to swallow that event.
     */
    class WrappedMediaEventListener implements IMediaEventListener {

        /**
         * Assigned only in the constructor and private, so the target cannot change for the
         * lifetime of this wrapper, and subclasses cannot replace it either.
         */
        private IMediaEventListener mMediaEventListener;

        /**
         * Null is accepted here; every forwarding method checks for it, so a wrapper built with
         * null silently ignores all events instead of throwing.
         */
        public WrappedMediaEventListener(IMediaEventListener mediaEventListener) {
            mMediaEventListener = mediaEventListener;
        }

        @Override
        public void onOpen(MediaRequest request) {
            // Every method in this class follows this guard-then-forward pattern, and arguments,
            // including null ones, reach the delegate unchanged.
            if (mMediaEventListener != null) {
                mMediaEventListener.onOpen(request);
            }
        }

        @Override
        public void onPrepared() {
            if (mMediaEventListener != null) {
                mMediaEventListener.onPrepared();
            }
        }

        @Override
        public void onResume() {
            if (mMediaEventListener != null) {
                mMediaEventListener.onResume();
            }
        }

        @Override
        public void onPause() {
            if (mMediaEventListener != null) {
                mMediaEventListener.onPause();
            }
        }

        @Override
        public void onCompletion() {
            if (mMediaEventListener != null) {
                mMediaEventListener.onCompletion();
            }
        }

        @Override
        public void onError(NLMediaError e) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onError(e);
            }
        }

        @Override
        public void onMediaStop(boolean reset) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onMediaStop(reset);
            }
        }

        @Override
        public void onMediaRelease(boolean error) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onMediaRelease(error);
            }
        }

        @Override
        public void onSeek(long positionMs) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onSeek(positionMs);
            }
        }

        @Override
        public void onSeekCompleted() {
            if (mMediaEventListener != null) {
                mMediaEventListener.onSeekCompleted();
            }
        }

        @Override
        public void onVideoTracksLoaded(List<VideoTrack> tracks) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onVideoTracksLoaded(tracks);
            }
        }

        /**
         * isOverrideTrack is forwarded untouched; the wrapper neither reads nor alters it, so its
         * meaning is decided entirely by the caller and the delegate.
         */
        @Override
        public void onVideoTrackChanged(VideoTrack track, boolean isOverrideTrack) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onVideoTrackChanged(track, isOverrideTrack);
            }
        }

        @Override
        public void onAudioTracksLoaded(List<AudioTrack> tracks) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onAudioTracksLoaded(tracks);
            }
        }

        @Override
        public void onAudioTrackChanged(AudioTrack track) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onAudioTrackChanged(track);
            }
        }

        @Override
        public void onTextTracksLoaded(List<TextTrack> tracks) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onTextTracksLoaded(tracks);
            }
        }

        @Override
        public void onTextTrackChanged(TextTrack track) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onTextTrackChanged(track);
            }
        }

        @Override
        public void onBuffering() {
            if (mMediaEventListener != null) {
                mMediaEventListener.onBuffering();
            }
        }

        @Override
        public void onBufferingCompleted(long costTimeMs) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onBufferingCompleted(costTimeMs);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onSeekRangeChanged(long startOffsetMs, long endOffsetMs) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onSeekRangeChanged(startOffsetMs, endOffsetMs);
            }
        }

        /**
         * The Bundle is passed by reference, not copied, so any change the delegate makes to extra
         * is visible to whoever sent the event.
         */
        @Override
        public void onAdvancedEvent(int what, Bundle extra) {
            if (mMediaEventListener != null) {
                mMediaEventListener.onAdvancedEvent(what, extra);
            }
        }
    }

    /**
     * 包装类
     */
    class WrappedListMediaEventListener implements IMediaEventListener {

        /**
         * A CopyOnWriteArrayList lets add and remove run while a dispatch loop is iterating, even
         * from inside a callback, without ConcurrentModificationException. Each for-each loop
         * walks the snapshot that existed when it started, so a listener removed during dispatch
         * still receives the current event, and one added during dispatch first hears the next
         * event.
         */
        private List<IMediaEventListener> mWrapperListeners = new CopyOnWriteArrayList<>();

        /**
         * contains uses equals, so a listener already present, or one equal to it, is not added
         * again and each receives one call per event. Order of first registration is the order of
         * delivery.
         */
        public void add(IMediaEventListener listener) {
            if (!mWrapperListeners.contains(listener)) {
                mWrapperListeners.add(listener);
            }
        }

        /**
         * Removing a listener that was never added leaves the list unchanged; because add blocks
         * duplicates, a single remove fully unregisters a listener.
         */
        public void remove(IMediaEventListener listener) {
            mWrapperListeners.remove(listener);
        }

        @Override
        public void onOpen(MediaRequest request) {
            // Listeners are called one after another in list order on the caller's thread; an
            // exception thrown by one propagates out of this method and the listeners after it do
            // not get this event. Every dispatch method in this class follows the same loop.
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onOpen(request);
            }
        }

        @Override
        public void onPrepared() {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onResume() {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onResume();
            }
        }

        @Override
        public void onPause() {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onPause();
            }
        }

        @Override
        public void onCompletion() {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onCompletion();
            }
        }

        /**
         * The same NLMediaError instance goes to every listener; its fields are all final, so no
         * listener can alter the values the others see.
         */
        @Override
        public void onError(NLMediaError e) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onError(e);
            }
        }

        @Override
        public void onMediaStop(boolean reset) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onMediaStop(reset);
            }
        }

        @Override
        public void onMediaRelease(boolean error) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onMediaRelease(error);
            }
        }

        @Override
        public void onSeek(long positionMs) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onSeek(positionMs);
            }
        }

        @Override
        public void onSeekCompleted() {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onSeekCompleted();
            }
        }

        /**
         * The same list object goes to every listener without copying, so if it is mutable, a
         * listener that modifies it changes what later listeners in the loop receive.
         */
        @Override
        public void onVideoTracksLoaded(List<VideoTrack> tracks) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onVideoTracksLoaded(tracks);
            }
        }

        @Override
        public void onVideoTrackChanged(VideoTrack track, boolean isOverrideTrack) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onVideoTrackChanged(track, isOverrideTrack);
            }
        }

        @Override
        public void onAudioTracksLoaded(List<AudioTrack> tracks) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onAudioTracksLoaded(tracks);
            }
        }

        @Override
        public void onAudioTrackChanged(AudioTrack track) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onAudioTrackChanged(track);
            }
        }

        @Override
        public void onTextTracksLoaded(List<TextTrack> tracks) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onTextTracksLoaded(tracks);
            }
        }

        @Override
        public void onTextTrackChanged(TextTrack track) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onTextTrackChanged(track);
            }
        }

        @Override
        public void onBuffering() {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onBuffering();
            }
        }

        @Override
        public void onBufferingCompleted(long costTimeMs) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onBufferingCompleted(costTimeMs);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onSeekRangeChanged(long startOffsetMs, long endOffsetMs) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onSeekRangeChanged(startOffsetMs, endOffsetMs);
            }
        }

        /**
         * As with the single-target wrapper, one Bundle instance is shared by all listeners in
         * turn, so a change made by one is seen by those after it.
         */
        @Override
        public void onAdvancedEvent(int what, Bundle extra) {
            for (IMediaEventListener listener : mWrapperListeners) {
                listener.onAdvancedEvent(what, extra);
            }
        }
    }

    /**
     * 简单的实现类
     */
    class SimpleMediaEventListener implements IMediaEventListener {

        /**
         * Every callback in this class has an empty body, so extending it and overriding only the
         * events of interest leaves all other events ignored with no further code.
         */
        @Override
        public void onOpen(MediaRequest request) {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onCompletion() {

        }

        /**
         * Errors are dropped here too, so a subclass that must react to failures has to override
         * onError itself.
         */
        @Override
        public void onError(NLMediaError error) {

        }

        @Override
        public void onMediaStop(boolean reset) {

        }

        @Override
        public void onMediaRelease(boolean error) {

        }

        @Override
        public void onSeek(long positionMs) {

        }

        @Override
        public void onSeekCompleted() {

        }

        @Override
        public void onVideoTracksLoaded(List<VideoTrack> tracks) {

        }

        @Override
        public void onVideoTrackChanged(VideoTrack track, boolean isOverrideTrack) {

        }

        @Override
        public void onAudioTracksLoaded(List<AudioTrack> tracks) {

        }

        @Override
        public void onAudioTrackChanged(AudioTrack track) {

        }

        @Override
        public void onTextTracksLoaded(List<TextTrack> tracks) {

        }

        @Override
        public void onTextTrackChanged(TextTrack track) {

        }

        @Override
        public void onBuffering() {

        }

        @Override
        public void onBufferingCompleted(long costTimeMs) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onSeekRangeChanged(long startOffsetMs, long endOffsetMs) {

        }

        @Override
        public void onAdvancedEvent(int what, Bundle extra) {

        }
    }
}
