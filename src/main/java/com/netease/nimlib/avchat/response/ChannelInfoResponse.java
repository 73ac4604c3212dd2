/*
 * Decodes service 9, command 11 into one property bag, read by PackHelper.unpackProperty with no
 * success check, and hands it out whole through getChannelInfo.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;

@ResponseId(serviceId = 9, commandIds = "11")
public class ChannelInfoResponse
        extends com.netease.nimlib.biz.response.Response {

    private Property channelInfo;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        channelInfo = PackHelper.unpackProperty(unpack);
        return null;
    }

    public final Property getChannelInfo() {
        return channelInfo;
    }
}
