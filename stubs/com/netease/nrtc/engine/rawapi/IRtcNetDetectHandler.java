// Stand-in for the RTC media engine: hears the results of a network detection.
package com.netease.nrtc.engine.rawapi;

public interface IRtcNetDetectHandler {
    void onDetectResult(int status, RtcNetDetectResult result);
}
