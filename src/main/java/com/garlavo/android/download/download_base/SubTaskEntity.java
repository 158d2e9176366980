/*
 * Serializable description of one URL within a download task, holding its source url, target path,
 * file name and owning parent tag.
 */
package com.garlavo.android.download.download_base;

import java.io.Serializable;

public class SubTaskEntity implements Serializable {

    private static final long serialVersionUID = -8735853721927311039L;

    public String fileName;
    public String url;
    public String path;
    public String tag;
    public String parentTag;

    public SubTaskEntity(String url, String path, String fileName, String parentTag) {
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.parentTag = parentTag;
        // The default tag is derived from the parent, so parentTag "a" and url "u" give "a/url=u".
        // setTag can overwrite it.
        tag = parentTag + "/url=" + url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }



    @Override
    public String toString() {
        return "SubTaskEntity{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", fileName='" + fileName + '\'' +
                ", tag='" + tag + '\'' +
                ", parentTag='" + parentTag + '\'' +
                '}';
    }
}
