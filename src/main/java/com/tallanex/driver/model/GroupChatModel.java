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

    /**
     * friend_list is one string rather than a list, so callers split or parse it themselves.
     */
    public String friend_list;

    public GroupChatModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


}
