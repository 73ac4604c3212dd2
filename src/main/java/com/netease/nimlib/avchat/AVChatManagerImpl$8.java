package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes control commands; command 9 is turned into a busy callee-ack instead of being passed on
 * as a control event.
 */
final class AVChatManagerImpl$8 implements Observer<AVChatControlEvent> {
    final AVChatManagerImpl manager;

    AVChatManagerImpl$8(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    public void onEvent(AVChatControlEvent event) {
        LogUtil.i("AVChatManager", "received control notification " + event.getControlCommand());
        if (event.getControlCommand() == 9) {
            // Observers are iterated over a copy, so one that unregisters during onEvent does not
            // disturb the loop.
            List<Observer> observers = new ArrayList<Observer>(this.manager.calleeAckObservers.size());
            observers.addAll(this.manager.calleeAckObservers);
            for (Observer observer : observers) {
                // A new CallInfo is built for each observer from the event's chat id, account and
                // type.
                observer.onEvent(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_BUSY, new CallInfo(event.getChatId(), event.getAccount(), event.getChatType())));
            }
            // A busy callee ends the session, and control observers are not notified of command 9.
            this.manager.removeSession(event.getChatId());
            LogUtil.i("AVChatManager", " callee busy");
            return;
        }
        AVChatManagerImpl.notifyObservers(this.manager.controlObservers, event);
    }
}
