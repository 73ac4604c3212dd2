/*
 * Packs a call start on service 9 command 1 from a type byte, callee accounts, optional notify
 * options and an extra string. The sent flag starts false and is read by
 * AVChatResponseHandler.handleJoinAck. Once markSent has been called, the join ack only triggers a
 * CallIdRequest instead of building a CallInfo.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

public final class CallStartRequest extends com.netease.nimlib.biz.request.Request {
    private List<String> accounts;

    private byte type;

    private boolean sent = false;

    private String extra;

    private AVChatNotifyOption notifyOption = null;

    public CallStartRequest(List<String> accounts, byte type, AVChatNotifyOption notifyOption, String extra) {
        // The list is kept by reference; handleJoinAck reads it back through getAccounts and
        // appends it after the local account in the call record.
        this.accounts = accounts;
        this.type = type;
        this.notifyOption = notifyOption;
        this.extra = extra;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public byte getType() {
        return type;
    }

    @Override
    public com.netease.nimlib.net.protocol.pack.Packer toPacket() {
        com.netease.nimlib.net.protocol.pack.Packer requestBody = new com.netease.nimlib.net.protocol.pack.Packer();
        requestBody.put(type);
        PackHelper.packList(requestBody, accounts);
        // Two empty strings are written at fixed positions; dropping either would shift the notify
        // property and extra to other places in the packet.
        requestBody.put("");
        requestBody.put("");

        // notify options are only written when present, the property itself is always sent
        Property notifyInfo = new Property();
        if (notifyOption != null) {
            // Booleans go out as 1 or 0 under numbered keys, and string fields are put as given;
            // key 8 is not written.
            notifyInfo.put(1, notifyOption.apnsInuse ? 1 : 0);
            notifyInfo.put(2, notifyOption.apnsBadge ? 1 : 0);
            notifyInfo.put(3, notifyOption.apnsWithPrefix ? 1 : 0);
            notifyInfo.put(4, notifyOption.apnsContent);
            notifyInfo.put(5, notifyOption.extendMessage);
            notifyInfo.put(6, notifyOption.apnsPayload);
            notifyInfo.put(7, notifyOption.pushSound);
            notifyInfo.put(9, notifyOption.forceKeepCalling ? 1 : 0);
            notifyInfo.put(10, notifyOption.webRTCCompat ? 1 : 0);
        }
        requestBody.put(notifyInfo);
        requestBody.put(extra);
        return requestBody;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public void markSent() {
        sent = true;
    }

    public boolean isSent() {
        return sent;
    }
}
