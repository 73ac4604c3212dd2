// Stand-in for the messaging SDK core (host): a response whose body is a list of channel properties.
package com.netease.nimlib.biz.response.common;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.ArrayList;
import java.util.List;

public class CommonResponse extends Response {
    private List<Property> channelList = new ArrayList<>();

    @Override
    public Unpack decode(Unpack unpack) throws Exception {
        int size = unpack.popInt();
        for (int i = 0; i < size; i++) {
            channelList.add(PackHelper.unpackProperty(unpack));
        }
        return null;
    }

    public List<Property> getChannelList() {
        return channelList;
    }
}
