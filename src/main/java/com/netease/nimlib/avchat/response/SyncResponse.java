/*
 * Decodes the call sync for service 9, command 1 in a single pass with no success check, and each
 * getter returns its field unchanged. Like CallNotifyResponse, it skips three string lists and
 * reads the uid map through a StringLongMap holder. Here, though, the members list is kept.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.StringLongMap;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.List;
import java.util.Map;

/**
 * Wire order is timestamp, uid, chat id, three discarded string lists, members, uid map, extra,
 * session config, then the server config.
 */
@ResponseId(serviceId = 9, commandIds = "1")
public class SyncResponse
        extends com.netease.nimlib.biz.response.Response {

    private long timestamp;

    private List<String> members;

    private long chatId;

    private long uid;

    private Map<String, Long> uidMap;

    private String extra;

    private String sessionConfig;
    private String serverConfig;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        timestamp = unpack.popLong();
        // uid and chat id are both longs, so swapping these reads would go unnoticed and exchange
        // them.
        uid = unpack.popLong();
        chatId = unpack.popLong();
        // three string lists that are read but not kept
        PackHelper.unpackStringList(unpack);
        PackHelper.unpackStringList(unpack);
        PackHelper.unpackStringList(unpack);
        // The fourth list is the only one kept, but the three before it must still be popped to
        // reach it.
        members = PackHelper.unpackStringList(unpack);
        StringLongMap uidMapHolder = new StringLongMap();
        unpack.popMarshallable(uidMapHolder);
        uidMap = uidMapHolder.map;
        extra = unpack.popString("utf-8");
        // Session config comes before server config here, while CallNotifyResponse reads server
        // config first.
        sessionConfig = unpack.popString("utf-8");
        serverConfig = unpack.popString("utf-8");
        return null;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getChatId() {
        return chatId;
    }

    public final List<String> getMembers() {
        return members;
    }

    public final long getUid() {
        return uid;
    }

    public final Map<String, Long> getUidMap() {
        return uidMap;
    }

    public final String getExtra() {
        return extra;
    }

    public final String getSessionConfig() {
        return sessionConfig;
    }

    public final String getServerConfig() {
        return serverConfig;
    }
}
