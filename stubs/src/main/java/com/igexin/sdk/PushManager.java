/* Stand-in for the Getui push SDK's PushManager (no registry serves the SDK; the push server can't be had):
 * keeps whether it was initialized and whether push is on; nothing is pushed from outside, so messages
 * reach the app only when a caller invokes a GTIntentService callback itself. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    volatile Context appContext;
    volatile boolean initialized;
    volatile boolean pushOn = true;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Acknowledges a received message: false when the task or message id is empty or the action id is outside 90001-90999. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && taskId.length() > 0 && messageId != null && messageId.length() > 0
                && actionId >= 90001 && actionId <= 90999;
    }
}
