/*
 * Maps call types to ints; typeOfValue scans values() and returns UNKNOWN (-1) for any unmatched
 * int, for example 0 or 3.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音视频通话类型
 */

public enum AVChatType {
    UNKNOWN(-1), AUDIO(1), VIDEO(2);

    private int value;

    AVChatType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static AVChatType typeOfValue(int value) {
        for (AVChatType type : AVChatType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
