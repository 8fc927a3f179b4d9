/* Stand-in for the WeChat SDK's WXMediaMessage (no registry serves the SDK; WeChat itself can't be had here):
 * title, description, thumbnail bytes and the media object (e.g. a web page) of a share. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    /** The content of a share (a web page, ...). */
    public interface IMediaObject {
        boolean checkArgs();

        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public boolean checkArgs() {
        return mediaObject != null && mediaObject.checkArgs();
    }

    public void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putByteArray("thumbData", thumbData);
        if (mediaObject != null) {
            mediaObject.serialize(bundle);
        }
    }
}
