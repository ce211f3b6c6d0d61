/*
 * Holds one row of a device stream list: title, icon id, status text and type, serial, camera
 * count, last update time and audio flag. compareTo is a change check rather than an ordering. It
 * returns 0 only when status text, status type, title, audio flag and update time all match as
 * judged by Utils.compare, and 1 otherwise. updateStatus overwrites the time, icon and status
 * fields from a DeviceStatusModel, and indexOf finds a row by title, ignoring case.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import android.util.Log;

import java.util.Date;
import java.util.List;

import vn.garraren.app.adsungps.feature.stream.stream2.adapter.DeviceStreamAdapter;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;
import vn.garraren.app.adsungps.util.Utils;

public class DeviceStreamListModel implements Comparable, Cloneable {
    private String title;
    private Integer idIcon;
    private String stringStatus;
    private String serial;
    private int typeStatus;
    private Date timeUpdate;
    private Boolean isAudio;
    private Integer cameraCount;

    public Integer getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(Integer cameraCount) {
        this.cameraCount = cameraCount;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * cameraCount arrives as an int and is boxed, so a freshly built row has a non-null count,
     * while idIcon and isAudio are stored as given.
     */
    public DeviceStreamListModel(String title, Integer idIcon, String stringStatus, int cameraCount, String serial, int typeStatus, Date timeUpdate, Boolean isAudio) {
        this.title = title;
        this.idIcon = idIcon;
        this.stringStatus = stringStatus;
        this.cameraCount = cameraCount;
        this.serial = serial;
        this.typeStatus = typeStatus;
        this.timeUpdate = timeUpdate;
        this.isAudio = isAudio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStringStatus() {
        return stringStatus;
    }

    public void setStringStatus(String stringStatus) {
        this.stringStatus = stringStatus;
    }

    public int getTypeStatus() {
        return typeStatus;
    }

    public void setTypeStatus(int typeStatus) {
        this.typeStatus = typeStatus;
    }

    public Date getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(Date timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public Boolean isAudio() {
        return isAudio;
    }

    public void setAudio(Boolean audio) {
        isAudio = audio;
    }

    public Integer getIdIcon() {
        return idIcon;
    }

    public void setIdIcon(Integer idIcon) {
        this.idIcon = idIcon;
    }

    /**
     * Any mismatch yields 1 whichever row is the receiver, so callers can only test for 0. Serial,
     * icon id and camera count play no part in the result.
     */
    @Override
    public int compareTo(Object o) {
        // A non-model argument fails here with ClassCastException, and a null argument passes the
        // cast but fails at the first getter.
        DeviceStreamListModel deviceStreamListModel = (DeviceStreamListModel) o;
         if (Utils.compare(deviceStreamListModel.getStringStatus(), stringStatus)
                && deviceStreamListModel.getTypeStatus() == typeStatus
                 && Utils.compare(deviceStreamListModel.getTitle(), title)
                 && Utils.compare(deviceStreamListModel.isAudio(), isAudio)
                 && Utils.compare(deviceStreamListModel.getTimeUpdate(), getTimeUpdate())) {
             Log.d(DeviceStreamAdapter.TAG,String.format("dang so sanh bs1 = %s, bs2 = %s, timeSave = %s, interval = %s, ket qua = %s",deviceStreamListModel.getTitle(),getTitle(),"" + (deviceStreamListModel.getTimeUpdate() != null ? deviceStreamListModel.getTimeUpdate().getTime() : -1),"" + (getTimeUpdate() != null ? getTimeUpdate().getTime() : -1),"true"));
            return 0;
        }
        Log.d(DeviceStreamAdapter.TAG,String.format("dang so sanh bs1 = %s, bs2 = %s, timeSave = %s, interval = %s, ket qua = %s",deviceStreamListModel.getTitle(),getTitle(),"" + (deviceStreamListModel.getTimeUpdate() != null ? deviceStreamListModel.getTimeUpdate().getTime() : -1),"" + (getTimeUpdate() != null ? getTimeUpdate().getTime() : -1),"false"));
        return 1;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone cannot fail because the class implements Cloneable. The copy is shallow, so
        // the Date and boxed fields are shared by reference between the copy and the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    /**
     * Title, serial, audio flag and camera count stay untouched, and timeUpdate becomes whatever
     * Utils.stringToDate returns for the status time string.
     */
    public void updateStatus(DeviceStatusModel deviceStatusModel) {
        Log.d(DeviceStreamAdapter.TAG,String.format("Update lại bs = %s thoi gian status = %s ; thoi gian object = %s ",deviceStatusModel.getBs(),"" + (Utils.stringToDate(deviceStatusModel.getTimeUpdate(),null) != null ? Utils.stringToDate(deviceStatusModel.getTimeUpdate(),null).getTime() : -1),"" + (timeUpdate != null ? timeUpdate.getTime() : -1)));
        timeUpdate = Utils.stringToDate(deviceStatusModel.getTimeUpdate(), null);
        idIcon = deviceStatusModel.getStatusTypeIcon();
        stringStatus = deviceStatusModel.getStatusTypeString();
        typeStatus = deviceStatusModel.getStatusType();
    }

    /**
     * Linear scan returning the first row whose title equals bs ignoring case, or -1 for no match
     * or an empty list. For titles "A1" and "B2" and bs "b2" it returns 1. A row with a null title
     * throws NullPointerException.
     */
    public static int indexOf(List<DeviceStreamListModel> list, String bs) {
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).getTitle().equalsIgnoreCase(bs)) return i;
        }
        return -1;
    }
}
