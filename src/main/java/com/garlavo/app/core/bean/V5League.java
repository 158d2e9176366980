/*
 * Deprecated Parcelable league record with ids, name, group, tournament and a list of
 * V5LeagueTeam. Instances are written field by field to a Parcel. CREATOR reads them back in the
 * same order through the private constructor.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@Deprecated
public class V5League implements Parcelable {
    private String id;
    private String name;
    private int leagueGroup;
    private String extId;
    private String tournament;
    private ArrayList<V5LeagueTeam> teams;

    /**
     * The no-arg constructor leaves all fields unset, with leagueGroup 0 and teams null.
     */
    public V5League() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLeagueGroup() {
        return leagueGroup;
    }

    public String getExtId() {
        return extId;
    }

    public String getTournament() {
        return tournament;
    }

    public ArrayList<V5LeagueTeam> getTeams() {
        return teams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, name, leagueGroup, extId, tournament, teams. The Parcel
        // constructor reads in the same order, so adding a field means changing both places.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.leagueGroup);
        dest.writeString(this.extId);
        dest.writeString(this.tournament);
        dest.writeTypedList(teams);
    }

    private V5League(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.leagueGroup = in.readInt();
        this.extId = in.readString();
        this.tournament = in.readString();
        // Rebuilds teams through V5LeagueTeam.CREATOR, pairing with the writeTypedList call.
        this.teams = in.createTypedArrayList(V5LeagueTeam.CREATOR);
    }

    public static final Parcelable.Creator<V5League> CREATOR = new Parcelable.Creator<V5League>() {
        @Override
        public V5League createFromParcel(Parcel source) {
            return new V5League(source);
        }

        @Override
        public V5League[] newArray(int size) {
            return new V5League[size];
        }
    };
}
