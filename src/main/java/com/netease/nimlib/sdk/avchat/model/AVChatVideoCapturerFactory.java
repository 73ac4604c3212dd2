/*
 * Creates camera capturers by wrapping the camera IVideoCapturer from VideoCapturerFactory in
 * CameraCapturerAdapter, returned as an AVChatCameraCapturer.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.avchat.CameraCapturerAdapter;
import com.netease.nrtc.sdk.common.VideoCapturerFactory;

/**
 * RTC音视频视频采集源工厂类，基于系统Camera的AVChatVideoCapturer
 * @see AVChatVideoCapturer
 */
public class AVChatVideoCapturerFactory {

    /**
     * 工厂创建方法
     */
    public static AVChatCameraCapturer createCameraCapturer() {
        return new CameraCapturerAdapter(VideoCapturerFactory.createCameraCapturer());
    }

}
