/*
 * Builds a request from an account list, a type byte and a chat id, all set once in the
 * constructor.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.net.protocol.pack.PackHelper;

import java.util.List;

/**
 * Service 9, command 3. Packs the type byte, then the account list, then the chat id, in that
 * order.
 */
public final class MemberListRequest extends com.netease.nimlib.biz.request.Request {
    private byte type;
    private List<String> accounts;
    private long chatId;

    /**
     * The constructor takes accounts first, yet the packet begins with the type byte; keep
     * toPacket's order when adding fields.
     */
    public MemberListRequest(List<String> accounts, byte type, long chatId) {
        this.type = type;
        this.accounts = accounts;
        this.chatId = chatId;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(type);
        // PackHelper.packList writes the whole account list between the type byte and the chat id.
        PackHelper.packList(requestBody, accounts);
        requestBody.put(chatId);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
