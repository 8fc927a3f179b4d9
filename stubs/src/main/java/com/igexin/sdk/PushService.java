/* Stand-in for the Getui push SDK's PushService (no registry serves the SDK; the push server can't be had):
 * a plain Service with nothing to bind; the app only subclasses it for its manifest. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
