/*
 * A Gson-mapped service pack with an id, name, data, note and type, which is also Parcelable so it
 * can be passed between Android components. The Parcel constructor reads values in the same
 * sequence that writeToParcel writes them: Id, Name, Data, Note, Type.
 */
package vn.garraren.app.adsungps.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicePack implements Parcelable {
    @SerializedName("Id")
    @Expose
    private int Id;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Data")
    @Expose
    private int Data;
    @SerializedName("Note")
    @Expose
    private String Note;
    @SerializedName("Type")
    @Expose
    private int Type;

    public ServicePack(int id, String name, int data, String note, int type) {
        Id = id;
        Name = name;
        Data = data;
        Note = note;
        Type = type;
    }

    public ServicePack() {
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getData() {
        return Data;
    }

    public void setData(int data) {
        Data = data;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * The read order must match writeToParcel exactly. Because a Parcel carries no field names,
     * reordering one side alone would put values into the wrong fields.
     */
    protected ServicePack(Parcel in) {
        Id = in.readInt();
        Name = in.readString();
        Data = in.readInt();
        Note = in.readString();
        Type = in.readInt();
    }

    /**
     * The flags argument is not used; all five values are always written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeInt(Data);
        dest.writeString(Note);
        dest.writeInt(Type);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild instances and arrays of them
     * when unmarshalling.
     */
    public static final Creator<ServicePack> CREATOR = new Creator<ServicePack>() {
        @Override
        public ServicePack createFromParcel(Parcel in) {
            return new ServicePack(in);
        }

        @Override
        public ServicePack[] newArray(int size) {
            return new ServicePack[size];
        }
    };
}
