/*
 * Custom RongCloud message content, tagged RC:ScheduleMsg, that carries one content string. That
 * string is encoded as UTF-8 bytes for sending and stored as a single string in a Parcel; id is
 * neither encoded nor parcelled.
 */
package com.tallanex.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:ScheduleMsg", flag = 3)
public class SendMessage extends MessageContent implements Parcelable {
    public String id;
    public String content;

    /**
     * Decodes the received bytes as UTF-8 into content; the Java platform always supports UTF-8,
     * so in practice the exception branch is never reached.
     */
    public SendMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {

        }

        content = jsonStr;
    }

    /**
     * Reads exactly what writeToParcel writes, which is one string.
     */
    public SendMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * Returns the UTF-8 bytes of content, and is the counterpart of the byte-array constructor.
     */
    public byte[] encode() {
        String jsonStr = content;

        try {
            return jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static final Creator<SendMessage> CREATOR = new Creator<SendMessage>() {

        @Override
        public SendMessage createFromParcel(Parcel source) {
            return new SendMessage(source);
        }

        @Override
        public SendMessage[] newArray(int size) {
            return new SendMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);

    }

}
