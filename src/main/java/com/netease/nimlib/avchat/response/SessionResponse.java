package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is name, timestamp, type, then flag. The order differs from ControlResponse, so the
 * two formats must not be merged.
 */
@ResponseId(serviceId = 9, commandIds = "5")
public class SessionResponse
        extends com.netease.nimlib.biz.response.Response {

    private String name;

    private byte type;

    private long timestamp;

    private boolean flag;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        name = unpack.popString("utf-8");
        timestamp = unpack.popLong();
        type = unpack.popByte();
        flag = unpack.popBoolean();
        return null;
    }

    public final String getName() {
        return name;
    }

    public final byte getType() {
        return type;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final boolean isFlag() {
        return flag;
    }
}
