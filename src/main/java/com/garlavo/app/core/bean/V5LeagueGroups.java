/*
 * Holds a league group's id, name, extId and V5League list, and carries it across Android parcels.
 * In the code shown, only the parcel constructor sets the fields, so an instance built with the
 * no-arg constructor returns null from every getter.
 */
package com.garlavo.app.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garlavo.common.parser.CommonParser;

import java.util.ArrayList;

@Deprecated
public class V5LeagueGroups implements Parcelable, CommonParser.IJSONObject {

    public V5LeagueGroups() {
    }

    private String id;

    private String name;

    private String extId;

    private ArrayList<V5League> leagues;

    public ArrayList<V5League> getLeagues() {
        return leagues;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExtId() {
        return extId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.extId);
        // Writing a typed list flattens each V5League with its own writeToParcel, and a null list
        // comes back as null.
        dest.writeTypedList(this.leagues);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field into the wrong slot.
     */
    private V5LeagueGroups(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.extId = in.readString();
        this.leagues = in.createTypedArrayList(V5League.CREATOR);
    }

    public static final Creator<V5LeagueGroups> CREATOR = new Creator<V5LeagueGroups>() {
        @Override
        public V5LeagueGroups createFromParcel(Parcel source) {
            return new V5LeagueGroups(source);
        }

        @Override
        public V5LeagueGroups[] newArray(int size) {
            return new V5LeagueGroups[size];
        }
    };
}
