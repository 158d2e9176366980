/*
 * Holds an owner string and a license server URL for downloads, set through fluent setters that
 * return the same instance so calls chain, e.g. new
 * NLDownloadGlobalData().owner(o).licenseServerUrl(u); values that are never set stay null.
 */
package com.garlavo.android.download.nl_download.bean;

import java.io.Serializable;

public class NLDownloadGlobalData implements Serializable {
    private static final long serialVersionUID = 8796312417330945004L;
    private String owner;
    private String licenseServerUrl;

    public NLDownloadGlobalData() {
    }

    public String getOwner() {
        return owner;
    }

    public NLDownloadGlobalData owner(String owner) {
        this.owner = owner;
        return this;
    }

    public String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    public NLDownloadGlobalData licenseServerUrl(String licenseServerUrl) {
        this.licenseServerUrl = licenseServerUrl;
        return this;
    }

    @Override
    public String toString() {
        return "NLDownloadGlobalData{" +
                "owner='" + owner + '\'' +
                ", licenseServerUrl='" + licenseServerUrl + '\'' +
                '}';
    }
}
