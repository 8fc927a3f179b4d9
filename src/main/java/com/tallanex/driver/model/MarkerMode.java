/*
 * Ties an AMap Marker to the member or station it shows, along with a uid and an int isKefu value.
 */
package com.tallanex.driver.model;

import com.amap.api.maps.model.Marker;
import com.tallanex.driver.model.bus.StationModel;

/**
 * marker模型类
 * 
 */
public class MarkerMode {
	public Marker marker;
	public MembersModel mModel;
	public StationModel mStationModel;
	public String uid;
	public int isKefu;
}
