// Stand-in for the RTC media engine: a video frame in I420 (a Y plane, then U and V at half width
// and half height).
package com.netease.nrtc.sdk.common;

import java.nio.ByteBuffer;

public class I420Frame {
    private static final int I420 = 1;
    private static final int NV21 = 13;
    private static final int NV12 = 14;
    private final int width;
    private final int height;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;

    public I420Frame(int width, int height, byte[] i420) {
        this.width = width;
        this.height = height;
        int ySize = width * height;
        int uvSize = ySize / 4;
        y = ByteBuffer.wrap(i420, 0, ySize).slice();
        u = ByteBuffer.wrap(i420, ySize, uvSize).slice();
        v = ByteBuffer.wrap(i420, ySize + uvSize, uvSize).slice();
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public ByteBuffer dataY() {
        return y;
    }

    public ByteBuffer dataU() {
        return u;
    }

    public ByteBuffer dataV() {
        return v;
    }

    public int strideY() {
        return width;
    }

    public int strideU() {
        return width / 2;
    }

    public int strideV() {
        return width / 2;
    }

    public void release() {
        y = u = v = null;
    }

    /**
     * Bytes a frame of this size takes in the format, -1 for a format not known.
     */
    public int calcBufferSize(int format) {
        switch (format) {
            case I420: case 2: case 10: case NV21: case NV12:
                return width * height * 3 / 2;
            case 3:
                return width * height * 3;
            case 4: case 5: case 15:
                return width * height * 4;
            case 6: case 7: case 8: case 9: case 11:
                return width * height * 2;
            default:
                return -1;
        }
    }

    /**
     * Writes the frame in I420, NV21 or NV12, unrotated, into the buffer; false for another
     * format or rotation, or a buffer too small.
     */
    public boolean convertFrame(int format, int rotate, ByteBuffer out) {
        if ((format != I420 && format != NV21 && format != NV12) || rotate != 0 || y == null
                || out.remaining() < calcBufferSize(format)) {
            return false;
        }
        out.put(y.duplicate());
        if (format == I420) {
            out.put(u.duplicate()).put(v.duplicate());
        } else {
            ByteBuffer first = format == NV21 ? v.duplicate() : u.duplicate();
            ByteBuffer second = format == NV21 ? u.duplicate() : v.duplicate();
            while (first.hasRemaining()) {
                out.put(first.get()).put(second.get());
            }
        }
        return true;
    }
}
