/*
 * Holds sblsId, location and an isStation flag, and can be passed by Java serialization or as an
 * Android Parcelable; writeToParcel and CREATOR must write and read the three fields in the same
 * order.
 */
package com.tallanex.driver.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 公交卡刷卡配置
 */
public class BLLocModel implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    public String sblsId;
    public String location;
    public boolean isStation;

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or other special Parcel content.
        return 0;
    }

    /**
     * Writes sblsId, location and isStation, in the order createFromParcel reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sblsId);
        parcel.writeString(location);
        // The flag goes out as byte 1 for true and 0 for false; createFromParcel reads any nonzero
        // byte back as true.
        parcel.writeByte((byte) (isStation ? 1 : 0));
    }

    public static final Creator<BLLocModel> CREATOR = new Creator<BLLocModel>() {
        @Override
        public BLLocModel createFromParcel(Parcel parcel) {
            BLLocModel blLocModel = new BLLocModel();
            blLocModel.sblsId = parcel.readString();
            blLocModel.location = parcel.readString();
            blLocModel.isStation = parcel.readByte() != 0;
            return blLocModel;
        }

        @Override
        public BLLocModel[] newArray(int i) {
            return null;
        }
    };
}
