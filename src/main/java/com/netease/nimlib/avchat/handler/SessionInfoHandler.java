/*
 * Parses the JSON under key 10 of a successful response's channel Property into an AVChatRecord
 * and stores it; a failed response stores nothing.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.CallRecordStore;
import com.netease.nimlib.avchat.response.ChannelInfoResponse;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.net.protocol.model.Property;

public final class SessionInfoHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {
        if (!response.isSuccess())
            return;
        ChannelInfoResponse channelInfoResponse = (ChannelInfoResponse) response;
        Property channel = channelInfoResponse.getChannelInfo();
        AVChatRecord record = AVChatRecord.fromJson(channel.getString(10));
        CallRecordStore.recordCall(record);
    }
}
