/*
 * Integer role codes: the normal participant is 0 and the audience is 1.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatUserRole {

    // 默认
    int NORMAL = 0;

    // 观众
    int AUDIENCE = 1;

}
