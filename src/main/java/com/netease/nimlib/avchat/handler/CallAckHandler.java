package com.netease.nimlib.avchat.handler;

import com.netease.nimlib.avchat.NetDetectUtil;
import com.netease.nimlib.avchat.response.ChatInfoResponse;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;

/**
 * Handles command 12 acknowledgements by starting network detection with the ips, hosts,
 * ports and net type carried in the response; failed responses and other command ids are
 * ignored.
 */
public final class CallAckHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {
        if (!response.isSuccess())
            return;
        switch (response.getCommandId()) {
            case 12: {
                // The cast assumes command 12 on this handler always arrives as a
                // ChatInfoResponse; any other type throws ClassCastException here.
                ChatInfoResponse chatInfoResponse = (ChatInfoResponse)response;
                NetDetectUtil.startNetDetect(chatInfoResponse.getIps(),chatInfoResponse.getHosts(),chatInfoResponse.getPorts(),chatInfoResponse.getNetType());
                break;
            }
            default:
                break;
        }
    }
}
