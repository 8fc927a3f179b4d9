/*
 * Lets callers set a callback, speak text and ask whether speech is playing.
 */
package com.tallanex.driver.util.navi;

public interface Speaker {

    public void setCallback(SpeechCallback callback);

    public void speak(String text);

    public boolean isPlaying();
}
