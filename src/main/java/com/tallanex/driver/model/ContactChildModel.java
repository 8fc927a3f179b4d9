/*
 * Parcelable holder for a contact row, written to and rebuilt from a Parcel as four strings in a
 * fixed order.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact in a first-letter group: friend or blacklist entry. serch_key is the group letter,
 * spelled as the server sends it.
 */
public class ContactChildModel implements Parcelable {

    public String uid;
    public String photo;
    public String serch_key;
    public String nickname;

    public ContactChildModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and createFromParcel must keep the same order (uid, photo, serch_key,
        // nickname). A field added to only one of them shifts every later read into the wrong
        // field.
        dest.writeString(uid);
        dest.writeString(photo);
        dest.writeString(serch_key);
        dest.writeString(nickname);
    }

    /**
     * Android looks up CREATOR by this exact name to rebuild instances. Null fields survive the
     * round trip because writeString and readString carry null.
     */
    public static final Creator<ContactChildModel> CREATOR = new Creator<ContactChildModel>() {
        @Override
        public ContactChildModel createFromParcel(Parcel in) {
            ContactChildModel model = new ContactChildModel();
            model.uid = in.readString();
            model.photo = in.readString();
            model.serch_key = in.readString();
            model.nickname = in.readString();
            return model;
        }

        @Override
        public ContactChildModel[] newArray(int size) {
            return new ContactChildModel[size];
        }
    };
}
