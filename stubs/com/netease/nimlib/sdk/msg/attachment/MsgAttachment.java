// Stand-in for the messaging SDK core (host): a message's attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /**
     * @param send true for what is sent to the server, false for local storage
     */
    String toJson(boolean send);
}
