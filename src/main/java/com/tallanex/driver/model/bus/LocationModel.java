/*
 * Holds two location strings, one under home and one under school.
 */
package com.tallanex.driver.model.bus;

import java.io.Serializable;

public class LocationModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public String home;

    public String school;
}
