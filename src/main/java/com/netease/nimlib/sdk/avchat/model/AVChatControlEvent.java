/*
 * Carries a control command byte the peer sent during a call, kept next to the event type and call
 * data held by the common event.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 对方发来的控制命令
 */
public class AVChatControlEvent extends AVChatCommonEvent {
    private final byte controlCommand;

    public AVChatControlEvent(AVChatEventType event, AVChatData data, byte controlCommand) {
        super(event, data);
        this.controlCommand = controlCommand;
    }

    /**
     * @return 控制命令
     */
    public byte getControlCommand() {
        return controlCommand;
    }
}
