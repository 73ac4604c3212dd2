/*
 * Sends a channel name and a list of uids on service 9 command 16; both fields are final and set
 * once in the constructor.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.net.protocol.pack.PackHelper;

import java.util.List;

public final class UserListRequest extends com.netease.nimlib.biz.request.Request {
    private final List<Long> uids;
    private final String channel;

    public UserListRequest(String channel, List<Long> uids) {
        this.uids = uids;
        this.channel = channel;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(channel);
        // The uid list follows the channel name and is written through PackHelper.packList, the
        // same helper that writes the account lists in CallStartRequest and MemberListRequest.
        PackHelper.packList(requestBody, uids);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }

}
