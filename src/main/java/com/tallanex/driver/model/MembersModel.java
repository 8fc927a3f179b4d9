/*
 * Member record used both as Serializable and as Parcelable, and the two forms differ. Java
 * serialization keeps every field, while the Parcel path writes and reads only seven strings (uid,
 * home_address, child_name, school_address, identity, is_greet, photo) in one shared order. Every
 * other field, including tag, rout_type, go_status and the grouping fields, comes back at its
 * declared default after a Parcel round trip.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MembersModel implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty string, so a newly built instance has a non-null uid until an assignment
     * or a Parcel read replaces it, and a Parcel read may set it to null.
     */
    public String uid = "";
    public String mobile;// 手机号
    public String identity;// 身份 parent/child/teacher/kefu
    public String nickname;
    public String name;
    public String child_name;//孩子名字
    public String let_name;// 社区名称
    public String work_address;// 工作地址
    public String address;
    public String home_address;
    public String school_address;
    public String home_location;
    public String school_location;
    public String status;
    public String grade;
    public String photo;
    public String mClass;// 班级名称
    public String age;
    public String parent_name;
    public String schoolName;//学校名字
    public String is_greet;// 是否问候，0不是 1是
    public String availableTime;
    public String endOfTermTime;
    public String serch_key;
    public String birthday;
    public String greet_uid;

    public int tag = 0;// tag  是一个标记，正在规划路线的人 为1 正在添加临时人员为2
    // 两种类型都属于可编辑，可删除的状态。点击这两种状态的人员，可以添加马克点，或者删除马克点

    public String greet_time;
    public String combo_name;//服务名称
    public int type;
    public String group_type;
    public int rout_type = 0;// 该人的路线类型 0上学 1放学
    public int go_status = 0;// 该人的出行情况 0未接到 1已接到
    public boolean main;// 是否主要联系人
    public int itemType;// 根据不同的type 显示不同的 view与code
    public String count;// 群组总数
    public int typeSort;// 类型排序
    public String group_id;
    public String mContent;

    /**
     * Boxed Integer, so unlike the int fields it can be null.
     */
    public Integer sbgAvailable;
    public MembersModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel field for field; any field added to the
        // Parcel has to go into both methods at the same position.
        dest.writeString(uid);
        dest.writeString(home_address);
        dest.writeString(child_name);
        dest.writeString(school_address);
        dest.writeString(identity);
        dest.writeString(is_greet);
        dest.writeString(photo);

    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<MembersModel> CREATOR = new Creator<MembersModel>(){

        @Override
        public MembersModel createFromParcel(Parcel source) {
            // Built with the no-argument constructor, so every field that is not read below keeps
            // its declared default, for example tag, rout_type and go_status stay 0.
            MembersModel msg = new MembersModel();

            msg.uid = source.readString();//用户id
            msg.home_address=source.readString();
            msg.child_name=source.readString();//孩子名字
            msg.school_address=source.readString();
            msg.identity=source.readString();//身份 parent/child/teacher/kefu
            msg.is_greet=source.readString();// 是否问候，0不是 1是
            msg.photo=source.readString();
            return msg;
        }

        @Override
        public MembersModel[] newArray(int size) {
            return null;
        }
    };


}
