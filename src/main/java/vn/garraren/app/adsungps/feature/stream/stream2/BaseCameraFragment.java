/*
 * Abstract base for fragments hosted by CameraND10Acitivity, offering hooks for a selected device,
 * device and camera lists, group and company changes, interface resets, stream colour option
 * changes and device status. Only onSelectedDevice must be implemented, and every other hook does
 * nothing by default.
 */
package vn.garraren.app.adsungps.feature.stream.stream2;

import androidx.fragment.app.Fragment;

import java.util.List;

import vn.garraren.app.adsungps.network.model.Camera;
import vn.garraren.app.adsungps.network.model.Device;
import vn.garraren.app.adsungps.network.model.DeviceStatusModel;

public abstract class BaseCameraFragment extends Fragment {
    public BaseCameraFragment() {
    }

    public abstract void onSelectedDevice(String selectedVehicle);

    public void onListDevice(List<Device> deviceList, String licensePlate) {

    }

    public void onChangeGroup(int groupId) {

    }

    public void onChangeCompany(){

    }

    public void onListCameraDevice(List<Camera> deviceList) {

    }

    public void onResetInterface() {

    }
    public void onResetInterface(List<Device> allDevices) {

    }

    public void onChangeColorOptionStream(){

    }



    public void onStatusDevice(DeviceStatusModel status) {

    }

    /**
     * The cast throws ClassCastException under any other host activity.
     */
    public CameraND10Acitivity getCameraActivity() {
        return (CameraND10Acitivity) getActivity();
    }
}
