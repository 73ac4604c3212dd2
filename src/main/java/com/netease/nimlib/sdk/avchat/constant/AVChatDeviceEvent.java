/*
 * Integer codes for device events: camera codes lie in the 1000s and 1100s, and audio-recorder
 * codes in the 3000s.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 设备事件
 */

public interface AVChatDeviceEvent {
    int VIDEO_CAMERA_OPENING = 1001;
    int VIDEO_CAMERA_OPEN_ERROR = 1002;
    int VIDEO_CAMERA_RUNNING_FREEZED = 1003;
    int VIDEO_CAMERA_CLOSED = 1004;
    int VIDEO_CAMERA_OPENED = 1005;
    int VIDEO_CAMERA_SWITCH_OK = 1110;
    int VIDEO_CAMERA_SWITCH_ERROR = 1111;

    int AUDIO_RECORDER_OPENING = 3001;
    int AUDIO_RECORDER_OPEN_ERROR = 3002;
    int AUDIO_RECORDER_CLOSED = 3004;
    int AUDIO_RECORDER_OPENED = 3005;
    /**
     * This code is declared last, but its value 3003 falls between OPENING and CLOSED.
     */
    int AUDIO_RECORDER_RUNNING_FREEZED = 3003;
}
