/*
 * Parcelable holder for a picker item, written to and rebuilt from a Parcel as two strings, id
 * first, then name.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A district, school or address item: id and name.
 */
public class DistrictsModel implements Parcelable {

    public String id;
    public String name;

    public DistrictsModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel; swapping the two writes alone would silently
        // swap id and name on read.
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Android looks up CREATOR by this exact name. Null id or name survive the round trip because
     * writeString and readString carry null.
     */
    public static final Creator<DistrictsModel> CREATOR = new Creator<DistrictsModel>() {
        @Override
        public DistrictsModel createFromParcel(Parcel in) {
            DistrictsModel model = new DistrictsModel();
            model.id = in.readString();
            model.name = in.readString();
            return model;
        }

        @Override
        public DistrictsModel[] newArray(int size) {
            return new DistrictsModel[size];
        }
    };
}
