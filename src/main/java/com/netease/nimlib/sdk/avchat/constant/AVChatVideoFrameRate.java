package com.netease.nimlib.sdk.avchat.constant;

/**
 * 视频帧率
 */

public interface AVChatVideoFrameRate {

    /**
     * 5fps
     */
    int FRAME_RATE_5 = 5;

    /**
     * 10fps
     */
    int FRAME_RATE_10 = 10;

    /**
     * 15fps
     */
    int FRAME_RATE_15 = 15;

    /**
     * 20fps
     */
    int FRAME_RATE_20 = 20;

    /**
     * 25fps
     */
    int FRAME_RATE_25 = 25;
}
