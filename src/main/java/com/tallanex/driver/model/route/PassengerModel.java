/*
 * Wraps a passenger as a single AppUserModel reference named appUser.
 */
package com.tallanex.driver.model.route;

import com.tallanex.driver.model.AppUserModel;

import java.io.Serializable;

public class PassengerModel implements Serializable {
    public AppUserModel appUser;
}
