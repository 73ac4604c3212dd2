package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is account, chat id, chat type, then agree. The order differs from ControlResponse, so the
 * two formats must not be merged.
 */
@ResponseId(serviceId = 9, commandIds = "5")
public class SessionResponse
        extends com.netease.nimlib.biz.response.Response {

    private String account;

    private byte chatType;

    private long chatId;

    private boolean agree;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        account = unpack.popString("utf-8");
        chatId = unpack.popLong();
        chatType = unpack.popByte();
        agree = unpack.popBoolean();
        return null;
    }

    public final String getAccount() {
        return account;
    }

    public final byte getChatType() {
        return chatType;
    }

    public final long getChatId() {
        return chatId;
    }

    public final boolean isAgree() {
        return agree;
    }
}
