// Stand-in for the RTC media engine: a captured audio frame, which a filter may change.
package com.netease.nrtc.sdk.common;

import java.nio.ByteBuffer;

public class AudioFrame {
    public ByteBuffer data;
    public int samplesPerChannel;
    public int samplesPerSec;
    public int channels;
    public int bytesPerSample;
}
