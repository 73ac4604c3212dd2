package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is account, command, then chat id. The command byte comes before the chat id, unlike
 * SessionResponse.
 */
@ResponseId(serviceId = 9, commandIds = "9")
public class ControlResponse
        extends com.netease.nimlib.biz.response.Response {

    private String account;

    private byte command;

    private long chatId;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        account = unpack.popString("utf-8");
        command = unpack.popByte();
        chatId = unpack.popLong();
        return null;
    }

    public final String getAccount() {
        return account;
    }

    public final byte getCommand() {
        return command;
    }

    public final long getChatId() {
        return chatId;
    }
}
