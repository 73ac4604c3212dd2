// Stand-in for the RTC media engine: marks a parameter key's allowed values.
package com.netease.nrtc.base.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface FloatRange {
    float from();

    float to();
}
