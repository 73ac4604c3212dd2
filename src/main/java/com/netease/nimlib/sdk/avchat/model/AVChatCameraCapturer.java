/*
 * Adds abstract camera controls to the video capturer wrapper, namely focus, zoom, flash and
 * switching, which subclasses implement. It also offers a static check, built on Android's Camera
 * API, for whether the device has more than one camera.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.hardware.Camera;

import com.netease.nrtc.sdk.common.IVideoCapturer;

public abstract class AVChatCameraCapturer extends AVChatVideoCapturer {
    /**
     * Hands the low-level capturer to AVChatVideoCapturer unchanged.
     */
    public AVChatCameraCapturer(IVideoCapturer capturer) {
        super(capturer);
    }

    /**
     * 设置对焦
     */
    public abstract void setFocus();

    /**
     * 设置自动对焦
     */
    public abstract void setAutoFocus(boolean autoFocus);

    /**
     * 设置缩放
     */
    public abstract void setZoom(int zoom);

    /**
     * 获取当前缩放比例
     */
    public abstract int getCurrentZoom();

    /**
     * 获取最大缩放比例
     */
    public abstract int getMaxZoom();

    /**
     * 设置闪光灯
     *
     * @return 错误码
     */
    public abstract int setFlash(boolean on);

    /**
     * 切换摄像头
     *
     * @return 错误码
     */
    public abstract int switchCamera();

    /**
     * 设备是否拥有多个摄像头
     *
     * @return 是否拥有多个摄像头
     */
    public static boolean hasMultipleCameras() {
        // True only for two or more cameras; a device with one camera or none gives false.
        return Camera.getNumberOfCameras() > 1;
    }
}
