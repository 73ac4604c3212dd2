package com.netease.nimlib.avchat;

import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Watches the login status and clears call state once the client will not log in again by itself.
 */
final class AVChatManagerImpl$6 implements Observer<StatusCode> {
    final AVChatManagerImpl manager;

    AVChatManagerImpl$6(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    public void onEvent(StatusCode statusCode) {
        // Only statuses where wontAutoLogin() is true, such as a kick-out, end the call.
        if (statusCode.wontAutoLogin()) {
            LogUtil.i("AVChatManager", "received kick out");
            this.manager.handleKickOut();
        }
    }
}
