package com.netease.nimlib.sdk.avchat.constant;

/**
 * 网络质量
 */

public interface AVChatNetworkQuality {

    /**
     * VERY GOOD
     */
    int EXCELLENT = 0;

    /**
     * GOOD
     */
    int GOOD = 1;

    /**
     * POOR
     */
    int POOR = 2;

    /**
     * BAD
     */
    int BAD = 3;
}
