/*
 * Serializable reply holding one string flag that tells whether a city is open.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

/**
 * 开通城市没有
 * 
 */
public class OpenCityModel implements Serializable {
	public String openFlag;// Y开通
}
