/* Stand-in for the RongCloud IM SDK's LocationMessage (no registry serves the SDK; the IM server can't be had):
 * a shared location (latitude, longitude, place name and a map image URI); Parcelable so it can travel in
 * an Intent extra. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Holds a point, a place name and a map image URI, and encodes them as JSON under lat, lng, poi
 * and imgUri. The SDK class instead writes latitude, longitude and poi, and carries the thumbnail
 * as base64 content, so bodies from this stub do not match the SDK's.
 */
public class LocationMessage extends MessageContent {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;

    private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
        this.imgUri = imgUri;
    }

    /** Decodes a body made by {@link #encode()}. */
    public LocationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            lat = json.optDouble("lat", 0d);
            lng = json.optDouble("lng", 0d);
            poi = json.optString("poi", null);
            String img = json.optString("imgUri", null);
            imgUri = img == null ? null : Uri.parse(img);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a location message body", e);
        }
    }

    protected LocationMessage(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        poi = in.readString();
        String img = in.readString();
        imgUri = img == null ? null : Uri.parse(img);
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        return new LocationMessage(lat, lng, poi, imgUri);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", lat);
            json.put("lng", lng);
            if (poi != null) {
                json.put("poi", poi);
            }
            if (imgUri != null) {
                json.put("imgUri", imgUri.toString());
            }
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
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(poi);
        dest.writeString(imgUri == null ? null : imgUri.toString());
    }

    public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
        @Override
        public LocationMessage createFromParcel(Parcel source) {
            return new LocationMessage(source);
        }

        @Override
        public LocationMessage[] newArray(int size) {
            return new LocationMessage[size];
        }
    };

    @Override
    public String toString() {
        return (poi == null ? "" : poi) + " (" + lat + "," + lng + ")";
    }
}
