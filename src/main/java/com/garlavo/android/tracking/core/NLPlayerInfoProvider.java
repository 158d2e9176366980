/*
 * Read-only view of player state (bandwidth, bitrate, dropped frames, position, versions, codec
 * info), passed to trackSessionStart.
 */
package com.garlavo.android.tracking.core;

import java.util.Map;

public interface NLPlayerInfoProvider {

    int getBandwidth();

    int getCurrentBitrate();

    int getDropFrameCount();

    long getCurrentPosition();

    String getPlayerVersion();

    String getMultiCDNBytesString();

    String getWindowMode();

    Map<String, String> getCodecInfo();

    String getBitrateMode();
}
