/*
 * Packs a channel name, a Property holding the live flag and an extra string into a service 9
 * command 14 request. It also carries an acked flag that
 * AVChatResponseHandler.handleExpandMemberResponse reads when the response arrives.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.net.protocol.model.Property;

public final class CallConfirmRequest extends com.netease.nimlib.biz.request.Request {
    private String channelName;
    private boolean live;
    private boolean acked;
    private String extra;

    public CallConfirmRequest(String channelName, boolean live, String extra) {
        this.channelName = channelName;
        this.live = live;
        // Starts false. While it stays false, a successful response yields a confirmed CallInfo;
        // after markAcked, the response handler completes with null instead.
        this.acked = false;
        this.extra = extra;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(channelName);
        Property channelState = new Property();
        // The live flag goes out as 1 or 0 under property key 1, never as a boolean.
        channelState.put(1, live ? 1 : 0);
        requestBody.put(channelState);
        requestBody.put(extra);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }

    public void markAcked() {
        acked = true;
    }

    public boolean isAcked() {
        return acked;
    }
}
