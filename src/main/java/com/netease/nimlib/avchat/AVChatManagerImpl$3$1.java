package com.netease.nimlib.avchat;

/**
 * Forwards a user-joined event for one uid to the RTC handler on the manager's handler thread.
 */
final class AVChatManagerImpl$3$1 implements Runnable {
    final Long uid;
    final AVChatManagerImpl$3 parent;

    AVChatManagerImpl$3$1(AVChatManagerImpl$3 parent, Long uid) {
        this.parent = parent;
        this.uid = uid;
    }

    public void run() {
        this.parent.manager.rtcEventHandler.onUserJoined(this.uid.longValue());
    }
}
