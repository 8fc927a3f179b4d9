/*
 * Event type whose constructor takes an Integer status and a message; it has no fields.
 */
package com.tallanex.driver.event;

public class ErrorEvent {

    public ErrorEvent(Integer status, String message) {
    }
}
