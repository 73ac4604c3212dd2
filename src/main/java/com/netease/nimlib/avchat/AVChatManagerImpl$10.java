package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;

/**
 * Handles the reply to a keep-calling notify and re-arms keepCallingTask while the server asks for
 * more.
 */
final class AVChatManagerImpl$10 implements RequestCallback<CallResult> {
    final AVChatManagerImpl manager;

    AVChatManagerImpl$10(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    public void onSuccess(CallResult callResult) {
        if (this.manager.checkCurrentChatInfo("current chat info is null when send keep calling notify has response")) {
            if (callResult.shouldKeepCalling()) {
                this.manager.currentChatInfo.setKeepCallingData(callResult.getData());
                // Reposts keepCallingTask every 5000 ms until a reply says to stop.
                this.manager.handler.postDelayed(this.manager.keepCallingTask, 5000);
                return;
            }
            // Once the server stops asking, any pending repost is cancelled.
            this.manager.handler.removeCallbacks(this.manager.keepCallingTask);
        }
    }

    public void onFailed(int i) {
    }

    public void onException(Throwable throwable) {
    }
}
