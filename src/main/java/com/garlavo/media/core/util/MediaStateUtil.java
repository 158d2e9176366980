/*
 * Answers state questions about a player or a video controller by testing bit flags in an int
 * state. Each check has three overloads: the controller one reads getVideoViewState, the player
 * one reads getCurrentState, and both pass the value to the int overload that holds the test.
 * Every test asks whether all bits of one flag are present, so a single state value can satisfy
 * several checks at once.
 */
package com.garlavo.media.core.util;

import com.garlavo.media.core.controller.NLVideoController;
import com.garlavo.media.core.player.IMediaPlayer;

public class MediaStateUtil {

    /**
     * The controller is dereferenced without a null check, and the controller and player overloads
     * below do the same.
     */
    public static boolean isIdle(NLVideoController controller) {
        return isIdle(controller.getVideoViewState());
    }

    public static boolean isIdle(IMediaPlayer player) {
        return isIdle(player.getCurrentState());
    }

    /**
     * This and each later pair follow one pattern: fetch the state from the given source, then
     * forward it to the int overload of the same name.
     */
    public static boolean isOpened(NLVideoController controller) {
        return isOpened(controller.getVideoViewState());
    }

    public static boolean isOpened(IMediaPlayer player) {
        return isOpened(player.getCurrentState());
    }

    public static boolean isPlayback(NLVideoController controller) {
        return isPlayback(controller.getVideoViewState());
    }

    public static boolean isPlayback(IMediaPlayer player) {
        return isPlayback(player.getCurrentState());
    }

    public static boolean isPreparing(NLVideoController controller) {
        return isPreparing(controller.getVideoViewState());
    }

    public static boolean isPreparing(IMediaPlayer player) {
        return isPreparing(player.getCurrentState());
    }

    public static boolean isPrepared(NLVideoController controller) {
        return isPrepared(controller.getVideoViewState());
    }

    public static boolean isPrepared(IMediaPlayer player) {
        return isPrepared(player.getCurrentState());
    }

    public static boolean isBuffering(NLVideoController controller) {
        return isBuffering(controller.getVideoViewState());
    }

    public static boolean isBuffering(IMediaPlayer player) {
        return isBuffering(player.getCurrentState());
    }

    public static boolean isSeeking(NLVideoController controller) {
        return isSeeking(controller.getVideoViewState());
    }

    public static boolean isSeeking(IMediaPlayer player) {
        return isSeeking(player.getCurrentState());
    }

    /**
     * Playing and paused are tested as separate flags, so each result is independent, and both are
     * true only when the state carries both flags.
     */
    public static boolean isPlaying(NLVideoController controller) {
        return isPlaying(controller.getVideoViewState());
    }

    public static boolean isPlaying(IMediaPlayer player) {
        return isPlaying(player.getCurrentState());
    }

    public static boolean isPaused(NLVideoController controller) {
        return isPaused(controller.getVideoViewState());
    }

    public static boolean isPaused(IMediaPlayer player) {
        return isPaused(player.getCurrentState());
    }

    public static boolean isStopped(NLVideoController controller) {
        return isStopped(controller.getVideoViewState());
    }

    public static boolean isStopped(IMediaPlayer player) {
        return isStopped(player.getCurrentState());
    }

    public static boolean isError(NLVideoController controller) {
        return isError(controller.getVideoViewState());
    }

    public static boolean isError(IMediaPlayer player) {
        return isError(player.getCurrentState());
    }

    public static boolean isCompleted(NLVideoController controller) {
        return isCompleted(controller.getVideoViewState());
    }

    public static boolean isCompleted(IMediaPlayer player) {
        return isCompleted(player.getCurrentState());
    }

    public static boolean isReleased(NLVideoController controller) {
        return isReleased(controller.getVideoViewState());
    }

    public static boolean isReleased(IMediaPlayer player) {
        return isReleased(player.getCurrentState());
    }

    /**
     * True only when every bit of STATE_BUFFERING is set, whatever other bits are present. A state
     * holding only part of a multi-bit flag gives false.
     */
    public static boolean isBuffering(int state) {

        return (state & IMediaPlayer.State.STATE_BUFFERING) == IMediaPlayer.State.STATE_BUFFERING
                ;
    }

    public static boolean isCompleted(int state) {
        return (state & IMediaPlayer.State.STATE_COMPLETED) == IMediaPlayer.State.STATE_COMPLETED;
    }

    public static boolean isError(int state) {
        return (state & IMediaPlayer.State.STATE_ERROR) == IMediaPlayer.State.STATE_ERROR;
    }

    /**
     * Uses the same mask test as the other int overloads. For example, a state built from
     * STATE_IDLE plus another flag still reports idle.
     */
    public static boolean isIdle(int state) {
        return (state & IMediaPlayer.State.STATE_IDLE) == IMediaPlayer.State.STATE_IDLE;
    }

    public static boolean isOpened(int state) {
        return (state & IMediaPlayer.State.STATE_OPENED) == IMediaPlayer.State.STATE_OPENED;
    }

    public static boolean isPaused(int state) {
        return (state & IMediaPlayer.State.STATE_PAUSED) == IMediaPlayer.State.STATE_PAUSED;
    }

    public static boolean isPlayback(int state) {
        return (state & IMediaPlayer.State.STATE_PLAYBACK) == IMediaPlayer.State.STATE_PLAYBACK;
    }

    public static boolean isPlaying(int state) {
        return (state & IMediaPlayer.State.STATE_PLAYING) == IMediaPlayer.State.STATE_PLAYING;
    }

    public static boolean isPrepared(int state) {
        return (state & IMediaPlayer.State.STATE_PREPARED) == IMediaPlayer.State.STATE_PREPARED;
    }

    public static boolean isPreparing(int state) {
        return (state & IMediaPlayer.State.STATE_PREPARING) == IMediaPlayer.State.STATE_PREPARING;
    }

    /**
     * Extra flags never make a test fail, because no overload compares against the whole state
     * value; released and stopped can both be true for a combined state.
     */
    public static boolean isReleased(int state) {
        return (state & IMediaPlayer.State.STATE_RELEASED) == IMediaPlayer.State.STATE_RELEASED;
    }

    public static boolean isSeeking(int state) {
        return (state & IMediaPlayer.State.STATE_SEEKING) == IMediaPlayer.State.STATE_SEEKING;
    }

    public static boolean isStopped(int state) {
        return (state & IMediaPlayer.State.STATE_STOPPED) == IMediaPlayer.State.STATE_STOPPED;
    }
}
