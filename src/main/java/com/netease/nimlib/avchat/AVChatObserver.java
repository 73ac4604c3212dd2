/*
 * Groups the subscriptions for call signalling events: callee replies, online replies, hang-ups,
 * control commands and account-to-uid mapping updates.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

/**
 * Each method pairs an Observer, typed to the event it delivers, with a register flag. The mapping
 * observer receives a Map from account to Long uid, the same shape CallInfo keeps in
 * accountUidMap.
 */
@com.netease.nimlib.observer.ObserverService
public interface AVChatObserver {
    /**
     * 监听被叫响应
     */
    void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register);

    /**
     * 监听在线回应
     */
    void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register);

    /**
     * 监听挂断广播
     */
    void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);

    /**
     * 监听音视频控制通知
     */
    void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);

    /**
     * 监听用户account和uid映射通知
     */
    void observeUserAccountUidMappingNotification(Observer<Map<String, Long>> observer, boolean register);
}
