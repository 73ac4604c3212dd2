// Stand-in for the RTC media engine: a source of video frames.
package com.netease.nrtc.sdk.common;

public interface IVideoCapturer {
}
