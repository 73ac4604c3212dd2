/*
 * Pairs an event type with an AVChatData and exposes that data's fields through the same
 * interface, so an event can be passed wherever AVChatData is expected.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatCommonEvent implements AVChatData {
    protected AVChatEventType event;
    protected AVChatData data;

    public AVChatCommonEvent(AVChatEventType event, AVChatData data) {
        this.event = event;
        // The data is stored as given, and every AVChatData getter below dereferences it, so a
        // null data throws NullPointerException on the first getter call.
        this.data = data;
    }

    /**
     * @return 事件类型
     */
    public AVChatEventType getEvent() {
        return event;
    }

    @Override
    public long getChatId() {
        return data.getChatId();
    }

    @Override
    public String getAccount() {
        return data.getAccount();
    }

    @Override
    public AVChatType getChatType() {
        return data.getChatType();
    }

    @Override
    public long getTimeTag() {
        return data.getTimeTag();
    }

    @Override
    public String getExtra() {
        return data.getExtra();
    }

    @Override
    public String getPushSound() {
        return data.getPushSound();
    }
}
