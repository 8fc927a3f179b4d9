package com.tallanex.driver.model;

import java.io.Serializable;

/**
 * Common response envelope; data is an untyped Object that callers must convert themselves.
 */
public class BaseModel implements Serializable {

    public int code;
    public String state;
    public String messageCn;
    public String messageEn;
    public Object data;
    public String currentDate;
}
