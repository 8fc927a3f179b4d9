package com.tallanex.driver.util;

/**
 * Server error code to text; the same text as {@link ImageUtils#getErrorMessage(int)}, since
 * callers compare texts from both.
 */
public class ErrorMessages {

    public static String getErrorMessage(int errCode) {
        return ImageUtils.getErrorMessage(errCode);
    }
}
