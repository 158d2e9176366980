/*
 * Plain game download option whose id, type, name, description and bitrate are set once by the
 * five-argument constructor into inherited fields. It reports the Game download type and supplies
 * no segment sub-tasks.
 */
package com.garlavo.android.download.nl_download.bean;

import com.garlavo.android.download.download_base.SubTaskEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * 比赛下载选项
 */
public class GameNLDownloadOption extends NLDownloadOption implements Serializable {

    private static final long serialVersionUID = -3586379833078241580L;

    public GameNLDownloadOption() {
        super();
    }

    public GameNLDownloadOption(String id, String type, String name, String desc, String bitrate) {
        super();
        ID = id;
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.bitrate = bitrate;
    }

    @Override
    public String getDownloadType() {
        return NLDownloadType.Game.getValue();
    }

    @Override
    public String toString() {
        return "GameNLDownloadOption{" +
                "downloadType='" + downloadType + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", ID='" + ID + '\'' +
                ", type='" + type + '\'' +
                ", bitrate='" + bitrate + '\'' +
                '}';
    }

    /**
     * Returns null rather than an empty map, so callers must check the result before iterating
     * over it.
     */
    @Override
    public Map<String, SubTaskEntity> getDownloadUrlAssets(String basePath) {
        return null;
    }
}
