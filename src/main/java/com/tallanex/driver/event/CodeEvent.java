/*
 * Holds a single int, boxed into a public Integer field.
 */
package com.tallanex.driver.event;

public class CodeEvent {

    public Integer value;

    public CodeEvent(int value) {
        this.value = value;
    }
}
