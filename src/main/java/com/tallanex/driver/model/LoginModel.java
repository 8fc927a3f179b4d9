/*
 * Login result that bundles parent, child and driver models together with two token strings.
 */
package com.tallanex.driver.model;

import com.tallanex.driver.model.route.DriverModel;

public class LoginModel {

	public ParentModel parentModel;
	public ChildModel childModel;
	public String token;
	public DriverModel driver;
	public String ryToken;
}
