/*
 * Holds a location string, a count and a list of day-and-time entries.
 */
package com.tallanex.driver.model.bus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimeAddressDetailModel implements Serializable {
    private final static long serialVersionUID = 1L;

    public String location;

    /**
     * Bound to the JSON key DetailCount with a capital D.
     */
    @SerializedName(value = "DetailCount")
    public Integer detailCount;

    public List<TimeDetailModel> timeDetailModels;
}
