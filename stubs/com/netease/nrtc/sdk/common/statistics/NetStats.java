// Stand-in for the RTC media engine: a member's network statistics.
package com.netease.nrtc.sdk.common.statistics;

public class NetStats {
    public int audioLostRate;
    public int videoLostRate;
    public int rtt;
}
