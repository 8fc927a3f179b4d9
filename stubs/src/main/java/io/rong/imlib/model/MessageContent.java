/* Stand-in for the RongCloud IM SDK's MessageContent (no registry serves the SDK; the IM server can't be had):
 * the base of every message body; a body encodes itself to bytes and is Parcelable. */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    /** The body as bytes (what would go over the wire). */
    public abstract byte[] encode();
}
