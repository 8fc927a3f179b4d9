/* Stand-in for the QQ open SDK's IUiListener (no registry serves the SDK; QQ itself can't be had here):
 * told how a QQ operation ended. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
