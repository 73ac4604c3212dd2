package com.netease.nimlib.avchat.rtcconfig;

import android.os.Build;

/**
 * Tells whether the device can run the RTC engine.
 */
public final class RtcCapability {

    /**
     * True when the device runs at least the given Android API level.
     */
    public static boolean isSupported(int apiLevel) {
        // SDK_INT is the level of the running device; a device exactly at apiLevel counts as
        // supported.
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
