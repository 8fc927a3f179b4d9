/* Stand-in for the Getui push SDK's GTCmdMessage (no registry serves the SDK; the push server can't be had):
 * the result of a push command, named by its action code. */
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private int action;

    public GTCmdMessage() {
    }

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
