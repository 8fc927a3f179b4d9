/*
 * Parcelable holder for a grade, with plain getters and setters over public fields. It is written
 * to a Parcel as an int id, then a string name.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A school grade: numeric id and name.
 */
public class GradeModel implements Parcelable {

    /**
     * Primitive int, so a model built with the no-arg constructor has id 0 until it is set; 0 is
     * written and read back like any other value.
     */
    public int id;
    public String name;

    public GradeModel() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt must stay before writeString, because createFromParcel reads readInt first; a
        // different order would misread the bytes.
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Android finds CREATOR by this exact name; a null name survives the round trip, since
     * writeString and readString carry null.
     */
    public static final Creator<GradeModel> CREATOR = new Creator<GradeModel>() {
        @Override
        public GradeModel createFromParcel(Parcel in) {
            GradeModel model = new GradeModel();
            model.id = in.readInt();
            model.name = in.readString();
            return model;
        }

        @Override
        public GradeModel[] newArray(int size) {
            return new GradeModel[size];
        }
    };
}
