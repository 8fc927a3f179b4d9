/*
 * Serializable school record: id, name, address with X and Y strings, province, area and city
 * codes, a school number and timestamps.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class SchoolModel implements Serializable {

    public String schoolId;
    public String schoolName;
    public String schoolAddr;
    public String addrX;
    public String addrY;
    public String provinceCode;
    public String areaCode;
    public String cityCode;
    public String schoolNum;

    public String createTime;
    public String updateTime;

}
