/*
 * Holds a single int count, boxed into a public Integer field.
 */
package com.tallanex.driver.event;

public class CountEvent {

    public Integer value;

    public CountEvent(int value) {
        this.value = value;
    }
}
