package com.tallanex.driver.util.navi;

/**
 * Marker type for the owner of a speech engine, passed to SpeechInitListener; it declares no
 * methods.
 */
public interface SpeechOwner {
}
