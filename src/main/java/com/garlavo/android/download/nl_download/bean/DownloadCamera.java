/*
 * Describes one downloadable stream choice for a game or a program: an id, display name, quality
 * label, stream type and bitrate string, plus a mutable track name and description. The
 * constructors set any id they do not receive to the empty string, not null. The nested presets
 * derive the quality label and bitrate from a DownloadConfig and a high/low flag, so callers
 * choose a camera by kind. Equality and hashing use content fields only, so cameras with different
 * ids can match in a set or map.
 */
package com.garlavo.android.download.nl_download.bean;

import android.text.TextUtils;

import com.garlavo.android.download.nl_download.nlservice.GameStreamType;

import java.io.Serializable;
import java.util.Locale;

/**
 * 下载参数实体类
 */
public class DownloadCamera implements Serializable {
    /**
     * Values for downloadType; the seven-argument constructor compares against these to decide
     * whether its id goes into gameId or programId.
     */
    public static final String DOWNLOAD_TYPE_GAME     = "game";
    public static final String DOWNLOAD_TYPE_PROGRAM  = "program";
    private static final long  serialVersionUID       = -5976545551562876125L;
    /**
     * Id shared by the Home, Away, Condense and Program presets, so cameras from those presets
     * differ only in their content fields.
     */
    private static final int    CAMERA_ID            = 0;
    /**
     * Fills fields a constructor does not receive, so they are not null when equals calls methods
     * on them.
     */
    private static final String EMPTY                = "";
    public final         String gameId;
    public final         String programId;
    public final         int    id;                  //id不参与equals和hashCode的实现
    public final         String name;
    public final         String description;
    public final         String bitrate;
    public final         String type;
    public final         String downloadType;

    /**
     * Mutable and outside equals and hashCode, so setting a track name after the camera is stored
     * in a HashSet or used as a map key does not change where it is found.
     */
    private String trackName;
    private String trackDestription;

    /**
     * Name-only camera: every other content field and downloadType are empty, so it equals any
     * other name-only camera with the same name, whatever its id.
     */
    public DownloadCamera(int id, String name) {
        this.id = id;
        this.name = name;
        this.gameId = EMPTY;
        this.programId = EMPTY;
        this.description = EMPTY;
        this.type = EMPTY;
        this.bitrate = EMPTY;
        this.downloadType = EMPTY;
    }

    /**
     * Game camera: the id argument lands in gameId, programId stays empty and downloadType is
     * always game.
     */
    public DownloadCamera(int id, String gameId, String name, String description, String type, String bitrate) {
        this.id = id;
        this.gameId = gameId;
        this.programId = EMPTY;
        this.name = name;
        this.description = description;
        this.type = type;
        this.bitrate = bitrate;
        downloadType = DOWNLOAD_TYPE_GAME;
    }

    /**
     * downloadType must not be null, since a switch on a null String throws NullPointerException;
     * any value other than program or game drops the id argument and leaves both ids empty.
     */
    public DownloadCamera(String downloadType, int id, String programId, String name, String description, String type, String bitrate) {
        this.downloadType = downloadType;
        this.id = id;
        switch (downloadType) {
            case DOWNLOAD_TYPE_PROGRAM:
                this.gameId = EMPTY;
                this.programId = programId;
                break;
            case DOWNLOAD_TYPE_GAME:
                this.gameId = programId;
                this.programId = EMPTY;
                break;
            default:
                this.gameId = EMPTY;
                this.programId = EMPTY;
        }
        this.name = name;
        this.description = description;
        this.type = type;
        this.bitrate = bitrate;
    }

    /**
     * Compares gameId, programId, name, description and bitrate; type, downloadType and id are
     * ignored. It throws if gameId, name, description or bitrate is null on this object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadCamera) {
            DownloadCamera c = (DownloadCamera) obj;
            return gameId.equals(c.gameId) && TextUtils.equals(programId, c.programId) && name.equals(c.name) && description.equals(c.description) && bitrate.equals(c.bitrate);
        }
        return super.equals(obj);
    }

    /**
     * Built from the same fields that equals compares, so equal cameras hash the same, even when
     * some of these fields are empty.
     */
    @Override
    public int hashCode() {
        // Concatenation lets different splits of the same characters hash alike, e.g. name "AB"
        // with description "C" and name "A" with description "BC"; equals still tells them apart,
        // and a null field adds the text "null" without throwing.
        return (gameId + programId + name + description + bitrate).hashCode();
    }

    @Override
    public String toString() {
        return "DownloadCamera{" +
                "id=" + id +
                ", gameId='" + gameId + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", trackName='" + trackName + '\'' +
                ", trackDestription='" + trackDestription + '\'' +
                '}';
    }

    /**
     * get cameraInfo for download
     */
    public static class HomeDownloadCamera extends DownloadCamera {
        private static final long serialVersionUID = 1890098295692684467L;

        public HomeDownloadCamera(DownloadConfig config, String gameId, String name, boolean isHighBitRate) {
            // Upper-casing with Locale.US keeps the name independent of the device locale, and a
            // null name throws here. Example: isHighBitRate true gives description "bestquality"
            // and config.highBitrate_archive as bitrate, or an empty bitrate when config is null.
            super(CAMERA_ID, gameId, name.toUpperCase(Locale.US), isHighBitRate ? "bestquality" : "fastestdownload",
                    GameStreamType.BROADCAST.getValue(),
                    config == null ? EMPTY : isHighBitRate ? config.highBitrate_archive : config.lowBitrate_archive);
        }
    }

    /**
     * get cameraInfo for download
     */
    public static class AwayDownloadCamera extends DownloadCamera {
        private static final long serialVersionUID = 7290279812478957214L;

        public AwayDownloadCamera(DownloadConfig config, String gameId, String name, boolean isHighBitRate) {
            // Same as the home preset apart from the AWAY stream type, and because type is not
            // compared, a home and an away camera with the same game, name and quality are equal.
            super(CAMERA_ID, gameId, name.toUpperCase(Locale.US), isHighBitRate ? "bestquality" : "fastestdownload",
                    GameStreamType.AWAY.getValue(),
                    config == null ? EMPTY : isHighBitRate ? config.highBitrate_archive : config.lowBitrate_archive);
        }
    }

    /**
     * get cameraInfo for download condensed
     */
    public static class CondenseDownloadCamera extends DownloadCamera {
        private static final long serialVersionUID = -2861348562329686122L;

        public CondenseDownloadCamera(DownloadConfig config, String gameId, String name, boolean isHighBitRate) {
            // The name is kept as given, not upper-cased, and the bitrate comes from the condensed
            // entries of the config.
            super(CAMERA_ID, gameId, name, isHighBitRate ? "bestquality" : "fastestdownload",
                    GameStreamType.CONDENSED.getValue(),
                    config == null ? EMPTY : isHighBitRate ? config.highBitrate_condensed : config.lowBitrate_condensed);
        }
    }

    /**
     * get cameraInfo for punch download game
     */
    public static class MobileViewDownloadCamera extends DownloadCamera {
        private static final long serialVersionUID = 911208587629394219L;

        public MobileViewDownloadCamera(DownloadConfig config, int id, String gameId, String name, boolean isHighBitRate, String streamType) {
            // Takes its id and stream type from the caller and reads the condensed bitrate
            // entries; the name is not upper-cased.
            super(id, gameId, name, isHighBitRate ? "bestquality" : "fastestdownload",
                    streamType,
                    config == null ? EMPTY : isHighBitRate ? config.highBitrate_condensed : config.lowBitrate_condensed);
        }
    }

    /**
     * get cameraInfo for punch download program
     */
    public static class ProgramDownloadCamera extends DownloadCamera {
        private static final long serialVersionUID = -8991615279337984659L;

        public ProgramDownloadCamera(DownloadConfig config, String gameId, String name, String streamType, boolean isHighBitRate) {
            // Passes program as downloadType, so the gameId argument is stored as programId and
            // gameId stays empty.
            super(DownloadCamera.DOWNLOAD_TYPE_PROGRAM, CAMERA_ID, gameId, name.toUpperCase(Locale.US), isHighBitRate ? "bestquality" : "fastestdownload",
                    streamType,
                    config == null ? EMPTY : isHighBitRate ? config.highBitrate_archive : config.lowBitrate_archive);
        }
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackDestription() {
        return trackDestription;
    }

    public void setTrackDestription(String trackDestription) {
        this.trackDestription = trackDestription;
    }
}
