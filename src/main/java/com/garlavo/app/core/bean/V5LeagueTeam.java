/*
 * Carries one team's ids, names, code, active flag, stats id and owning league id between Android
 * components as a Parcelable. Only the parcel constructor fills the fields, so a
 * default-constructed team has null strings and active set to false.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class V5LeagueTeam implements Parcelable {

    public V5LeagueTeam() {
    }

    private String id;

    private String extId;

    private String shortName;

    private String name;

    private String code;

    private boolean active;

    private String statsId;

    private String leagueId;

    public String getId() {
        return id;
    }

    public String getExtId() {
        return extId;
    }

    public String getShortName() {
        return shortName;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isActive() {
        return active;
    }

    public String getStatsId() {
        return statsId;
    }

    public String getLeagueId() {
        return leagueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.extId);
        dest.writeString(this.shortName);
        dest.writeString(this.name);
        dest.writeString(this.code);
        // The boolean goes out as one byte, 1 for true and 0 for false, and is read back as a byte
        // in the constructor.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.statsId);
        dest.writeString(this.leagueId);
    }

    /**
     * Must mirror writeToParcel: eight values in the same order, with the active byte sixth.
     */
    private V5LeagueTeam(Parcel in) {
        this.id = in.readString();
        this.extId = in.readString();
        this.shortName = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        // Any nonzero byte reads as true, so the 1 written for an active team maps back to true.
        this.active = in.readByte() != 0;
        this.statsId = in.readString();
        this.leagueId = in.readString();
    }

    /**
     * Used by Parcel readers to rebuild teams and to allocate arrays of them.
     */
    public static final Creator<V5LeagueTeam> CREATOR = new Creator<V5LeagueTeam>() {
        @Override
        public V5LeagueTeam createFromParcel(Parcel source) {
            return new V5LeagueTeam(source);
        }

        @Override
        public V5LeagueTeam[] newArray(int size) {
            return new V5LeagueTeam[size];
        }
    };


}
