package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

/**
 * Another client of the callee answered, so this session ends whatever the answer was.
 */
final class AVChatManagerImpl$5 implements Observer<AVChatOnlineAckEvent> {
    final AVChatManagerImpl manager;

    AVChatManagerImpl$5(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    public void onEvent(AVChatOnlineAckEvent event) {
        boolean agree = event.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE;
        this.manager.removeSession(event.getChatId());
        AVChatManagerImpl.notifyObservers(this.manager.onlineAckObservers, event);
        LogUtil.i("AVChatManager", "received online client " + event.getClientType() + " ack " + (agree ? "agree" : "reject"));
    }
}
