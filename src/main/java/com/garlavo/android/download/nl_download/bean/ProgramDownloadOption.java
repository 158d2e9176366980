/*
 * Download option for a program whose type value is always the program string and which supplies
 * no asset map.
 */
package com.garlavo.android.download.nl_download.bean;

import com.garlavo.android.download.download_base.SubTaskEntity;

import java.io.Serializable;
import java.util.Map;

public class ProgramDownloadOption extends NLDownloadOption implements Serializable {
    private static final long serialVersionUID = 4963609893527621893L;

    /**
     * Leaves every field null.
     */
    public ProgramDownloadOption() {
    }

    /**
     * The argument order differs from the field order, with ID and type first. downloadType is not
     * set here, so toString shows it as null.
     */
    public ProgramDownloadOption(String ID, String type, String name, String desc, String bitrate) {
        this.ID = ID;
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.bitrate = bitrate;
    }

    @Override
    public String getDownloadType() {
        return NLDownloadType.ProGram.getValue();
    }

    @Override
    public String toString() {
        return "ProgramDownloadOption{" +
                "downloadType='" + downloadType + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", ID='" + ID + '\'' +
                ", type='" + type + '\'' +
                ", bitrate='" + bitrate + '\'' +
                '}';
    }

    @Override
    public Map<String, SubTaskEntity> getDownloadUrlAssets(String ordinal) {
        return null;
    }
}
