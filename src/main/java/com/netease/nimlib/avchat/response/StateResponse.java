/*
 * Decodes the call state update for service 9, command 12 into five values, each returned by a
 * plain getter.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * Wire order is chat id, time stamp, chat type byte, agree boolean, then client type byte.
 */
@ResponseId(serviceId = 9, commandIds = "12")
public class StateResponse
        extends com.netease.nimlib.biz.response.Response {

    private long chatId;

    private long timestamp;

    private byte chatType;

    private boolean agree;

    private byte clientType;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        // chatId and timestamp are both longs, so swapping their reads would not fail but would
        // exchange the two values.
        chatId = unpack.popLong();
        timestamp = unpack.popLong();
        chatType = unpack.popByte();
        // agree is read between the two bytes, keeping chatType and clientType apart.
        agree = unpack.popBoolean();
        clientType = unpack.popByte();
        return null;
    }

    public final long getChatId() {
        return chatId;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final byte getChatType() {
        return chatType;
    }

    public final boolean isAgree() {
        return agree;
    }

    public final byte getClientType() {
        return clientType;
    }
}
