package vn.garraren.app.adsungps.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A point as the server sends it: latitude, longitude and, when known, its address. Boxed, so a
 * missing coordinate stays null. Parcelable because CameraLog is passed between screens.
 */
public class Location implements Parcelable {

    @SerializedName("Lat")
    @Expose
    private Float lat;
    @SerializedName("Lng")
    @Expose
    private Float lng;
    @SerializedName("Address")
    @Expose
    private String address;

    public Location() {
    }

    protected Location(Parcel in) {
        lat = in.readByte() == 0 ? null : in.readFloat();
        lng = in.readByte() == 0 ? null : in.readFloat();
        address = in.readString();
    }

    public Float getLat() {
        return lat;
    }

    public Float getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFloat(dest, lat);
        writeFloat(dest, lng);
        dest.writeString(address);
    }

    /**
     * A flag byte comes first, so a null coordinate is read back as null.
     */
    private static void writeFloat(Parcel dest, Float value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
