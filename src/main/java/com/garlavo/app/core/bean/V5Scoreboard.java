/*
 * Holds one game's scoreboard row and moves it across Android parcels: team ids, scores kept as
 * strings, game id and time, sport id, an int status, and the fields c, p and s. The fields are
 * written only by the parcel constructor and the status initializer; all other access goes through
 * getters.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class V5Scoreboard implements Parcelable {

    public V5Scoreboard() {
    }

    private String id;

    private String awayTeamId;

    private String awayTeamScore;

    private String c;

    private String gameId;

    private String gameTime;

    private String homeTeamId;

    private String homeTeamScore;

    private String p;

    private String sportId;

    /**
     * A default-constructed scoreboard reports -1, while a parceled one takes whatever int was
     * written, because the parcel constructor overwrites it.
     */
    private int status = -1;

    private String s;

    public String getAwayTeamId() {
        return awayTeamId;
    }

    public String getAwayTeamScore() {
        return awayTeamScore;
    }

    public String getC() {
        return c;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTime() {
        return gameTime;
    }

    public String getHomeTeamId() {
        return homeTeamId;
    }

    public String getHomeTeamScore() {
        return homeTeamScore;
    }

    public String getId() {
        return id;
    }

    public String getP() {
        return p;
    }

    public String getSportId() {
        return sportId;
    }

    public int getStatus() {
        return status;
    }

    public String getS() {
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is not the declaration order: id goes out eighth, after homeTeamScore, and
     * status is the only int, eleventh of twelve values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.awayTeamId);
        dest.writeString(this.awayTeamScore);
        dest.writeString(this.c);
        dest.writeString(this.gameId);
        dest.writeString(this.gameTime);
        dest.writeString(this.homeTeamId);
        dest.writeString(this.homeTeamScore);
        dest.writeString(this.id);
        dest.writeString(this.p);
        dest.writeString(this.sportId);
        dest.writeInt(this.status);
        dest.writeString(this.s);
    }

    /**
     * Must read the same twelve values in the same order as writeToParcel. Moving id to first
     * place here alone would put the away team id into id and shift every string after it.
     */
    private V5Scoreboard(Parcel in) {
        this.awayTeamId = in.readString();
        this.awayTeamScore = in.readString();
        this.c = in.readString();
        this.gameId = in.readString();
        this.gameTime = in.readString();
        this.homeTeamId = in.readString();
        this.homeTeamScore = in.readString();
        this.id = in.readString();
        this.p = in.readString();
        this.sportId = in.readString();
        this.status = in.readInt();
        this.s = in.readString();
    }

    public static final Creator<V5Scoreboard> CREATOR = new Creator<V5Scoreboard>() {
        @Override
        public V5Scoreboard createFromParcel(Parcel source) {
            return new V5Scoreboard(source);
        }

        @Override
        public V5Scoreboard[] newArray(int size) {
            return new V5Scoreboard[size];
        }
    };
}
