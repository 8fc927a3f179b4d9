package com.tallanex.driver.util;

/**
 * Server error code to text; the same text as {@link ImageUtils#getErrorMessage(int)}, since
 * callers compare it with the ERRORMSG the requests send.
 */
public class ErrorCodeUtils {

    public static String getErrorMessage(int errCode) {
        return ImageUtils.getErrorMessage(errCode);
    }
}
