/* Stand-in for the AMap SDK's maps AMapException (not served by any registry): checked exception of map calls such as offline downloads. */
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
