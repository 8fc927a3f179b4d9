/*
 * Serializable car model entry: brand, model name, seat count as a string, timestamps and a
 * first-letter field.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class BrandCarModel implements Serializable {

    public String cmodelId;
    public String brand;
    public String carModel;
    public String seats;
    public String createTime;
    public String updateTime;
    public String firstLeter;
}
