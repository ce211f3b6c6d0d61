/*
 * Holds one camera image log entry as mapped by Gson from the server and passed between Android
 * components as a Parcelable. The static helpers sort entries by the date in timeUpdate and group
 * them by camera location or by day. They can also flatten day groups into one list in which a
 * header entry, whose serial holds the "dd/MM/yyyy" day and whose timeUpdate is null, comes before
 * that day's records. getImageUrl and getImagePreviewUrl build links either from hostServer, alias
 * and the stored paths, or from an app endpoint that needs the selected company and the app token.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package vn.garraren.app.adsungps.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import vn.garraren.app.adsungps.MyApp;
import vn.garraren.app.adsungps.R;
import vn.garraren.app.adsungps.feature.FeatureActivity1;
import vn.garraren.app.adsungps.network.Url;
import vn.garraren.app.adsungps.util.Utils;

public class CameraLog implements Parcelable {
    /**
     * Sort direction passed to sortByDate, grouptingByDay and toListAndHeader.
     * handleCompareWithSort tests only for OLDEST, so any other value sorts like LATEST.
     */
    public static final int OLDEST = 0;
    public static final int LATEST = 1;

    public static final Creator<CameraLog> CREATOR = new Creator<CameraLog>() {
        @Override
        public CameraLog createFromParcel(Parcel in) {
            return new CameraLog(in);
        }

        @Override
        public CameraLog[] newArray(int size) {
            return new CameraLog[size];
        }
    };
    /**
     * Kept as Object because Gson fills it from whatever JSON the server sends. It crosses a
     * Parcel as JSON text and is read back as a generic Gson object, so a number comes back as a
     * Double, not an Integer.
     */
    @Expose
    @SerializedName("Id")
    private Object id;
    @Expose
    @SerializedName("Serial")
    private String serial;
    @Expose
    @SerializedName("TimeUpdate")
    private String timeUpdate;
    @Expose
    @SerializedName("ImagePath")
    private String imagePath;
    @Expose
    @SerializedName("Location")
    private Location location;
    @Expose
    @SerializedName("CameraLocation")
    private Integer cameraLocation;
    @Expose
    @SerializedName("Guid")
    private String Guid;
    @Expose
    @SerializedName("Speed")
    private Integer speed;
    @Expose
    @SerializedName("Bs")
    private String bs;
    @Expose
    @SerializedName("DriverName")
    private String driverName;
    @Expose
    @SerializedName("LicensePlate")
    private String licensePlate;
    @Expose
    @SerializedName("ReceivingTime")
    private String receivingTime;
    @Expose
    @SerializedName("Alias")
    private String alias;
    @Expose
    @SerializedName("CompanyId")
    private Integer companyId;
    @Expose
    @SerializedName("HostServer")
    private String hostServer;
    @Expose
    @SerializedName("PreviewImagePath")
    private String previewImagePath;

    /**
     * Used by the list helpers to build day header rows: serial carries the day label and
     * timeUpdate stays null.
     */
    public CameraLog(String serial, String timeUpdate) {
        this.serial = serial;
        this.timeUpdate = timeUpdate;
    }

    /**
     * Buckets records by cameraLocation and keeps the input order inside each bucket. Entries with
     * a null cameraLocation share the null key, which HashMap allows. The map itself has no key
     * order.
     */
    public static HashMap<Integer, List<CameraLog>> grouptingByCam(List<CameraLog> list) {
        HashMap<Integer, List<CameraLog>> mapTemp = new HashMap<>();
        for (CameraLog record : list) {
            if (mapTemp.get(record.getCameraLocation()) == null) {
                mapTemp.put(record.getCameraLocation(), new ArrayList<CameraLog>());
            }
            mapTemp.get(record.getCameraLocation()).add(record);
        }
        return mapTemp;
    }

    /**
     * Sorts the caller's list in place before grouping, so each day bucket is already in the
     * requested order. The key is timeUpdate converted to "dd/MM/yyyy", the same format the header
     * rows use.
     */
    public static HashMap<String, List<CameraLog>> grouptingByDay(List<CameraLog> list, int sort) {
        sortByDate(list, sort);

        HashMap<String, List<CameraLog>> mapTemp = new HashMap<>();
        for (CameraLog record : list) {
            String key = Utils.serverTimeToDisplayTime(record.getTimeUpdate(), "dd/MM/yyyy");
            if (mapTemp.get(key) == null) {
                mapTemp.put(key, new ArrayList<CameraLog>());
            }
            mapTemp.get(key).add(record);
        }
        return mapTemp;
    }

    /**
     * The day keys are taken in the order they first appear in the list that grouptingByDay has
     * just sorted, so headers follow the sort direction. For example, with LATEST and records on
     * 02/01 and 01/01 the result is [header 02/01, its records, header 01/01, its records]. The
     * key is computed with the same call and format as in grouptingByDay, so every lookup finds
     * its bucket.
     */
    public static List<CameraLog> toListAndHeader(List<CameraLog> list, int sort) {
        HashMap<String, List<CameraLog>> mapTemp = grouptingByDay(list, sort);
        List<String> keys = new ArrayList<>();
        for (CameraLog record : list) {
            String key = Utils.serverTimeToDisplayTime(record.getTimeUpdate(), "dd/MM/yyyy");
            if (!keys.contains(key))
                keys.add(key);
        }
        List<CameraLog> newList = new ArrayList<>();
        for (String key : keys) {
            newList.add(new CameraLog(key, null));
            List<CameraLog> camlist = mapTemp.get(key);
            if (camlist != null)
                newList.addAll(camlist);
        }
        return newList;
    }

    /**
     * Here the map is given ready-made, so the day keys are ordered by parsing each "dd/MM/yyyy"
     * key back into a Date. The records inside each bucket are appended as they are and are not
     * sorted again.
     */
    public static List<CameraLog> toListAndHeader(HashMap<String, List<CameraLog>> mapTemp, final int sort) {
        List<String> keys = new ArrayList(mapTemp.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String string, String string2) {
                return handleCompareWithSort(Utils.stringToDate(string, "dd/MM/yyyy"), Utils.stringToDate(string2, "dd/MM/yyyy"), sort);
            }
        });
        List<CameraLog> newList = new ArrayList<>();
        for (String key : keys) {
            newList.add(new CameraLog(key, null));
            List<CameraLog> camlist = mapTemp.get(key);
            if (camlist != null)
                newList.addAll(camlist);
        }
        return newList;
    }

    public Object getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Integer getCameraLocation() {
        return cameraLocation;
    }

    public void setCameraLocation(Integer cameraLocation) {
        this.cameraLocation = cameraLocation;
    }


    /*
    * cho phep lay url anh theo cau truc: domain/alias/path
    * */
    public String getImageUrl() {
        return alias == null ? (FeatureActivity1.companySelected == null ? "" : String.format("%s?companyId=%s&url=%s&api_key=%s", Url.GetImageTaiXe(MyApp.getInstance()), FeatureActivity1.companySelected.getId(), imagePath, MyApp.token)) :
                String.format("https://%s/%s/%s", hostServer, alias, imagePath);
    }


    public String getImagePreviewUrl() {
        // With an alias, the preview uses previewImagePath on the same host and alias. Without
        // one, it falls back to the full image URL from getImageUrl.
        return alias == null ? getImageUrl() : String.format("https://%s/%s/%s", hostServer, alias, previewImagePath);
    }

    /**
     * Builds three text lines: the display time, the address and the coordinates as "lat;lng".
     * location must be non-null. The first line ends with \r\n and the second with \n.
     */
    public String toInfo() {
        String timeLive = Utils.serverTimeToDisplayTime(timeUpdate);
        return String.format("%s %s\r\n" +
                        "%s %s\n" +
                        "%s : %s",
                Utils.getStringResourceById(R.string.item_time), timeLive,
                Utils.getStringResourceById(R.string.item_xe_label_diachi), location.getAddress(),
                "Tọa độ", location.getLat() + ";" + location.getLng()
        );
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public String getBs() {
        return bs;
    }

    public void setBs(String bs) {
        this.bs = bs;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getReceivingTime() {
        return receivingTime;
    }

    public void setReceivingTime(String receivingTime) {
        this.receivingTime = receivingTime;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getHostServer() {
        return hostServer;
    }

    public void setHostServer(String hostServer) {
        this.hostServer = hostServer;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first value written. Its position, like every other field's, must match the read
        // order in the Parcel constructor.
        dest.writeString(new Gson().toJson(id));
        dest.writeString(serial);
        dest.writeString(timeUpdate);
        dest.writeString(imagePath);
        dest.writeParcelable(location, flags);
        // Each nullable Integer is written as a presence byte (0 for null, 1 for set) followed by
        // the int only when it is set. The constructor reads the byte first to know whether an int
        // follows.
        if (cameraLocation == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cameraLocation);
        }
        dest.writeString(Guid);
        if (speed == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(speed);
        }
        dest.writeString(bs);
        dest.writeString(driverName);
        dest.writeString(licensePlate);
        dest.writeString(receivingTime);
        dest.writeString(alias);
        if (companyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(companyId);
        }
        dest.writeString(hostServer);
        dest.writeString(previewImagePath);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field has to be added at
     * the same position in both methods, or every later read shifts.
     */
    protected CameraLog(Parcel in) {
        id = new Gson().fromJson(in.readString(), Object.class);
        serial = in.readString();
        timeUpdate = in.readString();
        imagePath = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        if (in.readByte() == 0) {
            cameraLocation = null;
        } else {
            cameraLocation = in.readInt();
        }
        Guid = in.readString();
        if (in.readByte() == 0) {
            speed = null;
        } else {
            speed = in.readInt();
        }
        bs = in.readString();
        driverName = in.readString();
        licensePlate = in.readString();
        receivingTime = in.readString();
        alias = in.readString();
        if (in.readByte() == 0) {
            companyId = null;
        } else {
            companyId = in.readInt();
        }
        hostServer = in.readString();
        previewImagePath = in.readString();
    }

    /**
     * Sorts the given list in place by timeUpdate, using Utils.stringToDate with a null pattern.
     * Entries whose date comes back null are placed by handleCompareWithSort.
     */
    public static void sortByDate(List<CameraLog> list, final int sort) {
        Collections.sort(list, new Comparator<CameraLog>() {
            @Override
            public int compare(CameraLog lhs, CameraLog rhs) {
                return handleCompareWithSort(Utils.stringToDate(lhs.getTimeUpdate(), null), Utils.stringToDate(rhs.getTimeUpdate(), null), sort);
            }
        });
    }

    // null dates come first when sorting OLDEST and last when sorting LATEST
    public static int handleCompareWithSort(Date lhs, Date rhs, int sort) {
        if (lhs == null && rhs == null)
            return 0;
        // For two dates, OLDEST keeps the natural order and LATEST negates it. For example, if lhs
        // is earlier than rhs, OLDEST returns a negative value and LATEST a positive one.
        if (lhs != null && rhs != null) {
            int c = lhs.compareTo(rhs);
            return sort == OLDEST ? c : -c;
        }
        if (lhs != null)
            return sort == OLDEST ? 1 : -1;
        return sort == OLDEST ? -1 : 1;
    }
}
