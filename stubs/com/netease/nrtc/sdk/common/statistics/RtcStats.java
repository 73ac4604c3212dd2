// Stand-in for the RTC media engine: statistics of a member in a channel.
package com.netease.nrtc.sdk.common.statistics;

public class RtcStats {
}
