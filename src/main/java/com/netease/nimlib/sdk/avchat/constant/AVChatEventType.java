package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音视频事件类型
 */
public enum AVChatEventType {
    /**
     * 被叫方同意
     */
    CALLEE_ACK_AGREE,
    /**
     * 被叫方拒绝
     */
    CALLEE_ACK_REJECT,
    /**
     * 被叫方忙
     */
    CALLEE_ACK_BUSY,
    /**
     * 被叫方的其他在线端同意
     */
    CALLEE_ONLINE_CLIENT_ACK_AGREE,
    /**
     * 被叫方的其他在线端拒绝
     */
    CALLEE_ONLINE_CLIENT_ACK_REJECT,
    /**
     * 对方挂断
     */
    PEER_HANG_UP,
    /**
     * 控制命令通知
     */
    CONTROL_NOTIFICATION
}
