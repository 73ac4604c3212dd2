package com.netease.nimlib.avchat.request;

/**
 * Service 9, command 13. The packet order is session id, token, enabled, which differs from the
 * constructor's parameter order.
 */
public final class TokenNotifyRequest extends com.netease.nimlib.biz.request.Request {
    private String sessionId;
    private String token;
    private boolean enabled;

    public TokenNotifyRequest(String sessionId, boolean enabled, String token) {
        this.sessionId = sessionId;
        this.token = token;
        this.enabled = enabled;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(sessionId);
        requestBody.put(token);
        requestBody.put(enabled);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
