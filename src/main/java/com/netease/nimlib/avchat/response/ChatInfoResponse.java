package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;

/**
 * This is registered under service 6, not 9. Its fields come from a keyed property, so they are
 * read by key and the order of the checks does not matter.
 */
@ResponseId(serviceId = 6, commandIds = "12")
public class ChatInfoResponse
        extends com.netease.nimlib.biz.response.Response {

    private String name;

    private long createTime;

    private String description;

    private int level;

    private String url;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        Property property = PackHelper.unpackProperty(unpack);
        if (property.has(1)) {
            name = property.getString(1);
        }
        if (property.has(4)) {
            // When a key is absent the field keeps its default: null for strings, 0 for createTime
            // and level. createTime has no getter here.
            createTime = property.getLong(4);
        }
        if (property.has(5)) {
            url = property.getString(5);
        }
        if (property.has(3)) {
            level = property.getInteger(3);
        }
        if (property.has(2)) {
            description = property.getString(2);
        }
        return null;
    }


    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final int getLevel() {
        return level;
    }

    public final String getUrl() {
        return url;
    }
}
