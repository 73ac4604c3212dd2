package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 音视频通话信令描述信息
 */

public interface AVChatAttachment extends MsgAttachment {
    /**
     * @return 返回通话类型
     */
    AVChatType getType();

    /**
     * @return 返回记录状态，成功还是失败
     */
    AVChatRecordState getState();

    /**
     * @return 通话时间，单位为秒
     */
    int getDuration();

    /**
     * @return 是否是群组通话，true 是群通话， false 是双人通话
     */
    boolean isMultiUser();
}
