// Stand-in for the RTC media engine: statistics of a session in a channel.
package com.netease.nrtc.sdk.common.statistics;

public class SessionStats {
    public int audioFreeze;
    public int appCpuRate;
    public int sysCpuRate;
    public long rxBytes;
    public long txBytes;
    public long sessionDuration;
}
