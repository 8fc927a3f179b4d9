/* Stand-in for the Qiniu Pili streaming SDK's MicrophoneStreamingSetting (not served by any registry): only the parameter
 * type of MediaStreamingManager.prepare (the app passes null). */
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
}
