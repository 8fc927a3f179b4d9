/* Stand-in for the Getui push SDK's GTPushMessage (no registry serves the SDK; the push server can't be had):
 * what every Getui message carries: app id, package name and client id. */
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid;
    private String pkgName;
    private String clientId;

    public GTPushMessage() {
    }

    public GTPushMessage(String appid, String pkgName, String clientId) {
        this.appid = appid;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
