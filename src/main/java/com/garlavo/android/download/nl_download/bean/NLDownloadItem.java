/*
 * Contract for a downloadable item that adds download options and their selection, the owning game
 * or program, an extra serializable token, a file path and a download type to the base download
 * info and conditions.
 */
package com.garlavo.android.download.nl_download.bean;

import com.garlavo.android.download.download_base.DownloadConditions;
import com.garlavo.android.download.download_base.DownloadInfo;

import java.io.Serializable;
import java.util.ArrayList;

public interface NLDownloadItem extends DownloadInfo, DownloadConditions {
    ArrayList<NLDownloadOption> getDownloadOptions();

    void selectDownloadOptions(ArrayList<NLDownloadOption> options);

    NLDownloadGame getNLGame();

    NLDownloadProgram getNLProgram();

    void setExtra(Serializable token);

    Serializable getExtraInfo();

    String getFilePath();

    String getDownloadType();
}
