/*
 * Decodes service 9, command 3 as one string list of members, read by PackHelper and returned as
 * is by getMembers.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.List;

@ResponseId(serviceId = 9, commandIds = "3")
public class NameListResponse
        extends com.netease.nimlib.biz.response.Response {

    private List<String> members;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        // No success check guards this read.
        members = PackHelper.unpackStringList(unpack);
        return null;
    }

    public final List<String> getMembers() {
        return members;
    }
}
