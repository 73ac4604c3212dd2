package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is name, type, then timestamp. The type byte comes before the timestamp, unlike
 * SessionResponse.
 */
@ResponseId(serviceId = 9, commandIds = "9")
public class ControlResponse
        extends com.netease.nimlib.biz.response.Response {

    private String name;

    private byte type;

    private long timestamp;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        name = unpack.popString("utf-8");
        type = unpack.popByte();
        timestamp = unpack.popLong();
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
}
