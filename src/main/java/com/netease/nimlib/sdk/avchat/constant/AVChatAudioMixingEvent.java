package com.netease.nimlib.sdk.avchat.constant;

/**
 * 混音事件
 */

public interface AVChatAudioMixingEvent {

    /**
     * 混音开始
     */
    int MIXING_STARTED = 1;

    /**
     * 发生异常
     */
    int MIXING_ERROR = 2;

    /**
     * 结束
     */
    int MIXING_FINISHED = 3;
}
