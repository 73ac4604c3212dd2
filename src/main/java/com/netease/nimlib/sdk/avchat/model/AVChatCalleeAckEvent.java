/*
 * Carries a callee's answer to a call, handing the event type and the call data straight to the
 * common event.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 被叫方响应事件：同意、拒绝或忙
 */
public class AVChatCalleeAckEvent extends AVChatCommonEvent {

    public AVChatCalleeAckEvent(AVChatEventType event, AVChatData data) {
        super(event, data);
    }
}
