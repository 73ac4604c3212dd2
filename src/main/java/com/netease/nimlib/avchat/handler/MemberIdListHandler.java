/*
 * Stores each call record carried in a successful ack, then acknowledges the collected uids in one
 * request. A failed response is dropped with no record and no ack.
 */
package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.CallRecordStore;
import com.netease.nimlib.avchat.response.AckResponse;
import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.policy.RetryPolicy;
import com.netease.nimlib.biz.request.common.CommonRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.net.protocol.model.Property;

import java.util.ArrayList;
import java.util.List;

public final class MemberIdListHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {
        if (!response.isSuccess())
            return;
        AckResponse ackResponse = (AckResponse) response;
        // Each Property holds a record as JSON under key 10 and a long under key 12; the uid list
        // is presized to the number of entries.
        List<Property> extras = ackResponse.getChannelList();
        List<Long> uidList = new ArrayList<Long>(extras.size());
        for (Property channel : extras) {
            AVChatRecord record = AVChatRecord.fromJson(channel.getString(10));
            // Each record is stored before the ack goes out, passed to recordCallMessage with the
            // flag true.
            CallRecordStore.recordCallMessage(record, true);
            uidList.add(channel.getLong(12));
        }
        // An empty channel list sends no ack at all.
        if (!uidList.isEmpty()) {
            // acknowledge the received uids with service 9, command 11
            CommonRequest midListRequest = new CommonRequest();
            midListRequest.setServiceId((byte) 9);
            midListRequest.setCommandId((byte) 11);
            midListRequest.setParams(uidList);
            RequestManager.getInstance().send(midListRequest, RetryPolicy.DEFAULT);
        }
    }
}
