/*
 * Holds a single int position, boxed into a public Integer field.
 */
package com.tallanex.driver.event;

public class PositionEvent {

    public Integer value;

    public PositionEvent(int value) {
        this.value = value;
    }
}
