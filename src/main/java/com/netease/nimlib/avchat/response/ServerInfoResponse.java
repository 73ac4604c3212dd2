package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is chat id, account, then server time. The two longs sit around the string, so the
 * reads cannot be reordered.
 */
@ResponseId(serviceId = 9, commandIds = "7")
public class ServerInfoResponse
        extends com.netease.nimlib.biz.response.Response {

    private long chatId;

    private String account;

    private long serverTime;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        chatId = unpack.popLong();
        account = unpack.popString("utf-8");
        serverTime = unpack.popLong();
        return null;
    }

    public final String getAccount() {
        return account;
    }

    public final long getChatId() {
        return chatId;
    }

    public final long getServerTime() {
        return serverTime;
    }
}
