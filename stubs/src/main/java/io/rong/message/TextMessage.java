/* Stand-in for the RongCloud IM SDK's TextMessage (no registry serves the SDK; the IM server can't be had):
 * the text a user types and sends in the stand-in conversation screen; its body is the text. */
package io.rong.message;

import android.os.Parcel;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    @Override
    public byte[] encode() {
        return content.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }
}
