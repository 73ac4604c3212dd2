package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * Same flow as the outgoing call with optionalConfig, except it joins the channel without a
 * config.
 */
final class AVChatManagerImpl$12 implements RequestCallback<CallInfo> {
    final AVChatManagerImpl manager;
    final AVChatCallback callback;
    final AVChatType chatType;
    final String account;

    AVChatManagerImpl$12(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String account) {
        this.manager = manager;
        this.callback = callback;
        this.chatType = chatType;
        this.account = account;
    }

    public void onSuccess(CallInfo callInfo) {
        LogUtil.i("AVChatManager", "call2 onSuccess");
        // A null callFuture means the user hung up before this reply arrived, so the reply is
        // ignored.
        if (this.manager.callFuture == null) {
            LogUtil.i("AVChatManager", "User has hangup");
            return;
        }
        this.manager.leaveAndDestroyRtc();
        if (callInfo == null) {
            LogUtil.i("AVChatManager", "call2 onSuccess，but info is null");
        } else if (this.manager.notifyIncomingCall(callInfo)) {
            callInfo.setChatType(this.chatType);
            callInfo.setAccount(this.account);
            // Clears any config left from an earlier call so that joinChannel does not reuse it.
            this.manager.optionalConfig = null;
            boolean joinChannel = this.manager.joinChannel();
            LogUtil.i("AVChatManager", "joinChannel " + joinChannel);
            if (joinChannel) {
                this.manager.onCallStarted();
                this.manager.removeAllTimeouts();
                this.manager.scheduleTimeout(callInfo.getChatId());
                AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                LogUtil.i("AVChatManager", "call success");
                return;
            }
            // A failed join removes the session so that no timeout or state is left for this chat
            // id.
            this.manager.removeSession(callInfo.getChatId());
            AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
            LogUtil.i("AVChatManager", "call startEngine failed");
        } else {
            // Code 9 marks the case where notifyIncomingCall declined, which the log calls busy.
            AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
            LogUtil.i("AVChatManager", "call2 failed，busy");
        }
    }

    public void onFailed(int i) {
        this.manager.leaveAndDestroyRtc();
        AVChatManagerImpl.notifyCallbackFailed(this.callback, i);
        LogUtil.i("AVChatManager", "call failed " + i);
    }

    public void onException(Throwable throwable) {
        this.manager.leaveAndDestroyRtc();
        AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
        LogUtil.i("AVChatManager", "call ex " + throwable.getMessage());
    }
}
