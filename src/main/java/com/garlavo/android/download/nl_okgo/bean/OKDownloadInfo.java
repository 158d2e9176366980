/*
 * Wraps a TaskPlan as a DownloadInfo by copying its fields once, at construction. Later changes to
 * the source plan are not seen through this object. The getters read the copied fields. The
 * exception is getStatus, which returns a string status derived from the numeric status through
 * OkDownloadUtil.castStatus.
 */
package com.garlavo.android.download.nl_okgo.bean;

import com.garlavo.android.download.base.okgo.model.TaskPlan;
import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.nl_okgo.utils.OkDownloadUtil;

import java.io.Serializable;

/**
 * <p>描述：OKDownload-NLDownloadSdk层的下载任务信息</p>
 */
public class OKDownloadInfo extends TaskPlan implements DownloadInfo {

    /**
     * String form of status, set only in the constructor. It stays null when the constructor gets
     * a null plan, and it is not refreshed if status changes afterwards.
     */
    public String downloadStatus; // 下载状态

    public OKDownloadInfo(TaskPlan taskPlan) {
        // A null plan leaves every field at the default TaskPlan gives it, so the getters return
        // those defaults and getStatus returns null.
        if (taskPlan == null)
            return;

        this.tag = taskPlan.tag;
        this.folder = taskPlan.folder;
        this.fileName = taskPlan.fileName;
        this.fraction = taskPlan.fraction;
        this.totalSize = taskPlan.totalSize;
        this.currentSize = taskPlan.currentSize;
        this.status = taskPlan.status;
        // Derived from the numeric status at copy time; getStatus returns this value rather than
        // the inherited int status.
        this.downloadStatus = OkDownloadUtil.castStatus(taskPlan.status).getValue();
        this.priority = taskPlan.priority;
        this.date = taskPlan.date;
        // The extras are copied by reference, so this object and the source plan share the same
        // Serializable instances.
        this.extra1 = taskPlan.extra1;
        this.extra2 = taskPlan.extra2;
        this.extra3 = taskPlan.extra3;
        this.owner = taskPlan.owner;
        this.fileType = taskPlan.fileType;
        this.subType = taskPlan.subType;
        this.urlSubstituteInfo = taskPlan.urlSubstituteInfo;
        this.dataSubstituteInfo = taskPlan.dataSubstituteInfo;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getFolder() {
        return folder;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public float getFraction() {
        return fraction;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public long getCurrentSize() {
        return currentSize;
    }

    @Override
    public String getStatus() {
        return downloadStatus;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public String getSubType() {
        return subType;
    }

    @Override
    public String getUrlSubstitute() {
        return urlSubstituteInfo;
    }

    @Override
    public String getDataSubstitute() {
        return dataSubstituteInfo;
    }

    @Override
    public Serializable getExtra1() {
        return extra1;
    }

    @Override
    public Serializable getExtra2() {
        return extra2;
    }

    @Override
    public Serializable getExtra3() {
        return extra3;
    }

    @Override
    public Throwable getExpection() {
        // exception is not among the fields the constructor copies, so this returns the field as
        // it stands on this object, not the source plan's value.
        return exception;
    }

    @Override
    public String toString() {
        return "OKDownloadInfo{" +
                "downloadStatus='" + downloadStatus + '\'' +
                ", tag='" + tag + '\'' +
                ", folder='" + folder + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fraction=" + fraction +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", status=" + status +
                ", priority=" + priority +
                ", date=" + date +
                ", extra1=" + extra1 +
                ", extra2=" + extra2 +
                ", extra3=" + extra3 +
                ", exception=" + exception +
                ", owner='" + owner + '\'' +
                ", fileType='" + fileType + '\'' +
                ", subType='" + subType + '\'' +
                ", urlSubstituteInfo='" + urlSubstituteInfo + '\'' +
                ", dataSubstituteInfo='" + dataSubstituteInfo + '\'' +
                '}';
    }
}
