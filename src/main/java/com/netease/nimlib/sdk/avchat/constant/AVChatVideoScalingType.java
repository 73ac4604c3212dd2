package com.netease.nimlib.sdk.avchat.constant;

/**
 * These ints mirror the ScalingType entries named in each comment, 0 to 2.
 */
public interface AVChatVideoScalingType {

    /**
     * 保持原始的宽高比，尽可能的完整地显示视频, 会被填充
     * 等同于 {@link ScalingType#SCALE_ASPECT_FIT ScalingType.SCALE_ASPECT_FIT}
     */
    int SCALE_ASPECT_FIT = 0;

    /**
     * 保持宽高比缩放视频，尽可能将视图填满, 可裁剪
     * 等同于 {@link ScalingType#SCALE_ASPECT_FILL ScalingType.SCALE_ASPECT_FILL}
     */
    int SCALE_ASPECT_FILL = 1;

    /**
     * 等同于 {@link ScalingType#SCALE_ASPECT_BALANCED ScalingType.SCALE_ASPECT_BALANCED}
     */
    int SCALE_ASPECT_BALANCED = 2;

}
