package com.netease.nimlib.sdk.avchat.model;

import java.nio.ByteBuffer;

/**
 * The plane buffers may be wider than the image, so rows must be read using the stride values, not
 * width.
 */
public interface AVChatI420Frame {
    interface AVChatVideoFormat {
        /**
         * Unknown format
         */
        int kVideoUnknown = 0;
        /**
         * Planar YUV 4:2:0, 12bpp, (1x Y plane followed by (1x U and 1x V planes 0.5x
         * height and width) = YUV 4:2:0 + 1/2 + 1/2 = 1.5bpp
         */
        int kVideoI420 = 1;
        /**
         * Planar YUV 4:2:0, 12bpp, (1x Y plane followed by 1x interleaved UV plane 0.5x
         * height and width)=YUV 4:2:0 + 1/2 = 1.5bpp
         */
        int kVideoIYUV = 2;
        /**
         * The packed RGB formats up to kVideoARGB1555 have no separate planes.
         */
        int kVideoRGB24 = 3;
        int kVideoABGR = 4;
        int kVideoARGB = 5;
        int kVideoARGB4444 = 6;
        int kVideoRGB565 = 7;
        int kVideoARGB1555 = 8;
        /**
         * Packed YUV 4:2:2, 16bpp, Y0 Cr Y1 Cb
         */
        int kVideoYUY2 = 9;
        /**
         * Planar YUV 4:2:0, 12bpp, 1x Y plane followed by 1x V plane 0.5x height and
         * width followed by 1x U plane 0.5x height and width)
         */
        int kVideoYV12 = 10;
        /**
         * Packed YUV 4:2:2, 16bpp, Cb Y0 Cr Y1
         */
        int kVideoUYVY = 11;
        /**
         * Compressed MJPG
         */
        int kVideoMJPG = 12;
        /**
         * Describe here: http://www.fourcc.org/yuv.php#NV21
         */
        int kVideoNV21 = 13;
        /**
         * Describe here: http://www.fourcc.org/yuv.php#NV12
         */
        int kVideoNV12 = 14;
        /**
         * BGRA is added last as 15, after the NV formats.
         */
        int kVideoBGRA = 15;
    }

    /**
     * 宽
     * Width without rotation applied.
     */
    int width();

    /**
     * 高
     * Height without rotation applied.
     */
    int height();

    /**
     * Y边
     * Returns a direct ByteBuffer containing Y-plane data.
     * The buffer capacity is at least size() bytes; the caller is responsible
     * for limiting the buffer according to the value of stride().
     */
    ByteBuffer dataY();

    /**
     * U边
     * Returns a direct ByteBuffer containing U-plane data.
     * The buffer capacity is at least size() bytes; the caller is responsible
     * for limiting the buffer according to the value of stride().
     */
    ByteBuffer dataU();

    /**
     * V边
     * Returns a direct ByteBuffer containing V-plane data.
     * The buffer capacity is at least size() bytes; the caller is responsible
     * for limiting the buffer according to the value of stride().
     */
    ByteBuffer dataV();

    /**
     * Y边_Stride
     * The frame's y stride, in bytes.
     */
    int strideY();

    /**
     * U边_Stride
     * The frame's u stride, in bytes.
     */
    int strideU();

    /**
     * V边_Stride
     * The frame's v stride, in bytes.
     */
    int strideV();

    /**
     *  Clean up resource before reuse.
     */
    void release();

    /**
     *  Convert the internal data frame.
     */
    boolean convertFrame(int eColorFormat, int eRotate, ByteBuffer outputBuffer);

    /**
     * Return image buffer size for specific color format.
     */
    int calcBufferSize(int format);
}
