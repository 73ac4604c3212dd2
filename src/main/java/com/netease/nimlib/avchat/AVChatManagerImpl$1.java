package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

/**
 * Callback for an outgoing call that sets up the RTC engine itself with the caller's optional
 * config, after the server returns call info.
 */
final class AVChatManagerImpl$1 implements RequestCallback<CallInfo> {
    final AVChatManagerImpl manager;
    final AVChatCallback callback;
    final AVChatType chatType;
    final String account;
    final AVChatOptionalConfig config;

    AVChatManagerImpl$1(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String account, AVChatOptionalConfig config) {
        this.manager = manager;
        this.callback = callback;
        this.chatType = chatType;
        this.account = account;
        this.config = config;
    }

    public void onSuccess(CallInfo callInfo) {
        LogUtil.i("AVChatManager", "call2 onSuccess");
        // A null callFuture means the call was dropped while the request was in flight, so a late
        // reply must not start media.
        if (this.manager.callFuture == null) {
            LogUtil.i("AVChatManager", "User has hangup");
            return;
        }
        // Any engine left from an earlier session is torn down before a new one is created.
        this.manager.leaveAndDestroyRtc();
        if (callInfo == null) {
            LogUtil.i("AVChatManager", "call onSuccess，but info is null");
        } else if (this.manager.notifyIncomingCall(callInfo)) {
            callInfo.setChatType(this.chatType);
            callInfo.setAccount(this.account);
            this.manager.optionalConfig = this.config;
            // Video is enabled only for AVChatType.VIDEO; every other type joins without video.
            boolean createAndJoinRtc = this.manager.createAndJoinRtc(this.chatType == AVChatType.VIDEO);
            LogUtil.i("AVChatManager", "createAndJoinRtc " + createAndJoinRtc);
            if (createAndJoinRtc) {
                this.manager.onCallStarted();
                // Older timeouts are cleared first so that only this chat id keeps a pending
                // timeout.
                this.manager.removeAllTimeouts();
                this.manager.scheduleTimeout(callInfo.getChatId());
                AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                LogUtil.i("AVChatManager", "call success");
                return;
            }
            // If the engine fails to start, the session for this chat id is dropped and the caller
            // gets -1.
            this.manager.removeSession(callInfo.getChatId());
            AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
            LogUtil.i("AVChatManager", "call startEngine failed");
        } else {
            AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
            LogUtil.i("AVChatManager", "call failed，busy");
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
    }
}
