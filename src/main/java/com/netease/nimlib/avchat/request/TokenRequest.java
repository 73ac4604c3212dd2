package com.netease.nimlib.avchat.request;

/**
 * Service 6, command 13, unlike the other requests here, which use service 9. Carries only the
 * token.
 */
public final class TokenRequest extends com.netease.nimlib.biz.request.Request {
    private String token;

    public TokenRequest(String token) {
        this.token = token;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(token);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
