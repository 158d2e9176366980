/*
 * Download request for a program, built like the game request: offered options come in through the
 * constructor, selectDownloadOptions narrows them, and the acquire methods derive the tag, file
 * name and substitutes from the program and the selection. With the DRM flag set, the tag, file
 * name and URL substitute go through GameDrmUtil with the whole selection; otherwise ProgramUtil
 * receives only the first selected option. The reported type is always the program value whatever
 * the DRM flag, the folder is always empty, and no asset map is supplied.
 */
package com.garlavo.android.download.nl_download.bean;

import com.google.gson.Gson;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.nl_download.utils.GameDrmUtil;
import com.garlavo.android.download.nl_download.utils.ProgramUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class NLProgramDownloadConditions implements NLDownloadItem {
    private NLDownloadProgram program;
    private ArrayList<NLDownloadOption> mDownloadOptions;
    /**
     * Null until selectDownloadOptions runs with a non-empty offered list; after that it holds
     * only offered options, each at most once.
     */
    private ArrayList<NLDownloadOption> mSelectedOptions;
    private Serializable extra;
    /**
     * Set once in the constructor; it selects GameDrmUtil or ProgramUtil but does not change the
     * type value.
     */
    private boolean isDrm;

    public NLProgramDownloadConditions(NLDownloadProgram program, ArrayList<NLDownloadOption> mDownloadOptions, Serializable extra, boolean isDrm) {
        this.program = program;
        this.mDownloadOptions = mDownloadOptions;
        this.extra = extra;
        this.isDrm = isDrm;
    }

    @Override
    public String acquireDownloadTag() {
        // The tag stays empty until a selection has been made.
        if(mSelectedOptions == null){
            return "";
        }
        if (isDrmDownload()) {
            // GameDrmUtil receives the program object here, together with the whole selection.
            return GameDrmUtil.getDownloadTag(program, mSelectedOptions);
        } else {
            return ProgramUtil.getDownloadTag(program, getProgramDownloadOption());
        }

    }

    @Override
    public String acquireDownloadFolder() {
        return "";
    }

    @Override
    public String acquireDownloadFileName() {
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadFileName(program, mSelectedOptions);
        } else {
            return ProgramUtil.getDownloadFileName(program, getProgramDownloadOption());
        }

    }

    @Override
    public int acquireDownloadPriority() {
        return 0;
    }

    @Override
    public Map<String, SubTaskEntity> acquireDownloadUrl() {
        return null;
    }

    @Override
    public Serializable acquireDownloadExtra1() {
        return program;
    }

    @Override
    public Serializable acquireDownloadExtra2() {
        // Selected options as JSON; the string "null" when no selection has been made.
        return new Gson().toJson(mSelectedOptions);
    }

    @Override
    public Serializable acquireDownloadExtra3() {
        return extra;
    }

    @Override
    public String acquireDownloadOwner() {
        if (NLDownloadManager.getInstance().getProvider() != null) {
            NLDownloadGlobalData globalData = NLDownloadManager.getInstance().getProvider().getGlobalData();
            if (globalData != null) {
                return globalData.getOwner();
            }
        }

        return null;
    }

    @Override
    public String acquireDownloadType() {
        return NLDownloadType.ProGram.getValue();
    }

    @Override
    public String acquireDownloadSubType() {
        if (NLDownloadManager.getInstance().getProvider() != null) {
            return NLDownloadManager.getInstance().getProvider().getDownloadSubType(this);
        }
        return null;
    }

    @Override
    public String acquireDownloadUrlSubstitute() {
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadUrlSubstitute(program, mSelectedOptions);
        } else {
            return ProgramUtil.generateDownloadUrlSubstitute(program, getProgramDownloadOption());
        }
    }

    @Override
    public String acquireDownloadDataSubstitute() {
        return ProgramUtil.generateDownloadUrlSubstitute(program, getProgramDownloadOption());
    }

    @Override
    public NLDownloadProgram getNLProgram() {
        return program;
    }

    @Override
    public Serializable getExtraInfo() {
        return extra;
    }

    @Override
    public ArrayList<NLDownloadOption> getDownloadOptions() {
        return mDownloadOptions;
    }

    @Override
    public void selectDownloadOptions(ArrayList<NLDownloadOption> selectedDownloadOptions) {
        if (mDownloadOptions == null || mDownloadOptions.isEmpty()) {
            return;
        }
        if (mSelectedOptions != null) {
            mSelectedOptions.clear();
        } else {
            mSelectedOptions = new ArrayList<>();
        }
        if (selectedDownloadOptions == null || selectedDownloadOptions.isEmpty()) {
            return;
        }
        for (NLDownloadOption option : selectedDownloadOptions) {
            if (option == null || !mDownloadOptions.contains(option)) {
                continue;
            }
            if (mSelectedOptions.contains(option)) {
                continue;
            }
            mSelectedOptions.add(option);
        }
    }

    @Override
    public void setExtra(Serializable t) {
        extra = t;
    }

    @Override
    public String getDownloadType() {
        return NLDownloadType.ProGram.getValue();
    }

    public boolean isDrmDownload() {
        return isDrm;
    }

    /**
     * First selected option or null; the ProgramUtil calls receive this null when nothing is
     * selected.
     */
    private NLDownloadOption getProgramDownloadOption() {
        if (mSelectedOptions == null || mSelectedOptions.isEmpty()) {
            return null;
        }
        return mSelectedOptions.get(0);
    }

    /**
     * The remaining getters return fixed defaults, and getNLGame returns null for a program.
     */
    @Override
    public String getTag() {
        return "";
    }

    @Override
    public String getSubType() {
        return null;
    }

    @Override
    public String getOwner() {
        return null;
    }

    @Override
    public long getCurrentSize() {
        return 0;
    }

    @Override
    public String getFolder() {
        return null;
    }

    @Override
    public float getFraction() {
        return 0f;
    }

    @Override
    public String getFileType() {
        return null;
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public String getStatus() {
        return "0";
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public long getTotalSize() {
        return 0;
    }

    @Override
    public Throwable getExpection() {
        return null;
    }

    @Override
    public String getUrlSubstitute() {
        return null;
    }

    @Override
    public String getDataSubstitute() {
        return null;
    }

    @Override
    public Serializable getExtra1() {
        return null;
    }

    @Override
    public Serializable getExtra2() {
        return null;
    }

    @Override
    public Serializable getExtra3() {
        return null;
    }

    @Override
    public long getDate() {
        return 0;
    }

    @Override
    public NLDownloadGame getNLGame() {
        return null;
    }
}
