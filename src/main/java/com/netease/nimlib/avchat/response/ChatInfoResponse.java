/*
 * Decodes service 6, command 12 by reading one property bag and copying known keys into fields: 1
 * to ips, 2 to ports, 3 to netType, 4 to createTime and 5 to hosts.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;

@ResponseId(serviceId = 6, commandIds = "12")
public class ChatInfoResponse
        extends com.netease.nimlib.biz.response.Response {

    private String ips;

    private long createTime;

    private String ports;

    private int netType;

    private String hosts;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        // The bag is read with no isSuccess check, and keys are looked up by number, so the order
        // of the has checks below does not matter.
        Property property = PackHelper.unpackProperty(unpack);
        if (property.has(1)) {
            ips = property.getString(1);
        }
        if (property.has(4)) {
            // When a key is absent the field keeps its default: null for strings, 0 for createTime
            // and netType. createTime has no getter here.
            createTime = property.getLong(4);
        }
        if (property.has(5)) {
            hosts = property.getString(5);
        }
        if (property.has(3)) {
            // netType is read with getInteger, unlike the string keys around it.
            netType = property.getInteger(3);
        }
        if (property.has(2)) {
            ports = property.getString(2);
        }
        return null;
    }


    public final String getIps() {
        return ips;
    }

    public final String getPorts() {
        return ports;
    }

    public final int getNetType() {
        return netType;
    }

    public final String getHosts() {
        return hosts;
    }
}
