/* Stand-in for the WeChat SDK's BaseReq (no registry serves the SDK; WeChat itself can't be had here):
 * a request to WeChat with its transaction id; it checks its own fields and writes itself to a Bundle. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public BaseReq() {
    }

    /** Whether the request has what it needs to be sent. */
    public boolean checkArgs() {
        return true;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
        bundle.putString("openId", openId);
    }
}
