package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * Room join without a config; it uses joinChannel and leaves optionalConfig null.
 */
final class AVChatManagerImpl$19 implements RequestCallback<CallInfo> {
    final AVChatManagerImpl manager;
    final AVChatCallback callback;
    final AVChatType chatType;
    final String roomName;

    AVChatManagerImpl$19(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String roomName) {
        this.manager = manager;
        this.callback = callback;
        this.chatType = chatType;
        this.roomName = roomName;
    }

    public void onSuccess(CallInfo callInfo) {
        LogUtil.i("AVChatManager", "joinRoom2 onSuccess");
        if (this.manager.joinRoomFuture == null) {
            LogUtil.i("AVChatManager", "User has leave room");
            return;
        }
        this.manager.clearJoinRoomFuture();
        // callInfo is not null-checked here, so a null reply goes straight into notifyIncomingCall
        // and the setters.
        if (this.manager.notifyIncomingCall(callInfo)) {
            callInfo.setChatType(this.chatType);
            callInfo.setRoomName(this.roomName);
            this.manager.optionalConfig = null;
            if (this.manager.joinChannel()) {
                this.manager.onCallStarted();
                AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                LogUtil.i("AVChatManager", "joinRoom2 success");
                return;
            }
            // A failed join reports -1 but, unlike the config variant, does not call disableRtc.
            AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
            LogUtil.i("AVChatManager", "joinRoom2 failed");
            return;
        }
        AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
        LogUtil.i("AVChatManager", "joinRoom2 failed");
    }

    public void onFailed(int i) {
        this.manager.clearJoinRoomFuture();
        AVChatManagerImpl.notifyCallbackFailed(this.callback, i);
        LogUtil.i("AVChatManager", "joinRoom2 failed " + i);
    }

    public void onException(Throwable throwable) {
        this.manager.clearJoinRoomFuture();
        AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
        LogUtil.e("AVChatManager", "joinRoom2 failed " + throwable.getMessage());
    }
}
