/*
 * Serializable reply holding one string flag that tells whether driver information is complete.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

/**
 * 司机信息是否完成
 * 
 */
public class CheckDriverInfoModel implements Serializable {
	public String completeFlag;
}
