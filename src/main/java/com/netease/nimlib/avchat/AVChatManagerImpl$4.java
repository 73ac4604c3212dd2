package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;

/**
 * Handles the callee's accept or reject of an outgoing call.
 */
final class AVChatManagerImpl$4 implements Observer<AVChatCalleeAckEvent> {
    final AVChatManagerImpl manager;

    AVChatManagerImpl$4(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    public void onEvent(AVChatCalleeAckEvent event) {
        boolean agree = event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
        if (agree) {
            LogUtil.i("AVChatManager", "callee agree");
        } else {
            LogUtil.i("AVChatManager", "callee not agree");
        }
        // The ring timeout for this chat id is cancelled on any answer.
        this.manager.removeTimeout(event.getChatId());
        // Only a reject ends the session; an accept keeps it for the call.
        if (!agree) {
            this.manager.removeSession(event.getChatId());
        }
        AVChatManagerImpl.notifyObservers(this.manager.calleeAckObservers, event);
        LogUtil.i("AVChatManager", "received callee ack " + (agree ? "agree" : "reject"));
    }
}
