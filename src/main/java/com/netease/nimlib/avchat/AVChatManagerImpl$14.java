package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

/**
 * Callback for accepting an incoming call with an optional config; RTC starts only after the
 * server confirms the accept.
 */
final class AVChatManagerImpl$14 implements RequestCallback<Void> {
    final AVChatManagerImpl manager;
    final CallInfo callInfo;
    final AVChatCallback callback;
    final AVChatOptionalConfig config;
    final long chatId;

    AVChatManagerImpl$14(AVChatManagerImpl manager, CallInfo callInfo, AVChatCallback callback, AVChatOptionalConfig config, long chatId) {
        this.manager = manager;
        this.callInfo = callInfo;
        this.callback = callback;
        this.config = config;
        this.chatId = chatId;
    }

    public void onSuccess(Void result) {
        if (this.manager.notifyIncomingCall(this.callInfo)) {
            this.manager.optionalConfig = this.config;
            // The media type comes from the stored call info, not from the caller, because the
            // call was set up by the other side.
            boolean createAndJoinRtc = this.manager.createAndJoinRtc(this.callInfo.getChatType() == AVChatType.VIDEO);
            LogUtil.i("AVChatManager", "createAndJoinRtc " + createAndJoinRtc);
            if (createAndJoinRtc) {
                // Accept success carries no payload, so the callback gets null.
                AVChatManagerImpl.notifyCallbackSuccess(this.callback, null);
                LogUtil.i("AVChatManager", "accept success");
                return;
            }
            this.manager.removeSession(this.chatId);
            AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
            LogUtil.i("AVChatManager", "accept failed");
            return;
        }
        AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
        LogUtil.e("AVChatManager", "accept chat failed!");
    }

    public void onFailed(int i) {
        // A failed accept drops the session so that the same chat id cannot be accepted again.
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
