/*
 * Deprecated Parcelable scoreboard holding curGameDate, a list of V5Scoreboard entries in sb, and
 * t; it is also marked for JSON parsing through CommonParser. writeToParcel and the private Parcel
 * constructor use the same field order, which CREATOR relies on to rebuild instances.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.CommonParser;

import java.util.ArrayList;

@Deprecated
public class V5GamesScoreboard implements Parcelable, CommonParser.IJSONObject {
    private String curGameDate;
    private ArrayList<V5Scoreboard> sb;
    private String t;

    public String getCurGameDate() {
        return curGameDate;
    }

    public ArrayList<V5Scoreboard> getSb() {
        return sb;
    }

    public String getT() {
        return t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is curGameDate, sb, t. The reading constructor must match it exactly, or
        // values land in the wrong fields.
        dest.writeString(this.curGameDate);
        dest.writeTypedList(sb);
        dest.writeString(this.t);
    }

    public V5GamesScoreboard() {
    }

    private V5GamesScoreboard(Parcel in) {
        this.curGameDate = in.readString();
        // Rebuilds the list through V5Scoreboard.CREATOR, pairing with the writeTypedList call.
        this.sb = in.createTypedArrayList(V5Scoreboard.CREATOR);
        this.t = in.readString();
    }

    public static final Parcelable.Creator<V5GamesScoreboard> CREATOR = new Parcelable.Creator<V5GamesScoreboard>() {
        @Override
        public V5GamesScoreboard createFromParcel(Parcel source) {
            return new V5GamesScoreboard(source);
        }

        @Override
        public V5GamesScoreboard[] newArray(int size) {
            return new V5GamesScoreboard[size];
        }
    };
}
