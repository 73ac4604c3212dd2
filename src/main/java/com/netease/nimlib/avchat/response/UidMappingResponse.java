/*
 * Decodes the account-to-uid mapping for service 9, command 15: a time stamp, then a StringLongMap
 * whose map is kept.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.StringLongMap;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.Map;

@ResponseId(serviceId = 9, commandIds = "15")
public class UidMappingResponse
        extends com.netease.nimlib.biz.response.Response {

    private long timestamp;

    private Map<String, Long> uidMap;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        // The time stamp must be read to move past it, and it is stored, but no getter exposes it.
        timestamp = unpack.popLong();
        StringLongMap uidMapHolder = new StringLongMap();
        unpack.popMarshallable(uidMapHolder);
        uidMap = uidMapHolder.map;
        return null;

    }

    public final Map<String, Long> getUidMap() {
        return uidMap;
    }

}
