/*
 * Holds one day string paired with one time string.
 */
package com.tallanex.driver.model.bus;

import java.io.Serializable;

public class TimeDetailModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public String day;
    public String time;
}
