// Stand-in for the messaging SDK core (host): handles the responses routed to it.
package com.netease.nimlib.biz.handler;

import com.netease.nimlib.biz.response.Response;

public interface MessageHandler {
    void handle(Response response);
}
