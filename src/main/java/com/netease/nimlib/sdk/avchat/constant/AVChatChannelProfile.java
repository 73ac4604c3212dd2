package com.netease.nimlib.sdk.avchat.constant;

/**
 * 频道质量
 */

public interface AVChatChannelProfile {
    /**
     * 默认
     */
    int CHANNEL_PROFILE_DEFAULT = 0;

    /**
     * 高音质
     */
    int CHANNEL_PROFILE_HIGH_QUALITY_MUSIC = 1;
}
