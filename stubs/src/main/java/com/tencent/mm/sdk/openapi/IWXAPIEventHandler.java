/* Stand-in for the WeChat SDK's IWXAPIEventHandler (no registry serves the SDK; WeChat itself can't be had here):
 * receives the requests and answers WeChat hands back through IWXAPI.handleIntent. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
