package com.netease.nimlib.avchat.request;

/**
 * Service 9, command 4. Field order on the wire is channel name, time, type, flag, extra, which
 * differs from the constructor's parameter order.
 */
public final class ChannelNotifyRequest extends com.netease.nimlib.biz.request.Request {
    private String channelName;
    private byte type;
    private long time;
    private boolean flag;
    private String extra;

    public ChannelNotifyRequest(String channelName, byte type, long time, boolean flag, String extra) {
        this.channelName = channelName;
        this.type = type;
        this.time = time;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(channelName);
        requestBody.put(time);
        requestBody.put(type);
        requestBody.put(flag);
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
