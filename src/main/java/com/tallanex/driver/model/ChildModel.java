/*
 * Serializable child record that mixes two field styles: underscore names such as school_id and
 * home_address, and camelCase names such as childId and childName, plus a nested SchoolModel.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class ChildModel implements Serializable {

    public String id;
    public String school_id;
    public String name;
    public String birthday;
    public String school_address;
    public String home_address;
    public String school_district_id;
    public String home_district_id;
    public String update_time;
    public String create_time;
    public String status;
    public String home_location;
    public String longitudes;
    public String school_location;
    public String floor_num;// 楼层
    public String let_name;// 小区名称
    public String grade_id;// 年纪 id

    public String grade_name;// 年纪 名称
    public String address;
    public String home_city_name;

    public String userId;

    public String childId;
    public String childName;
    /**
     * childSex is an int, unlike the string fields around it, so it reads 0 when no value was set.
     */
    public int childSex;
    public String childImgUrl;
    public String createTime;
    public String updateTime;

    public String className;// 班级名称
    public String childClass;
    public String childSchAddr;

    /**
     * The nested SchoolModel also implements Serializable, which this object needs in order to be
     * serialized as a whole.
     */
    public SchoolModel school;

    public String cs_uid;
    public String age;
}
