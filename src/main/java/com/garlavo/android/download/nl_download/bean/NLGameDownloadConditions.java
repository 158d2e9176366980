/*
 * Download request for a game, holding the offered options, the options the user picked, an extra
 * payload and a DRM flag fixed at construction. The caller offers options in the constructor and
 * then calls selectDownloadOptions; the acquire methods then derive the tag, file name, folder,
 * asset map and substitutes from the game and that selection. The DRM flag routes each derivation
 * either to GameDrmUtil, which takes the whole selection, or to GameUtil, which takes only the
 * first selected option. Owner and sub-type come from the download manager's provider.
 */
package com.garlavo.android.download.nl_download.bean;

import com.google.gson.Gson;
import com.garlavo.android.download.download_base.SubTaskEntity;
import com.garlavo.android.download.nl_download.utils.GameDrmUtil;
import com.garlavo.android.download.nl_download.utils.GameUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class NLGameDownloadConditions implements NLDownloadItem {
    private NLDownloadGame game;
    private ArrayList<NLDownloadOption> mDownloadOptions;
    /**
     * Null until selectDownloadOptions runs with a non-empty offered list; after that it holds
     * only offered options, each at most once.
     */
    private ArrayList<NLDownloadOption> mSelectedOptions;
    private Serializable extra;
    /**
     * Chooses between GameDrmUtil and GameUtil in each derivation, and between the game_drm and
     * game type values.
     */
    private boolean isDrm;

    public NLGameDownloadConditions(NLDownloadGame game, ArrayList<NLDownloadOption> mDownloadOptions, Serializable extra, boolean isDrm) {
        this.game = game;
        this.mDownloadOptions = mDownloadOptions;
        this.extra = extra;
        this.isDrm = isDrm;
    }

    @Override
    public String acquireDownloadTag() {
        // Before any selection the tag is empty; once a selection exists, even an empty one
        // reaches the utilities, and the non-DRM path then receives a null option.
        if (mSelectedOptions == null) {
            return "";
        }
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadTag(game, mSelectedOptions);
        } else {
            return GameUtil.getDownloadTag(game, getGameDownloadOption());
        }
    }

    @Override
    public Map<String, SubTaskEntity> acquireDownloadUrl() {
        // Only DRM downloads build a sub-task map; other games return null here.
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadUrlAssets(game, mSelectedOptions);
        }
        return null;
    }

    @Override
    public String acquireDownloadFileName() {
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadFileName(game, mSelectedOptions);
        } else {
            return GameUtil.getDownloadFileName(game, getGameDownloadOption());
        }
    }

    @Override
    public String acquireDownloadFolder() {
        // Non-DRM games get an empty folder string.
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadFolder(game, mSelectedOptions);
        }
        return "";
    }

    @Override
    public int acquireDownloadPriority() {
        return 0;
    }

    @Override
    public Serializable acquireDownloadExtra1() {
        return game;
    }

    @Override
    public Serializable acquireDownloadExtra2() {
        // Gson writes the selected options as a JSON array; with no selection yet the field is
        // null and the result is the string "null".
        return new Gson().toJson(mSelectedOptions);
    }

    @Override
    public Serializable acquireDownloadExtra3() {
        return extra;
    }

    @Override
    public String acquireDownloadOwner() {
        // Null when the manager has no provider or the provider has no global data.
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
        if (isDrmDownload()) {
            return NLDownloadType.GameDRM.getValue();
        } else {
            return NLDownloadType.Game.getValue();
        }

    }

    @Override
    public String acquireDownloadSubType() {
        if (NLDownloadManager.getInstance().getProvider() != null) {
            // The provider decides the sub-type from this item; null without a provider.
            return NLDownloadManager.getInstance().getProvider().getDownloadSubType(this);
        }
        return null;
    }

    @Override
    public String acquireDownloadUrlSubstitute() {
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadUrlSubstitute(game, mSelectedOptions);
        } else {
            return GameUtil.generateDownloadUrlSubstitute(game, getGameDownloadOption());
        }
    }

    @Override
    public String acquireDownloadDataSubstitute() {
        if (isDrmDownload()) {
            return GameDrmUtil.getDownloadDataSubstitute(game, mSelectedOptions);
        } else {
            return GameUtil.generateDownloadDataSubstitute(game, getGameDownloadOption());
        }
    }

    @Override
    public NLDownloadGame getNLGame() {
        return game;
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
    public void setExtra(Serializable extra) {
        this.extra = extra;
    }

    @Override
    public String getDownloadType() {
        if (isDrmDownload()) {
            return NLDownloadType.GameDRM.getValue();
        } else {
            return NLDownloadType.Game.getValue();
        }
    }

    public boolean isDrmDownload() {
        return isDrm;
    }


    /**
     * First selected option, or null when nothing is selected.
     */
    private NLDownloadOption getGameDownloadOption() {
        if (mSelectedOptions == null || mSelectedOptions.isEmpty()) {
            return null;
        }
        return mSelectedOptions.get(0);
    }

    /**
     * From here on the getters return fixed defaults: empty strings, null, zero, or status "0".
     */
    @Override
    public String getTag() {
        return "";
    }

    public Serializable getRequest() {
        return null;
    }

    @Override
    public NLDownloadProgram getNLProgram() {
        return null;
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
        return "";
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
}
