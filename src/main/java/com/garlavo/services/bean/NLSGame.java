/*
 * Serializable description of one game or event: teams, league and sport, dates, access and
 * purchase data, and lists of related programs. The state is kept as a raw int in gameState.
 * getGameState turns it into the GameState enum through the GAME_STATE_ constants, while
 * getOriginalGameState returns the int unchanged. The deprecated GAMESTATE_ constants hold the
 * same numbers as the GAME_STATE_ ones, so either name matches the same raw value. Fields are
 * read-only here, and getNLImage picks image or falls back to id.
 */
package com.garlavo.services.bean;

import android.text.TextUtils;

import java.util.List;

public class NLSGame extends NLSBaseBean {
    private static final long serialVersionUID = 3733277704825112025L;

    /**
     * @deprecated use {@link #GAME_STATE_UNAVAILABLE}
     */
    @Deprecated
    public static final int GAMESTATE_UNAVAILABLE = -1;

    /**
     * @deprecated use {@link #GAME_STATE_UPCOMING}
     */
    @Deprecated
    public static final int GAMESTATE_UPCOMING = 0;

    /**
     * @deprecated use {@link #GAME_STATE_LIVE}
     */
    @Deprecated
    public static final int GAMESTATE_LIVE = 1;

    /**
     * @deprecated use {@link #GAME_STATE_DVR}
     */
    @Deprecated
    public static final int GAMESTATE_DVR = 2;

    /**
     * @deprecated use {@link #GAME_STATE_ARCHIVE}
     */
    @Deprecated
    public static final int GAMESTATE_ARCHIVE = 3;

    /**
     * @deprecated use {@link #GAME_STATE_PENDING}
     */
    @Deprecated
    public static final int GAMESTATE_PENDING = 4;

    /**
     * unavailable state
     */
    public static final int GAME_STATE_UNAVAILABLE = -1;

    /**
     * upcoming state
     */
    public static final int GAME_STATE_UPCOMING = 0;

    /**
     * game video is live but not DVR
     */
    public static final int GAME_STATE_LIVE = 1;

    /**
     * game video is live with DVR
     */
    public static final int GAME_STATE_DVR = 2;

    /**
     * archive state
     */
    public static final int GAME_STATE_ARCHIVE = 3;

    /**
     * pending state
     */
    public static final int GAME_STATE_PENDING = 4;

    /**
     * Text identifier; also the image fallback in getNLImage.
     */
    private String id;
    private String extId;
    private String seoName;
    /**
     * Dates are kept as strings exactly as received; nothing here parses or checks them.
     */
    private String date;
    private String dateTimeGMT;
    private String endDateTimeGMT;
    private String logo;
    private String leagueId;
    private String leagueName;
    private String sportId;
    private String sportName;
    private String season;
    /**
     * Read back by isGame(), which returns this flag and has no link to the type or gameType
     * fields.
     */
    private boolean isGame;
    private String result;
    /**
     * Either team may be null when not supplied; toString then prints null for it.
     */
    private NLSTeam awayTeam;
    private NLSTeam homeTeam;
    /**
     * A count; 0 when not supplied.
     */
    private int availablePrograms;
    /**
     * Raw state number, expected to match one of the GAME_STATE_ constants from -1 to 4. Any value
     * without its own case in getGameState reaches the default branch there.
     */
    private int gameState;
    private String statsId;
    /**
     * Structured blackout record. blackoutStations below is a separate plain string, and nothing
     * here keeps the two in step.
     */
    private NLSBlackoutInfo blackout;
    private boolean noAccess;
    /**
     * round, multiCameras, notes and the other plain string fields are only stored and returned;
     * nothing here interprets them.
     */
    private String round;
    private String multiCameras;
    private String notes;
    private String blackoutStations;
    private String optNotes;
    /**
     * Int game type, separate from the string type field further down.
     */
    private int gameType;
    private String tbd;
    /**
     * A string, not a boolean, so callers must compare its text.
     */
    private String free;
    /**
     * Boolean order flag; nothing in this class uses it to reorder homeTeam and awayTeam.
     */
    private boolean sportHomeFirst;
    private String extraTeams;
    private String sportGender;
    private String week;
    private String gamePack;
    private String type;
    private boolean drm;
    private String adContentAssetId;
    /**
     * Lists of related programs, purchases and downloads. Each may be null, and the getters hand
     * back the stored list itself.
     */
    private List<NLSProgram> highlight;
    private List<NLSProgram> related;
    private List<NLSProgramPurchase> gamePurchases;
    private List<NLSBundlePurchase> bundlePurchases;
    private List<NLSDownload> downloads;
    private String name;
    private String location;
    private String grouping;
    private String image;
    private List<String> accessSkus;

    public List<String> getAccessSkus() {
        return accessSkus;
    }

    public String getAdContentAssetId() {
        return adContentAssetId;
    }

    public int getAvailablePrograms() {
        return availablePrograms;
    }

    public NLSTeam getAwayTeam() {
        return awayTeam;
    }

    public NLSBlackoutInfo getBlackout() {
        return blackout;
    }

    public String getBlackoutStations() {
        return blackoutStations;
    }

    public List<NLSBundlePurchase> getBundlePurchases() {
        return bundlePurchases;
    }

    public String getDate() {
        return date;
    }

    public String getDateTimeGMT() {
        return dateTimeGMT;
    }

    public List<NLSDownload> getDownloads() {
        return downloads;
    }

    public String getEndDateTimeGMT() {
        return endDateTimeGMT;
    }

    public String getExtId() {
        return extId;
    }

    public String getExtraTeams() {
        return extraTeams;
    }

    public String getFree() {
        return free;
    }

    public String getGamePack() {
        return gamePack;
    }

    public List<NLSProgramPurchase> getGamePurchases() {
        return gamePurchases;
    }

    /**
     * Switches on the raw int: 0 gives UPCOMING, 1 LIVE, 2 LIVE_DVR, 3 ARCHIVE and 4 PENDING. -1
     * has no case of its own and goes to default, as does any other number such as 7.
     */
    public GameState getGameState(){
        switch (gameState) {
            case GAME_STATE_UPCOMING:
                return GameState.UPCOMING;

            case GAME_STATE_LIVE:
                return GameState.LIVE;

            case GAME_STATE_DVR:
                return GameState.LIVE_DVR;

            case GAME_STATE_ARCHIVE:
                return GameState.ARCHIVE;

            case GAME_STATE_PENDING:
                return GameState.PENDING;

            default:
                // unknown states map to UNAVAILABLE, carrying the raw value
                GameState stateUnavailable = GameState.UNAVAILABLE;
                stateUnavailable.value = gameState;

                return stateUnavailable;
        }
    }

    public int getGameType() {
        return gameType;
    }

    public String getGrouping() {
        return grouping;
    }

    public List<NLSProgram> getHighlight() {
        return highlight;
    }

    public NLSTeam getHomeTeam() {
        return homeTeam;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo() {
        return logo;
    }

    public String getMultiCameras() {
        return multiCameras;
    }

    /**
     * Returns image when it is non-null and non-empty, else id; for example, image null with id
     * "abc" gives "abc".
     */
    public String getNLImage() {
        if (!TextUtils.isEmpty(image)) {
            return image;
        }

        return id;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getOptNotes() {
        return optNotes;
    }

    /**
     * Raw int as stored, with no mapping. Use it when the exact number matters, since getGameState
     * maps every number without a case of its own into UNAVAILABLE.
     */
    public int getOriginalGameState() {
        return gameState;
    }

    public List<NLSProgram> getRelated() {
        return related;
    }

    public String getResult() {
        return result;
    }

    public String getRound() {
        return round;
    }

    public String getSeason() {
        return season;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getSportGender() {
        return sportGender;
    }

    public String getSportId() {
        return sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public String getStatsId() {
        return statsId;
    }

    public String getTbd() {
        return tbd;
    }

    public String getType() {
        return type;
    }

    public String getWeek() {
        return week;
    }

    public boolean isDRM() {
        return drm;
    }

    public boolean isGame() {
        return isGame;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public boolean isSportHomeFirst() {
        return sportHomeFirst;
    }

    /**
     * Each constant carries the same number as the GAME_STATE_ int with the same meaning; for
     * example, LIVE_DVR.getValue() is 2.
     */
    public enum GameState
    {
        UNAVAILABLE(-1),
        UPCOMING(0),
        LIVE(1),
        LIVE_DVR(2),
        ARCHIVE(3),
        PENDING(4);

        /**
         * Holds the number given to the constructor; getValue returns it.
         */
        private int value;

        GameState(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Prints every field, using the raw gameState int rather than the enum, and calls toString on
     * the teams, the blackout and each list element.
     */
    @Override
    public String toString() {
        return "NLSGame{" +
                "id='" + id + '\'' +
                ", extId='" + extId + '\'' +
                ", seoName='" + seoName + '\'' +
                ", date='" + date + '\'' +
                ", dateTimeGMT='" + dateTimeGMT + '\'' +
                ", endDateTimeGMT='" + endDateTimeGMT + '\'' +
                ", logo='" + logo + '\'' +
                ", leagueId='" + leagueId + '\'' +
                ", leagueName='" + leagueName + '\'' +
                ", sportId='" + sportId + '\'' +
                ", sportName='" + sportName + '\'' +
                ", season='" + season + '\'' +
                ", isGame=" + isGame +
                ", result='" + result + '\'' +
                ", awayTeam=" + awayTeam +
                ", homeTeam=" + homeTeam +
                ", availablePrograms=" + availablePrograms +
                ", gameState=" + gameState +
                ", statsId='" + statsId + '\'' +
                ", blackout=" + blackout +
                ", noAccess=" + noAccess +
                ", round='" + round + '\'' +
                ", multiCameras='" + multiCameras + '\'' +
                ", notes='" + notes + '\'' +
                ", blackoutStations='" + blackoutStations + '\'' +
                ", optNotes='" + optNotes + '\'' +
                ", gameType=" + gameType +
                ", tbd='" + tbd + '\'' +
                ", free='" + free + '\'' +
                ", sportHomeFirst=" + sportHomeFirst +
                ", extraTeams='" + extraTeams + '\'' +
                ", sportGender='" + sportGender + '\'' +
                ", week='" + week + '\'' +
                ", gamePack='" + gamePack + '\'' +
                ", type='" + type + '\'' +
                ", drm=" + drm +
                ", adContentAssetId='" + adContentAssetId + '\'' +
                ", highlight=" + highlight +
                ", related=" + related +
                ", gamePurchases=" + gamePurchases +
                ", bundlePurchases=" + bundlePurchases +
                ", downloads=" + downloads +
                ", name='" + name + '\'' +
                ", location='" + location + '\'' +
                ", grouping='" + grouping + '\'' +
                ", image='" + image + '\'' +
                ", accessSkus=" + accessSkus +
                '}';
    }
}
