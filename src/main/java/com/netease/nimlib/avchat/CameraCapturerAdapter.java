/*
 * Exposes a CameraCapturer as an AVChatCameraCapturer. The capturer is passed to the superclass
 * constructor and also kept here. Each overridden camera call (focus, zoom, flash, switching)
 * forwards to it and returns its int result unchanged, so what those values mean is defined by the
 * capturer.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nrtc.sdk.common.CameraCapturer;

public final class CameraCapturerAdapter extends AVChatCameraCapturer {
    private final CameraCapturer capturer;

    public CameraCapturerAdapter(CameraCapturer capturer) {
        super(capturer);
        this.capturer = capturer;
    }

    @Override
    public final void setFocus() {
        capturer.setFocus();
    }

    @Override
    public final void setAutoFocus(boolean enable) {
        capturer.setAutoFocus(enable);
    }

    @Override
    public final void setZoom(int zoom) {
        capturer.setZoom(zoom);
    }

    @Override
    public final int getCurrentZoom() {
        return capturer.getCurrentZoom();
    }

    @Override
    public final int getMaxZoom() {
        return capturer.getMaxZoom();
    }

    @Override
    public final int setFlash(boolean enable) {
        return capturer.setFlash(enable);
    }

    @Override
    public final int switchCamera() {
        return capturer.switchCamera();
    }
}
