package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is start time, end time, state byte, enabled boolean, then mode byte.
 */
@ResponseId(serviceId = 9, commandIds = "12")
public class StateResponse
        extends com.netease.nimlib.biz.response.Response {

    private long startTime;

    private long endTime;

    private byte state;

    private boolean enabled;

    private byte mode;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        startTime = unpack.popLong();
        endTime = unpack.popLong();
        state = unpack.popByte();
        enabled = unpack.popBoolean();
        mode = unpack.popByte();
        return null;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final byte getState() {
        return state;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final byte getMode() {
        return mode;
    }
}
