/*
 * Builds parameters for a game or event stream. It starts typed "EVENTGAME" with status "VOD". The
 * type changes only through setIsGame, and the status changes only when setGameStatus receives the
 * LIVE code. All other setters add plain keyed values and return this for chaining.
 */
package com.garlavo.android.tracking.core.param.media;

public class NLTrackingMediaGameParams extends NLTrackingMediaParams {

    public NLTrackingMediaGameParams() {
        super("EVENTGAME");
        setMediaStatus("VOD");
    }

    public NLTrackingMediaGameParams(String id) {
        this();
        setId(id);
    }

    public NLTrackingMediaGameParams setAwayTeamName(String awayTeamName) {
        put("awayTeamName", awayTeamName);
        return this;
    }

    /**
     * The value passed in is stored under the "camera" key.
     */
    public NLTrackingMediaGameParams setCamera(String gameModel) {
        put("camera", gameModel);
        return this;
    }

    public NLTrackingMediaGameParams setExtId(String gameExtId) {
        put("gameExtId", gameExtId);
        return this;
    }

    public NLTrackingMediaGameParams setGameStartDate(String gameStartDate) {
        put("gameStartDate", gameStartDate);
        return this;
    }

    public NLTrackingMediaGameParams setGameStatus(STATUS gameStatus) {
        // Forwards the enum's numeric code. The deprecated aliases share their targets' codes, so
        // FINAL behaves exactly like ARCHIVE. A null status throws NullPointerException.
        return setGameStatus(gameStatus.value);
    }

    public NLTrackingMediaGameParams setGameStatus(int gameStatus) {
        // The code is stored as an int, not as a string.
        put("gameStatus", gameStatus);
        // Only code 1 (LIVE) touches the media status. A later call with, for example, DVR (2)
        // leaves an earlier LIVE status in place.
        if (gameStatus == STATUS.LIVE.value) {
            setMediaStatus("LIVE");
        }
        return this;
    }

    public NLTrackingMediaGameParams setGameType(String gameType) {
        put("gameType", gameType);
        return this;
    }

    public NLTrackingMediaGameParams setHomeTeamName(String homeTeamName) {
        put("homeTeamName", homeTeamName);
        return this;
    }

    public NLTrackingMediaGameParams setId(String id) {
        put("id", id);
        return this;
    }

    public NLTrackingMediaGameParams setIsAudio(boolean isAudio) {
        put("isAudio", isAudio);
        return this;
    }

    public NLTrackingMediaGameParams setIsGame(boolean isGame) {
        // Passing false restores the constructor's default type, "EVENTGAME".
        setMediaType(isGame ? "TEAMGAME" : "EVENTGAME");
        return this;
    }

    public NLTrackingMediaGameParams setName(String name) {
        put("name", name);
        return this;
    }
}
