/*
 * Adapts a DownloadInfo record to the NLDownloadItem interface, forwarding its accessors to the
 * wrapped info, which is the only state the item keeps. The acquire* and get* pairs read the same
 * DownloadInfo fields, so each pair returns the same value. Typed views come from the extra slots.
 * When the file type matches, extra1 is returned as a game or program object, provided its runtime
 * class agrees. When extra2 is a String, it is parsed as a JSON list of options whose element
 * class is chosen by the file type.
 */
package com.garlavo.android.download.nl_download.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlavo.android.download.download_base.DownloadInfo;
import com.garlavo.android.download.download_base.SubTaskEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class NLDownloadItemImpl implements NLDownloadItem, Serializable {

    /**
     * Fixed so that serialized items stay readable as long as the class shape stays compatible.
     */
    private static final long serialVersionUID = -2218170900481621626L;

    /**
     * The constructor does not check for null, so a null info makes the forwarding accessors throw
     * NullPointerException. Serializing this item also requires the DownloadInfo to be
     * serializable.
     */
    private DownloadInfo info;

    public NLDownloadItemImpl(DownloadInfo info){
        this.info = info;
    }

    @Override
    public String acquireDownloadTag() {
        return info.getTag();
    }

    @Override
    public String acquireDownloadFileName() {
        return info.getFileName();
    }

    @Override
    public int acquireDownloadPriority() {
        return info.getPriority();
    }

    @Override
    public String acquireDownloadFolder() {
        return info.getFolder();
    }

    @Override
    public Serializable acquireDownloadExtra1() {
        return info.getExtra1();
    }

    @Override
    public Serializable acquireDownloadExtra2() {
        return info.getExtra2();
    }

    @Override
    public Serializable acquireDownloadExtra3() {
        return info.getExtra3();
    }

    @Override
    public String acquireDownloadOwner() {
        return info.getOwner();
    }

    @Override
    public String acquireDownloadType() {
        return info.getFileType();
    }

    @Override
    public String acquireDownloadSubType() {
        return info.getSubType();
    }

    @Override
    public String acquireDownloadUrlSubstitute() {
        return info.getUrlSubstitute();
    }

    @Override
    public String acquireDownloadDataSubstitute() {
        return info.getDataSubstitute();
    }

    @Override
    public Map<String,SubTaskEntity> acquireDownloadUrl() {
        return null;
    }

    @Override
    public void selectDownloadOptions(ArrayList<NLDownloadOption> downloadOptions) {

    }

    @Override
    public NLDownloadGame getNLGame() {
        // Game and GameDRM both expect an NLDownloadGame in extra1. TextUtils.equals is
        // null-tolerant, so a null file type falls through to the final null.
        if (TextUtils.equals(getDownloadType(),NLDownloadType.Game.getValue()) ||
                TextUtils.equals(getDownloadType(),NLDownloadType.GameDRM.getValue())) {
            if (info.getExtra1()==null) {
                return null;
            }
            // If extra1 holds some other class, the method returns null instead of throwing
            // ClassCastException.
            if (info.getExtra1() instanceof NLDownloadGame) {
                return (NLDownloadGame) info.getExtra1();
            }
        }
        return null;
    }

    @Override
    public NLDownloadProgram getNLProgram() {
        // Only the ProGram type maps extra1 to NLDownloadProgram; other types return null.
        if (TextUtils.equals(getDownloadType(),NLDownloadType.ProGram.getValue())) {
            if (info.getExtra1()==null) {
                return null;
            }
            if (info.getExtra1() instanceof NLDownloadProgram) {
                return (NLDownloadProgram) info.getExtra1();
            }
        }
        return null;
    }

    @Override
    public Serializable getExtraInfo() {
        // Reads the same slot as getExtra3 and acquireDownloadExtra3.
        return info.getExtra3();
    }

    @Override
    public String getFilePath() {
        String folder = info.getFolder();
        // For example, folder "/sdcard/dl" and name "a.apk" give "/sdcard/dl/a.apk". A folder
        // already ending in "/" is not doubled. A null folder throws here.
        if (!folder.endsWith("/")) {
            folder+="/";
        }
        return folder+info.getFileName();
    }

    @Override
    public ArrayList<NLDownloadOption> getDownloadOptions() {
        Serializable extra2=info.getExtra2();
        ArrayList<NLDownloadOption> options=null;
        // A null or non-String extra2 yields null, and so does a file type other than the three
        // handled. Malformed JSON makes Gson throw JsonSyntaxException.
        if (extra2 instanceof String) {
            Gson gson=new Gson();
            if (TextUtils.equals(info.getFileType(),NLDownloadType.ProGram.getValue())) {
                // The anonymous TypeToken subclass keeps the generic element type that erasure
                // would drop. Without it, Gson would build generic maps instead of
                // ProgramDownloadOption objects.
                options= gson.fromJson((String)extra2,new TypeToken<ArrayList<ProgramDownloadOption>>(){}.getType());

            } else if (TextUtils.equals(info.getFileType(),NLDownloadType.Game.getValue())) {
                options= gson.fromJson((String)extra2,new TypeToken<ArrayList<GameNLDownloadOption>>(){}.getType());

            } else if (TextUtils.equals(info.getFileType(),NLDownloadType.GameDRM.getValue())) {
                options= gson.fromJson((String)extra2,new TypeToken<ArrayList<GameDrmDownloadOption>>(){}.getType());

            }
        }
        return options;
    }

    @Override
    public void setExtra(Serializable serializable) {

    }

    @Override
    public String getDownloadType() {
        return info.getFileType();
    }

    @Override
    public String getTag() {
        return info.getTag();
    }

    @Override
    public String getFolder() {
        return info.getFolder();
    }

    @Override
    public String getFileName() {
        return info.getFileName();
    }

    @Override
    public float getFraction() {
        return info.getFraction();
    }

    @Override
    public long getTotalSize() {
        return info.getTotalSize();
    }

    @Override
    public long getCurrentSize() {
        return info.getCurrentSize();
    }

    @Override
    public String getStatus() {
        return info.getStatus();
    }

    @Override
    public int getPriority() {
        return info.getPriority();
    }

    @Override
    public long getDate() {
        return info.getDate();
    }

    @Override
    public String getOwner() {
        return info.getOwner();
    }

    @Override
    public String getFileType() {
        return info.getFileType();
    }

    @Override
    public String getSubType() {
        return info.getSubType();
    }

    @Override
    public String getUrlSubstitute() {
        return info.getUrlSubstitute();
    }

    @Override
    public String getDataSubstitute() {
        return info.getDataSubstitute();
    }

    @Override
    public Serializable getExtra1() {
        return info.getExtra1();
    }

    @Override
    public Serializable getExtra2() {
        return info.getExtra2();
    }

    @Override
    public Serializable getExtra3() {
        return info.getExtra3();
    }

    @Override
    public Throwable getExpection() {
        return info.getExpection();
    }
}
