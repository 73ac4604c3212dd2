// Stand-in for the messaging SDK core (host): the result of a service call, delivered later.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
