/*
 * Holds a single int item id, boxed into a public Integer field.
 */
package com.tallanex.driver.event;

public class ItemIdEvent {

    public Integer value;

    public ItemIdEvent(int value) {
        this.value = value;
    }
}
