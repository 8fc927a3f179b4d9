/*
 * Group chat record that can travel both as Java Serializable and as an Android Parcelable.
 * writeToParcel puts all nine string fields into a Parcel in one fixed order, and CREATOR rebuilds
 * the object through the no-argument constructor, reading the fields back in that same order.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GroupChatModel implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String photo;
    public String create_time;
    public String create_uid;
    public String update_time;
    public String type;
    public String status;

    public String friend_list;

    /**
     * createFromParcel depends on this constructor and fills the fields only after the object has
     * been built.
     */
    public GroupChatModel() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in createFromParcel exactly.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(create_time);
        dest.writeString(create_uid);
        dest.writeString(update_time);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(friend_list);
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds objects from a Parcel;
     * readString returns null wherever a null was written.
     */
    public static final Creator<GroupChatModel> CREATOR = new Creator<GroupChatModel>() {

        @Override
        public GroupChatModel createFromParcel(Parcel source) {
            GroupChatModel model = new GroupChatModel();
            model.id = source.readString();
            model.name = source.readString();
            model.photo = source.readString();
            model.create_time = source.readString();
            model.create_uid = source.readString();
            model.update_time = source.readString();
            model.type = source.readString();
            model.status = source.readString();
            model.friend_list = source.readString();
            return model;
        }

        @Override
        public GroupChatModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null, to be filled by the
            // caller.
            return new GroupChatModel[size];
        }
    };


}
