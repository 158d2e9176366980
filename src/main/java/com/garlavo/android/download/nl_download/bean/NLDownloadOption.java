/*
 * Abstract description of one selectable download choice: subclasses fill the protected name,
 * description, ID, type and bitrate fields, report which download type they belong to, and may
 * supply a map of sub-task entities keyed by string.
 */
package com.garlavo.android.download.nl_download.bean;

import com.garlavo.android.download.download_base.SubTaskEntity;

import java.util.Map;

public abstract class NLDownloadOption {
    protected String downloadType;
    protected String name;
    protected String desc;
    protected String ID;
    protected String type;
    protected String bitrate;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getID() {
        return ID;
    }

    public String getType() {
        return type;
    }

    public String getBitrate() {
        return bitrate;
    }

    public abstract String getDownloadType();
    public abstract Map<String,SubTaskEntity> getDownloadUrlAssets(String ordinal);


}
