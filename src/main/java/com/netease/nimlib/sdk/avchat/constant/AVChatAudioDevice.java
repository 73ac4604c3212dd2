package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音频设备
 */

public interface AVChatAudioDevice {
    /**
     * 扬声器
     */
    int SPEAKER_PHONE = 0;

    /**
     * 通过耳机插孔连接的耳机
     */
    int WIRED_HEADSET = 1;

    /**
     * 听筒
     */
    int EARPIECE = 2;

    /**
     * 蓝牙耳机
     */
    int BLUETOOTH_HEADSET = 3;
}
