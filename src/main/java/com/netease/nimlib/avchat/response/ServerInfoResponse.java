package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is session id, name, then server time. The two longs sit around the string, so the
 * reads cannot be reordered.
 */
@ResponseId(serviceId = 9, commandIds = "7")
public class ServerInfoResponse
        extends com.netease.nimlib.biz.response.Response {

    private long sessionId;

    private String name;

    private long serverTime;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        sessionId = unpack.popLong();
        name = unpack.popString("utf-8");
        serverTime = unpack.popLong();
        return null;
    }

    public final String getName() {
        return name;
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final long getServerTime() {
        return serverTime;
    }
}
