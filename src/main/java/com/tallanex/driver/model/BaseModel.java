package com.tallanex.driver.model;

import java.io.Serializable;

/**
 * Common response envelope; data is of the type the parser was given (untyped for a raw BaseModel).
 */
public class BaseModel<T> implements Serializable {

    public int code;
    public String state;
    public String messageCn;
    public String messageEn;
    public T data;
    public String currentDate;
}
