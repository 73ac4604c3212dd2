// Stand-in for the RTC media engine: marks a parameter key the app may set.
package com.netease.nrtc.base.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface Writable {
}
