/*
 * iFlytek init listener whose onInit has no body; the SpeechOwner passed in is not stored.
 */
package com.tallanex.driver.util.navi;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {
    SpeechInitListener(SpeechOwner owner) {
    }

    @Override
    public void onInit(int code) {

    }
}
