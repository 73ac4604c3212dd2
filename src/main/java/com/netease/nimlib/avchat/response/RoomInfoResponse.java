/*
 * Decodes the room information for service 9, command 14 into fields that the getters return
 * unchanged. Nothing is read conditionally, and there is no isSuccess check.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.StringLongMap;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.Map;

/**
 * Wire order is time stamp, chat id, uid map, extra, server config, then token. The server
 * config is read as a string, not a number.
 */
@ResponseId(serviceId = 9, commandIds = "14")
public class RoomInfoResponse
        extends com.netease.nimlib.biz.response.Response {

    private long timestamp;

    private long chatId;

    private Map<String, Long> uidMap;

    private String extra;

    private String serverConfig;

    private String token;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        timestamp = unpack.popLong();
        chatId = unpack.popLong();
        // The uid map arrives as a StringLongMap marshallable: a fresh holder is popped into and
        // only its map field is kept, so getUidMap returns that map itself.
        StringLongMap uidMapHolder = new StringLongMap();
        unpack.popMarshallable(uidMapHolder);
        uidMap = uidMapHolder.map;
        extra = unpack.popString("utf-8");
        serverConfig = unpack.popString("utf-8");
        // extra, serverConfig and token are all strings, so swapping two of these reads would not
        // fail but would mix up their values.
        token = unpack.popString("utf-8");
        return null;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getChatId() {
        return chatId;
    }

    public final Map<String, Long> getUidMap() {
        return uidMap;
    }

    public final String getExtra() {
        return extra;
    }

    public final String getServerConfig() {
        return serverConfig;
    }

    public final String getToken() {
        return token;
    }
}
