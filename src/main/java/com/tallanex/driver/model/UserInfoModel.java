/*
 * Parcelable user entry carrying ids, names, a location string, a distance and two int statuses.
 * writeToParcel writes eleven values in one order, and CREATOR reads them back in that same order;
 * isSelected is not written, so it is false after a round trip.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoModel implements Parcelable {

    public String uid;
    public String nickname;
    public String let_name;
    public String home_location;
    public String distance;
    public String address;
    public String name;//孩子名字
    public String child_id;//孩子id
    public String photo;
    public int schedule_status;//0：正常，1：暂停，2：撤销
    /**
     * An int flag that defaults to 0; it is parcelled with writeInt right after schedule_status.
     */
    public int isKefu = 0;// 是否是kefu
    public boolean isSelected = false;

    public UserInfoModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings followed by two ints; reordering any write without changing the matching
        // read in createFromParcel shifts every later field.
        dest.writeString(uid);//用户id
        dest.writeString(let_name);
        dest.writeString(home_location);//坐标
        dest.writeString(distance);
        dest.writeString(nickname);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeString(child_id);
        dest.writeString(photo);
        dest.writeInt(schedule_status);
        dest.writeInt(isKefu);
    }


    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            // Fields are assigned in write order, so nickname is read fifth, after distance, not
            // second as the declarations list it.
            UserInfoModel msg = new UserInfoModel();
            msg.uid = in.readString();//用户id
            msg.let_name = in.readString();
            msg.home_location = in.readString();//坐标
            msg.distance = in.readString();
            msg.nickname = in.readString();
            msg.address = in.readString();
            msg.name = in.readString();
            msg.child_id = in.readString();
            msg.photo = in.readString();
            msg.schedule_status = in.readInt();
            msg.isKefu = in.readInt();
            return msg;

        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return null;
        }
    };
}
