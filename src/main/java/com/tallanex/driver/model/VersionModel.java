/*
 * Serializable app version record: a force-upgrade flag, app key, APK URL, description, status,
 * update type, app type, and a numeric version used for comparison.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class VersionModel implements Serializable{

	public static final long serialVersionUID = 1L;
	
	public Integer upgrade;  //'最新版本是否强制更新：0：可不更新，1：强制更新',
	
	public String appName; //'应用的APP_KEY',
	public String apkUrl; //'APK路径',
	public String description; //'更新描述',
	
	public Integer status ;//'状态：1：正常，2：非法',
	public Integer type ; //'更新方式',
	public String id; //主键
	
	public Integer appType ;  //'应用的类型：1：android，2：iOS，3：web',
	public Integer appVersion;// '版本标识，用于比较(系统)',
	/**
	 * Private and without an accessor in this class, so only a reflection-based reader such as
	 * Gson can fill it.
	 */
	private String versionName;// '版本名称（提示给用户看）',
	public String version; 
}
