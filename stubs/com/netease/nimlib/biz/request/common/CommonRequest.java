// Stand-in for the messaging SDK core (host): a request of any id whose body is a list of longs.
package com.netease.nimlib.biz.request.common;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Packer;

import java.util.List;

public class CommonRequest extends Request {
    private byte serviceId;
    private byte commandId;
    private List<Long> params;

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setParams(List<Long> params) {
        this.params = params;
    }

    @Override
    public Packer toPacket() {
        Packer packer = new Packer();
        PackHelper.packList(packer, params);
        return packer;
    }

    @Override
    public byte getServiceId() {
        return serviceId;
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }
}
