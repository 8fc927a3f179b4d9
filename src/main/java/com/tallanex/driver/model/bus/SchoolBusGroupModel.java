/*
 * Holds a school bus group's ids, name, status, term end, invite code, times and photo as strings,
 * declaring both Serializable and Parcelable.
 */
package com.tallanex.driver.model.bus;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SchoolBusGroupModel implements Serializable, Parcelable {

    /**
     * Fixed id for Java serialization; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5859275311969389767L;

    public String sbgId;

    public String sbgName;

    public String adminUserId;

    public String schoolId;

    public String standbyAdminUserId;

    /**
     * 0: 停用
     * 1: 启用
     */
    public String status;

    public String endOfTermTime;

    public String inviteCode;

    public String createTime;

    public String updateTime;

    public String groupPhoto;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
