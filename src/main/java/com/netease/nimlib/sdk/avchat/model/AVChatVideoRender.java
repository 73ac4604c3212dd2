/*
 * Declares a video rendering view that is a VideoRender and adds no behaviour of its own; each of
 * its four constructors passes its arguments straight to the matching superclass constructor.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.sdk.common.VideoRender;

/**
 * RTC音视频渲染控件
 */
public class AVChatVideoRender extends VideoRender {
    public AVChatVideoRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AVChatVideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVChatVideoRender(Context context) {
        super(context);
    }
}
