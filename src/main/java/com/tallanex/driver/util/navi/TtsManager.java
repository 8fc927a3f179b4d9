/*
 * Speaks text aloud through Android's TextToSpeech engine, shared as one process-wide instance.
 * getInstance builds the engine once. Its init callback sets Chinese, normal pitch and rate, and
 * registers this object for utterance events. speak adds text to the queue while ready is true.
 * shutdown stops and releases the engine and clears the instance, so the next getInstance builds a
 * fresh one.
 */
package com.tallanex.driver.util.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

@SuppressLint("NewApi")
public class TtsManager extends UtteranceProgressListener implements
        Speaker, TextToSpeech.OnUtteranceCompletedListener {

    private TextToSpeech tts;

    private Context context;

    /**
     * Starts true, so speak calls made before init finishes still reach the engine. It turns false
     * only when Chinese data is missing or unsupported.
     */
    private boolean ready = true;

    public void shutdown() {
        if (tts != null) {
            tts.stop();
        }
        if (tts != null) {
            tts.shutdown();
        }

        // Clearing the instance means a later getInstance creates a new engine instead of
        // returning this released one.
        instance = null;
    }

    private TtsManager(Context context) {

        // The static instance keeps the application context, not a shorter-lived one such as an
        // Activity.
        this.context = context.getApplicationContext();

        tts = new TextToSpeech(this.context,
                new TextToSpeech.OnInitListener() {

                    @SuppressWarnings("deprecation")
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(Locale.CHINA);
                            tts.setPitch((float) 1.0); // 音调
                            tts.setSpeechRate((float) 1.0); // 语话速度
                            tts.setOnUtteranceProgressListener(TtsManager.this);
                            tts.setOnUtteranceCompletedListener(TtsManager.this);

                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                // Once false, every later speak returns early, because nothing
                                // sets ready back to true.
                                ready = false;
                            }
                        }
                    }
                });
    }

    private static TtsManager instance = null;

    public static TtsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsManager.class) {
                // Checked again under the lock so two threads passing the first check create only
                // one engine.
                if (instance == null) {
                    instance = new TtsManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void speak(String text) {
        if (!ready) {
            return;
        }

        if (tts != null) {
            // QUEUE_ADD plays the text after any queued speech instead of cutting it off. Both the
            // params bundle and the utterance id are null.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }

    @Override
    public void setCallback(SpeechCallback callback) {

    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return tts.isSpeaking();
    }

    @Override
    public void onUtteranceCompleted(String arg0) {

    }

    @Override
    public void onStart(String utteranceId) {

    }

    @Override
    public void onDone(String utteranceId) {

    }

    @Override
    public void onError(String utteranceId) {

    }
}
