/*
 * Pairs two time-and-address details for one station, one under onDetail and one under offDetail.
 */
package com.tallanex.driver.model.bus;

import java.io.Serializable;

public class AllTADetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public TimeAddressDetailModel onDetail;

    public TimeAddressDetailModel offDetail;
}
