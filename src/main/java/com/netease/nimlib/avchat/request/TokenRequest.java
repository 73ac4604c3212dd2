package com.netease.nimlib.avchat.request;

/**
 * Service 6, command 13, unlike the other requests here, which use service 9. Carries only the
 * detection result.
 */
public final class TokenRequest extends com.netease.nimlib.biz.request.Request {
    private String result;

    public TokenRequest(String result) {
        this.result = result;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(result);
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
