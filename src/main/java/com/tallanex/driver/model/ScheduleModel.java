/*
 * Serializable schedule group: route status and type, sender type, a list of members and the
 * sending user.
 */
package com.tallanex.driver.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScheduleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson maps the JSON key carpool_group_id onto this field, so renaming the Java field does not
     * change the wire name.
     */
    @SerializedName("carpool_group_id")
    public String group_id;//排班组ID
    public int route_status;//0：正常，1：暂停，2：撤销
    public List<MembersModel> member_list;

    public int route_type;//0上学的车辆，1 ：放学的车辆

    /**
     * Gson reads the send_user object into a MembersModel.
     */
    @SerializedName("send_user")
    public MembersModel sendUserModel;

    public int sender_type;//排班类型  0 ：管理员  ;  1：老师驾驶2: 老师陪护  3： 家长陪护

}
