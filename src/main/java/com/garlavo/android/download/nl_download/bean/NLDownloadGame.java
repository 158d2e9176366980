/*
 * Holds the details of one game offered for offline download, filled through the nested Builder
 * and then read through getters. Building copies every builder field and creates two download
 * angles, home and away, from the game status and external id. Whether the game counts as a DRM
 * download depends on whether it has an NLDrm, which the protected setter can change after
 * construction; the angles are not rebuilt when that happens.
 */
package com.garlavo.android.download.nl_download.bean;

import com.garlavo.android.download.nl_download.nlservice.GameStreamType;

import java.io.Serializable;
import java.util.HashSet;

public final class NLDownloadGame implements Serializable {
    private static final long serialVersionUID = 3307183470256428840L;

    private String seoName;
    private String gameId;
    private String extId;
    private String date;
    private String homeTeamId;
    private String homeTeamName;
    private String homeTeamScore;
    private String homeTeamCode;
    private String awayTeamId;
    private String awayTeamName;
    private String awayTeamCode;
    private String awayTeamScore;
    private String multiCameras;
    private String blackoutStations;
    private String gameStatus;
    private int availablePrograms;
    /**
     * A non-null value marks the game as a DRM download for isDrmDownload.
     */
    private NLDrm   nlDrm;

    private boolean                    isDrmDownload;
    /**
     * Created once per game in initDownloadAngle and returned as is by the getter, so callers
     * share this set and can modify it.
     */
    private HashSet<NLDownloadGameAngle> mDrmDownloadAngles;

    private NLDownloadGame() {
    }


    /**
     * Copies the builder's current values, so later builder calls do not change this game; the
     * angles are built last because they read gameStatus and extId.
     */
    public NLDownloadGame(Builder builder) {
        seoName = builder.seoName;
        gameId = builder.gameId;
        extId = builder.extId;
        date = builder.date;
        homeTeamId = builder.homeTeamId;
        homeTeamName = builder.homeTeamName;
        homeTeamScore = builder.homeTeamScore;
        homeTeamCode = builder.homeTeamCode;
        awayTeamId = builder.awayTeamId;
        awayTeamName = builder.awayTeamName;
        awayTeamCode = builder.awayTeamCode;
        awayTeamScore = builder.awayTeamScore;
        multiCameras = builder.multiCameras;
        blackoutStations = builder.blackoutStations;
        availablePrograms = builder.availablePrograms;
        gameStatus = builder.gameStatus;

        this.isDrmDownload = builder.isDrmDownload;
        this.nlDrm = builder.nlDrm;

        initDownloadAngle();
    }

    /**
     * Both angles stay in the set because NLDownloadGameAngle defines no equals or hashCode, so
     * the set compares them by identity; HashSet fixes no iteration order, so away may come before
     * home.
     */
    private void initDownloadAngle() {
        mDrmDownloadAngles = new HashSet<>();
        NLDownloadGameAngle homeAngle = new NLDownloadGameAngle(GameStreamType.HOME.getValue(), gameStatus, extId);
        NLDownloadGameAngle awayAngle = new NLDownloadGameAngle(GameStreamType.AWAY.getValue(), gameStatus, extId);
        mDrmDownloadAngles.add(homeAngle);
        mDrmDownloadAngles.add(awayAngle);
    }

    protected void setDrmDownload(boolean drmDownload) {
        isDrmDownload = drmDownload;
    }

    /**
     * True exactly when an NLDrm is set, e.g. a game built without nlDrm(...) reports false even
     * if isDrmDownload(true) was called on the builder.
     */
    public boolean isDrmDownload() {
        return nlDrm != null;
    }

    /**
     * Replacing the DRM object after construction changes what isDrmDownload reports but leaves
     * the download angles as built.
     */
    protected void setNlDrm(NLDrm nlDrm) {
        this.nlDrm = nlDrm;
    }

    public HashSet<NLDownloadGameAngle> getDrmDownloadAngles() {
        return mDrmDownloadAngles;
    }

    public NLDrm getNLDrm() {
        return nlDrm;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getExtId() {
        return extId;
    }

    public String getDate() {
        return date;
    }

    public String getHomeTeamId() {
        return homeTeamId;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getHomeTeamScore() {
        return homeTeamScore;
    }

    public String getHomeTeamCode() {
        return homeTeamCode;
    }

    public String getAwayTeamId() {
        return awayTeamId;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public String getAwayTeamCode() {
        return awayTeamCode;
    }

    public String getAwayTeamScore() {
        return awayTeamScore;
    }

    public String getMultiCameras() {
        return multiCameras;
    }

    public String getBlackoutStations() {
        return blackoutStations;
    }

    /**
     * Zero when availablePrograms was never called on the builder.
     */
    public int getAvailablePrograms() {
        return availablePrograms;
    }

    @Override
    public String toString() {
        return "NLDownloadGame{" +
                "seoName='" + seoName + '\'' +
                ", gameId='" + gameId + '\'' +
                ", extId='" + extId + '\'' +
                ", date='" + date + '\'' +
                ", homeTeamId='" + homeTeamId + '\'' +
                ", homeTeamName='" + homeTeamName + '\'' +
                ", homeTeamScore='" + homeTeamScore + '\'' +
                ", homeTeamCode='" + homeTeamCode + '\'' +
                ", awayTeamId='" + awayTeamId + '\'' +
                ", awayTeamName='" + awayTeamName + '\'' +
                ", awayTeamCode='" + awayTeamCode + '\'' +
                ", awayTeamScore='" + awayTeamScore + '\'' +
                ", multiCameras='" + multiCameras + '\'' +
                ", blackoutStations='" + blackoutStations + '\'' +
                ", availablePrograms=" + availablePrograms +
                ", nlDrm=" + nlDrm +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Collects values through chained setters that each return the same builder; unset strings
     * stay null, availablePrograms stays 0 and nlDrm stays null.
     */
    public static final class Builder {
        String seoName;
        String gameId;
        String extId;
        String date;
        String homeTeamId;
        String homeTeamName;
        String homeTeamScore;
        String homeTeamCode;
        String awayTeamId;
        String awayTeamName;
        String awayTeamCode;
        String awayTeamScore;
        String multiCameras;
        String blackoutStations;
        /**
         * Can be written directly as well as through gameStatus(String); either way, its value at
         * build time goes into both angles.
         */
        public String gameStatus;
        int  availablePrograms;
        boolean isDrmDownload;
        NLDrm   nlDrm;

        public Builder() {
        }

        public Builder seoName(String val) {
            seoName = val;
            return this;
        }

        public Builder gameId(String val) {
            gameId = val;
            return this;
        }

        public Builder extId(String val) {
            extId = val;
            return this;
        }

        public Builder date(String val) {
            date = val;
            return this;
        }

        public Builder homeTeamId(String val) {
            homeTeamId = val;
            return this;
        }

        public Builder homeTeamName(String val) {
            homeTeamName = val;
            return this;
        }

        public Builder homeTeamScore(String val) {
            homeTeamScore = val;
            return this;
        }

        public Builder homeTeamCode(String val) {
            homeTeamCode = val;
            return this;
        }

        public Builder awayTeamId(String val) {
            awayTeamId = val;
            return this;
        }

        public Builder awayTeamCode(String val) {
            awayTeamCode = val;
            return this;
        }

        public Builder awayTeamName(String val) {
            awayTeamName = val;
            return this;
        }

        public Builder awayTeamScore(String val) {
            awayTeamScore = val;
            return this;
        }

        public Builder multiCameras(String val) {
            multiCameras = val;
            return this;
        }

        public Builder blackoutStations(String val) {
            blackoutStations = val;
            return this;
        }

        public Builder gameStatus(String val) {
            gameStatus = val;
            return this;
        }

        public Builder availablePrograms(int val) {
            availablePrograms = val;
            return this;
        }

        public Builder isDrmDownload(boolean val) {
            isDrmDownload = val;
            return this;
        }

        public Builder nlDrm(NLDrm val) {
            nlDrm = val;
            return this;
        }

        /**
         * Each call creates a new game from the current values, so one builder can produce several
         * games that differ by the setter calls made between builds.
         */
        public NLDownloadGame build() {
            return new NLDownloadGame(this);
        }
    }
}
