package com.netease.nimlib.sdk.avchat.model;

/**
 * 网络状况
 */

public class AVChatNetworkStats {
    /**
     * 往返的延迟
     */
    public int rtt;

    /**
     * 音频的丢包率
     */
    public int audioLostRate;

    /**
     * 视频的丢包率
     */
    public int videoLostRate;
}
