/* Stand-in for the WeChat SDK's BaseResp (no registry serves the SDK; WeChat itself can't be had here):
 * WeChat's answer to a request: error code (0 = ok), error text and the request's transaction id. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public BaseResp() {
    }
}
