// Stand-in for the messaging SDK core (host): the future of a request's service call.
package com.netease.nimlib.invocation;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

@SuppressWarnings("rawtypes")
public class RequestFuture<T> implements AbortableFuture {
    private final Transaction transaction;

    public RequestFuture(T request) {
        this.transaction = ((Request) request).getTransaction();
    }

    @Override
    public void setCallback(RequestCallback callback) {
        transaction.setCallback(callback);
    }

    @Override
    public boolean abort() {
        return transaction.abort();
    }
}
