/*
 * Plain holder for an H5 jump: its URL, a title and one extra string field.
 */
package com.tallanex.driver.model;

/**
 * h5跳转
 */
public class AppH5Model {
	public String url;
	public String title;
	public String exstring;
}
