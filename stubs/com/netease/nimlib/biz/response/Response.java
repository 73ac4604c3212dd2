// Stand-in for the messaging SDK core (host): a packet from the server, answer or notification.
package com.netease.nimlib.biz.response;

import com.netease.nimlib.net.protocol.pack.Unpack;

public abstract class Response {
    private byte commandId;
    private int serial;
    private int code;
    private boolean offline;

    public abstract Unpack decode(Unpack unpack) throws Exception;

    /**
     * Set by the link from the packet's header.
     */
    public final void setHeader(byte commandId, int serial, int code, boolean offline) {
        this.commandId = commandId;
        this.serial = serial;
        this.code = code;
        this.offline = offline;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public byte getCommandId() {
        return commandId;
    }

    public int getRequestSerial() {
        return serial;
    }

    /**
     * True for what the server kept while the account was logged out and delivers at login.
     */
    public boolean isOffline() {
        return offline;
    }
}
