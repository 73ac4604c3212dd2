// Stand-in for the messaging SDK core (host): call-record messages built from the plug-in's
// message properties (2 from, 1 to, 7 time, 10 attachment, 11 uuid).
package com.netease.nimlib.msg;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.util.JsonHelper;

public final class AVChatMsgHelper {

    /**
     * The session is the other side: the receiver when the local account sent it, else the
     * sender.
     */
    public static IMMessageImpl createMessage(Property property) {
        String from = property.getString(2);
        String to = property.getString(1);
        String sessionId = from.equals(NimContext.getAccount()) ? to : from;
        return new IMMessageImpl(property.getString(11), sessionId, from, property.getLong(7),
                NIMClient.parseAttachment(MsgTypeEnum.avchat.getValue(), JsonHelper.parse(property.getString(10))));
    }

    /**
     * Puts the property's attachment into the stored message with its uuid, or stores it anew.
     */
    public static void refreshMessage(Property property) {
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(property.getString(11));
        if (message == null) {
            message = createMessage(property);
        } else {
            message.setAttachment(createMessage(property).getAttachment());
        }
        MsgDBHelper.saveMessage(message);
    }
}
