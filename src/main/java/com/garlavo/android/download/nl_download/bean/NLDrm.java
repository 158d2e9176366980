/*
 * Serializable DRM data for one download: the data source, token, key-set ID and manifest data
 * come from the caller, while the license server URL is read once at construction from the
 * download manager's global data. A selected manifest string can be attached later through its
 * setter.
 */
package com.garlavo.android.download.nl_download.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class NLDrm implements Serializable {
    private static final long serialVersionUID = 1383804523092081579L;
    /**
     * Null when the global data had no non-empty URL at construction; later changes to the global
     * URL do not reach this object.
     */
    private String licenseServerUrl;
    private String drmToken;
    private String drmDataSource;
    private String keySetId;
    private String manifestData;

    private String selectManifestData;

    public NLDrm(String drmDataSource, String drmToken, String keySetId, String manifestData) {
        // Each link of the manager, provider and global-data chain is checked before the next
        // call, so a missing manager, provider or global data, or an empty URL, leaves
        // licenseServerUrl null instead of throwing.
        if (NLDownloadManager.getInstance() != null && NLDownloadManager.getInstance().getProvider() != null && NLDownloadManager.getInstance().getProvider().getGlobalData() != null && !TextUtils.isEmpty(NLDownloadManager.getInstance().getProvider().getGlobalData().getLicenseServerUrl())) {
            licenseServerUrl = NLDownloadManager.getInstance().getProvider().getGlobalData().getLicenseServerUrl();
        }
        this.drmDataSource = drmDataSource;
        this.drmToken = drmToken;
        this.keySetId = keySetId;
        this.manifestData = manifestData;
    }

    public String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public String getDrmDataSource() {
        return drmDataSource;
    }

    public String getKeySetId() {
        return keySetId;
    }

    public String getManifestData() {
        return manifestData;
    }

    public void setSelectManifestData(String selectManifestData) {
        this.selectManifestData = selectManifestData;
    }

    @Override
    public String toString() {
        return "NLDrm{" +
                "licenseServerUrl='" + licenseServerUrl + '\'' +
                ", drmToken='" + drmToken + '\'' +
                ", drmDataSource='" + drmDataSource + '\'' +
                ", keySetId='" + keySetId + '\'' +
                ", manifestData='" + manifestData + '\'' +
                ", selectManifestData='" + selectManifestData + '\'' +
                '}';
    }
}
