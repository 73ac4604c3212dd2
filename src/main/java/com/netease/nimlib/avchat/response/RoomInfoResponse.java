package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.StringLongMap;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.Map;

/**
 * Wire order is start time, end time, uid map, host, port, then token. Port is read as a string,
 * not a number.
 */
@ResponseId(serviceId = 9, commandIds = "14")
public class RoomInfoResponse
        extends com.netease.nimlib.biz.response.Response {

    private long startTime;

    private long endTime;

    private Map<String, Long> uidMap;

    private String host;

    private String port;

    private String token;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        startTime = unpack.popLong();
        endTime = unpack.popLong();
        StringLongMap uidMapHolder = new StringLongMap();
        // The map must be popped before the three strings, because it precedes them on the wire.
        unpack.popMarshallable(uidMapHolder);
        uidMap = uidMapHolder.map;
        host = unpack.popString("utf-8");
        port = unpack.popString("utf-8");
        token = unpack.popString("utf-8");
        return null;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final Map<String, Long> getUidMap() {
        return uidMap;
    }

    public final String getHost() {
        return host;
    }

    public final String getPort() {
        return port;
    }

    public final String getToken() {
        return token;
    }
}
