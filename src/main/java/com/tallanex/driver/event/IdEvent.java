/*
 * Holds a single int id, boxed into a public Integer field.
 */
package com.tallanex.driver.event;

public class IdEvent {

    public Integer value;

    public IdEvent(int value) {
        this.value = value;
    }
}
