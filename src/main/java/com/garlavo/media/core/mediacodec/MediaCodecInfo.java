/*
 * Immutable decoder lookup result: component name, suffixed .secure for secure lookups, and
 * whether adaptive playback is supported.
 */
package com.garlavo.media.core.mediacodec;

/**
 * A decoder found for a MIME type: its component name and whether it can switch resolution
 * without being reconfigured (adaptive playback).
 */
public final class MediaCodecInfo {

    public final String name;
    public final boolean adaptive;

    public MediaCodecInfo(String name, boolean adaptive) {
        this.name = name;
        this.adaptive = adaptive;
    }
}
