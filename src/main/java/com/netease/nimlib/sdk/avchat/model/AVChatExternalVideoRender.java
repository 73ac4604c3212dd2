/*
 * Base class for external video renderers: it wraps each incoming I420Frame in the AVChatI420Frame
 * interface and then passes it to the subclass's onFrame.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.avchat.AVChatI420FrameAdapter;
import com.netease.nrtc.sdk.common.ExternalVideoRender;
import com.netease.nrtc.sdk.common.I420Frame;

public abstract class AVChatExternalVideoRender extends ExternalVideoRender {
    public abstract boolean initialize();

    @Override
    public void release() {
        super.release();
    }

    // 将底层帧包装为 AVChatI420Frame 后回调给子类
    public void deliverFrame(I420Frame i420Frame, int rotation) {
        // A new adapter is created for each frame, and the rotation is passed through unchanged.
        onFrame(new AVChatI420FrameAdapter(i420Frame), rotation);
    }

    public abstract void onFrame(AVChatI420Frame i420Frame, int rotation);

}
