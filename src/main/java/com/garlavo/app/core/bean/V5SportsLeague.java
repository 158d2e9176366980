/*
 * Wraps a list of V5LeagueGroups, set directly or rebuilt from a parcel, so a whole league tree
 * (groups, then their leagues) travels between Android components as one Parcelable.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.CommonParser;

import java.util.List;

@Deprecated
public class V5SportsLeague implements Parcelable, CommonParser.IJSONObject {

    public V5SportsLeague() {
    }

    private List<V5LeagueGroups> leagueGroups;

    public List<V5LeagueGroups> getLeagueGroups() {
        return leagueGroups;
    }

    public void setLeagueGroups(List<V5LeagueGroups> leagueGroups) {
        this.leagueGroups = leagueGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each group is written by V5LeagueGroups.writeToParcel, which in turn writes its leagues;
        // the constructor below reads it back with the matching CREATOR.
        dest.writeTypedList(this.leagueGroups);
    }

    protected V5SportsLeague(Parcel in) {
        this.leagueGroups = in.createTypedArrayList(V5LeagueGroups.CREATOR);
    }

    public static final Creator<V5SportsLeague> CREATOR = new Creator<V5SportsLeague>() {
        @Override
        public V5SportsLeague createFromParcel(Parcel source) {
            return new V5SportsLeague(source);
        }

        @Override
        public V5SportsLeague[] newArray(int size) {
            return new V5SportsLeague[size];
        }
    };
}
