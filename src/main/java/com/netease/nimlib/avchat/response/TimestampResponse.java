/*
 * Decodes service 9, command 13 as one long time stamp with no success check; getTimestamp returns
 * it, or 0 before decode runs.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

@ResponseId(serviceId = 9, commandIds = "13")
public class TimestampResponse
        extends com.netease.nimlib.biz.response.Response {

    private long timestamp;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        timestamp = unpack.popLong();
        return null;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
