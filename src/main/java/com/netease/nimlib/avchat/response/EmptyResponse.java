/*
 * One response type serves service 9 commands 8, 4 and 6; its decode reads nothing and returns
 * null.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.Unpack;

@ResponseId(serviceId = 9, commandIds = {"8", "4", "6"})
public class EmptyResponse
        extends com.netease.nimlib.biz.response.Response {

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        return null;
    }
}
