package com.netease.nimlib.avchat.handler;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.AccountContext;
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
import com.netease.nimlib.biz.response.MessageType;
import com.netease.nimlib.log.LogUtil;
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

/**
 * Routes service responses by command id to typed handlers. Each case casts to the response class
 * that command arrives as, so a new command id needs both a case and a matching cast. Unlisted ids
 * are ignored.
 */
public final class AVChatResponseHandler extends ResponseHandler {

    @Override
    public final void handle(MessageType messageType) {
        switch (messageType.getCommandId()) {
            case 1:
                handleJoinAck((SyncResponse) messageType);
                break;
            case 2:
                handleCallNotify((CallNotifyResponse) messageType);
                break;
            case 3:
                handleMemberIdList((NameListResponse) messageType);
                break;
            case 4:
            // Commands 4, 6, 8 and 10 carry no payload and only complete the pending request.
            case 6:
            case 8:
            case 10:
                handleResponse((EmptyResponse) messageType);
                break;
            case 5:
                handleCalleeAck((SessionResponse) messageType);
                break;
            case 7:
                handleForceHangupNotify((ServerInfoResponse) messageType);
                break;
            case 9:
                handleControlNotify((ControlResponse) messageType);
                break;
            case 12:
                handleOnlineCalleeAck((StateResponse) messageType);
                break;
            case 13:
                handleChannelGetTimeResponse((TimestampResponse) messageType);
                break;
            case 14:
                handleExpandMemberResponse((RoomInfoResponse) messageType);
                break;
            case 15:
                handleUidMappingNotify((UidMappingResponse) messageType);
                break;
        }
    }

    /**
     * Result of a call start. A record marked Missed is saved whether the request succeeded or
     * not. Its user list puts the local account first, followed by the callee accounts.
     */
    private void handleJoinAck(SyncResponse response) {
        CallStartRequest request = (CallStartRequest) getRequest(response);
        AVChatRecord avChatRecord = new AVChatRecord();
        avChatRecord.setType(AVChatType.typeOfValue(request.getType()));
        List<String> accountList = new ArrayList<String>();
        accountList.add(AccountContext.getAccount());
        accountList.addAll(request.getAccounts());
        avChatRecord.setUserIds(accountList);
        // Local clock time, replaced by the server time tag only when a CallInfo is built.
        avChatRecord.setTime(System.currentTimeMillis());
        avChatRecord.setState(AVChatRecordState.Missed);

        CallInfo callInfo = null;
        if (response.isSuccess()) {
            // A request already marked sent gets no CallInfo; the returned chat id is sent back
            // with a CallIdRequest, and the caller is notified with a null result.
            if (request.isSent()) {
                RequestManager.getInstance().send(new CallIdRequest(response.getChatId()));
            } else {
                callInfo = new CallInfo();
                callInfo.setTimeTag(response.getTimeTag());
                callInfo.setUid(response.getUid());
                callInfo.setChatId(response.getChatId());
                callInfo.setExtraInfo(response.getExtraInfo());
                callInfo.setAccountUidMap(response.getAccountUidMap());
                callInfo.setSessionConfig(response.getSessionConfig());
                callInfo.setServerConfig(response.getServerConfig());
                callInfo.setIncoming(false);
                callInfo.setConfirmed(false);
                avChatRecord.setTime(response.getTimeTag());
                avChatRecord.setChannel(response.getChatId());
            }
        }
        // Callers are notified before the record is saved, so observers may run before the record
        // is stored.
        notifyResult(response, callInfo);

        CallRecordStore.saveRecord(avChatRecord);
    }

    private void handleCallNotify(CallNotifyResponse response) {
        // When feature 14 is not supported, the call is only acknowledged by its chat id. No
        // CallInfo is built and no record is saved.
        if (!Compatibility.isSupported(14)) {
            RequestManager.getInstance().send(new CallIdRequest(response.getChatId()));
            return;
        }
        // init for incoming call
        final CallInfo callInfo = new CallInfo();
        callInfo.setTimeTag(response.getTimeTag());
        callInfo.setChatType(AVChatType.typeOfValue(response.getChatType()));
        callInfo.setChatId(response.getChatId());
        callInfo.setAccount(response.getAccount());
        callInfo.setUid(response.getUid());
        callInfo.setExtraInfo(response.getExtraInfo());
        callInfo.setAccountUidMap(response.getAccountUidMap());
        callInfo.setServerConfig(response.getServerConfig());
        callInfo.setSessionConfig(response.getSessionConfig());
        callInfo.setIncoming(true);
        callInfo.setConfirmed(false);
        // Only online calls reach the app, posted to the main thread. Offline calls still get a
        // Missed record below.
        if (!response.isOffline()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AVChatManagerImpl.InstanceHolder.INSTANCE.notifyIncomingCall(callInfo);
                }
            });
            LogUtil.info("AVChatResponseHandler", "receive an online incoming call");
        }

        // update call record for incoming call
        AVChatRecord avChatRecord = new AVChatRecord();
        avChatRecord.setState(AVChatRecordState.Missed);
        avChatRecord.setType(AVChatType.typeOfValue(response.getChatType()));
        avChatRecord.setChannel(response.getChatId());
        avChatRecord.setTime(response.getTimeTag());
        List<String> accountList = new ArrayList<String>();
        // Here the caller account comes first and the local account second, the reverse of the
        // order in handleJoinAck.
        accountList.add(response.getAccount());
        accountList.add(AccountContext.getAccount());
        avChatRecord.setUserIds(accountList);
        CallRecordStore.saveRecord(avChatRecord);
    }

    private void handleMemberIdList(NameListResponse response) {
        CallResult callResult = null;
        if (response.isSuccess()) {
            // A failed response passes a null result to the waiting caller.
            callResult = new CallResult(response.getData());
        }
        notifyResult(response, callResult);
    }

    private void handleResponse(EmptyResponse response) {
        notifyResult(response, null);
    }

    /**
     * Sends the callee accept or reject to observers, then updates the stored record only if one
     * exists for this chat id.
     */
    private void handleCalleeAck(SessionResponse response) {
        AVChatCalleeAckEvent ackEvent = new AVChatCalleeAckEvent(
                response.isAgree() ? AVChatEventType.CALLEE_ACK_AGREE : AVChatEventType.CALLEE_ACK_REJECT,
                new CallInfo(response.getChatId(), response.getAccount(), AVChatType.typeOfValue(response.getChatType())));
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeCalleeAckNotification", ackEvent);

        AVChatRecord record = CallManager.getRecord(response.getChatId());
        if (record != null) {
            record.setState(response.isAgree() ? AVChatRecordState.Success : AVChatRecordState.Rejected);
            CallRecordStore.saveRecord(record);
        }
    }

    /**
     * Peer hangup. Observers are always notified, but the record is finished only once.
     */
    private void handleForceHangupNotify(ServerInfoResponse response) {
        AVChatCommonEvent notification = new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP,
                new CallInfo(response.getChatId(), response.getAccount(), AVChatType.UNKNOWN, response.getTimeTag()));
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeHangUpNotification", notification);
        AVChatRecord record = CallManager.getRecord(response.getChatId());
        // A non-zero duration means this record was already handled, so a repeated notification
        // leaves it alone.
        if (record != null && record.getDuration() == 0) { // duration != 0 表示该记录已经处理
            // Duration in whole seconds, rounded down. For example, a time tag of 65000 against a
            // start of 5000 gives 60.
            record.setDuration((int) ((response.getTimeTag() - record.getTime()) / 1000));
            CallRecordStore.saveRecord(record);
            CallRecordStore.finishRecord(record);
        }
    }

    private void handleControlNotify(ControlResponse response) {
        AVChatControlEvent notification = new AVChatControlEvent(
                AVChatEventType.CONTROL_NOTIFICATION,
                new CallInfo(response.getChatId(), response.getAccount(), AVChatType.UNKNOWN), response.getControlCommand());
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeControlNotification", notification);
    }

    private void handleOnlineCalleeAck(StateResponse response) {
        AVChatOnlineAckEvent notification = new AVChatOnlineAckEvent(
                response.isAgree() ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                new CallInfo(response.getChatId(), null, AVChatType.typeOfValue(response.getChatType()), response.getTimeTag()), response.getClientType());
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeOnlineAckNotification", notification);

        AVChatRecord record = CallManager.getRecord(response.getChatId());
        if (record != null) {
            record.setState(response.isAgree() ? AVChatRecordState.Success : AVChatRecordState.Rejected);
            CallRecordStore.saveRecord(record);
        }
    }

    private void handleChannelGetTimeResponse(TimestampResponse response) {
        ChannelResult callResult = new ChannelResult();
        callResult.setTimestamp(response.getTimestamp());
        notifyResult(response, callResult);
    }

    private void handleExpandMemberResponse(RoomInfoResponse response) {
        CallConfirmRequest request = (CallConfirmRequest) getRequest(response);
        CallInfo callInfo = null;
        // A request already marked acked gets a null CallInfo even when the response succeeds.
        if (response.isSuccess() && !request.isAcked()) {
            callInfo = new CallInfo();
            callInfo.setTimeTag(response.getTimeTag());
            // The local uid comes from the account map. If the local account is missing from the
            // map, the uid is set to null.
            callInfo.setUid((Long) response.getAccountUidMap().get(AccountContext.getAccount()));
            callInfo.setChatId(response.getChatId());
            callInfo.setExtraInfo(response.getExtraInfo());
            callInfo.setAccountUidMap(response.getAccountUidMap());
            callInfo.setServerConfig(response.getServerConfig());
            callInfo.setExtraInfo(response.getExtraInfo());
            callInfo.setConfirmExtra(response.getConfirmExtra());
            callInfo.setIncoming(false);
            callInfo.setConfirmed(true);
        }
        notifyResult(response, callInfo);
    }

    private void handleUidMappingNotify(UidMappingResponse response) {
        Map mappings = response.getAccountUidMap();
        ObserverNotifier.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeUserAccountUidMappingNotification", mappings);
    }
}
