/*
 * Implements AVChatService by building one request per method, giving it the transaction from the
 * ServiceInterface base, and sending it through the RequestManager singleton. Only call and
 * joinChannelByName return a future, a RequestFuture wrapping the sent request; the others return
 * null or nothing. accept and reject also update the stored call record through CallManager and
 * CallRecordStore. hangUp reads that record back, so the Success state set by accept decides
 * whether a duration is saved.
 */
package com.netease.nimlib.avchat.service;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.CallInfo;
import com.netease.nimlib.avchat.CallManager;
import com.netease.nimlib.avchat.CallRecordStore;
import com.netease.nimlib.avchat.CallResult;
import com.netease.nimlib.avchat.ChannelResult;
import com.netease.nimlib.avchat.request.CallConfirmRequest;
import com.netease.nimlib.avchat.request.CallIdRequest;
import com.netease.nimlib.avchat.request.CallStartRequest;
import com.netease.nimlib.avchat.request.ChannelNotifyRequest;
import com.netease.nimlib.avchat.request.MemberListRequest;
import com.netease.nimlib.avchat.request.TokenNotifyRequest;
import com.netease.nimlib.avchat.request.TokenRequest;
import com.netease.nimlib.avchat.request.UserIdRequest;
import com.netease.nimlib.avchat.request.UserListRequest;
import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.invocation.RequestFuture;
import com.netease.nimlib.invocation.ServiceInterface;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.ArrayList;
import java.util.List;

public class CallServiceImpl
        extends ServiceInterface
        implements AVChatService {


    @Override
    public AbortableFuture<CallInfo> call(String receiverAccount, AVChatType type, final AVChatNotifyOption option, String extra) {
        // The single receiver is wrapped in a one-element list for CallStartRequest, and the chat
        // type value is narrowed to a byte.
        List<String> list = new ArrayList<>(1);
        list.add(receiverAccount);
        int chatType = type.getValue();
        final CallStartRequest callStartRequest = new CallStartRequest(list, (byte) chatType, option, extra);
        callStartRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(callStartRequest);
        return new RequestFuture<CallStartRequest>(callStartRequest) {
            @Override
            public final boolean abort() {
                callStartRequest.markSent();
                return false;
            }
        };
    }

    @Override
    public InvocationFuture<Void> reject(CallInfo callInfo, String extra) {
        // A null callInfo sends nothing. Otherwise the decline is sent before the record is looked
        // up, so it goes out even when no record exists.
        if (callInfo != null) {
            ChannelNotifyRequest channelNotifyRequest = new ChannelNotifyRequest(callInfo.getAccount(), (byte) callInfo.getChatType().getValue(), callInfo.getChatId(), false, extra);
            channelNotifyRequest.setTransaction(getTransaction());
            RequestManager.getInstance().send(channelNotifyRequest);
            AVChatRecord callRecord = CallManager.loadRecord(callInfo.getChatId());
            if (callRecord != null) {
                // Storing Rejected means a later hangUp will not add a duration to this record.
                callRecord.setState(AVChatRecordState.Rejected);
                CallRecordStore.recordCall(callRecord);
            }
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> accept(CallInfo callInfo, String extra) {
        if (callInfo != null) {
            // Same flow as reject, but with true for agree and Success as the stored state.
            ChannelNotifyRequest channelNotifyRequest = new ChannelNotifyRequest(callInfo.getAccount(), (byte) callInfo.getChatType().getValue(), callInfo.getChatId(), true, extra);
            channelNotifyRequest.setTransaction(getTransaction());
            RequestManager.getInstance().send(channelNotifyRequest);
            AVChatRecord callRecord = CallManager.loadRecord(callInfo.getChatId());
            if (callRecord != null) {
                callRecord.setState(AVChatRecordState.Success);
                CallRecordStore.recordCall(callRecord);
            }
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> hangUp(long callId) {
        CallIdRequest callIdRequest = new CallIdRequest(callId);
        callIdRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(callIdRequest);
        AVChatRecord callRecord = CallManager.loadRecord(callId);
        // Missing records, or records in any state other than Success, are left unchanged; the
        // hang-up request is sent regardless.
        if ((callRecord != null) && (callRecord.getState() == AVChatRecordState.Success)) {
            // Duration is whole seconds since the record time: the millisecond difference is cast
            // to int and divided by 1000, so 65,400 ms gives 65. A record time in the future gives
            // a negative value, which Math.max clamps to 0.
            int callTime = Math.max((int) (System.currentTimeMillis() - callRecord.getTime()) / 1000, 0);
            callRecord.setDuration(callTime);
            CallRecordStore.recordCall(callRecord);
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long callId, byte control) {
        // Logs the control byte as a number before sending it with the call id.
        NimLog.info("AVChatService", "send control command: " + control);
        UserIdRequest userIdRequest = new UserIdRequest(callId, control);
        userIdRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(userIdRequest);
        return null;
    }

    @Override
    public InvocationFuture<CallResult> sendKeepCallingNotifyToIOS(CallInfo callInfo) {
        // callInfo is used without a null check, so it must not be null. All member accounts go
        // into the request, along with the chat type as a byte.
        final MemberListRequest memberListRequest = new MemberListRequest(callInfo.getMemberAccounts(), (byte) callInfo.getChatType().getValue(), callInfo.getChatId());
        memberListRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(memberListRequest);
        // Returns null, so no CallResult reaches the caller.
        return null;
    }

    @Override
    public InvocationFuture<ChannelResult> createChannelByName(String channelName, boolean live, String extra) {
        // Sends the request and returns null, so no ChannelResult reaches the caller.
        TokenNotifyRequest tokenNotifyRequest = new TokenNotifyRequest(channelName, live, extra);
        tokenNotifyRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(tokenNotifyRequest);
        return null;
    }

    @Override
    public AbortableFuture<CallInfo> joinChannelByName(String channelName, boolean live, String serverExt) {
        CallConfirmRequest callConfirmRequest = new CallConfirmRequest(channelName, live, serverExt);
        callConfirmRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(callConfirmRequest);
        return new RequestFuture<CallConfirmRequest>(callConfirmRequest) {
            @Override
            public final boolean abort() {
                callConfirmRequest.markAcked();
                return false;
            }
        };
    }

    @Override
    public void queryUserAccountUidMapping(String channelName, List<Long> uidList) {
        // Only sends the request; the caller gets no future or result.
        UserListRequest userListRequest = new UserListRequest(channelName, uidList);
        userListRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(userListRequest);
    }

    @Override
    public void uploadNetDetectResult(String netDetectResult) {
        // The detection result string is sent as the payload of a TokenRequest, with no return
        // value.
        TokenRequest tokenRequest = new TokenRequest(netDetectResult);
        tokenRequest.setTransaction(getTransaction());
        RequestManager.getInstance().send(tokenRequest);
    }
}
