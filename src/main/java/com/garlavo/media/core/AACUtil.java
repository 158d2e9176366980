/*
 * Builds the two-byte AAC decoder configuration from an ADTS header. Profile, sampling-frequency
 * index and channel configuration are read from header bytes 2 and 3 and repacked into one buffer.
 */
package com.garlavo.media.core;

import java.nio.ByteBuffer;

public class AACUtil {

    public static ByteBuffer extractCSD0(byte[] adtsData, int offset) {

        if (adtsData == null || offset < 7) {
            return null;
        }
        int profile = (adtsData[2] & 0xC0) >> 6;
        int freqIndex = (adtsData[2] & 0x3C) >> 2;
        int chanCfg = ((adtsData[2] & 0x01) << 2) | ((adtsData[3] & 0xC0) >> 6);

        ByteBuffer buffer = ByteBuffer.allocate(2);
        byte[] data = new byte[2];
        // Example: header bytes 0x50 and 0x80 give profile 1, index 4 and channels 2, so the
        // result is 0x12, 0x10.
        data[0] = (byte) ((profile << 4) | (freqIndex >> 1));
        data[1] = (byte) ((chanCfg << 3) | ((freqIndex & 0x01) << 7));
        buffer.put(0, data[0]);
        buffer.put(1, data[1]);

        return buffer;
    }
}
