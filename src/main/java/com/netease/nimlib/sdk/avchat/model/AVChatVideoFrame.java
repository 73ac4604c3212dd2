package com.netease.nimlib.sdk.avchat.model;

/**
 * 视频帧数据
 */
public class AVChatVideoFrame {

    /**
     * The values match the choices allowed for KEY_VIDEO_FRAME_FILTER_FORMAT, which are 13 and 1.
     */
    public interface AVChatImageFormat {
        /**
         * I420 FORMAT
         */
        int I420 = 1;
        /**
         * 2ND planar is interleaved by V/U
         */
        int NV21 = 13;
    }

    /**
     * 视频数据格式
     */
    public int format;
    /**
     * 视频数据长度
     */
    public int dataLen;
    /**
     * 视频宽（像素）
     */
    public int width;
    /**
     * 视频高（像素）
     */
    public int height;
    /**
     * 视频角度
     */
    public int rotation;
    /**
     * 视频数据
     */
    public byte[] data;
    /**
     * 镜像视频数据
     */
    public byte[] dataMirror;
    /**
     * 是否双通道输入
     */
    public boolean dualInput;
}
