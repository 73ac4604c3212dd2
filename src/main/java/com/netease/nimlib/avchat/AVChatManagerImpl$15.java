package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;

/**
 * Accept flow without an optional config; it joins the channel instead of creating the engine with
 * a config.
 */
final class AVChatManagerImpl$15 implements RequestCallback<Void> {
    final AVChatManagerImpl manager;
    final CallInfo callInfo;
    final AVChatCallback callback;
    final long chatId;

    AVChatManagerImpl$15(AVChatManagerImpl manager, CallInfo callInfo, AVChatCallback callback, long chatId) {
        this.manager = manager;
        this.callInfo = callInfo;
        this.callback = callback;
        this.chatId = chatId;
    }

    public void onSuccess(Void result) {
        if (this.manager.notifyIncomingCall(this.callInfo)) {
            // Resets optionalConfig so that a config from an earlier call does not apply here.
            this.manager.optionalConfig = null;
            boolean joinChannel = this.manager.joinChannel();
            LogUtil.i("AVChatManager", "joinChannel " + joinChannel);
            if (joinChannel) {
                AVChatManagerImpl.notifyCallbackSuccess(this.callback, null);
                LogUtil.i("AVChatManager", "accept success");
                return;
            }
            // On a failed join the session is removed and the caller gets -1.
            this.manager.removeSession(this.chatId);
            AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
            LogUtil.i("AVChatManager", "accept failed");
            return;
        }
        // Code 9 is sent when notifyIncomingCall declines the call.
        AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
        LogUtil.e("AVChatManager", "accept2 chat failed!");
    }

    public void onFailed(int i) {
        this.manager.removeSession(this.chatId);
        AVChatManagerImpl.notifyCallbackFailed(this.callback, i);
        LogUtil.i("AVChatManager", "accept failed " + i);
    }

    public void onException(Throwable throwable) {
        this.manager.removeSession(this.chatId);
        AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
        LogUtil.i("AVChatManager", "accept exception " + throwable.getMessage());
    }
}
