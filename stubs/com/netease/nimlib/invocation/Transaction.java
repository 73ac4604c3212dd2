// Stand-in for the messaging SDK core (host): one service call, completed by its response.
package com.netease.nimlib.invocation;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * The result is kept until a callback is set, and delivered once.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class Transaction implements AbortableFuture {
    private RequestCallback callback;
    private boolean finished;
    private boolean delivered;
    private int code;
    private Object result;

    @Override
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
        deliver();
    }

    @Override
    public boolean abort() {
        return false;
    }

    public void finish(int code, Object result) {
        this.finished = true;
        this.code = code;
        this.result = result;
        deliver();
    }

    private void deliver() {
        if (!finished || delivered || callback == null) {
            return;
        }
        delivered = true;
        if (code == 200) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
