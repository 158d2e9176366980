/*
 * Read-only serializable scoreboard record with game identifiers, game time, an int status, and
 * home and away team ids and scores. Scores are kept as strings, not numbers, and no setters
 * exist.
 */
package com.garlavo.app.core.bean;

import java.io.Serializable;

public class NLSScoreboard implements Serializable {
    private String id;
    private String gameId;
    private String gameTime;
    private String p;
    /**
     * Primitive int, so it reads as 0 when never populated.
     */
    private int status;
    private String awayTeamId;
    private String awayTeamScore;
    private String homeTeamId;
    private String homeTeamScore;

    public String getId() {
        return id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTime() {
        return gameTime;
    }

    /**
     * This is the only accessor whose name differs from its field; it returns p.
     */
    public String getPeriod() {
        return p;
    }

    public int getStatus() {
        return status;
    }

    public String getAwayTeamId() {
        return awayTeamId;
    }

    public String getAwayTeamScore() {
        return awayTeamScore;
    }

    public String getHomeTeamId() {
        return homeTeamId;
    }

    public String getHomeTeamScore() {
        return homeTeamScore;
    }
}
