// Stand-in for the RTC media engine: marks a parameter key that may change while in a channel.
package com.netease.nrtc.base.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface Runtime {
}
