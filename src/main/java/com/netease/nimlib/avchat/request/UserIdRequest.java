package com.netease.nimlib.avchat.request;

/**
 * Service 9, command 8. Sends the user id followed by the type byte, in that order.
 */
public final class UserIdRequest extends com.netease.nimlib.biz.request.Request {
    private long userId;
    private byte type;

    public UserIdRequest(long userId, byte type) {
        this.userId = userId;
        this.type = type;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(userId);
        requestBody.put(type);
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
