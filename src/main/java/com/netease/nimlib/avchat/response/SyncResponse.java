package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.StringLongMap;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.List;
import java.util.Map;

/**
 * Wire order is timestamp, duration, serial, three discarded string lists, members, uid map, name,
 * token, then the server config.
 */
@ResponseId(serviceId = 9, commandIds = "1")
public class SyncResponse
        extends com.netease.nimlib.biz.response.Response {

    private long timestamp;

    private List<String> members;

    private long serial;

    private long duration;

    private Map<String, Long> uidMap;

    private String name;

    private String token;
    private String serverConfig;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        timestamp = unpack.popLong();
        duration = unpack.popLong();
        serial = unpack.popLong();
        // three string lists that are read but not kept
        PackHelper.unpackStringList(unpack);
        PackHelper.unpackStringList(unpack);
        PackHelper.unpackStringList(unpack);
        members = PackHelper.unpackStringList(unpack);
        StringLongMap uidMapHolder = new StringLongMap();
        unpack.popMarshallable(uidMapHolder);
        uidMap = uidMapHolder.map;
        name = unpack.popString("utf-8");
        token = unpack.popString("utf-8");
        serverConfig = unpack.popString("utf-8");
        return null;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getSerial() {
        return serial;
    }

    public final List<String> getMembers() {
        return members;
    }

    public final long getDuration() {
        return duration;
    }

    public final Map<String, Long> getUidMap() {
        return uidMap;
    }

    public final String getName() {
        return name;
    }

    public final String getToken() {
        return token;
    }

    public final String getServerConfig() {
        return serverConfig;
    }
}
