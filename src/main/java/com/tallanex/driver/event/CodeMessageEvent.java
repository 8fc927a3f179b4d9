/*
 * Holds an int status, boxed as Integer, together with a message string.
 */
package com.tallanex.driver.event;

public class CodeMessageEvent {

    public Integer status;
    public String message;

    public CodeMessageEvent(int status, String message) {
        this.status = status;
        this.message = message;
    }
}
