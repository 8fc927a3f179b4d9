/*
 * Parcelable holder for a picker option, written to and rebuilt from a Parcel as an int id
 * followed by a string name.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An option of the parent profile pickers (relation to the child, or send type): numeric id and
 * name.
 */
public class IdentitiesModel implements Parcelable {

    /**
     * Primitive int, so it is 0 on an instance made with the no-arg constructor until it is
     * assigned.
     */
    public int id;
    public String name;

    public IdentitiesModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int-then-string order must match createFromParcel exactly, or the name is read from
        // the id's bytes.
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Android finds CREATOR by this exact name. A null name survives the round trip.
     */
    public static final Creator<IdentitiesModel> CREATOR = new Creator<IdentitiesModel>() {
        @Override
        public IdentitiesModel createFromParcel(Parcel in) {
            IdentitiesModel model = new IdentitiesModel();
            model.id = in.readInt();
            model.name = in.readString();
            return model;
        }

        @Override
        public IdentitiesModel[] newArray(int size) {
            return new IdentitiesModel[size];
        }
    };
}
