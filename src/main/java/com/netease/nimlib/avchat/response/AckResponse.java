/*
 * Marks service 4, command 8 replies; adds nothing to CommonResponse's decoding.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;

@ResponseId(serviceId = 4, commandIds = "8")
public class AckResponse
        extends com.netease.nimlib.biz.response.common.CommonResponse {
}
