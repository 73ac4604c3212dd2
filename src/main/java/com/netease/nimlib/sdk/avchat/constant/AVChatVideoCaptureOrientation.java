/*
 * Integer capture-orientation codes from 0 to 3, which
 * AVChatOptionalConfig.setVideoCaptureOrientation stores.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatVideoCaptureOrientation {

    /**
     * 没有旋转
     */
    int ORIENTATION_PORTRAIT = 0;

    /**
     * 倒置 180 度
     */
    int ORIENTATION_PORTRAIT_UPSIDEDOWN = 2;

    int ORIENTATION_LANDSCAPE_RIGHT = 1;

    int ORIENTATION_LANDSCAPE_LEFT = 3;
}
