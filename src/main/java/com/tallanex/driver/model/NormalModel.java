/*
 * Serializable pairing of a name with an int code; the constructor leaves msg null.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class NormalModel implements Serializable {

	public String name;
	public int code;
	public String msg;
	
	
	public NormalModel(String name,int code){
		this.name=name;
		this.code=code;
	}
}
