/*
 * A Gson-mapped Parcelable that holds an int Remain and two time strings, EndTime and
 * LastPaymentTime, taken as they come from the server. It crosses a Parcel by writing and reading
 * these three values in the same fixed order.
 */
package vn.garraren.app.adsungps.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CameraUsing implements Parcelable {
    @Expose
    @SerializedName("Remain")
    private int Remain;
    @Expose
    @SerializedName("EndTime")
    private String EndTime;
    @Expose
    @SerializedName("LastPaymentTime")
    private String LastPaymentTime;


    /**
     * Gson can build the object through this empty constructor and then fill the fields from JSON.
     */
    public CameraUsing() {
    }

    public CameraUsing(int remain, String endTime, String lastPaymentTime) {
        Remain = remain;
        EndTime = endTime;
        LastPaymentTime = lastPaymentTime;
    }

    /**
     * Must read Remain, EndTime and LastPaymentTime in the same order that writeToParcel writes
     * them.
     */
    protected CameraUsing(Parcel in) {
        Remain = in.readInt();
        EndTime = in.readString();
        LastPaymentTime = in.readString();
    }

    public static final Creator<CameraUsing> CREATOR = new Creator<CameraUsing>() {
        @Override
        public CameraUsing createFromParcel(Parcel in) {
            return new CameraUsing(in);
        }

        @Override
        public CameraUsing[] newArray(int size) {
            return new CameraUsing[size];
        }
    };

    public int getRemain() {
        return Remain;
    }

    public void setRemain(int remain) {
        Remain = remain;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getLastPaymentTime() {
        return LastPaymentTime;
    }

    public void setLastPaymentTime(String lastPaymentTime) {
        LastPaymentTime = lastPaymentTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Remain is a primitive int, so it needs no presence flag, unlike the nullable fields in
        // other models.
        dest.writeInt(Remain);
        dest.writeString(EndTime);
        dest.writeString(LastPaymentTime);
    }
}
