package com.netease.nimlib.sdk.avchat.constant;

/**
 * 视频质量
 */

public interface AVChatVideoQuality {
    /**
     * 默认
     */
    int QUALITY_DEFAULT = 0;

    /**
     * 低
     */
    int QUALITY_LOW = 1;

    /**
     * 中
     */
    int QUALITY_MEDIUM = 2;

    /**
     * 高
     */
    int QUALITY_HIGH = 3;

    /**
     * 分辨率480p（640*480）
     */
    int QUALITY_480P = 4;

    /**
     * 分辨率720p（1280*720）
     */
    int QUALITY_720P = 5;
}
