/*
 * Wraps AudioManager to read and set the music stream volume, either as absolute steps or as a 0–1
 * fraction. createInstance must run before getInstance. All setters clamp the value and go through
 * setVolume, which can show the system volume UI.
 */
package com.garlavo.media.core.assist;

import android.content.Context;
import android.media.AudioManager;

/**
 * 系统音量
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class MediaVolumeManager {

    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

    private static MediaVolumeManager sInstance;

    public static void createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaVolumeManager(context);
        }
    }

    public static MediaVolumeManager getInstance() {
        if (sInstance == null) {
            // Throws until createInstance has been called.
            throw new IllegalStateException("Please create an instance first.");
        }
        return sInstance;
    }

    private final AudioManager mAudioManager;

    private MediaVolumeManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        return mAudioManager.getStreamVolume(STREAM_TYPE);
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(STREAM_TYPE);
    }

    public float getVolumePercent() {
        // Example: 7 of 15 steps gives about 0.467.
        return (float) getVolume() / getMaxVolume();
    }

    public void setVolume(int volume, boolean showUI) {
        volume = Math.max(Math.min(volume, getMaxVolume()), 0);
        mAudioManager.setStreamVolume(STREAM_TYPE, volume, generateFlags(showUI));
    }

    public void setVolumePercent(float volumePercent, boolean showUI) {
        volumePercent = Math.max(Math.min(volumePercent, 1f), 0f);

        // Small non-zero fractions are rounded up to the first step. With a maximum of 15, 0.05 ×
        // 15 = 0.75, plus 0.85 gives 1.6, which truncates to step 1 instead of 0. A fraction of 0
        // still gives 0.
        final float correction = volumePercent < 0.1 ? 0.85f : 0f;
        setVolume((int) (volumePercent * getMaxVolume() + correction), showUI);
    }

    public void addVolume(int volume, boolean showUI) {
        setVolume(volume + getVolume(), showUI);
    }

    public void addVolumePercent(float volumePercent, boolean showUI) {
        // The sum is clamped in setVolumePercent, so pushing past either end stops at 0 or 1.
        setVolumePercent(volumePercent + getVolumePercent(), showUI);
    }

    public void showUI() {
        // Sets the same volume again only to show the system volume UI.
        setVolume(getVolume(), true);
    }

    private static int generateFlags(boolean showUI) {
        return showUI ? AudioManager.FLAG_SHOW_UI : 0;
    }

}
