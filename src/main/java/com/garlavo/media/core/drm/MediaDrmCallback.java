/*
 * Blocking network hook for DRM: the session manager hands over platform provisioning and key
 * requests and feeds the returned bytes back.
 */
package com.garlavo.media.core.drm;

import android.media.MediaDrm;

import java.util.UUID;

/**
 * Sends the DRM provisioning and key (licence) requests to their servers; both calls block.
 */
public interface MediaDrmCallback {

    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception;
}
