/*
 * Represents one station with ids, arrive state, name, times, photo, location, order, a local
 * selection flag, time-address detail and group id. It travels by Java serialization or as a
 * Parcelable, and the parcel path carries only nine of these fields.
 */
package com.tallanex.driver.model.bus;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StationModel implements Serializable, Parcelable {

    private final static long serialVersionUID = 1L;

    public String id;

    /**
     * 班车路线运行ID
     */
    public String sbrId;

    //班车路线设置的ID
    public String sblsId;

    /**
     * 校车到站还是未到站(0)未到站/(1)到站
     * 网约车到站还是上下车(1)上车/(2)下车
     */
    public Integer arrive;

    public String name;

    public String arriveTime;

    public String photo;

    public String location;

    public String preArriveTime;

    /**
     * 站的序号
     */
    public int order;

    /**
     * 考虑到本地判断站点是否被选择的问题
     */
    public boolean isChoose;

    public AllTADetailModel detail;

    public String sbgId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in the exact order createFromParcel reads them; reordering one side
     * alone scrambles values. arrive is unboxed, so a null arrive throws NullPointerException;
     * order, isChoose, detail and sbgId are skipped, so an unparcelled copy has 0, false, null and
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sbrId);
        dest.writeString(sblsId);
        dest.writeInt(arrive);
        dest.writeString(name);
        dest.writeString(arriveTime);
        dest.writeString(photo);
        dest.writeString(location);
        dest.writeString(preArriveTime);
    }

    /**
     * Rebuilds a fresh StationModel field by field from the parcel; newArray only allocates the
     * array.
     */
    public static final Creator<StationModel> CREATOR = new Creator<StationModel>() {

        @Override
        public StationModel[] newArray(int size) {
            return new StationModel[size];
        }

        @Override
        public StationModel createFromParcel(Parcel source) {
            StationModel stationModel = new StationModel();
            stationModel.id = source.readString();
            stationModel.sbrId = source.readString();
            stationModel.sblsId = source.readString();
            stationModel.arrive = source.readInt();
            stationModel.name = source.readString();
            stationModel.arriveTime = source.readString();
            stationModel.photo = source.readString();
            stationModel.location = source.readString();
            stationModel.preArriveTime = source.readString();
            return stationModel;
        }
    };
}
