/* Stand-in for the iflytek speech SDK's InitListener (not served by any registry): told the result code of an engine's start-up. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
