package com.google.android.exoplayer2.extractor.mp4;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ExoPlayer fork's key id reader (the fork is not served by any registry). It
 * reads the key ids of a PSSH box: the KID list of a version 1 box, else the key_id fields
 * (protobuf field 2) of the Widevine data. Ids are returned as lower-case hex.
 */
public final class KidExtractor {

    private static final int TYPE_PSSH = 0x70737368;

    private KidExtractor() {
    }

    /**
     * Returns the key ids of the PSSH box in {@code data}, or null when it carries none or is not
     * a PSSH box.
     */
    public static String[] extractKidList(byte[] data) {
        if (data == null || data.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int size = buffer.getInt();
        if (size > data.length || buffer.getInt() != TYPE_PSSH) {
            return null;
        }
        int version = (buffer.getInt() >> 24) & 0xFF;
        buffer.position(buffer.position() + 16); // system id
        List<String> ids = new ArrayList<>();
        if (version > 0) {
            int count = buffer.getInt();
            for (int i = 0; i < count && buffer.remaining() >= 16; i++) {
                byte[] kid = new byte[16];
                buffer.get(kid);
                ids.add(hex(kid));
            }
        }
        if (ids.isEmpty() && buffer.remaining() >= 4) {
            int dataSize = buffer.getInt();
            if (dataSize > 0 && dataSize <= buffer.remaining()) {
                readProtobufKeyIds(data, buffer.position(), buffer.position() + dataSize, ids);
            }
        }
        return ids.isEmpty() ? null : ids.toArray(new String[0]);
    }

    private static void readProtobufKeyIds(byte[] data, int pos, int end, List<String> ids) {
        while (pos < end) {
            long[] tag = varint(data, pos, end);
            if (tag == null) {
                return;
            }
            pos = (int) tag[1];
            int field = (int) (tag[0] >>> 3);
            int wireType = (int) (tag[0] & 7);
            if (wireType == 0) {
                long[] value = varint(data, pos, end);
                if (value == null) {
                    return;
                }
                pos = (int) value[1];
            } else if (wireType == 2) {
                long[] length = varint(data, pos, end);
                if (length == null || length[1] + length[0] > end) {
                    return;
                }
                pos = (int) length[1];
                if (field == 2) {
                    byte[] kid = new byte[(int) length[0]];
                    System.arraycopy(data, pos, kid, 0, kid.length);
                    ids.add(hex(kid));
                }
                pos += (int) length[0];
            } else if (wireType == 5) {
                pos += 4;
            } else if (wireType == 1) {
                pos += 8;
            } else {
                return;
            }
        }
    }

    /** Returns {value, next position}, or null when the varint runs past {@code end}. */
    private static long[] varint(byte[] data, int pos, int end) {
        long value = 0;
        for (int shift = 0; pos < end && shift < 64; shift += 7) {
            byte b = data[pos++];
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return new long[] {value, pos};
            }
        }
        return null;
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
