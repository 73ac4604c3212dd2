package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

/**
 * 音视频系统通知信息
 */

public interface AVChatData extends Serializable {

    /**
     * @return 频道id
     */
    long getChatId();

    /**
     * @return 接收到的对方的账号
     */
    String getAccount();

    /**
     * @return 音视频通话类型
     */
    AVChatType getChatType();

    /**
     * @return 时间标记
     */
    long getTimeTag();

    /**
     * @return 扩展消息, 发送方呼叫时设置的属性.
     */
    String getExtra();

    /**
     * @return push消息的sound字段，呼叫方呼叫时设置的属性
     */
    String getPushSound();
}
