/*
 * Serializable record of one activity: title, content, an H5 link, and begin, end and creation
 * times, all kept as strings.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

/**
 * 活动
 * 
 */
public class ActivityModel implements Serializable {
	public String activityId;
	public String title;
	public String content;
	public String h5Url;
	public String beginTm;
	public String endTm;
	public String createTime;
}
