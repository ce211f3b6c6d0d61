/*
 * Callback set for camera screen controls. It pairs enter and exit methods for portrait, full
 * screen, tablet expansion, video storage and recording. The recording calls receive the whole Cam
 * list, and the playback calls receive a single Cam.
 */
package vn.garraren.app.adsungps.feature.stream.stream2.adapter;

import java.util.List;

import vn.garraren.app.adsungps.feature.stream.Cam;

public interface ButtonInterface {
    void buttonCameraimageExit();

    void buttonExitPortrait();

    void buttonFullScreenReset();

    void buttonExitFullScreen();

    void buttonCameraImage();

    void buttonClicked();

    void buttonPortrait();

    void buttonFullScreen();

    void buttonRecord(List<Cam> lstCam);

    void buttonExitRecord(List<Cam> lstCam);

    void buttonRecordPlayBack(Cam cam);

    void buttonExitRecordPlayBack(Cam cam);

    void tabletExpanse();

    void tabletExitExpanse();

    void expanseVideoStorage();

    void collapseVideoStorage();
}
