/*
 * Carries a chat id and one command byte, both set at construction, in a single request.
 */
package com.netease.nimlib.avchat.request;

/**
 * Service 9, command 8. Sends the chat id followed by the command byte, in that order.
 */
public final class UserIdRequest extends com.netease.nimlib.biz.request.Request {
    private long chatId;
    private byte command;

    public UserIdRequest(long chatId, byte command) {
        this.chatId = chatId;
        this.command = command;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        // The chat id goes out as a long and the command as a byte; swapping these two puts would
        // change the packet layout.
        requestBody.put(chatId);
        requestBody.put(command);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
