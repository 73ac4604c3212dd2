package com.netease.nimlib.sdk.avchat.constant;

/**
 * 视频裁剪比例
 */

public interface AVChatVideoCropRatio {

    /**
     * 无裁剪
     */
    int CROP_RATIO_NONE = 0;

    /**
     * 16:9
     */
    int CROP_RATIO_16_9 = 1;

    /**
     * 4:3
     */
    int CROP_RATIO_4_3 = 2;

    /**
     * 1:1
     */
    int CROP_RATIO_1_1 = 4;
}
