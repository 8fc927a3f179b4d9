/* Stand-in for the Qiniu Pili streaming SDK's StreamingState (not served by any registry): the states a MediaStreamingManager
 * reports; the order is the one the app relies on (it switches on ordinal()). */
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN,
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    SENDING_BUFFER_EMPTY,
    SENDING_BUFFER_FULL,
    OPEN_CAMERA_FAIL,
    AUDIO_RECORDING_FAIL,
    DISCONNECTED
}
