// Stand-in for the messaging SDK core (host): a chat message.
package com.netease.nimlib.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public class IMMessageImpl {
    private final String uuid;
    private final String sessionId;
    private final String fromAccount;
    private final long time;
    private MsgAttachment attachment;
    private Map<String, Object> pendingPayload;

    public IMMessageImpl(String uuid, String sessionId, String fromAccount, long time, MsgAttachment attachment) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.time = time;
        this.attachment = attachment;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * This stub always answers P2P, unlike the SDK's message, which returns the session type it
     * was created with, such as Team for a team message.
     */
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public void setPendingPayload(Map<String, Object> pendingPayload) {
        this.pendingPayload = pendingPayload;
    }
}
