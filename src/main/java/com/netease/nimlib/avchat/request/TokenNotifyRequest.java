/*
 * Holds a channel name, a live flag and an extra string, all set once in the constructor, and
 * writes them as one packet.
 */
package com.netease.nimlib.avchat.request;

/**
 * Service 9, command 13. The packet order is channel name, extra, live, which differs from the
 * constructor's parameter order.
 */
public final class TokenNotifyRequest extends com.netease.nimlib.biz.request.Request {
    private String channelName;
    private String extra;
    private boolean live;

    public TokenNotifyRequest(String channelName, boolean live, String extra) {
        this.channelName = channelName;
        this.extra = extra;
        this.live = live;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(channelName);
        requestBody.put(extra);
        // The live flag is put as a boolean here, while CallConfirmRequest encodes its live flag
        // as 1 or 0 under property key 1.
        requestBody.put(live);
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
