/*
 * Sends one call id as a long on service 9 command 6. AVChatResponseHandler issues it when a join
 * ack arrives for a request already marked sent, and when the compatibility check on an incoming
 * call fails.
 */
package com.netease.nimlib.avchat.request;

public final class CallIdRequest extends com.netease.nimlib.biz.request.Request {
    private long callId;

    public CallIdRequest(long callId) {
        this.callId = callId;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(callId);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
