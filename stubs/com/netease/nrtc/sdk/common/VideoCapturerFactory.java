// Stand-in for the RTC media engine: makes video sources.
package com.netease.nrtc.sdk.common;

public final class VideoCapturerFactory {
    public static CameraCapturer createCameraCapturer() {
        return new CameraCapturer();
    }
}
