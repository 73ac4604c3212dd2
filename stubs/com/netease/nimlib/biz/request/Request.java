// Stand-in for the messaging SDK core (host): a request the link sends to the server.
package com.netease.nimlib.biz.request;

import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.net.protocol.pack.Packer;

public abstract class Request {
    private Transaction transaction;

    public abstract Packer toPacket();

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    /**
     * The service call this request answers; null for requests sent outside a service call.
     */
    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}
