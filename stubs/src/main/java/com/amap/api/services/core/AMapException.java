/* Stand-in for the AMap SDK's services AMapException (not served by any registry): holds the result code the search
 * listeners compare with. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** Result code of a successful search. */
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
