// Stand-in for the RTC media engine: the device's cameras as a video source. It keeps the camera
// state the controls change; the device's camera count comes from android.hardware.Camera.
package com.netease.nrtc.sdk.common;

import android.hardware.Camera;

public class CameraCapturer implements IVideoCapturer {
    private static final int MAX_ZOOM = 10;
    private int cameraId = 0;
    private int zoom = 0;

    /**
     * Focuses once on the middle of the picture; the stand-in has no lens to move.
     */
    public void setFocus() {
    }

    public void setAutoFocus(boolean enable) {
    }

    /**
     * Clamped to 0 .. the maximum zoom.
     */
    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(zoom, MAX_ZOOM));
    }

    public int getCurrentZoom() {
        return zoom;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    /**
     * 0 when set, -1 when the current camera has no flash (a front camera).
     */
    public int setFlash(boolean on) {
        if (Camera.getNumberOfCameras() == 0 || cameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return -1;
        }
        return 0;
    }

    /**
     * 0 when switched to the next camera, -1 when there is only one.
     */
    public int switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (count < 2) {
            return -1;
        }
        cameraId = (cameraId + 1) % count;
        zoom = 0;
        return 0;
    }

    private int cameraFacing() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing;
    }
}
