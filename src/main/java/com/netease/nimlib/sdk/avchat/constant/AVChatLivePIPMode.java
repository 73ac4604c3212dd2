package com.netease.nimlib.sdk.avchat.constant;

/**
 * Ratio is the container aspect ratio; with Width 640 and Ratio 2 the vertical modes output
 * 640x640 and the split modes 640x320.
 */
public interface AVChatLivePIPMode {


    /**
     * 竖直方向浮窗右二分屏 输出分辨率为 (Width, 2 * Width / Ratio)
     */
    int PIP_FLOATING_RIGHT_VERTICAL = 0;

    /**
     * 竖直方向浮窗左二分屏, 输出分辨率为 (Width, 2 * Width / Ratio)
     */
    int PIP_FLOATING_LEFT_VERTICAL = 1;

    /**
     * 左右等宽分屏显示, 水平排列（容器的ratio必须为2）, 输出分辨率为 (Width, Width / Ratio)
     */
    int PIP_SPLIT_SCREEN = 2;

    /**
     * 左右等高分屏显示, 水平排列（容器的ratio必须为2）, 输出分辨率为 (Width, Width / Ratio)
     */
    int PIP_SPLIT_SCREEN_SCALING = 3;
}
