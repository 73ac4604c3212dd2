// Stand-in for the RTC media engine: a render of the app's own, handed each frame.
package com.netease.nrtc.sdk.common;

import com.netease.nrtc.video.render.IVideoRender;

public abstract class ExternalVideoRender implements IVideoRender {

    public abstract boolean initialize();

    public void release() {
    }

    public abstract void deliverFrame(I420Frame frame, int rotation);
}
