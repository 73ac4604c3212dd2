// Stand-in for the messaging SDK core (host): a handler that joins responses to their requests.
package com.netease.nimlib.biz.handler;

import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.Transaction;

public abstract class ResponseHandler implements MessageHandler {

    @Override
    public abstract void handle(Response response);

    /**
     * The request this response answers, or null for a notification.
     */
    protected Request getRequest(Response response) {
        return RequestManager.getInstance().getRequest(response.getRequestSerial());
    }

    /**
     * Completes the service call of the answered request with the result, or with the response's
     * code when it failed.
     */
    protected void notifyResult(Response response, Object result) {
        Request request = RequestManager.getInstance().removeRequest(response.getRequestSerial());
        Transaction transaction = request == null ? null : request.getTransaction();
        if (transaction != null) {
            transaction.finish(response.getCode(), result);
        }
    }
}
