/*
 * Serializable child record with school and home addresses, district ids and names, locations,
 * floor, grade, community and class, all kept as strings.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class ChildInfoModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps data written earlier readable after compatible field changes;
     * changing the value makes those older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String birthday;
    public String school_id;
    public String school_address;
    public String school_location;
    public String home_address;
    public String school_district_id;
    public String home_district_id;
    public String update_time;
    public String create_time;
    public String status;
    public String home_location;
    public String longitudes;
    public String school_district_name;
    public String home_district_name;
    public String floor_num;// 楼层
    public String grade_id;// 年纪 id
    public String grade_name;// 年纪 名称
    public String home_id;// 小区id
    public String let_name;// 小区名称
    public String address;
    public String mClass;// 班级名称

}
