/*
 * Declares the call operations: starting, accepting, rejecting and hanging up calls, sending
 * control commands, re-sending the iOS push, and creating or joining named rooms. Starting a call
 * and joining a room yield a CallInfo through an AbortableFuture, which the caller can cancel. The
 * mapping query and the upload return nothing, so no result comes back through them.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

/**
 * accept and reject take the whole CallInfo of the incoming call, while hangUp and
 * sendControlCommand identify the call only by its chatId.
 */
public interface AVChatService {
    /**
     * 主动开始会话，非阻塞调用
     */
    AbortableFuture<CallInfo> call(String toAccount, AVChatType chatType,
                                   AVChatNotifyOption option, String unionKey);

    /**
     * 接受会话
     */
    InvocationFuture<Void> accept(CallInfo data, String unionKey);

    /**
     * 拒绝会话
     */
    InvocationFuture<Void> reject(CallInfo data, String unionKey);

    /**
     * 挂断会话，非阻塞调用
     */
    InvocationFuture<Void> hangUp(long chatId);

    /**
     * 发送控制命令，非阻塞调用
     */
    InvocationFuture<Void> sendControlCommand(long chatId, byte command);

    /**
     * 再次向被叫方发送推送通知（iOS端）
     */
    InvocationFuture<CallResult> sendKeepCallingNotifyToIOS(CallInfo callData);

    /**
     * 创建通话房间
     *
     * @param channelName 房间名称
     * @param extra       扩展字段
     */
    InvocationFuture<ChannelResult> createChannelByName(String channelName, boolean live, String extra);

    /**
     * 加入通话房间
     *
     * @param channelName 房间名称
     * @param unionKey    透传字段，接收方可在AVChatData获取
     */
    AbortableFuture<CallInfo> joinChannelByName(String channelName, boolean live, String unionKey);

    /**
     * 查询用户account和uid映射
     *
     * @param account 对端的account
     * @param uids    对端的uid列表
     */
    void queryUserAccountUidMapping(String channelName, List<Long> uids);

    /**
     * 上传网络探测结果
     *
     * @param result 网络探测结果
     */
    void uploadNetDetectResult(String result);
}
