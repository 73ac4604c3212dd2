// Stand-in for the messaging SDK core (host): read marks and read receipts of a session.
package com.netease.nimlib.msg;

import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class ReadAckHelper {

    /**
     * Clears the session's unread count.
     */
    public static void markRead(String sessionId, SessionTypeEnum sessionType, long time) {
        RecentContact recent = MsgHelper.queryRecentContact(sessionId);
        MsgHelper.saveRecentContact(new RecentContact(sessionId, recent.getLastMessageUuid(), recent.getTime(), 0));
    }

    /**
     * Tells the server (7/2) that the session was read up to the time.
     */
    public static void sendReadAck(final String sessionId, SessionTypeEnum sessionType, final long time) {
        RequestManager.getInstance().send(new Request() {
            @Override
            public Packer toPacket() {
                return new Packer().put(sessionId).put(time);
            }

            @Override
            public byte getServiceId() {
                return 7;
            }

            @Override
            public byte getCommandId() {
                return 2;
            }
        });
    }
}
