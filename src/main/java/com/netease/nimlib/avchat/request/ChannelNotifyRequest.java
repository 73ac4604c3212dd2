/*
 * Holds one account, a type byte, a chat id, an agree flag and an extra string, all fixed at
 * construction, and writes them into a single packet.
 */
package com.netease.nimlib.avchat.request;

/**
 * Service 9, command 4. Field order on the wire is account, chat id, type, agree, extra, which
 * differs from the constructor's parameter order.
 */
public final class ChannelNotifyRequest extends com.netease.nimlib.biz.request.Request {
    private String account;
    private byte type;
    private long chatId;
    private boolean agree;
    private String extra;

    public ChannelNotifyRequest(String account, byte type, long chatId, boolean agree, String extra) {
        this.account = account;
        this.type = type;
        this.chatId = chatId;
        this.agree = agree;
        this.extra = extra;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(account);
        requestBody.put(chatId);
        requestBody.put(type);
        // The agree flag is put directly as a boolean, whereas CallConfirmRequest and
        // CallStartRequest write their flags as 1 or 0 inside a Property.
        requestBody.put(agree);
        requestBody.put(extra);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
