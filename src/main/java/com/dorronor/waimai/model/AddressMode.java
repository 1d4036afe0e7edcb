/*
 * Bundles a map point, its reverse-geocoded address and a free-text detail address into one value
 * that can be passed between Android components through a Parcel. The parcel constructor and
 * writeToParcel must handle the three fields in the same order: point, geocoded address, then
 * detail string.
 */
package com.dorronor.waimai.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class AddressMode implements Parcelable {
    /**
     * 经纬度对象
     */
    private LatLonPoint latLonPoint;

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLonPoint latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    /**
     * 地址
     */
    private RegeocodeAddress regeocodeAddress;
    /**
     * Not set by the public constructor, so it stays null until setDetailAddress is called; a null
     * value is written to and read back from the parcel as null.
     */
    private String detailAddress;


    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }

    public void setRegeocodeAddress(RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }


    /**
     * Leaves detailAddress null; call setDetailAddress afterwards if a detail line is needed.
     */
    public AddressMode(LatLonPoint latLonPoint, RegeocodeAddress regeocodeAddress) {
        this.latLonPoint = latLonPoint;
        this.regeocodeAddress = regeocodeAddress;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other would put data into the wrong field.
     */
    protected AddressMode(Parcel in) {
        latLonPoint =  in.readParcelable(LatLonPoint.class.getClassLoader());
        regeocodeAddress =  in.readParcelable(RegeocodeAddress.class.getClassLoader());
        detailAddress = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.latLonPoint, flags);
        dest.writeParcelable(this.regeocodeAddress,flags);
        dest.writeString(this.detailAddress);
    }

    /**
     * Android rebuilds instances through this static field, which the Parcelable contract requires
     * to be named CREATOR.
     */
    public static final Creator<AddressMode> CREATOR = new Creator<AddressMode>() {
        @Override
        public AddressMode createFromParcel(Parcel in) {
            return new AddressMode(in);
        }

        @Override
        public AddressMode[] newArray(int size) {
            return new AddressMode[size];
        }
    };
}
