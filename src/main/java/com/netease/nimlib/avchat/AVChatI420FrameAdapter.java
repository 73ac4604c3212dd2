/*
 * Wraps an I420Frame so it can be handed out as an AVChatI420Frame. Every method forwards straight
 * to the wrapped frame and returns its result unchanged, with no checks or state of its own.
 * Sizes, strides and plane buffers therefore reflect the wrapped frame at the moment of each call.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatI420Frame;
import com.netease.nrtc.sdk.common.I420Frame;

import java.nio.ByteBuffer;

public final class AVChatI420FrameAdapter implements AVChatI420Frame {
    /**
     * Set once by the constructor and never reassigned; if it is null, every method throws
     * NullPointerException.
     */
    private I420Frame frame;

    public AVChatI420FrameAdapter(I420Frame frame) {
        this.frame = frame;
    }

    @Override
    public final int width() {
        return frame.width();
    }

    @Override
    public final int height() {
        return frame.height();
    }

    @Override
    public final ByteBuffer dataY() {
        return frame.dataY();
    }

    @Override
    public final ByteBuffer dataU() {
        return frame.dataU();
    }

    @Override
    public final ByteBuffer dataV() {
        return frame.dataV();
    }

    @Override
    public final int strideY() {
        return frame.strideY();
    }

    @Override
    public final int strideU() {
        return frame.strideU();
    }

    @Override
    public final int strideV() {
        return frame.strideV();
    }

    @Override
    public final void release() {
        frame.release();
    }

    @Override
    public final boolean convertFrame(int width, int height, ByteBuffer dataBuffer) {
        // The result and any filling of dataBuffer come from the wrapped frame; the adapter adds
        // no size check.
        return frame.convertFrame(width, height, dataBuffer);
    }

    @Override
    public final int calcBufferSize(int format) {
        return frame.calcBufferSize(format);
    }
}
