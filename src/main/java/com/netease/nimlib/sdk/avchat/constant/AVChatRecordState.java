/*
 * Maps call-record outcomes to fixed ints and back; stateOfValue scans values() in order and falls
 * back to Success when no constant matches.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音视频通话记录状态
 */

public enum AVChatRecordState {
    /**
     * 通话成功
     */
    Success(0),
    /**
     * 呼叫发出 对方无应答
     */
    Missed(1),
    /**
     * 呼叫被拒绝
     */
    Rejected(2),
    /**
     * 通话取消
     */
    Canceled(3);

    private int value;

    AVChatRecordState(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static AVChatRecordState stateOfValue(int value) {
        for (AVChatRecordState state : values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        // An unmatched code such as 7 or -1 becomes Success, so a caller cannot tell it from a
        // real 0.
        return Success;
    }
}
