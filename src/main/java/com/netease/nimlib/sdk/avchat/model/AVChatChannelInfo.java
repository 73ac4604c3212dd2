package com.netease.nimlib.sdk.avchat.model;

/**
 * 通话房间信息
 */
public interface AVChatChannelInfo {

    /**
     * @return 房间创建的时间标记，单位毫秒
     */
    long getTimetagMs();
}
