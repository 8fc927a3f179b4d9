/*
 * Marker type with no methods, passed to Speaker.setCallback.
 */
package com.tallanex.driver.util.navi;

public interface SpeechCallback {
}
