/*
 * Serializable message with int type and image values, a text and a title.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class MessageModel implements Serializable {

    public int type;
    public String message;
    public int img;
    public String title;

}
