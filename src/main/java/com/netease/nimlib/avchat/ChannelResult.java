/*
 * Describes a created room to callers as AVChatChannelInfo. It holds only a serializable
 * millisecond time tag, which is 0 until set.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.io.Serializable;

/**
 * 通话房间类
 */

public final class ChannelResult implements AVChatChannelInfo, Serializable {

    private long timetagMs;

    @Override
    public final long getTimetagMs() {
        return timetagMs;
    }

    public final void setTimetagMs(long timetagMs) {
        this.timetagMs = timetagMs;
    }
}
