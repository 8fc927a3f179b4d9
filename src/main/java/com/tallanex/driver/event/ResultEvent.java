/*
 * Holds a status, a total and a message, the two ints boxed as Integer.
 */
package com.tallanex.driver.event;

public class ResultEvent {

    public Integer status;
    public Integer total;
    public String message;

    public ResultEvent(int status, int total, String message) {
        this.status = status;
        this.total = total;
        this.message = message;
    }
}
