// Stand-in for the RTC media engine: a view the engine renders video into.
package com.netease.nrtc.sdk.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.netease.nrtc.video.render.IVideoRender;

public class VideoRender extends SurfaceView implements IVideoRender {
    public VideoRender(Context context) {
        super(context);
    }

    public VideoRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
