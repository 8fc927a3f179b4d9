/* Stand-in for the RongCloud IM SDK's InformationNotificationMessage (no registry serves the SDK; the IM server
 * can't be had): a grey notice line in a conversation, e.g. "X joined the group". Keeps its text. */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Keeps only the notice text and encodes it as JSON under "message". The SDK class also carries an
 * extra string and sender info, which this stub drops.
 */
public class InformationNotificationMessage extends MessageContent {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String message;

    public InformationNotificationMessage(String message) {
        this.message = message;
    }

    /** Decodes a body made by {@link #encode()}. */
    public InformationNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            message = json.optString("message", null);
        } catch (JSONException e) {
            message = new String(data, UTF8);
        }
    }

    protected InformationNotificationMessage(Parcel in) {
        message = in.readString();
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Parcelable.Creator<InformationNotificationMessage> CREATOR =
            new Parcelable.Creator<InformationNotificationMessage>() {
                @Override
                public InformationNotificationMessage createFromParcel(Parcel source) {
                    return new InformationNotificationMessage(source);
                }

                @Override
                public InformationNotificationMessage[] newArray(int size) {
                    return new InformationNotificationMessage[size];
                }
            };

    @Override
    public String toString() {
        return message == null ? "" : message;
    }
}
