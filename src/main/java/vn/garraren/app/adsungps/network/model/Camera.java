/*
 * Gson and Serializable model of a device's camera setup, with helpers that turn its first
 * CameraCluster into lists. toListStreamValid builds one StreamItemModel per camera number,
 * passing true for numbers taken from the error list and false for the value list.
 * toListCameraFull merges both number lists. Both return null when there is no cluster.
 * getCameraBySerial finds a device in a list by serial.
 */
package vn.garraren.app.adsungps.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vn.garraren.app.adsungps.feature.stream.stream2.StreamItemModel;

public class Camera implements Serializable {

    @SerializedName("Serial")
    @Expose
    private String Serial;
    @SerializedName("Bs")
    @Expose
    private String Bs;
    @SerializedName("Cameras")
    @Expose
    private ArrayList<CameraCluster> Cameras;

    @SerializedName("TN")
    @Expose
    private TN tn;

    @SerializedName("CameraUsing")
    @Expose
    private CameraUsing cameraUsing;

    @SerializedName("ServicePack")
    @Expose
    private ServicePack servicePack;

    public Camera(String serial, String bs, ArrayList<CameraCluster> cameras) {
        Serial = serial;
        Bs = bs;
        Cameras = cameras;
    }

    public Camera() {
        super();
    }

    public TN getTn() {
        return tn;
    }

    public void setTn(TN tn) {
        this.tn = tn;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public String getBs() {
        return Bs;
    }

    public void setBs(String bs) {
        Bs = bs;
    }

    public ArrayList<CameraCluster> getCameras() {
        return Cameras;
    }

    public void setCameras(ArrayList<CameraCluster> cameras) {
        Cameras = cameras;
    }

    public CameraUsing getCameraUsing() {
        return cameraUsing;
    }

    public void setCameraUsing(CameraUsing cameraUsing) {
        this.cameraUsing = cameraUsing;
    }

    public ServicePack getServicePack() {
        return servicePack;
    }

    public void setServicePack(ServicePack servicePack) {
        this.servicePack = servicePack;
    }

    /**
     * Uses only the first cluster and caps the result at its maxcount. Example: maxcount 4, value
     * [3, 1] and error [2, 5, 6] give items 3 and 1 with false, then offCamera = 2 error items, 2
     * and 5, with true, and the list is then sorted by getNumber. A null value list gives an empty
     * list, not null.
     */
    public List<StreamItemModel> toListStreamValid() {
        if (getCameras() != null && getCameras().size() > 0) {
            List<StreamItemModel> listStream = new ArrayList<>();
            CameraCluster cameraCluster = getCameras().get(0);
            int maxCountCamera = cameraCluster.getMaxcount();
            List<Integer> listValue = cameraCluster.getValue();
            if (listValue != null) {
                // Truong hop camera OnGPS ga qua so luong
                if (maxCountCamera <= listValue.size()) {
                    // When value holds at least maxcount entries, only the first maxcount are used
                    // and the error list is ignored. For example, maxcount 2 and value [5, 1, 7]
                    // keep 5 and 1.
                    for (int i = 0; i < maxCountCamera; i++) {
                        listStream.add(new StreamItemModel(Serial,Bs, listValue.get(i), false, tn));
                    }
                } else {
                    if (listValue.size() > 0) {
                        for (int i = 0; i < listValue.size(); i++) {
                            listStream.add(new StreamItemModel(Serial,Bs, listValue.get(i), false, tn));
                        }
                    }
                    // Truong hop camera Offgps
                    List<Integer> listError = cameraCluster.getError();
                    if (listError != null && listError.size() > 0) {
                        // The error list must hold at least offCamera entries, or get(j) throws
                        // IndexOutOfBoundsException.
                        int offCamera = maxCountCamera - listValue.size();
                        if (offCamera > 0) {
                            for (int j = 0; j < offCamera; j++) {
                                listStream.add(new StreamItemModel(Serial, Bs, listError.get(j), true, tn));
                            }
                        }
                    }
                }

            }
            // Sorts in place in the natural order of getNumber.
            Collections.sort(listStream, new Comparator<StreamItemModel>() {
                @Override
                public int compare(StreamItemModel s1, StreamItemModel s2) {
                    return s1.getNumber().compareTo(s2.getNumber());
                }
            });

            return listStream;
        } else {
            return null;
        }
    }

    public List<Integer> toListCameraFull() {
        if (getCameras() != null && getCameras().size() > 0) {
            List<Integer> listCamera = new ArrayList<>();
            CameraCluster cameraCluster = getCameras().get(0);
            // getValue and getError must both be non-null, because addAll throws
            // NullPointerException on null. Numbers found in both lists are kept twice.
            listCamera.addAll(cameraCluster.getValue());
            listCamera.addAll(cameraCluster.getError());

            // The comparator gives Integer's natural ascending order.
            Collections.sort(listCamera, new Comparator<Integer>() {
                @Override
                public int compare(Integer s1, Integer s2) {
                    return s1.compareTo(s2);
                }
            });

            return listCamera;
        } else {
            return null;
        }
    }

    /**
     * A linear scan that returns the first match, or null if none matches. A null listData throws
     * NullPointerException, and so does a Camera with a null serial met before the match.
     */
    public static Camera getCameraBySerial(List<Camera> listData, String serial) {
        for (Camera camera : listData) {
            if (camera.getSerial().equals(serial)) {
                return camera;
            }
        }

        return null;
    }
}
