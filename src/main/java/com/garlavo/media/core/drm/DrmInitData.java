/*
 * Lookup of DRM init data by scheme UUID; Mapped is a mutable per-UUID map filled with put, and
 * SchemeInitData pairs the raw data with its container MIME type.
 */
package com.garlavo.media.core.drm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The DRM initialization data of a stream, per DRM scheme.
 */
public interface DrmInitData {

    /**
     * Returns the data for the scheme {@code schemeUuid}, or null when the stream has none.
     */
    SchemeInitData get(UUID schemeUuid);

    /**
     * Initialization data kept per scheme UUID.
     */
    final class Mapped implements DrmInitData {

        private final Map<UUID, SchemeInitData> schemeData = new HashMap<>();

        @Override
        public SchemeInitData get(UUID schemeUuid) {
            return schemeData.get(schemeUuid);
        }

        public void put(UUID schemeUuid, SchemeInitData data) {
            // A second put for the same UUID replaces the earlier data; the byte array is stored
            // as given, not copied.
            schemeData.put(schemeUuid, data);
        }
    }

    /**
     * The initialization data of one scheme, with the container MIME type it came from.
     */
    final class SchemeInitData {

        public final String mimeType;
        public final byte[] data;

        public SchemeInitData(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }
    }
}
