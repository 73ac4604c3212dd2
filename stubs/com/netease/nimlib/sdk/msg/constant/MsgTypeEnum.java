// Stand-in for the messaging SDK core (host): message types.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    avchat(7);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
