/*
 * Dispatches call-related service responses by command id, and each handler ends in one or more of
 * three actions: it completes the waiting request through notifyResult, broadcasts an event to
 * observers under a key built from the AVChatObserver simple name plus a method path, or writes a
 * call record through CallRecordStore. Join acks and expand-member responses fetch the request
 * that produced them with getRequest. They read its sent or acked flag to decide whether to build
 * a CallInfo. Incoming call notifications reach AVChatManagerImpl on the main looper, and the
 * handler does no other thread switching.
 */
package com.netease.nimlib.avchat.handler;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.avchat.AVChatObserver;
import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.CallInfo;
import com.netease.nimlib.avchat.CallManager;
import com.netease.nimlib.avchat.CallRecordStore;
import com.netease.nimlib.avchat.CallResult;
import com.netease.nimlib.avchat.ChannelResult;
import com.netease.nimlib.avchat.compat.Compatibility;
import com.netease.nimlib.avchat.request.CallConfirmRequest;
import com.netease.nimlib.avchat.request.CallIdRequest;
import com.netease.nimlib.avchat.request.CallStartRequest;
import com.netease.nimlib.avchat.response.CallNotifyResponse;
import com.netease.nimlib.avchat.response.ControlResponse;
import com.netease.nimlib.avchat.response.EmptyResponse;
import com.netease.nimlib.avchat.response.NameListResponse;
import com.netease.nimlib.avchat.response.RoomInfoResponse;
import com.netease.nimlib.avchat.response.ServerInfoResponse;
import com.netease.nimlib.avchat.response.SessionResponse;
import com.netease.nimlib.avchat.response.StateResponse;
import com.netease.nimlib.avchat.response.SyncResponse;
import com.netease.nimlib.avchat.response.TimestampResponse;
import com.netease.nimlib.avchat.response.UidMappingResponse;
import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.observer.ObserverNotifier;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AVChatResponseHandler extends ResponseHandler {

    @Override
    public final void handle(Response response) {
        // Each command id assumes the matching Response subclass, and the casts below throw
        // ClassCastException if another type arrives. Ids 4, 6, 8 and 10 share one path that only
        // completes the request with no payload. Ids not listed, such as 11, fall through with no
        // effect.
        switch (response.getCommandId()) {
            case 1:
                handleJoinAck((SyncResponse) response);
                break;
            case 2:
                handleCallNotify((CallNotifyResponse) response);
                break;
            case 3:
                handleMemberIdList((NameListResponse) response);
                break;
            case 4:
            case 6:
            case 8:
            case 10:
                handleResponse((EmptyResponse) response);
                break;
            case 5:
                handleCalleeAck((SessionResponse) response);
                break;
            case 7:
                handleForceHangupNotify((ServerInfoResponse) response);
                break;
            case 9:
                handleControlNotify((ControlResponse) response);
                break;
            case 12:
                handleOnlineCalleeAck((StateResponse) response);
                break;
            case 13:
                handleChannelGetTimeResponse((TimestampResponse) response);
                break;
            case 14:
                handleExpandMemberResponse((RoomInfoResponse) response);
                break;
            case 15:
                handleUidMappingNotify((UidMappingResponse) response);
                break;
        }
    }

    /**
     * Handles the ack to a CallStartRequest. The waiting caller is notified first, with a CallInfo
     * only when the ack succeeded and the request had not been marked sent. A call record is then
     * written whether or not the ack succeeded.
     */
    private void handleJoinAck(SyncResponse response) {
        CallStartRequest request = (CallStartRequest) getRequest(response);
        AVChatRecord avChatRecord = new AVChatRecord();
        avChatRecord.setType(AVChatType.typeOfValue(request.getType()));
        // The record lists the local account first, then every callee from the request, so self
        // plus [b, c] gives [self, b, c].
        List<String> accountList = new ArrayList<String>();
        accountList.add(NimContext.getAccount());
        accountList.addAll(request.getAccounts());
        avChatRecord.setUserIds(accountList);
        // Local clock time and Missed state are defaults here; only the success-and-not-sent
        // branch replaces the time with the server timestamp and sets the channel.
        avChatRecord.setTime(System.currentTimeMillis());
        avChatRecord.setState(AVChatRecordState.Missed);

        CallInfo callInfo = null;
        if (response.isSuccess()) {
            // When the request was already marked sent, the chat id is only sent back in a
            // CallIdRequest and callInfo stays null, so notifyResult reports success without call
            // details.
            if (request.isSent()) {
                RequestManager.getInstance().send(new CallIdRequest(response.getChatId()));
            } else {
                callInfo = new CallInfo();
                callInfo.setTimeTag(response.getTimestamp());
                callInfo.setUid(response.getUid());
                callInfo.setChatId(response.getChatId());
                callInfo.setExtra(response.getExtra());
                callInfo.setAccountUidMap(response.getUidMap());
                callInfo.setSessionConfig(response.getSessionConfig());
                callInfo.setServerConfig(response.getServerConfig());
                // The callees still to be called again while they ring.
                callInfo.setMemberAccounts(response.getMembers());
                callInfo.setIncoming(false);
                callInfo.setConfirmed(false);
                // The server timestamp overrides the local time set above, so the stored record
                // carries the same time as the CallInfo.
                avChatRecord.setTime(response.getTimestamp());
                avChatRecord.setChannel(response.getChatId());
            }
        }
        notifyResult(response, callInfo);

        // Stored after notifyResult and also on failure, in which case the record has no channel
        // and keeps the local clock time.
        CallRecordStore.recordCall(avChatRecord);
    }

    /**
     * Builds an incoming CallInfo from the notification and hands it to the manager only for
     * online notifications. It stores a Missed record for the call whenever the compatibility
     * check passes.
     */
    private void handleCallNotify(CallNotifyResponse response) {
        // When Compatibility check 14 fails, only the chat id goes back in a CallIdRequest; no
        // CallInfo is built and no record is stored.
        if (!Compatibility.isSupported(14)) {
            RequestManager.getInstance().send(new CallIdRequest(response.getChatId()));
            return;
        }
        // init for incoming call
        final CallInfo callInfo = new CallInfo();
        callInfo.setTimeTag(response.getTimestamp());
        callInfo.setChatType(AVChatType.typeOfValue(response.getChatType()));
        callInfo.setChatId(response.getChatId());
        callInfo.setAccount(response.getAccount());
        callInfo.setUid(response.getUid());
        callInfo.setExtra(response.getExtra());
        callInfo.setAccountUidMap(response.getUidMap());
        callInfo.setServerConfig(response.getServerConfig());
        callInfo.setSessionConfig(response.getSessionConfig());
        callInfo.setNotifyOption(response.toNotifyOption());
        callInfo.setIncoming(true);
        callInfo.setConfirmed(false);
        // Offline notifications skip the manager but still fall through to the record below.
        if (!response.isOffline()) {
            // Posted to the main looper so notifyIncomingCall runs on the main thread rather than
            // the thread delivering the response; callInfo is final so the Runnable can capture
            // it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AVChatManagerImpl.InstanceHolder.INSTANCE.notifyIncomingCall(callInfo);
                }
            });
            NimLog.info("AVChatResponseHandler", "receive an online incoming call");
        }

        // update call record for incoming call
        AVChatRecord avChatRecord = new AVChatRecord();
        avChatRecord.setState(AVChatRecordState.Missed);
        avChatRecord.setType(AVChatType.typeOfValue(response.getChatType()));
        avChatRecord.setChannel(response.getChatId());
        avChatRecord.setTime(response.getTimestamp());
        // The caller comes first, then the local account, the reverse of the order handleJoinAck
        // uses.
        List<String> accountList = new ArrayList<String>();
        accountList.add(response.getAccount());
        accountList.add(NimContext.getAccount());
        avChatRecord.setUserIds(accountList);
        CallRecordStore.recordCall(avChatRecord);
    }

    /**
     * Wraps the member list in a CallResult only on success; a failed response still completes the
     * request, with a null result.
     */
    private void handleMemberIdList(NameListResponse response) {
        CallResult callResult = null;
        if (response.isSuccess()) {
            callResult = new CallResult(response.getMembers());
        }
        notifyResult(response, callResult);
    }

    /**
     * Used for command ids 4, 6, 8 and 10, which carry nothing beyond success or failure.
     */
    private void handleResponse(EmptyResponse response) {
        notifyResult(response, null);
    }

    /**
     * The observer event goes out before the record lookup, so listeners hear of the ack even when
     * no record is stored for the chat id.
     */
    private void handleCalleeAck(SessionResponse response) {
        AVChatCalleeAckEvent ackEvent = new AVChatCalleeAckEvent(
                response.isAgree() ? AVChatEventType.CALLEE_ACK_AGREE : AVChatEventType.CALLEE_ACK_REJECT,
                new CallInfo(response.getChatId(), response.getAccount(), AVChatType.typeOfValue(response.getChatType())));
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeCalleeAckNotification", ackEvent);

        // A stored record becomes Success on agree or Rejected otherwise and is written back; an
        // unknown chat id leaves the store untouched.
        AVChatRecord record = CallManager.loadRecord(response.getChatId());
        if (record != null) {
            record.setState(response.isAgree() ? AVChatRecordState.Success : AVChatRecordState.Rejected);
            CallRecordStore.recordCall(record);
        }
    }

    /**
     * Broadcasts a peer hang-up carrying the server time, then fills in the duration of a stored
     * record whose duration is still 0.
     */
    private void handleForceHangupNotify(ServerInfoResponse response) {
        AVChatCommonEvent notification = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP,
                new CallInfo(response.getChatId(), response.getAccount(), AVChatType.UNKNOWN, response.getServerTime()));
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeHangUpNotification", notification);
        AVChatRecord record = CallManager.loadRecord(response.getChatId());
        if (record != null && record.getDuration() == 0) { // duration != 0 表示该记录已经处理
            // Whole seconds between the record time and the server time, truncated. For example, a
            // record time of 1000000000 ms and a server time of 1000065500 ms give 65500 / 1000 =
            // 65.
            record.setDuration((int) ((response.getServerTime() - record.getTime()) / 1000));
            CallRecordStore.recordCall(record);
            // Reached only while the stored duration was 0, the same guard that keeps an already
            // timed record from being rewritten.
            CallRecordStore.handleMissedCall(record);
        }
    }

    /**
     * Forwards the control command with the chat id and account. The response has no call type, so
     * it is marked UNKNOWN, and no record is touched.
     */
    private void handleControlNotify(ControlResponse response) {
        AVChatControlEvent notification = new AVChatControlEvent(
                AVChatEventType.CONTROL_NOTIFICATION,
                new CallInfo(response.getChatId(), response.getAccount(), AVChatType.UNKNOWN), response.getCommand());
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeControlNotification", notification);
    }

    /**
     * Follows the same flow as handleCalleeAck, but the event carries the client type and the
     * server timestamp, and the CallInfo account is null.
     */
    private void handleOnlineCalleeAck(StateResponse response) {
        AVChatOnlineAckEvent notification = new AVChatOnlineAckEvent(
                response.isAgree() ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                new CallInfo(response.getChatId(), null, AVChatType.typeOfValue(response.getChatType()), response.getTimestamp()), response.getClientType());
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeOnlineAckNotification", notification);

        AVChatRecord record = CallManager.loadRecord(response.getChatId());
        if (record != null) {
            record.setState(response.isAgree() ? AVChatRecordState.Success : AVChatRecordState.Rejected);
            CallRecordStore.recordCall(record);
        }
    }

    /**
     * The timestamp is copied and the request completed without checking success, so a failed
     * response is reported the same way.
     */
    private void handleChannelGetTimeResponse(TimestampResponse response) {
        ChannelResult callResult = new ChannelResult();
        callResult.setTimetagMs(response.getTimestamp());
        notifyResult(response, callResult);
    }

    /**
     * Handles the ack to a CallConfirmRequest. A confirmed outgoing CallInfo is built only on
     * success while the request is not yet marked acked; otherwise the request completes with
     * null.
     */
    private void handleExpandMemberResponse(RoomInfoResponse response) {
        CallConfirmRequest request = (CallConfirmRequest) getRequest(response);
        CallInfo callInfo = null;
        if (response.isSuccess() && !request.isAcked()) {
            callInfo = new CallInfo();
            callInfo.setTimeTag(response.getTimestamp());
            // The local uid is looked up in the response's account-to-uid map by this client's
            // account, not read from a separate uid field as in handleJoinAck.
            callInfo.setUid(response.getUidMap().get(NimContext.getAccount()));
            callInfo.setChatId(response.getChatId());
            callInfo.setExtra(response.getExtra());
            callInfo.setAccountUidMap(response.getUidMap());
            callInfo.setServerConfig(response.getServerConfig());
            // The response token is kept as the confirm extra.
            callInfo.setConfirmExtra(response.getToken());
            callInfo.setIncoming(false);
            callInfo.setConfirmed(true);
        }
        notifyResult(response, callInfo);
    }

    /**
     * The map returned by getUidMap is passed straight to observers, without filtering.
     */
    private void handleUidMappingNotify(UidMappingResponse response) {
        Map<String, Long> mappings = response.getUidMap();
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeUserAccountUidMappingNotification", mappings);
    }
}
