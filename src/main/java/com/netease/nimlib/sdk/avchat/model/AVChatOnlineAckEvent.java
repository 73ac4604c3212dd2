/*
 * Reports that another online client of the callee has answered, keeping that client's type code
 * with the event type and call data from the common event.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 被叫方的其他在线端已响应
 */
public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private final int clientType;

    public AVChatOnlineAckEvent(AVChatEventType event, AVChatData data, int clientType) {
        super(event, data);
        this.clientType = clientType;
    }

    /**
     * @return 响应的客户端类型
     */
    public int getClientType() {
        return clientType;
    }
}
