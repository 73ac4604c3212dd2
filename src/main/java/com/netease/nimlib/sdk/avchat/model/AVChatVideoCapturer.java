/*
 * Holds a non-null IVideoCapturer and hands it back unchanged, giving subclasses a typed wrapper
 * around the underlying capturer.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.common.IVideoCapturer;

/**
 * RTC音视频采集控制类
 * 包装原始的{@link IVideoCapturer IVideoCapturer}。
 */
public abstract class AVChatVideoCapturer {
    protected final IVideoCapturer mBase;

    /**
     * 构造方法，参数不能为null
     */
    public AVChatVideoCapturer(IVideoCapturer videoCapturer) {
        // Failing here keeps mBase non-null for asIVideoCapturer and every subclass.
        if (videoCapturer == null) {
            throw new NullPointerException(
                    "Cannot attach null IVideoCapturer instance to AVChatVideoCapturer");
        }
        mBase = videoCapturer;
    }

    /**
     * 返回被包装的原始{@link IVideoCapturer IVideoCapturer}
     */
    public IVideoCapturer asIVideoCapturer() {
        return mBase;
    }
}
