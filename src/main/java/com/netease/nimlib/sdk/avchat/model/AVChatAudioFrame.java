/*
 * Mutable holder with public fields that pairs a buffer of audio bytes with its sample rate,
 * channel and sample-size values.
 */
package com.netease.nimlib.sdk.avchat.model;

import java.nio.ByteBuffer;

public class AVChatAudioFrame {
    public int samplesPerSec;
    public int samplesPerChannel;
    public int channels;
    // 每个采样的字节数
    public int bytesPerSample;
    public ByteBuffer data;
}
