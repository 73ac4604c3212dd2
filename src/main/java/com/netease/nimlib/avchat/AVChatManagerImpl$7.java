package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;

/**
 * A hang-up from the peer removes the session before observers are told.
 */
final class AVChatManagerImpl$7 implements Observer<AVChatCommonEvent> {
    final AVChatManagerImpl manager;

    AVChatManagerImpl$7(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    public void onEvent(AVChatCommonEvent event) {
        this.manager.removeSession(event.getChatId());
        AVChatManagerImpl.notifyObservers(this.manager.hangUpObservers, event);
        LogUtil.i("AVChatManager", "received hang up notification");
    }
}
