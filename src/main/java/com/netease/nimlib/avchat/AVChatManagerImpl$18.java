package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

/**
 * Callback for joining a named room with an optional config; unlike a call, it schedules no
 * timeout.
 */
final class AVChatManagerImpl$18 implements RequestCallback<CallInfo> {
    final AVChatManagerImpl manager;
    final AVChatCallback callback;
    final AVChatType chatType;
    final String roomName;
    final AVChatOptionalConfig config;

    AVChatManagerImpl$18(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String roomName, AVChatOptionalConfig config) {
        this.manager = manager;
        this.callback = callback;
        this.chatType = chatType;
        this.roomName = roomName;
        this.config = config;
    }

    public void onSuccess(CallInfo callInfo) {
        LogUtil.i("AVChatManager", "joinRoom2 onSuccess");
        // A null joinRoomFuture means the room was left before the reply arrived, so the reply is
        // dropped.
        if (this.manager.joinRoomFuture == null) {
            LogUtil.i("AVChatManager", "User has leave room");
            return;
        }
        // The future is cleared on every path past this point so that a second reply is treated as
        // stale.
        this.manager.clearJoinRoomFuture();
        if (callInfo == null) {
            // Unlike the call flow, a null info here reports failure -1 to the caller instead of
            // only logging.
            AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
            LogUtil.i("AVChatManager", "joinRoom onSuccess，but info is null");
        } else if (this.manager.notifyIncomingCall(callInfo)) {
            callInfo.setChatType(this.chatType);
            callInfo.setRoomName(this.roomName);
            // The config is stored before createAndJoinRtc, which runs right after it.
            this.manager.optionalConfig = this.config;
            if (this.manager.createAndJoinRtc(this.chatType == AVChatType.VIDEO)) {
                this.manager.onCallStarted();
                AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                LogUtil.i("AVChatManager", "joinRoom success");
                return;
            }
            // A failed engine start disables RTC; no session is removed because none is keyed by
            // chat id here.
            this.manager.disableRtc();
            AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
            LogUtil.i("AVChatManager", "joinRoom failed");
        } else {
            // Code 9 is sent when notifyIncomingCall declines the join.
            AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
            LogUtil.i("AVChatManager", "joinRoom failed");
        }
    }

    public void onFailed(int i) {
        this.manager.clearJoinRoomFuture();
        AVChatManagerImpl.notifyCallbackFailed(this.callback, i);
        LogUtil.i("AVChatManager", "joinRoom failed " + i);
    }

    public void onException(Throwable throwable) {
        this.manager.clearJoinRoomFuture();
        AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
        LogUtil.i("AVChatManager", "joinRoom ex:" + throwable.getMessage());
    }
}
