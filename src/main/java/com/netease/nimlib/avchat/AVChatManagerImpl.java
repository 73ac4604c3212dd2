/*
 * Implements the audio/video call manager as one process-wide instance that turns signalling
 * requests into RTC engine sessions. A call, accept or room join first sends a request through
 * AVChatService, and the nested RequestCallback classes then record the session with
 * setCurrentChatInfo, join the engine channel, and start keep-calling and timeout timers on a
 * main-looper Handler. Methods without the 2 suffix create and dispose the engine themselves
 * through createAndJoinRtc. The 2-suffixed ones expect enableRtc to have been called first and
 * only join the channel. Hang-up, timeout, rejection and leaving all end in removeSession, which
 * clears chatInfos, timers and engine state. Engine events arrive on rtcEventHandler, which maps
 * engine uids to accounts through accountUidMap before forwarding them to the registered
 * AVChatStateObserver list.
 */
package com.netease.nimlib.avchat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.avchat.rtcconfig.RtcCapability;
import com.netease.nimlib.avchat.rtcconfig.RtcConfigParser;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatResCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.util.storage.StorageManager;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AVChatManagerImpl extends AVChatManager
{
    private final String logTag = "AVChatManager";

    /**
     * 界面重复呼叫时间
     **/
    private final int keepCallingDelayMs = 5000;
    private final int timeoutMs = 45000;
    /**
     * 未接听超时时间（接收方收到呼叫消息，但是没有接听）
     */
    private final int incomingTimeoutMs = 45000;
    /**
     * Every call this side knows about, keyed by chat id: incoming calls that are not yet answered
     * plus the current session. Entries are removed only in removeSession. When the map becomes
     * empty there, the remote notification observers are unregistered, so an entry left here keeps
     * them registered.
     */
    Map<Long, CallInfo> chatInfos = new ConcurrentHashMap<>();
    /**
     * Pending TimeoutTask runnables posted on handler, at most one added per notifyIncomingCall or
     * addTimeout. removeTimeout cancels the first task whose chatId matches, and removeAllTimeouts
     * cancels and drops them all.
     */
    List<TimeoutTask> timeoutTasks = new ArrayList<>();
    /**
     * Non-null only while an outgoing call request is waiting for its reply. call, call2 and the
     * join methods treat it as busy. CallCallback and Call2Callback check it for null to learn
     * that hangUp aborted the request in the meantime.
     */
    AbortableFuture<CallInfo> callFuture;
    /**
     * Non-null only while a room join request is waiting. leaveRoom and leaveRoom2 abort it and
     * null it, and the join callbacks return early when they find it null.
     */
    AbortableFuture<CallInfo> joinRoomFuture;
    /**
     * Set from the optional config in createAndJoinRtc or from setParameters. joinChannel turns
     * server recording on only when this flag and the parsed server config both allow it.
     */
    private boolean serverRecordAudio = false;
    private boolean serverRecordVideo = false;
    /**
     * True only after createAndJoinRtc succeeded. removeSession reads it to choose between
     * disposing the whole engine and merely leaving the channel, which keeps an engine created by
     * enableRtc alive for the 2-suffixed APIs.
     */
    private boolean rtcCreated = false;
    /**
     * Updated only through setParameters or setParameter with the live-mode key. joinRoom2 passes
     * it to the join request, whereas joinRoom takes the value from its optional config instead.
     */
    private boolean liveMode = false;
    private List<Observer<AVChatData>> incomingCallObservers = new ArrayList<>(1);
    /**
     * A copy-on-write list, because engine callbacks iterate it directly without copying. An
     * observer that registers or unregisters during a callback does not disturb that loop. The
     * frame filters consult only the element at index 0.
     */
    private List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new ArrayList<>(1);
    List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>(1);
    List<Observer<AVChatControlEvent>> controlObservers = new ArrayList<>(1);
    List<Observer<AVChatCalleeAckEvent>> calleeAckObservers = new ArrayList<>(1);
    private List<Observer<Long>> timeoutObservers = new ArrayList<>(1);
    /**
     * Switched on only when a timeout observer registers, and nothing in this class switches it
     * off again. Until then notifyIncomingCall and addTimeout post no TimeoutTask at all.
     */
    boolean timeoutNotifyEnabled = false;
    /**
     * Bound to the main looper in the constructor, so timeouts, keep-calling notifies, uid queries
     * and replayed user-joined events all run on the main thread.
     */
    Handler handler;
    private Observer<Map<String, Long>> accountMappingObserver = new AccountMappingObserver(this);
    private Observer<AVChatCalleeAckEvent> calleeAckObserver = new CalleeAckObserver(this);
    private Observer<AVChatOnlineAckEvent> onlineAckObserver = new OnlineAckObserver(this);
    private Observer<StatusCode> onlineStatusObserver = new OnlineStatusObserver(this);
    private Observer<AVChatCommonEvent> hangUpObserver = new HangUpObserver(this);
    private Observer<AVChatControlEvent> controlObserver = new ControlObserver(this);
    /**
     * A single RtcConfig instance reused across sessions. joinChannel overwrites each field it
     * sets before every join.
     */
    private RtcConfig rtcConfig = new RtcConfig();
    private IRtcEngine rtcEngine;
    /**
     * The session the engine is bound to. getCurrentChatId maps null to 0, and 0 is the value
     * every busy check tests for "no current chat".
     */
    CallInfo currentChatInfo;
    /**
     * Read only by createAndJoinRtc. CallCallback, AcceptCallback and JoinRoomCallback store the
     * caller's config here just before it runs. The 2-suffixed callbacks set it to null, and
     * clearChatInfo resets it.
     */
    AVChatOptionalConfig optionalConfig = null;
    /**
     * Set true by the engine's onCallEstablished and reset by clearChatInfo. hangUp uses it to
     * reject an incoming call that never connected instead of hanging it up.
     * AccountMappingObserver replays delayed user-joined events only while it is true.
     */
    boolean callEstablished = false;
    /**
     * Engine uids reported in onUserJoined whose account is not yet known. queryUidTask asks the
     * server for them, and AccountMappingObserver removes them once a mapping arrives. It is a
     * Vector because the handler task and notification callbacks both touch it.
     */
    Vector<Long> pendingUids = new Vector<>();
    private Map<String, Long> accountUidMap = new ConcurrentHashMap<>();
    /**
     * Reused wrapper objects, so the per-frame filter callbacks do not allocate a new frame object
     * for each frame.
     */
    private AVChatVideoFrame videoFrameCache;
    private AVChatAudioFrame audioFrameCache;

    private AVChatManagerImpl(Context context) {
        // Using the main looper means timer runnables never run on the caller's or the engine's
        // thread, whatever thread the manager was first created on.
        this.handler = new Handler(context.getMainLooper());
    }

    private void registerRemoteObservers(boolean register) {
        // Registers or unregisters all six internal observers together. Registration happens when
        // an incoming call is first recorded and in setCurrentChatInfo. Unregistration happens
        // when removeSession empties chatInfos and in forceInterrupt.
        NimLog.i(logTag, "register remote observer " + register);
        NIMClient.getService(AVChatObserver.class).observeCalleeAckNotification(this.calleeAckObserver, register);
        NIMClient.getService(AVChatObserver.class).observeHangUpNotification(this.hangUpObserver, register);
        NIMClient.getService(AVChatObserver.class).observeControlNotification(this.controlObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(this.onlineStatusObserver, register);
        NIMClient.getService(AVChatObserver.class).observeUserAccountUidMappingNotification(this.accountMappingObserver, register);
        NIMClient.getService(AVChatObserver.class).observeOnlineAckNotification(this.onlineAckObserver, register);
    }

    @Override
    public final void call(final String callee, final AVChatType type, AVChatOptionalConfig avChatOptionalConfig, AVChatNotifyOption notifyOption, final AVChatCallback<AVChatData> callback) {
        // On success CallCallback creates the engine itself and joins the channel, so no prior
        // enableRtc is needed here. Failures are reported through the callback rather than thrown:
        // -10 when the capability check fails and 9 when busy.
        NimLog.i(logTag, "call " + threadInfo());
        if (!RtcCapability.isSupported(16)) {
            notifyCallbackFailed(callback, -10);
            return;
        }
        // A call counts as busy while any session is current, or while a call or join request is
        // still outstanding. Two quick call() invocations therefore cannot both send requests: the
        // second sees callFuture set and fails with 9.
        if (this.getCurrentChatId() == 0L && this.callFuture == null && this.joinRoomFuture == null) {
            // The TURN server list from LbsTurnDetector is sent with the request. The callback is
            // attached after the future is stored, so hangUp(0) can find and abort it before any
            // reply arrives.
            this.callFuture = NIMClient.getService(AVChatService.class).call(callee, type, notifyOption, LbsTurnDetector.getInstance().getTurnsJson());
            this.callFuture.setCallback(new CallCallback(this, callback, type, callee, avChatOptionalConfig));
        } else {
            notifyCallbackFailed(callback, 9);
            NimLog.i(logTag, "call busy");
        }

    }

    @Override
    public final void call2(final String callee, final AVChatType type, AVChatNotifyOption avChatNotifyOption, final AVChatCallback<AVChatData> callback) {

        // Unlike call, this requires an engine created earlier by enableRtc. Call2Callback only
        // joins the channel and never creates the engine.
        NimLog.i(logTag, "call2 " + threadInfo());
        if (!RtcCapability.isSupported(16)) {
            this.notifyCallbackFailed(callback, -10);
            return;
        }

        if (this.getCurrentChatId() == 0L && this.callFuture == null && this.joinRoomFuture == null) {
            if (this.rtcEngine == null) {
                NimLog.e(logTag, "call2 error, rtc engine is null");
                // The missing engine is reported as an exception and not as a failure code, and no
                // request is sent, so callFuture stays null.
                this.notifyCallbackException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
                return;
            }
            this.callFuture = NIMClient.getService(AVChatService.class).call(callee, type, avChatNotifyOption, LbsTurnDetector.getInstance().getTurnsJson());
            this.callFuture.setCallback(new Call2Callback(this, callback, type, callee));

        } else {
            this.notifyCallbackFailed(callback, 9);
            NimLog.i(logTag, "call2 busy");
        }
    }

    @Override
    public final void accept(long chatId, AVChatOptionalConfig avChatOptionalConfig, AVChatCallback<Void> callback) {
        // Answers an incoming call recorded by notifyIncomingCall. On success AcceptCallback
        // creates the engine and joins with the given config. An unknown chat id fails with -1, a
        // room fails with -2, and an active session fails with 9.
        NimLog.i(logTag, "accept " + chatId + threadInfo());
        CallInfo info = chatInfos.get(chatId);
        if (info == null) {
            notifyCallbackFailed(callback, -1);
            NimLog.i(logTag, "accept error, chat info is null ");
            return;
        }
        // The pending timeout is cancelled before the remaining checks. Even an accept that then
        // fails as a room or as busy stops the incoming call from timing out on its own.
        removeTimeout(chatId);
        // A non-empty channel name marks a room session joined through joinRoom. Rooms are left
        // with leaveRoom, not accepted or hung up.
        if (!TextUtils.isEmpty(info.getChannelName())) {
            notifyCallbackFailed(callback, -2);
            NimLog.i(logTag, "accept error, chat is meeting ");
            return;
        }
        if (this.getCurrentChatId() != 0L) {
            notifyCallbackFailed(callback, 9);
            NimLog.i(logTag, "accept busy");
        } else {
            NIMClient.getService(AVChatService.class).accept(info, LbsTurnDetector.getInstance().getTurnsJson()).setCallback(new AcceptCallback(this, info, callback, avChatOptionalConfig, chatId));
        }

    }

    @Override
    public final void accept2(long chatId, AVChatCallback<Void> callback) {
        // Same checks and order as accept. After those, a missing engine is reported as an
        // exception, and on success Accept2Callback only joins the channel of the engine created
        // by enableRtc.
        NimLog.i(logTag, "accept2 " + chatId + threadInfo());
        CallInfo info = chatInfos.get(chatId);
        if (info == null) {
            notifyCallbackFailed(callback, -1);
            NimLog.i(logTag, "accept error, chat info is null ");
            return;
        }
        removeTimeout(chatId);
        if (!TextUtils.isEmpty(info.getChannelName())) {
            notifyCallbackFailed(callback, -2);
            NimLog.i(logTag, "accept error, chat is meeting ");
            return;
        }
        if (getCurrentChatId() != 0L) {
            notifyCallbackFailed(callback, 9);
            NimLog.i(logTag, "accept2 busy");
        } else if (rtcEngine == null) {
            NimLog.e(logTag, "accept2 error, rtc engine is null");
            notifyCallbackException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
        } else {
            NIMClient.getService(AVChatService.class).accept(info, LbsTurnDetector.getInstance().getTurnsJson()).setCallback(new Accept2Callback(this, info, callback, chatId));
        }
    }

    @Override
    public final void hangUp(long chatId, AVChatCallback<Void> callback) {
        // A chat id of 0 means the caller still has no id, which happens while the call request
        // has no reply yet. In that case the outstanding request is aborted and success is
        // reported at once.
        NimLog.i(logTag, "hangup " + chatId + " " + threadInfo());
        if (chatId == 0L) {
            if (callFuture != null) {
                NimLog.i(logTag, "hang up before call has response, now abort call and hang up automatically");
                // The callback is detached before abort, so CallCallback cannot run for this
                // request. The nulled callFuture also lets a late onSuccess return early.
                callFuture.setCallback(null);
                callFuture.abort();
                callFuture = null;
                notifyCallbackSuccess(callback, null);
                return;
            }

            NimLog.i(logTag, "hang up error, no calling chat!");
            notifyCallbackException(callback, new RuntimeException("Can not find call with ID " + chatId));
            return;
        }

        CallInfo info = chatInfos.get(chatId);
        // An unknown chat id reports success, because there is nothing left to hang up locally.
        if (info == null) {
            notifyCallbackSuccess(callback, null);
            NimLog.i(logTag, "hangUp error, chat info is null ");
            return;
        }

        if (!TextUtils.isEmpty(info.getChannelName())) {
            notifyCallbackFailed(callback, -2);
            NimLog.i(logTag, "hangUp error, chat is meeting ");
        } else {
            // An incoming call that never reached onCallEstablished is rejected, so the caller is
            // told it was declined. Any other call, outgoing or already connected, gets a normal
            // hang-up. For example, pressing hang-up on a ringing incoming call sends a reject.
            if (info.isIncoming() && !this.callEstablished) {
                NIMClient.getService(AVChatService.class).reject(info, LbsTurnDetector.getInstance().getTurnsJson()).setCallback(new LoggingCallback(callback, "reject"));
            } else {
                NIMClient.getService(AVChatService.class).hangUp(chatId).setCallback(new LoggingCallback(callback, "hang up"));
            }
            // Local state is torn down right away without waiting for the server's reply. The
            // callback then fires later, from LoggingCallback, after the session is already gone.
            this.removeSession(chatId);
        }
    }

    @Override
    public final void hangUp2(long chatId, AVChatCallback<Void> callback) {
        // Follows the same path as hangUp. The one difference is that a room session is reported
        // through onException instead of failure code -2.
        NimLog.i(logTag, "hangUp2 " + chatId + " " + threadInfo());
        if (chatId == 0L) {
            if (callFuture != null) {
                NimLog.i(logTag, "hang up before call has response, now abort call and hang up automatically");
                callFuture.setCallback(null);
                callFuture.abort();
                callFuture = null;
                notifyCallbackSuccess(callback, null);
                return;
            }
            NimLog.i(logTag, "hang up error, Can not find call with ID 0");
            notifyCallbackException(callback, new RuntimeException("Can not find call with ID 0"));
        } else {
            CallInfo info = chatInfos.get(chatId);
            if (info == null) {
                notifyCallbackSuccess(callback, null);
                NimLog.i(logTag, "hangUp2 error, chat info is null ");
            } else if (!TextUtils.isEmpty(info.getChannelName())) {
                notifyCallbackException(callback, new RuntimeException("hangUp2 error, chat is meeting "));
                NimLog.i(logTag, "hangUp2 error, chat is meeting ");
            } else {
                if (info.isIncoming() && !this.callEstablished) {
                    NIMClient.getService(AVChatService.class).reject(info, LbsTurnDetector.getInstance().getTurnsJson()).setCallback(new LoggingCallback(callback, "reject"));
                } else {
                    NIMClient.getService(AVChatService.class).hangUp(chatId).setCallback(new LoggingCallback(callback, "hang up"));
                }
                this.removeSession(chatId);
            }
        }
    }

    @Override
    public final void sendControlCommand(long chatId, byte control, AVChatCallback<Void> callback) {
        // Sends a raw control byte to the peer of the given chat. Chat id 0 fails with -1 before
        // anything is sent.
        NimLog.i(logTag, "sendControlCommand " + chatId + "#" + control + threadInfo());
        if (chatId == 0L) {
            notifyCallbackFailed(callback, -1);
            NimLog.i(logTag, "sendControlCommand request failed, chatId error");
        } else {
            NIMClient.getService(AVChatService.class).sendControlCommand(chatId, control).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    notifyCallbackSuccess(callback, null);
                    NimLog.i(logTag, "sendControlCommand request success");
                }

                @Override
                public void onFailed(int code) {
                    notifyCallbackFailed(callback, code);
                    NimLog.i(logTag, "sendControlCommand request failed, code=" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    notifyCallbackException(callback, exception);
                    NimLog.i(logTag, "sendControlCommand request throws exception, e=" + exception.getMessage());
                }
            });
            // Command 9 is the value ControlObserver turns into a busy ack on the receiving side.
            // Sending it ends the local session right after the request goes out, without waiting
            // for the reply.
            if (control == 9) {
                this.removeSession(chatId);
            }
        }
    }

    @Override
    public final void createRoom(String channelName, String extComeFrom, final AVChatCallback<AVChatChannelInfo> callback) {
        // Delegates with live set to false.
        createRoom(channelName, extComeFrom, false, callback);
    }

    @Override
    public final void createRoom(String channelName, String extComeFrom, boolean live, final AVChatCallback<AVChatChannelInfo> callback) {
        // Only asks the server to create the named channel and passes the result through. No
        // session, engine or busy state is touched, so joinRoom must follow to enter the room.
        NimLog.i(logTag, "createRoom " + channelName + threadInfo());
        if (!RtcCapability.isSupported(16)) {
            notifyCallbackFailed(callback, -10);
        } else {
            NIMClient.getService(AVChatService.class).createChannelByName(channelName, live, extComeFrom).setCallback(new RequestCallback<ChannelResult>() {
                @Override
                public void onSuccess(ChannelResult param) {
                    notifyCallbackSuccess(callback, param);
                }

                @Override
                public void onFailed(int code) {
                    notifyCallbackFailed(callback, code);
                }

                @Override
                public void onException(Throwable exception) {
                    notifyCallbackException(callback, exception);
                }
            });
        }

    }

    @Override
    public final void joinRoom(final String channelName, final AVChatType type, final AVChatOptionalConfig optionalConfig, final AVChatCallback<AVChatData> callback) {
        // joinRoom calls optionalConfig.live() before sending, so this method requires a non-null
        // optionalConfig. On success JoinRoomCallback creates the engine with that config and
        // joins the room.
        NimLog.i(logTag, "joinRoom " + channelName + threadInfo());
        if (!RtcCapability.isSupported(16)) {
            notifyCallbackFailed(callback, -10);
        } else {
            if (this.getCurrentChatId() == 0L && this.callFuture == null && this.joinRoomFuture == null) {
                joinRoomFuture = NIMClient.getService(AVChatService.class).joinChannelByName(channelName, optionalConfig.live(), LbsTurnDetector.getInstance().getTurnsJson());
                joinRoomFuture.setCallback(new JoinRoomCallback(this, callback, type, channelName, optionalConfig));
            } else {
                notifyCallbackFailed(callback, 9);
                NimLog.i(logTag, "joinRoom busy");
            }
        }

    }

    @Override
    public final void joinRoom2(final String channelName, final AVChatType type, final AVChatCallback<AVChatData> callback) {
        // Reuses an engine created by enableRtc. The live flag comes from the liveMode field set
        // through setParameters, not from an argument.
        NimLog.i(logTag, "joinRoom2 " + channelName + threadInfo());
        if (!RtcCapability.isSupported(16)) {
            notifyCallbackFailed(callback, -10);
        } else {
            if (this.getCurrentChatId() == 0L && this.callFuture == null && this.joinRoomFuture == null) {
                if (rtcEngine == null) {
                    NimLog.e(logTag, "joinRoom2 error, rtc engine is null");
                    this.notifyCallbackException(callback, new RuntimeException("rtc engine is null, please call enableRtc()"));
                    return;
                }

                joinRoomFuture = NIMClient.getService(AVChatService.class).joinChannelByName(channelName, liveMode, LbsTurnDetector.getInstance().getTurnsJson());
                joinRoomFuture.setCallback(new JoinRoom2Callback(this, callback, type, channelName));
            } else {
                notifyCallbackFailed(callback, 9);
                NimLog.i(logTag, "joinRoom2 busy");
            }
        }
    }

    @Override
    public final void leaveRoom(String channelName, AVChatCallback<Void> callback) {
        // An empty name is reported as an exception before any state changes.
        NimLog.i(logTag, "leaveRoom " + channelName + threadInfo());
        if (TextUtils.isEmpty(channelName)) {
            notifyCallbackException(callback, new RuntimeException("leave room exception, room name is null"));
            return;
        }

        // Any join still in flight is cancelled first. If JoinRoomCallback still runs, it sees
        // joinRoomFuture null and returns without setting up the room.
        if (this.joinRoomFuture != null) {
            this.joinRoomFuture.abort();
            this.joinRoomFuture.setCallback(null);
            this.joinRoomFuture = null;
        }

        // Only the current session's channel can be left. A name that does not match, or no
        // current session at all, is reported as an exception, though the pending join above has
        // already been cancelled.
        if (this.currentChatInfo == null || !channelName.equals(this.currentChatInfo.getChannelName())) {
            NimLog.i(logTag, "leaveRoom " + channelName + "exception:room " + channelName + " not exist.");
            notifyCallbackException(callback, new RuntimeException("room " + channelName + " not exist."));
        } else {
            this.removeSession(this.currentChatInfo.getChatId());
            notifyCallbackSuccess(callback, null);
        }
    }

    private boolean createAndJoinRtc(boolean withVideo) {
        // Creates the engine, applies session and optional-config parameters, optionally starts
        // video, and then joins the channel. Any failure along the way disposes the engine.
        // Success sets rtcCreated so that removeSession later destroys the engine.
        NimLog.i(logTag, "createAndJoinRtc");
        // Each step runs only if the one before it succeeded. For a video call the chain is
        // enableRtc, then enableVideo, then startVideoPreview, then joinChannel, and the first
        // false skips the rest.
        boolean result = false;
        try {
            result = this.enableRtc();
            if (result) {
                RtcParameters parameters = new RtcParameters();
                parameters.setBoolean("key_session_multi_mode", this.currentChatInfo.isMultiUser());
                // Without an optional config only the multi-user flag is set, and the engine keeps
                // its own defaults for everything else.
                if (optionalConfig != null) {
                    NimLog.w(logTag, "set rtc old params.");
                    // The server-record flags are copied into fields instead of parameters.
                    // joinChannel combines them with the server config when it builds its own
                    // parameter set.
                    this.serverRecordAudio = this.optionalConfig.serverRecordAudio();
                    this.serverRecordVideo = this.optionalConfig.serverRecordVideo();
                    parameters.setBoolean("key_session_live_mode", this.optionalConfig.live());
                    parameters.setString("key_session_live_url", this.optionalConfig.liveUrl());
                    parameters.setInteger("key_session_live_pip_mode", this.optionalConfig.livePIPMode());
                    parameters.setBoolean("key_server_live_record", this.optionalConfig.liveServerRecord());
                    // The boolean audience role becomes the integer role value 1 and anything else
                    // becomes 0, the same pair enableAudienceRole passes to the engine.
                    parameters.setInteger("key_session_multi_mode_user_role", this.optionalConfig.audienceRole() ? 1 : 0);
                    parameters.setBoolean("key_audio_call_proximity", this.optionalConfig.autoCallProximity());
                    parameters.setInteger("key_video_fixed_crop_ratio", this.optionalConfig.videoCropRatio());
                    parameters.setBoolean("key_video_fps_reported", this.optionalConfig.videoFpsReported());
                    parameters.setBoolean("key_video_default_front_camera", this.optionalConfig.defaultFrontCamera());
                    parameters.setBoolean("key_video_rotate_in_rending", this.optionalConfig.videoAutoRotate());
                    parameters.setInteger("key_video_quality", this.optionalConfig.videoQuality());
                    parameters.setInteger("key_device_default_rotation", this.optionalConfig.defaultDeviceRotation());
                    parameters.setInteger("key_device_rotation_fixed_offset", this.optionalConfig.deviceRotationFixedOffset());
                    parameters.setString("key_audio_effect_acoustic_echo_canceler", this.optionalConfig.audioEffectAECMode());
                    parameters.setString("key_audio_effect_noise_suppressor", this.optionalConfig.audioEffectNSMode());
                    parameters.setString("key_video_decoder_mode", this.optionalConfig.videoDecoderMode());
                    parameters.setString("key_video_encoder_mode", this.optionalConfig.videoEncoderMode());
                    // A bitrate of 0 or less is not sent, which leaves the engine's own maximum in
                    // place.
                    if (this.optionalConfig.videoMaxBitrate() > 0) {
                        parameters.setInteger("key_video_max_bitrate", this.optionalConfig.videoMaxBitrate());
                    }

                    parameters.setInteger("key_video_frame_rate", this.optionalConfig.videoFrameRate());
                    parameters.setBoolean("key_audio_dtx_enable", this.optionalConfig.audioDtx());
                    parameters.setBoolean("key_audio_high_quality", this.optionalConfig.audioHighQuality());
                    parameters.setInteger("key_video_capture_orientation", this.optionalConfig.videoCaptureOrientation());
                }

                try {
                    // A rejected parameter set is only logged. Session creation goes on with
                    // whatever the engine accepted.
                    this.rtcEngine.setParameters(parameters);
                } catch (Exception e) {
                    NimLog.e(logTag, "join channel, set parameters exception: " + e.getMessage());
                }

                if (withVideo) {
                    result = this.enableVideo();
                    if (result) {
                        result = this.startVideoPreview();
                    }
                }
            }

            if (result) {
                result = this.joinChannel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        if (!result) {
            this.disableRtc();
        } else {
            this.rtcCreated = true;
        }

        NimLog.i(logTag, "createAndJoinRtc result:" + result);
        return result;
    }

    final void leaveAndDestroyRtc() {
        // Tears down in reverse order of createAndJoinRtc: stop preview, disable video, leave,
        // dispose. rtcCreated is cleared first, so it is false even if a later step throws.
        NimLog.i(logTag, "leaveAndDestroyRtc");
        // When the engine is already null, stopVideoPreview throws NullPointerException at once
        // and the catch only logs it. The call then does nothing beyond clearing rtcCreated.
        // CallCallback relies on this when it calls it before any engine exists.
        try {
            this.rtcCreated = false;
            this.stopVideoPreview();
            this.disableVideo();
            this.leaveChannel();
            this.disableRtc();
        } catch (Exception e) {
            NimLog.w(logTag, "leaveAndDestroyRtc ex: " + e.getMessage());
        }

    }

    @Override
    public final void leaveRoom2(String channelName, AVChatCallback<Void> callback) {
        // Behaves the same as leaveRoom: it cancels any pending join first, then leaves only if
        // the name matches the current session's channel.
        NimLog.i(logTag, "leaveRoom2 " + channelName + threadInfo());
        if (TextUtils.isEmpty(channelName)) {
            notifyCallbackException(callback, new RuntimeException("leave room exception, room name is null"));
            return;
        }

        if (this.joinRoomFuture != null) {
            this.joinRoomFuture.abort();
            this.joinRoomFuture.setCallback(null);
            this.joinRoomFuture = null;
        }

        if (this.currentChatInfo != null && channelName.equals(this.currentChatInfo.getChannelName())) {
            this.removeSession(this.currentChatInfo.getChatId());
            notifyCallbackSuccess(callback, null);
        } else {
            NimLog.i(logTag, "leaveRoom " + channelName + "exception:room " + channelName + " not exist.");
            notifyCallbackException(callback, new RuntimeException("room " + channelName + " not exist."));
        }

    }

    @Override
    public final void setParameters(AVChatParameters parameters) {
        // Throws NullPointerException when no engine exists, so parameters cannot be set before
        // enableRtc. The three flags tracked here are updated before the engine sees the
        // parameters.
        NimLog.i(logTag, "set parameters " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        this.updateFlagsFromParameters(parameters);
        if (this.rtcEngine != null) {
            this.rtcEngine.setParameters(parameters.getRawParameters());
        }

    }

    private void updateFlagsFromParameters(AVChatParameters parameters) {
        // Mirrors three keys into fields. For example, parameters that carry only the live-mode
        // key set to true change liveMode alone and leave both recording flags untouched.
        RtcParameters rtcParams = parameters.getRawParameters();
        if (rtcParams.containsKey("key_server_audio_record")) {
            this.serverRecordAudio = parameters.getBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD);
        }

        if (rtcParams.containsKey("key_server_video_record")) {
            this.serverRecordVideo = parameters.getBoolean(AVChatParameters.KEY_SERVER_VIDEO_RECORD);
        }

        if (rtcParams.containsKey("key_session_live_mode")) {
            this.liveMode = parameters.getBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE);
        }

    }

    @Override
    public final <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        // Wraps one key and value in a fresh parameter set, then follows the same path as
        // setParameters, including the NullPointerException when there is no engine.
        NimLog.i(logTag, "set parameters " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        AVChatParameters parameters = new AVChatParameters();
        parameters.set(key, value);
        this.updateFlagsFromParameters(parameters);
        if (this.rtcEngine != null) {
            this.rtcEngine.setParameters(parameters.getRawParameters());
        }

    }

    @Override
    public final AVChatParameters getParameters(AVChatParameters keys) {
        // Throws NullPointerException without an engine. A null keys argument is passed to the
        // engine as a null raw set, and what that returns is up to the engine.
        NimLog.i(logTag, "get parameters " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        if (this.rtcEngine != null) {
            AVChatParameters parameters = new AVChatParameters();
            parameters.setRawParameters(this.rtcEngine.getParameters(keys == null ? null : keys.getRawParameters()));
            return parameters;
        } else {
            return null;
        }
    }

    @Override
    public final <T> T getParameter(AVChatParameters.Key<T> key) {
        // Builds a request for a single key and reads that key back. It returns null when the
        // engine's answer lacks the key.
        AVChatParameters param = new AVChatParameters();
        param.setRequestKey(key);
        AVChatParameters parameters = this.getParameters(param);
        return parameters != null && parameters.containsKey(key) ? parameters.get(key) : null;
    }

    @Override
    public final boolean startAVRecording(String account) {
        // Recording targets a remote user by account, so the account must already be in
        // accountUidMap. It returns true only when an engine exists and it returns 0.
        NimLog.i(logTag, "start av record" + threadInfo());
        Long uid = findUidByAccount(account);
        if (uid == null) {
            NimLog.e(logTag, "startAVRecording # account is null");
            return false;
        } else {
            return this.rtcEngine != null && this.rtcEngine.startAVRecording(uid) == 0;
        }
    }

    @Override
    public final boolean stopAVRecording(String account) {
        NimLog.i(logTag, "stop av record " + threadInfo());
        Long uid = findUidByAccount(account);
        if (uid == null) {
            NimLog.e(logTag, "stopAVRecording # account is null");
            return false;
        } else {
            return this.rtcEngine != null && this.rtcEngine.stopAVRecording(uid) == 0;
        }
    }

    @Override
    public final boolean startAudioRecording() {
        NimLog.i(logTag, "start audio record" + threadInfo());
        // Returns false without an engine and otherwise true only when the engine returns 0, the
        // same result rule that the other boolean engine wrappers below follow.
        return this.rtcEngine != null && this.rtcEngine.startAudioRecording() == 0;
    }

    @Override
    public final boolean stopAudioRecording() {
        NimLog.i(logTag, "stop audio record" + threadInfo());
        return this.rtcEngine != null && this.rtcEngine.stopAudioRecording() == 0;
    }

    @Override
    public final void muteLocalAudio(boolean mute) {
        // Mutes the local stream and also tells the peer through a control command: 2 when muting
        // and 1 when unmuting. Nothing happens unless both an engine and a current session exist,
        // and the command's result is only logged.
        NimLog.i(logTag, "mute local audio" + threadInfo());
        if (this.rtcEngine != null && this.currentChatInfo != null) {
            this.rtcEngine.muteLocalAudioStream(mute);
            NIMClient.getService(AVChatService.class).sendControlCommand(this.currentChatInfo.getChatId(), mute ? (byte) 2 : (byte) 1).setCallback(new LoggingCallback(null, "mute local audio " + (mute ? "on" : "off")));
        }

    }

    @Override
    public final void muteLocalVideo(boolean mute) {
        // Same pattern as muteLocalAudio, with control values 4 and 3.
        NimLog.i(logTag, "mute local video" + threadInfo());
        if (this.rtcEngine != null && this.currentChatInfo != null) {
            this.rtcEngine.muteLocalVideoStream(mute);
            NIMClient.getService(AVChatService.class).sendControlCommand(this.currentChatInfo.getChatId(), mute ? (byte) 4 : (byte) 3).setCallback(new LoggingCallback(null, "mute local video " + (mute ? "on" : "off")));
        }

    }

    @Override
    public final void requestSwitchToVideo(AVChatCallback<Void> callback) {
        // Only sends control 5 to the peer of a one-to-one session. The local engine is not
        // switched here. With no current session the callback gets -1 from checkChatInfo.
        NimLog.i(logTag, "request switch to video" + threadInfo());
        if (this.checkChatInfo(callback, "current chat info is null when invoke requestSwitchToVideo")) {
            if (this.currentChatInfo.isMultiUser()) {
                notifyCallbackException(callback, new RuntimeException("multi user session not support switch mode!"));
            } else {
                NIMClient.getService(AVChatService.class).sendControlCommand(this.currentChatInfo.getChatId(), (byte) 5).setCallback(new LoggingCallback(callback, "request switch to video"));
            }
        }

    }

    @Override
    public final void requestSwitchToAudio(final AVChatCallback<Void> callback) {
        // Sends control 8 for one-to-one sessions only. Multi-user sessions get an exception
        // before anything is sent.
        NimLog.i(logTag, "request switch to audio" + threadInfo());
        if (this.checkChatInfo(callback, "current chat info is null when invoke requestSwitchToAudio")) {
            if (this.currentChatInfo.isMultiUser()) {
                notifyCallbackException(callback, new RuntimeException("multi user session not support switch mode!"));
            } else {
                NIMClient.getService(AVChatService.class).sendControlCommand(this.currentChatInfo.getChatId(), (byte) 8).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        notifyCallbackSuccess(callback, null);
                        NimLog.i(logTag, "send switch to audio request success");
                    }

                    @Override
                    public void onFailed(int code) {
                        notifyCallbackFailed(callback, code);
                        NimLog.i(logTag, "send switch to audio request failed, code=" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        notifyCallbackException(callback, exception);
                        NimLog.i(logTag, "send switch to audio request throws exception, e=" + exception.getMessage());
                    }
                });
            }
        }

    }

    @Override
    public final void ackSwitchToVideo(boolean agree, final AVChatCallback<Void> callback) {
        // Answers the peer's switch request with control 6 to agree or 7 to decline. It does not
        // check for multi-user sessions.
        NimLog.i(logTag, "ack switch to video" + threadInfo());
        if (this.checkChatInfo(callback, "current chat info is null when invoke ackSwitchToVideo")) {
            NIMClient.getService(AVChatService.class).sendControlCommand(this.currentChatInfo.getChatId(), agree ? (byte) 6 : (byte) 7).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    notifyCallbackSuccess(callback, null);
                }

                @Override
                public void onFailed(int code) {
                    notifyCallbackFailed(callback, code);
                }

                @Override
                public void onException(Throwable exception) {
                    notifyCallbackException(callback, exception);
                }
            });
        }
    }

    @Override
    public final boolean enableAudienceRole(boolean enable) {
        NimLog.i(logTag, "enable audience role " + enable + threadInfo());
        // Maps true to role 1 and false to role 0. isAudienceRole below reads role 1 back as true.
        return this.rtcEngine != null && this.rtcEngine.setRole(enable ? 1 : 0) == 0;
    }

    @Override
    public final boolean isAudienceRole() {
        NimLog.i(logTag, "is audience role" + threadInfo());
        return this.rtcEngine != null && this.rtcEngine.getRole() == 1;
    }

    @Override
    public final boolean isLocalAudioMuted() {
        NimLog.i(logTag, "is local audio muted" + threadInfo());
        return this.rtcEngine != null && this.rtcEngine.localAudioStreamMuted();
    }

    @Override
    public final boolean isLocalVideoMuted() {
        NimLog.i(logTag, "is local video muted" + threadInfo());
        return this.rtcEngine != null && this.rtcEngine.localVideoStreamMuted();
    }

    @Override
    public final void setSpeaker(boolean enable) {
        NimLog.i(logTag, "set speaker " + enable + threadInfo());
        // Does nothing when no engine exists. The setting is not stored for a later engine.
        if (this.rtcEngine == null) {
            return;
        } else {
            this.rtcEngine.setSpeakerOn(enable);
        }
    }

    @Override
    public final boolean speakerEnabled() {
        NimLog.i(logTag, "speaker enabled" + threadInfo());
        return rtcEngine != null && rtcEngine.isSpeakerOn();
    }

    @Override
    public final void muteRemoteAudio(String account, boolean mute) {
        NimLog.i(logTag, "mute remote audio " + mute + threadInfo());
        // The account has to be in accountUidMap. An unmapped or null account is only logged, and
        // the stream is left as it was.
        Long uid = this.findUidByAccount(account);
        if (uid == null) {
            NimLog.e(logTag, "muteRemoteAudio # account is null");
        } else if (this.rtcEngine != null) {
            this.rtcEngine.muteRemoteAudioStream(uid, mute);
        }

    }

    @Override
    public final void muteRemoteVideo(String account, boolean mute) {
        NimLog.i(logTag, "mute remote video " + mute + threadInfo());
        Long uid = this.findUidByAccount(account);
        if (uid == null) {
            NimLog.e(logTag, "muteRemoteVideo # account is null");
        } else if (this.rtcEngine != null) {
            this.rtcEngine.muteRemoteVideoStream(uid, mute);
        }

    }

    @Override
    public final boolean isRemoteAudioMuted(String account) {
        // Returns false both for an unmapped account and for a missing engine, so false does not
        // always mean the stream is unmuted.
        NimLog.i(logTag, "is remote audio muted " + account + threadInfo());
        Long uid = this.findUidByAccount(account);
        if (uid == null) {
            NimLog.e(logTag, "isRemoteAudioMuted # account is null");
            return false;
        } else {
            return this.rtcEngine != null && this.rtcEngine.remoteAudioStreamMuted(uid);
        }
    }

    @Override
    public final boolean isRemoteVideoMuted(String account) {
        NimLog.i(logTag, "is remote video muted " + account + threadInfo());
        Long uid = this.findUidByAccount(account);
        if (uid == null) {
            NimLog.e(logTag, "isRemoteVideoMuted # account is null");
            return false;
        } else {
            return this.rtcEngine != null && this.rtcEngine.remoteVideoStreamMuted(uid);
        }
    }

    @Override
    public final boolean setupLocalVideoRender(IVideoRender render, boolean zOrderMediaOverlay, int renderMode) {
        NimLog.i(logTag, "setup local video render" + threadInfo());
        // The engine takes the render mode before the z-order flag, the reverse of this method's
        // parameter order.
        return this.rtcEngine != null && this.rtcEngine.setupLocalVideoRenderer(render, renderMode, zOrderMediaOverlay) == 0;
    }

    @Override
    public final boolean setupRemoteVideoRender(String account, IVideoRender render, boolean zOrderMediaOverlay, int renderMode) {
        NimLog.i(logTag, "setup remote video render" + threadInfo());
        // The engine and account checks are logged separately, so the log shows which of the two
        // made the setup return false.
        if (this.rtcEngine == null) {
            NimLog.e(logTag, "setupRemoteVideoRender error: engine is null");
            return false;
        } else if (this.findUidByAccount(account) == null) {
            NimLog.e(logTag, "setupRemoteVideoRender error: find account is null");
            return false;
        } else {
            return this.rtcEngine != null && this.rtcEngine.setupRemoteVideoRenderer(render, this.findUidByAccount(account), renderMode, zOrderMediaOverlay) == 0;
        }
    }

    @Override
    public final boolean takeSnapshot(String account) {
        // The result arrives later through onTakeSnapshotResult. The return value only tells
        // whether the request was accepted.
        NimLog.i(logTag, "take snapshot " + threadInfo());
        Long uid = this.findUidByAccount(account);
        if (uid == null) {
            NimLog.e(logTag, "takeSnapshot # account is null");
            return false;
        } else {
            return this.rtcEngine != null && this.rtcEngine.takeSnapshot(uid) == 0;
        }
    }

    @Override
    public final boolean startAudioMixing(String musicFilePath, boolean mix, boolean playback, int cycle, float ratio) {
        NimLog.i(logTag, "start audio mixing " + threadInfo());
        // All arguments pass straight to the engine. Progress is reported through
        // onAudioMixingEvent.
        return this.rtcEngine != null && this.rtcEngine.startAudioMixing(musicFilePath, mix, playback, cycle, ratio) == 0;
    }

    @Override
    public final boolean stopAudioMixing() {
        NimLog.i(logTag, "stop audio mixing" + threadInfo());
        return this.rtcEngine != null && this.rtcEngine.stopAudioMixing() == 0;
    }

    @Override
    public final boolean resumeAudioMixing() {
        NimLog.i(logTag, "resume audio mixing" + threadInfo());
        return this.rtcEngine != null && this.rtcEngine.resumeAudioMixing() == 0;
    }

    @Override
    public final boolean pauseAudioMixing() {
        NimLog.i(logTag, "pause audio mixing" + threadInfo());
        return this.rtcEngine != null && this.rtcEngine.pauseAudioMixing() == 0;
    }

    private static <T> void notifyCallbackSuccess(AVChatCallback<T> callback, T data) {
        // A null callback is ignored. That lets the internal paths, such as the LoggingCallback
        // used by muteLocalAudio, pass null when nobody waits for the result.
        if (callback != null) {
            callback.onSuccess(data);
        }

    }

    private static <T> void notifyCallbackFailed(AVChatCallback<T> callback, int code) {
        if (callback != null) {
            callback.onFailed(code);
        }

    }

    private static <T> void notifyCallbackException(AVChatCallback<T> callback, Throwable exception) {
        if (callback != null) {
            callback.onException(exception);
        }

    }

    @Override
    public final void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        // Incoming calls are delivered by notifyIncomingCall, after the call is recorded in
        // chatInfos.
        NimLog.i(logTag, "observeIncomingCall->" + observer + "#" + register);
        updateObservers(this.incomingCallObservers, observer, register);
    }

    @Override
    public final void observeAVChatState(AVChatStateObserver observer, boolean register) {
        NimLog.i(logTag, "observeAVChatState->" + observer + "#" + register);
        // A null observer is ignored. Registering the same observer twice adds it twice, so it is
        // notified twice.
        if (observer == null) {
            return;
        }

        if (register) {
            this.stateObservers.add(observer);
        } else {
            this.stateObservers.remove(observer);
        }

    }

    @Override
    public final void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimLog.i(logTag, "observeCalleeAckNotification->" + observer + "#" + register);
        updateObservers(this.calleeAckObservers, observer, register);
    }

    @Override
    public final void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        NimLog.i(logTag, "observeOnlineAckNotification->" + observer + "#" + register);
        updateObservers(this.onlineAckObservers, observer, register);
    }

    @Override
    public final void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimLog.i(logTag, "observeHangUpNotification->" + observer + "#" + register);
        updateObservers(this.hangUpObservers, observer, register);
    }

    @Override
    public final void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        NimLog.i(logTag, "observeControlNotification->" + observer + "#" + register);
        updateObservers(this.controlObservers, observer, register);
    }

    @Override
    public final void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        // Registering enables timers for sessions that start later. Unregistering cancels every
        // pending timer but leaves timeoutNotifyEnabled true.
        NimLog.i(logTag, "observeTimeoutNotification->" + observer + "#" + register);
        updateObservers(this.timeoutObservers, observer, register);
        if (register) {
            this.timeoutNotifyEnabled = true;
        } else {
            this.removeAllTimeouts();
        }

    }

    private static <T> void updateObservers(List<Observer<T>> observerList, Observer<T> observer, boolean register) {
        // A null list or null observer is ignored. remove drops only one occurrence of an observer
        // that was added more than once.
        if (observerList != null && observer != null) {
            if (register) {
                observerList.add(observer);
            } else {
                observerList.remove(observer);
            }

        }

    }

    private static <T> void notifyObservers(List<Observer<T>> observerList, T data) {
        if (observerList != null && !observerList.isEmpty()) {
            // Observers are notified from a copy, so one that unregisters itself inside onEvent
            // does not break the loop. An exception thrown by one observer stops delivery to the
            // ones after it.
            List<Observer<T>> observers = new ArrayList<>(observerList.size());
            observers.addAll(observerList);
            Iterator<Observer<T>> iterator = observers.iterator();

            while (iterator.hasNext()) {
                Observer<T> observer = iterator.next();
                observer.onEvent(data);
            }

        }
    }

    /**
     * 这里真正清除 本地 chat ID 和 SDK 状态
     */
    private void removeSession(long chatId) {
        NimLog.i(logTag, "remove session " + chatId);
        // The timer is cancelled first, so a TimeoutTask for this chat cannot fire after its
        // session is gone.
        this.removeTimeout(chatId);
        NimLog.i(logTag, "remove chat info " + chatId);
        this.chatInfos.remove(chatId);
        // The current session's state is also cleared when there is no current session. Removing
        // an incoming call that was never answered therefore still calls leaveChannel while
        // nothing is current.
        if (this.currentChatInfo == null || this.currentChatInfo.getChatId() == chatId) {
            this.clearChatInfo();
            // An engine built by createAndJoinRtc is disposed. An engine from enableRtc only
            // leaves the channel, so the next call2 or joinRoom2 can reuse it.
            if (this.rtcCreated) {
                this.leaveAndDestroyRtc();
            } else {
                this.leaveChannel();
            }
        }

        // With no known sessions left, every remaining timer is cancelled and the remote observers
        // are removed until the next incoming call or outgoing session.
        if (this.chatInfos.isEmpty()) {
            NimLog.i(logTag, "pending chat info is empty!");
            this.removeAllTimeouts();
            this.registerRemoteObservers(false);
        }

    }

    public final void notifyIncomingCall(CallInfo chat) {
        // Each chat id is recorded once. A repeated notification for a known id is ignored, so
        // observers do not hear about the same call twice.
        NimLog.i(logTag, "notify incoming call " + threadInfo());
        if (chat == null) {
            NimLog.e(logTag, "chat is null!");
        } else if (chatInfos.get(chat.getChatId()) != null) {
            NimLog.i(logTag, "chat " + chat.getChatId() + " is already notify");
        } else {
            chatInfos.put(chat.getChatId(), chat);
            this.registerRemoteObservers(true);
            long chatId = chat.getChatId();
            // The incoming call times out only if a timeout observer is registered. TimeoutTask
            // then removes the session after 45000 ms unless accept, hang-up or an ack cancels it.
            if (this.timeoutNotifyEnabled) {
                AVChatManagerImpl.TimeoutTask timeoutTask = new TimeoutTask(chatId);
                this.timeoutTasks.add(timeoutTask);
                handler.postDelayed(timeoutTask, incomingTimeoutMs);
            }
            notifyObservers(this.incomingCallObservers, chat);
            NimLog.i(logTag, "received incoming call, chat info = " + chat.toString());
        }
    }

    private void removeTimeout(long chatId) {
        NimLog.i(logTag, "remove timeout: " + chatId);
        AVChatManagerImpl.TimeoutTask timeoutTask = null;
        // Stops at the first task with the chat id. One call adds at most one task per id, so this
        // normally covers it.
        Iterator<TimeoutTask> iterator = timeoutTasks.iterator();

        TimeoutTask task;
        while (iterator.hasNext()) {
            task = iterator.next();
            if (task.chatId == chatId) {
                timeoutTask = task;
                break;
            }
        }

        if (timeoutTask != null) {
            timeoutTasks.remove(timeoutTask);
            handler.removeCallbacks(timeoutTask);
        }

    }

    final void removeAllTimeouts() {
        NimLog.i(logTag, "remove all timeout");
        // Cancels the runnables on the handler before clearing the list, so no cleared task can
        // still fire.
        Iterator<TimeoutTask> iterator = timeoutTasks.iterator();

        while (iterator.hasNext()) {
            TimeoutTask task = iterator.next();
            handler.removeCallbacks(task);
        }
        timeoutTasks.clear();
    }

    final boolean joinChannel() {
        // Builds rtcConfig from the current session and its server-sent config strings, then asks
        // the engine to join. It returns true only when the engine returns 0. It needs an engine
        // and a current session, and returns false without either.
        NimLog.i(logTag, "join channel " + threadInfo());
        boolean success;
        if (this.rtcEngine == null) {
            NimLog.e(logTag, "join channel error, rtc engine is null");
            success = false;
        } else if (this.currentChatInfo == null) {
            NimLog.e(logTag, "join channel error, chat info is null");
            success = false;
        } else {
            RtcConfigParser parser = new RtcConfigParser();
            // Both config strings feed one parser, so values from the option config are combined
            // with the base config's in that single parser.
            parser.parse(this.currentChatInfo.getRtcConfig());
            parser.parse(this.currentChatInfo.getRtcOptionConfig());
            this.rtcConfig.userId = this.currentChatInfo.getUserId();
            // The channel id is the chat id, and the token is that id's decimal text as bytes. For
            // example, chat 1234 gives the four bytes of "1234".
            this.rtcConfig.channel = this.currentChatInfo.getChatId();
            this.rtcConfig.userType = 2;
            this.rtcConfig.peerUserType = 2;
            this.rtcConfig.encryptToken = Long.toString(this.currentChatInfo.getChatId()).getBytes();
            this.rtcConfig.encrypt_type = 0;
            this.rtcConfig.turn = parser.getTurnAddrs();
            this.rtcConfig.proxy = parser.getProxyAddrs();
            this.rtcConfig.netOptionalParam = parser.getNetOptionalParam();
            this.rtcConfig.audioOptionalParam = parser.getAudioOptionalParam();
            this.rtcConfig.videoOptionalParam = parser.getVideoOptionalParam();
            RtcParameters rtcParams = new RtcParameters();
            rtcParams.setBoolean("key_session_multi_mode", this.currentChatInfo.isMultiUser());
            // Server recording is requested only when the local flag is set and the parsed server
            // config also enables recording. Either one false turns it off.
            rtcParams.setBoolean("key_server_audio_record", this.serverRecordAudio && parser.isRecordEnabled());
            rtcParams.setBoolean("key_server_video_record", this.serverRecordVideo && parser.isRecordEnabled());

            try {
                this.rtcEngine.setParameters(rtcParams);
            } catch (Exception e) {
                NimLog.e(logTag, "join channel, set parameters exception: " + e.getMessage());
            }

            // Only IllegalArgumentException from the engine is turned into false here. Other
            // exceptions reach the caller, where createAndJoinRtc catches them.
            try {
                success = this.rtcEngine.joinChannel(this.rtcConfig) == 0;
            } catch (IllegalArgumentException e) {
                NimLog.e(logTag, "join channel exception: " + e.getMessage());
                success = false;
            }

            if (success) {
                NimLog.i(logTag, "join  channel success, " + this.currentChatInfo.toString());
            } else {
                NimLog.e(logTag, "join channel failed!!");
            }

        }

        return success;
    }

    private void leaveChannel() {
        // Without an engine this only logs a warning, so removeSession can call it whether or not
        // an engine exists.
        NimLog.i(logTag, "leave channel " + threadInfo());
        if (this.rtcEngine != null) {
            boolean ret = this.rtcEngine.leaveChannel() == 0;
            NimLog.i(logTag, "leave channel " + ret);
        } else {
            NimLog.w(logTag, "leave channel error, rtc engine is null!!");
        }

    }

    @Override
    public final boolean enableVideo() {
        // Throws NullPointerException without an engine. When a session is current, its chat type
        // changes to VIDEO, which later decides whether createAndJoinRtc starts video.
        NimLog.i(logTag, "enable video " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null!!");
        this.rtcEngine.enableVideo();
        if (this.currentChatInfo != null) {
            this.currentChatInfo.setChatType(AVChatType.VIDEO);
        }

        return true;
    }

    @Override
    public final boolean disableVideo() {
        // Throws NullPointerException without an engine. When a session is current, its chat type
        // changes to AUDIO.
        NimLog.i(logTag, "disable video " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null!!");
        this.rtcEngine.disableVideo();
        if (this.currentChatInfo != null) {
            this.currentChatInfo.setChatType(AVChatType.AUDIO);
        }

        return true;
    }

    @Override
    public final boolean setChannelProfile(int channelProfile) {
        NimLog.i(logTag, "set channel profile " + channelProfile + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null!!");
        return this.rtcEngine.setChannelProfile(channelProfile) == 0;
    }

    private static <T> T requireNonNull(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        } else {
            return obj;
        }
    }

    @Override
    public final boolean enableRtc() {
        // Creates the engine once and returns whether one exists afterwards. A second call keeps
        // the existing engine. A creation exception is only logged, leaving the engine null and
        // the result false.
        NimLog.i(logTag, "enable rtc " + threadInfo());
        if (this.rtcEngine == null) {
            Context context = NimContext.getContext();
            if (context != null) {
                try {
                    String appKey = NimContext.getAppKey();
                    // The engine gets the app key, the shared rtcEventHandler for all engine
                    // callbacks, and the log directory from StorageManager.
                    this.rtcEngine = IRtcEngine.create(context, appKey, this.rtcEventHandler, StorageManager.getInstance().getDirectory(StorageType.TYPE_LOG));
                } catch (Exception e) {
                    NimLog.e(logTag, "rtc engine create throw exception, e=" + e.getMessage());
                }
            } else {
                NimLog.w(logTag, "enable rtc error: context is null!!");
            }
        } else {
            NimLog.w(logTag, "rtc engine is already enabled!!!");
        }

        return this.rtcEngine != null;
    }

    @Override
    public final boolean disableRtc() {
        // Disposes and forgets the engine. The result is true both after disposing and when none
        // existed.
        NimLog.i(logTag, "disable rtc " + threadInfo());
        if (this.rtcEngine != null) {
            this.rtcEngine.dispose();
            this.rtcEngine = null;
        } else {
            NimLog.w(logTag, "rtc engine is already disabled!!!");
        }

        return this.rtcEngine == null;
    }

    @Override
    public final boolean setupVideoCapturer(AVChatVideoCapturer capturer) {
        NimLog.i(logTag, "setupVideoCapturer " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        // Throws NullPointerException without an engine. The capturer is adapted to the engine's
        // own capturer interface.
        return this.rtcEngine.setupVideoCapturer(capturer.asIVideoCapturer()) == 0;
    }

    @Override
    public final boolean startVideoPreview() {
        NimLog.i(logTag, "start video preview " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        return this.rtcEngine.startVideoPreview() == 0;
    }

    @Override
    public final boolean stopVideoPreview() {
        NimLog.i(logTag, "stop video preview " + threadInfo());
        requireNonNull(this.rtcEngine, "rtc engine is null");
        return this.rtcEngine.stopVideoPreview() == 0;
    }

    final void clearChatInfo() {
        // Resets per-session fields and stops the keep-calling and uid-query runnables. It leaves
        // chatInfos and the engine alone, so callers handle those themselves.
        NimLog.i(logTag, "remove current chat info");
        if (this.keepCallingTask != null) {
            this.handler.removeCallbacks(this.keepCallingTask);
        }

        if (this.queryUidTask != null) {
            this.handler.removeCallbacks(this.queryUidTask);
        }

        pendingUids.clear();
        accountUidMap.clear();
        this.currentChatInfo = null;
        this.optionalConfig = null;
        this.callEstablished = false;
    }

    @Override
    public final long getCurrentChatId() {
        // Returns 0 when nothing is current, which the busy checks in call, accept and joinRoom
        // test for.
        return this.currentChatInfo == null ? 0L : this.currentChatInfo.getChatId();
    }

    private <T> boolean checkChatInfo(AVChatCallback<T> callback, String errorMsg) {
        // A missing current session reports -1 to the callback, which may be null, and logs the
        // given message.
        boolean success = this.currentChatInfo != null;
        if (!success) {
            notifyCallbackFailed(callback, -1);
            NimLog.e(logTag, errorMsg);
        }

        return success;
    }

    Runnable keepCallingTask = new Runnable() {
        // Cancels any other pending copy first, so at most one keep-calling run is queued. Without
        // member accounts it stops, and otherwise KeepCallingCallback reschedules it after each
        // reply.
        @Override
        public void run() {
            handler.removeCallbacks(keepCallingTask);
            if (currentChatInfo == null || currentChatInfo.getMemberAccounts() == null || currentChatInfo.getMemberAccounts().isEmpty()) return;
            NIMClient.getService(AVChatService.class).sendKeepCallingNotifyToIOS(currentChatInfo).setCallback(new KeepCallingCallback(AVChatManagerImpl.this));
        }
    };

    private Long findUidByAccount(String account) {
        // A null account gives null rather than a map lookup, because ConcurrentHashMap does not
        // accept null keys.
        return account == null ? null : accountUidMap.get(account);
    }

    private void putAccountUidMapping(Map<String, Long> mapping) {
        // Mappings are merged. A later mapping for the same account replaces the earlier uid.
        accountUidMap.putAll(mapping);
    }

    private static String threadInfo() {
        return " @[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    private String findAccountByUid(long uid) {
        // A linear scan of the mappings. The stored Long is unboxed before comparing with uid, so
        // values are compared, not references. It returns null when no entry matches.
        Iterator<Map.Entry<String, Long>> mappings = accountUidMap.entrySet().iterator();
        Map.Entry<String, Long> mapping;
        do {
            if (!mappings.hasNext()) return null;
            mapping = mappings.next();
        } while (mapping.getValue() != uid);
        return mapping.getKey();
    }

    boolean setCurrentChatInfo(CallInfo chatInfo) {
        // The chat is recorded in chatInfos even when it is refused. It returns false if another
        // session is already current, and the caller then reports 9.
        chatInfos.put(chatInfo.getChatId(), chatInfo);
        if (currentChatInfo != null) {
            return false;
        }
        currentChatInfo = chatInfo;
        // A caller hears the callee's answer and hang-up through these.
        registerRemoteObservers(true);
        // Starts uid tracking fresh for this session, seeded with the account-to-uid map the
        // server sent with the call.
        pendingUids.clear();
        putAccountUidMapping(chatInfo.getAccountUidMap());
        return true;
    }

    /**
     * Drops the pending join request once its answer is handled or the room is left.
     */
    void clearJoinRoomFuture() {
        joinRoomFuture = null;
    }

    void startKeepCalling() {
        // Requires a current session. The first keep-calling notify is sent 5000 ms later, and
        // only when the session lists member accounts.
        if (currentChatInfo.getMemberAccounts() != null && currentChatInfo.getMemberAccounts().size() > 0) {
            handler.postDelayed(keepCallingTask, keepCallingDelayMs);
        }
    }

    void addTimeout(long chatId) {
        // Used for outgoing calls. The timer uses the same 45000 ms as incoming calls, and nothing
        // is posted unless a timeout observer is registered.
        if (timeoutNotifyEnabled) {
            AVChatManagerImpl.TimeoutTask timeoutTask = new TimeoutTask(chatId);
            timeoutTasks.add(timeoutTask);
            handler.postDelayed(timeoutTask, incomingTimeoutMs);
        }
    }

    void forceInterrupt() {
        // Runs when the account is kicked offline. It clears timers, observers, session fields and
        // the engine without sending anything to the server. Entries already in chatInfos are left
        // in place.
        NimLog.e(logTag, "force interrupted!!");
        removeAllTimeouts();
        registerRemoteObservers(false);
        clearChatInfo();
        leaveAndDestroyRtc();
    }

    private Runnable queryUidTask = new Runnable() {
        @Override
        public void run() {
            // Stops when nothing is pending. Otherwise it queries the server for the pending uids
            // in the current channel and repeats every 1000 ms until AccountMappingObserver drains
            // pendingUids.
            if (pendingUids.size() == 0) return;
            NIMClient.getService(AVChatService.class).queryUserAccountUidMapping(currentChatInfo.getChannelName(), pendingUids);
            handler.postDelayed(this, 1000L);
        }
    };


    private final class LoggingCallback implements RequestCallback<Void> {
        /**
         * Forwards a signalling reply to an optional user callback and logs the outcome under the
         * given tag. An empty tag turns the logging off.
         */
        private AVChatCallback<Void> callback;
        private String tag;

        LoggingCallback(AVChatCallback<Void> callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        public void onSuccess(Void param) {
            notifyCallbackSuccess(this.callback, null);
            if (!TextUtils.isEmpty(this.tag)) {
                NimLog.i(logTag, this.tag + " success");
            }

        }

        public void onFailed(int code) {
            notifyCallbackFailed(this.callback, code);
            if (!TextUtils.isEmpty(this.tag)) {
                NimLog.e(logTag, this.tag + " failed, code=" + code);
            }

        }

        public void onException(Throwable exception) {
            notifyCallbackException(this.callback, exception);
            if (!TextUtils.isEmpty(this.tag)) {
                NimLog.i(logTag, this.tag + " throws exception, e=" + exception.getMessage());
            }

        }
    }

    private final class TimeoutTask implements Runnable {
        /**
         * The chat id this timer ends. removeTimeout matches tasks by it.
         */
        private long chatId;

        TimeoutTask(long chatId) {
            this.chatId = chatId;
        }

        @Override
        public void run() {
            // Runs on the main thread after 45000 ms. It ends the session first and then tells the
            // timeout observers which chat id expired.
            NimLog.i(logTag, "notify timeout [" + this.chatId + "]");
            removeSession(this.chatId);
            notifyObservers(timeoutObservers, this.chatId);
        }
    }

    public static final class InstanceHolder {
        /**
         * The instance is created on first access to this holder class. NimContext must already
         * hold a context by then, because the constructor reads its main looper.
         */
        public static final AVChatManagerImpl INSTANCE = new AVChatManagerImpl(NimContext.getContext());
    }

    /**
     * Receives engine callbacks on the engine's threads. It translates uids to accounts and
     * forwards to stateObservers. Events for uids without a known account are dropped, except
     * onUserJoined, which queues them for lookup.
     */
    IRtcEventHandler rtcEventHandler = new IRtcEventHandler() {
        public void onLiveEvent(int event) {
            NimLog.e(logTag, "onLiveEvent = " + event);
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();
            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onLiveEvent(event);
            }
        }

        public void onJoinedChannel(int code, String audioFile, String videoFile) {
            NimLog.i(logTag, "onJoinedChannel, res=" + code);
            // A failed join ends the current session before observers hear the result code, so
            // observers see the session already gone.
            if (code != AVChatResCode.JoinChannelCode.OK) {
                removeSession(currentChatInfo.getChatId());
            }
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();
            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onJoinedChannel(code, audioFile, videoFile);
            }
        }

        public void onLeaveChannel(SessionStats sessionStats) {
            NimLog.e(logTag, "onLeaveChannel");
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onLeaveChannel();
            }

        }

        @Override
        public void onUserJoined(long uid) {
            NimLog.i(logTag, "onUserJoin, id=" + uid);
            // An unknown uid is queued and a lookup is scheduled 500 ms later. Several joins
            // within that window reset the delay, so they share one query. AccountMappingObserver
            // later replays this method for each uid it resolves.
            String account = findAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                pendingUids.add(uid);
                handler.removeCallbacks(queryUidTask);
                handler.postDelayed(queryUidTask, 500L);
            } else {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onUserJoined(account);
                }
            }

        }

        public void onUserLeave(long uid, RtcStats rtcStats, int reason) {
            NimLog.i(logTag, "onUserLeave, account=" + uid + ", event=" + reason);

            String account = findAccountByUid(uid);
            if (!TextUtils.isEmpty(account)) {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onUserLeave(account, reason);
                }
            }

            // In a one-to-one session the other party leaving means the call is over, so the
            // channel is left. Multi-user sessions stay in the channel.
            if (currentChatInfo != null && !currentChatInfo.isMultiUser()) {
                leaveChannel();
            }

        }

        public void onProtocolIncompatible(int status) {
            NimLog.e(logTag, "onProtocolIncompatible " + status);
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onProtocolIncompatible(status);
            }

        }

        public void onDisconnectServer() {
            NimLog.e(logTag, "onDisconnectServer");
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onDisconnectServer();
            }

        }

        public void onNetworkQuality(long uid, int quality, NetStats stats) {
            NimLog.i(logTag, "onNetworkQuality->" + uid + "#" + quality);
            String account = findAccountByUid(uid);
            if (!TextUtils.isEmpty(account)) {
                // Only the two loss rates and the round-trip time are passed on to observers.
                AVChatNetworkStats networkStats = new AVChatNetworkStats();
                networkStats.audioLostRate = stats.audioLostRate;
                networkStats.videoLostRate = stats.videoLostRate;
                networkStats.rtt = stats.rtt;
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onNetworkQuality(account, quality, networkStats);
                }
            }

        }

        public void onCallEstablished() {
            NimLog.i(logTag, "onCallEstablished");
            // Set before observers are notified, so a hangUp issued from an observer already
            // counts as a hang-up and not a reject.
            callEstablished = true;
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onCallEstablished();
            }

        }

        public void onDeviceEvent(int code, String desc) {
            NimLog.i(logTag, "onDeviceEvent->" + code + "#" + desc);
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onDeviceEvent(code, desc);
            }

        }

        // These engine events are not forwarded to observers.
        public void onVideoCapturerStarted(boolean result) {
        }

        public void onVideoCapturerStopped() {
        }

        public void onUserMuteAudio(long uid, boolean mute) {
        }

        public void onUserMuteVideo(long uid, boolean mute) {
        }

        public void onUserEnableVideo(long uid, boolean enable) {
        }

        public void onAVRecordingCompletion(long uid, String filePath) {
            NimLog.i(logTag, "onAVRecordingCompletion->uid:" + uid + "#filePath:" + filePath);
            String account = findAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.e(logTag, "onAVRecordingCompletion # account is null");
            } else {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onAVRecordingCompletion(account, filePath);
                }

            }
        }

        public void onAudioRecordingCompletion(String filePath) {
            NimLog.i(logTag, "onAudioRecordingCompletion->filePath:" + filePath);
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onAudioRecordingCompletion(filePath);
            }

        }

        public void onLowStorageSpaceWarning(long availableSize) {
            NimLog.i(logTag, "onLowStorageSpaceWarning->availableSize:" + availableSize);
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onLowStorageSpaceWarning(availableSize);
            }

        }

        public void onFirstVideoFrameAvailable(long uid) {
            NimLog.i(logTag, "onFirstVideoFrameAvailable->" + uid);
            String account = findAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.e(logTag, "onFirstVideoFrameAvailable # account is null");
            } else {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onFirstVideoFrameAvailable(account);
                }

            }
        }

        public void onConnectionTypeChanged(int newConnectionType) {
            NimLog.i(logTag, "onConnectionTypeChanged->" + newConnectionType);
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onConnectionTypeChanged(newConnectionType);
            }

        }

        public void onTakeSnapshotResult(long uid, boolean success, String filePath) {
            NimLog.i(logTag, "onTakeSnapshotResult->" + uid + "#" + success);
            String account = findAccountByUid(uid);
            if (TextUtils.isEmpty(account)) {
                NimLog.e(logTag, "onTakeSnapshotResult # account is null");
            } else {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onTakeSnapshotResult(account, success, filePath);
                }

            }
        }

        public boolean onVideoFrameFilter(VideoFrame videoFrame, boolean isMainStream) {
            // Only the first registered observer may filter frames. With none registered the frame
            // passes unchanged and true is returned.
            AVChatStateObserver observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            if (observer != null) {
                if (videoFrameCache == null) {
                    videoFrameCache = new AVChatVideoFrame();
                }

                // The cache takes the frame's field values, and the data arrays are shared by
                // reference, not copied. Edits made in place reach the engine frame whatever the
                // filter returns.
                videoFrameCache.data = videoFrame.data;
                videoFrameCache.dataMirror = videoFrame.dataMirror;
                videoFrameCache.dataLen = videoFrame.dataLen;
                videoFrameCache.format = videoFrame.format;
                videoFrameCache.height = videoFrame.height;
                videoFrameCache.rotation = videoFrame.rotation;
                videoFrameCache.width = videoFrame.width;
                videoFrameCache.dualInput = videoFrame.dualInput;
                boolean filter = observer.onVideoFrameFilter(videoFrameCache, isMainStream);
                // Replacements are copied back only when the observer returns true. A false return
                // leaves the engine frame's fields as they were and is returned to the engine.
                if (filter) {
                    videoFrame.data = videoFrameCache.data;
                    videoFrame.dataMirror = videoFrameCache.dataMirror;
                    videoFrame.dataLen = videoFrameCache.dataLen;
                    videoFrame.format = videoFrameCache.format;
                    videoFrame.height = videoFrameCache.height;
                    videoFrame.rotation = videoFrameCache.rotation;
                    videoFrame.width = videoFrameCache.width;
                    videoFrame.dualInput = videoFrameCache.dualInput;
                }

                return filter;
            } else {
                return true;
            }
        }

        public boolean onAudioFrameFilter(AudioFrame audioFrame) {
            // Same single-observer copy-in and copy-back scheme as the video filter, applied to
            // the audio frame's data and format fields.
            AVChatStateObserver observer = stateObservers.isEmpty() ? null : stateObservers.get(0);
            if (observer != null) {
                if (audioFrameCache == null) {
                    audioFrameCache = new AVChatAudioFrame();
                }

                audioFrameCache.data = audioFrame.data;
                audioFrameCache.samplesPerChannel = audioFrame.samplesPerChannel;
                audioFrameCache.samplesPerSec = audioFrame.samplesPerSec;
                audioFrameCache.channels = audioFrame.channels;
                audioFrameCache.bytesPerSample = audioFrame.bytesPerSample;
                boolean filter = observer.onAudioFrameFilter(audioFrameCache);
                if (filter) {
                    audioFrame.data = audioFrameCache.data;
                    audioFrame.samplesPerChannel = audioFrameCache.samplesPerChannel;
                    audioFrame.samplesPerSec = audioFrameCache.samplesPerSec;
                    audioFrame.channels = audioFrameCache.channels;
                    audioFrame.bytesPerSample = audioFrameCache.bytesPerSample;
                }

                return filter;
            } else {
                return true;
            }
        }

        public void onAudioDeviceChanged(int selected, Set available) {
            NimLog.i(logTag, "onAudioOutputDeviceChanged->" + selected);
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onAudioDeviceChanged(selected);
            }

        }

        public void onReportSpeaker(int volumeCount, long[] uidList, int[] volumeValueList, int totalValue) {
            // Builds an account-to-volume map from the parallel arrays and skips unknown uids. For
            // example, volumeCount 2 with uids 11 and 12, where only 11 maps to account a, gives
            // the map a to volumeValueList[0].
            Map<String, Integer> volumeMap = new HashMap<>();

            for (int i = 0; i < volumeCount; ++i) {
                long uid = uidList[i];
                String account = findAccountByUid(uid);
                if (!TextUtils.isEmpty(account)) {
                    volumeMap.put(account, volumeValueList[i]);
                }
            }

            // When no reported uid has a known account, observers receive nothing for that report.
            if (!volumeMap.isEmpty()) {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onReportSpeaker(volumeMap, totalValue);
                }

            }
        }

        public void onAudioMixingEvent(int event) {
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver observer = iterator.next();
                observer.onAudioMixingEvent(event);
            }

        }

        public void onSessionStats(SessionStats sessionStats) {
            // Copies the six statistics fields into the public stats type before forwarding.
            AVChatSessionStats avChatSessionStats = new AVChatSessionStats();
            avChatSessionStats.audioFreeze = sessionStats.audioFreeze;
            avChatSessionStats.appCpuRate = sessionStats.appCpuRate;
            avChatSessionStats.rxBytes = sessionStats.rxBytes;
            avChatSessionStats.txBytes = sessionStats.txBytes;
            avChatSessionStats.sessionDuration = sessionStats.sessionDuration;
            avChatSessionStats.sysCpuRate = sessionStats.sysCpuRate;
            Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

            while (iterator.hasNext()) {
                AVChatStateObserver avChatStateObserver = iterator.next();
                avChatStateObserver.onSessionStats(avChatSessionStats);
            }

        }

        public void onVideoFpsReported(long uid, int fps) {
            String account = findAccountByUid(uid);
            if (!TextUtils.isEmpty(account)) {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onVideoFpsReported(account, fps);
                }
            }

        }

        public void onFirstVideoFrameRendered(long uid) {
            String account = findAccountByUid(uid);
            if (!TextUtils.isEmpty(account)) {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onFirstVideoFrameRendered(account);
                }
            }

        }

        public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotationAngle) {
            String account = findAccountByUid(uid);
            if (!TextUtils.isEmpty(account)) {
                Iterator<AVChatStateObserver> iterator = stateObservers.iterator();

                while (iterator.hasNext()) {
                    AVChatStateObserver observer = iterator.next();
                    observer.onVideoFrameResolutionChanged(account, width, height, rotationAngle);
                }
            }

        }
    };

    /**
     * Handles the reply to call(): it records the session, builds the engine with the caller's
     * optional config, and arms keep-calling and timeout.
     */
    static final class CallCallback implements RequestCallback<CallInfo> {
        final AVChatManagerImpl manager;
        final AVChatCallback callback;
        final AVChatType chatType;
        final String account;
        final AVChatOptionalConfig config;

        CallCallback(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String account, AVChatOptionalConfig config) {
            this.manager = manager;
            this.callback = callback;
            this.chatType = chatType;
            this.account = account;
            this.config = config;
        }

        public void onSuccess(CallInfo callInfo) {
            NimLog.i("AVChatManager", "call2 onSuccess");
            // A null callFuture means hangUp(0) already aborted this call, so the reply is
            // ignored.
            if (this.manager.callFuture == null) {
                NimLog.i("AVChatManager", "User has hangup");
                return;
            }
            this.manager.callFuture = null;
            // Any engine left over, for example one created by enableRtc, is disposed before
            // createAndJoinRtc builds a new one.
            this.manager.leaveAndDestroyRtc();
            if (callInfo == null) {
                NimLog.i("AVChatManager", "call onSuccess，but info is null");
            } else if (this.manager.setCurrentChatInfo(callInfo)) {
                callInfo.setChatType(this.chatType);
                callInfo.setAccount(this.account);
                this.manager.optionalConfig = this.config;
                boolean createAndJoinRtc = this.manager.createAndJoinRtc(this.chatType == AVChatType.VIDEO);
                NimLog.i("AVChatManager", "createAndJoinRtc " + createAndJoinRtc);
                if (createAndJoinRtc) {
                    this.manager.startKeepCalling();
                    // Clears all earlier timers so that only this outgoing call's timeout stays
                    // armed, and only if a timeout observer is registered.
                    this.manager.removeAllTimeouts();
                    this.manager.addTimeout(callInfo.getChatId());
                    AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                    NimLog.i("AVChatManager", "call success");
                    return;
                }
                // When the engine could not be set up, the just-recorded session is removed again
                // and the caller gets -1.
                this.manager.removeSession(callInfo.getChatId());
                AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
                NimLog.i("AVChatManager", "call startEngine failed");
            } else {
                AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
                NimLog.i("AVChatManager", "call failed，busy");
            }
        }

        public void onFailed(int code) {
            this.manager.callFuture = null;
            this.manager.leaveAndDestroyRtc();
            AVChatManagerImpl.notifyCallbackFailed(this.callback, code);
            NimLog.i("AVChatManager", "call failed " + code);
        }

        public void onException(Throwable throwable) {
            this.manager.callFuture = null;
            this.manager.leaveAndDestroyRtc();
            AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
        }
    }

    /**
     * Receives account-to-uid mappings from the server, usually answers to queryUidTask, and
     * merges them into accountUidMap.
     */
    static final class AccountMappingObserver implements Observer<Map<String, Long>> {
        final AVChatManagerImpl manager;

        AccountMappingObserver(AVChatManagerImpl manager) {
            this.manager = manager;
        }

        public void onEvent(Map<String, Long> map) {
            if (map != null && !map.isEmpty()) {
                this.manager.putAccountUidMapping(map);
                try {
                    // Delayed user-joined events are replayed only after the call is established.
                    // Uids that resolve earlier are still dropped from pendingUids below, so no
                    // event is replayed for them.
                    if (this.manager.callEstablished) {
                        for (Long uid : map.values()) {
                            if (this.manager.pendingUids.contains(uid)) {
                                // Posting to the handler moves the replay onto the main thread,
                                // and each resolved uid goes through onUserJoined again, which now
                                // finds its account.
                                this.manager.handler.post(new UserJoinedTask(this, uid));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                this.manager.pendingUids.removeAll(map.values());
            }
        }

        static final class UserJoinedTask implements Runnable {
            final Long uid;
            final AccountMappingObserver parent;

            UserJoinedTask(AccountMappingObserver parent, Long uid) {
                this.parent = parent;
                this.uid = uid;
            }

            public void run() {
                this.parent.manager.rtcEventHandler.onUserJoined(this.uid.longValue());
            }
        }
    }

    static final class CalleeAckObserver implements Observer<AVChatCalleeAckEvent> {
        final AVChatManagerImpl manager;

        CalleeAckObserver(AVChatManagerImpl manager) {
            this.manager = manager;
        }

        public void onEvent(AVChatCalleeAckEvent event) {
            // Any answer from the callee stops the outgoing call's timeout. A refusal also ends
            // the session, and then observers are notified.
            boolean agree = event.getEvent() == AVChatEventType.CALLEE_ACK_AGREE;
            if (agree) {
                NimLog.i("AVChatManager", "callee agree");
            } else {
                NimLog.i("AVChatManager", "callee not agree");
            }
            this.manager.removeTimeout(event.getChatId());
            if (!agree) {
                this.manager.removeSession(event.getChatId());
            }
            AVChatManagerImpl.notifyObservers(this.manager.calleeAckObservers, event);
            NimLog.i("AVChatManager", "received callee ack " + (agree ? "agree" : "reject"));
        }
    }

    static final class OnlineAckObserver implements Observer<AVChatOnlineAckEvent> {
        final AVChatManagerImpl manager;

        OnlineAckObserver(AVChatManagerImpl manager) {
            this.manager = manager;
        }

        public void onEvent(AVChatOnlineAckEvent event) {
            boolean agree = event.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE;
            // Another client of the same account answered the incoming call, so this side drops
            // the session whether that client agreed or refused.
            this.manager.removeSession(event.getChatId());
            AVChatManagerImpl.notifyObservers(this.manager.onlineAckObservers, event);
            NimLog.i("AVChatManager", "received online client " + event.getClientType() + " ack " + (agree ? "agree" : "reject"));
        }
    }

    static final class OnlineStatusObserver implements Observer<StatusCode> {
        final AVChatManagerImpl manager;

        OnlineStatusObserver(AVChatManagerImpl manager) {
            this.manager = manager;
        }

        public void onEvent(StatusCode statusCode) {
            // Runs only for statuses where the client will not log in again by itself, and the
            // session is torn down locally through forceInterrupt.
            if (statusCode.wontAutoLogin()) {
                NimLog.i("AVChatManager", "received kick out");
                this.manager.forceInterrupt();
            }
        }
    }

    static final class HangUpObserver implements Observer<AVChatCommonEvent> {
        final AVChatManagerImpl manager;

        HangUpObserver(AVChatManagerImpl manager) {
            this.manager = manager;
        }

        public void onEvent(AVChatCommonEvent event) {
            // The peer hung up, so the session is removed before the hang-up observers are told.
            this.manager.removeSession(event.getChatId());
            AVChatManagerImpl.notifyObservers(this.manager.hangUpObservers, event);
            NimLog.i("AVChatManager", "received hang up notification");
        }
    }

    static final class ControlObserver implements Observer<AVChatControlEvent> {
        final AVChatManagerImpl manager;

        ControlObserver(AVChatManagerImpl manager) {
            this.manager = manager;
        }

        public void onEvent(AVChatControlEvent event) {
            NimLog.i("AVChatManager", "received control notification " + event.getControlCommand());
            // Command 9 from the peer is not forwarded as a control event. Callee-ack observers
            // get a synthesized busy ack built from the event's chat id, account and type, and the
            // session is then removed.
            if (event.getControlCommand() == 9) {
                List<Observer> observers = new ArrayList<Observer>(this.manager.calleeAckObservers.size());
                observers.addAll(this.manager.calleeAckObservers);
                for (Observer observer : observers) {
                    observer.onEvent(new AVChatCalleeAckEvent(AVChatEventType.CALLEE_ACK_BUSY, new CallInfo(event.getChatId(), event.getAccount(), event.getChatType())));
                }
                this.manager.removeSession(event.getChatId());
                NimLog.i("AVChatManager", " callee busy");
                return;
            }
            AVChatManagerImpl.notifyObservers(this.manager.controlObservers, event);
        }
    }

    static final class KeepCallingCallback implements RequestCallback<CallResult> {
        final AVChatManagerImpl manager;

        KeepCallingCallback(AVChatManagerImpl manager) {
            this.manager = manager;
        }

        public void onSuccess(CallResult callResult) {
            // Without a current session the reply is ignored and nothing is rescheduled.
            if (this.manager.checkChatInfo(null, "current chat info is null when send keep calling notify has response")) {
                // Members still listed in the reply replace the current member list, and the next
                // notify is scheduled 5000 ms later. An empty reply stops keep-calling. A failed
                // request also ends it, since nothing reschedules it.
                if (callResult.hasItems()) {
                    this.manager.currentChatInfo.setMemberAccounts(callResult.getItems());
                    this.manager.handler.postDelayed(this.manager.keepCallingTask, this.manager.keepCallingDelayMs);
                    return;
                }
                this.manager.handler.removeCallbacks(this.manager.keepCallingTask);
            }
        }

        public void onFailed(int code) {
        }

        public void onException(Throwable throwable) {
        }
    }

    /**
     * Handles the reply to call2(). It matches CallCallback, except that it joins with the engine
     * created by enableRtc and does not create or dispose one on success.
     */
    static final class Call2Callback implements RequestCallback<CallInfo> {
        final AVChatManagerImpl manager;
        final AVChatCallback callback;
        final AVChatType chatType;
        final String account;

        Call2Callback(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String account) {
            this.manager = manager;
            this.callback = callback;
            this.chatType = chatType;
            this.account = account;
        }

        public void onSuccess(CallInfo callInfo) {
            NimLog.i("AVChatManager", "call2 onSuccess");
            if (this.manager.callFuture == null) {
                NimLog.i("AVChatManager", "User has hangup");
                return;
            }
            this.manager.callFuture = null;
            if (callInfo == null) {
                NimLog.i("AVChatManager", "call2 onSuccess，but info is null");
            } else if (this.manager.setCurrentChatInfo(callInfo)) {
                callInfo.setChatType(this.chatType);
                callInfo.setAccount(this.account);
                // Clearing optionalConfig keeps a config left from an earlier call() session out
                // of this one.
                this.manager.optionalConfig = null;
                boolean joinChannel = this.manager.joinChannel();
                NimLog.i("AVChatManager", "joinChannel " + joinChannel);
                if (joinChannel) {
                    this.manager.startKeepCalling();
                    this.manager.removeAllTimeouts();
                    this.manager.addTimeout(callInfo.getChatId());
                    AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                    NimLog.i("AVChatManager", "call success");
                    return;
                }
                this.manager.removeSession(callInfo.getChatId());
                AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
                NimLog.i("AVChatManager", "call startEngine failed");
            } else {
                // Code 9 marks the case where setCurrentChatInfo declined, which the log calls busy.
                AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
                NimLog.i("AVChatManager", "call2 failed，busy");
            }
        }

        public void onFailed(int code) {
            this.manager.callFuture = null;
            // A failed request still disposes the engine that enableRtc created, so the next call2
            // needs enableRtc again.
            this.manager.leaveAndDestroyRtc();
            AVChatManagerImpl.notifyCallbackFailed(this.callback, code);
            NimLog.i("AVChatManager", "call failed " + code);
        }

        public void onException(Throwable throwable) {
            this.manager.callFuture = null;
            this.manager.leaveAndDestroyRtc();
            AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
            NimLog.i("AVChatManager", "call ex " + throwable.getMessage());
        }
    }

    /**
     * Handles the server's reply to accept(). On success it makes the incoming call current and
     * builds the engine, with video when the call's recorded type is VIDEO.
     */
    static final class AcceptCallback implements RequestCallback<Void> {
        final AVChatManagerImpl manager;
        final CallInfo callInfo;
        final AVChatCallback callback;
        final AVChatOptionalConfig config;
        final long chatId;

        AcceptCallback(AVChatManagerImpl manager, CallInfo callInfo, AVChatCallback callback, AVChatOptionalConfig config, long chatId) {
            this.manager = manager;
            this.callInfo = callInfo;
            this.callback = callback;
            this.config = config;
            this.chatId = chatId;
        }

        public void onSuccess(Void result) {
            if (this.manager.setCurrentChatInfo(this.callInfo)) {
                this.manager.optionalConfig = this.config;
                boolean createAndJoinRtc = this.manager.createAndJoinRtc(this.callInfo.getChatType() == AVChatType.VIDEO);
                NimLog.i("AVChatManager", "createAndJoinRtc " + createAndJoinRtc);
                if (createAndJoinRtc) {
                    AVChatManagerImpl.notifyCallbackSuccess(this.callback, null);
                    NimLog.i("AVChatManager", "accept success");
                    return;
                }
                this.manager.removeSession(this.chatId);
                AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
                NimLog.i("AVChatManager", "accept failed");
                return;
            }
            AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
            NimLog.e("AVChatManager", "accept chat failed!");
        }

        public void onFailed(int code) {
            // A failed accept removes the incoming call entirely, so it cannot be accepted again.
            this.manager.removeSession(this.chatId);
            AVChatManagerImpl.notifyCallbackFailed(this.callback, code);
            NimLog.i("AVChatManager", "accept failed " + code);
        }

        public void onException(Throwable throwable) {
            this.manager.removeSession(this.chatId);
            AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
            NimLog.i("AVChatManager", "accept exception " + throwable.getMessage());
        }
    }

    /**
     * Handles the reply to accept2(). It joins the channel with the engine created by enableRtc,
     * and a failed join removes the session and reports -1.
     */
    static final class Accept2Callback implements RequestCallback<Void> {
        final AVChatManagerImpl manager;
        final CallInfo callInfo;
        final AVChatCallback callback;
        final long chatId;

        Accept2Callback(AVChatManagerImpl manager, CallInfo callInfo, AVChatCallback callback, long chatId) {
            this.manager = manager;
            this.callInfo = callInfo;
            this.callback = callback;
            this.chatId = chatId;
        }

        public void onSuccess(Void result) {
            if (this.manager.setCurrentChatInfo(this.callInfo)) {
                this.manager.optionalConfig = null;
                boolean joinChannel = this.manager.joinChannel();
                NimLog.i("AVChatManager", "joinChannel " + joinChannel);
                if (joinChannel) {
                    AVChatManagerImpl.notifyCallbackSuccess(this.callback, null);
                    NimLog.i("AVChatManager", "accept success");
                    return;
                }
                this.manager.removeSession(this.chatId);
                AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
                NimLog.i("AVChatManager", "accept failed");
                return;
            }
            // Code 9 is sent when setCurrentChatInfo declines the call.
            AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
            NimLog.e("AVChatManager", "accept2 chat failed!");
        }

        public void onFailed(int code) {
            this.manager.removeSession(this.chatId);
            AVChatManagerImpl.notifyCallbackFailed(this.callback, code);
            NimLog.i("AVChatManager", "accept failed " + code);
        }

        public void onException(Throwable throwable) {
            this.manager.removeSession(this.chatId);
            AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
            NimLog.i("AVChatManager", "accept exception " + throwable.getMessage());
        }
    }

    /**
     * Handles the reply to joinRoom(). It records the room as the current session and builds the
     * engine with the given optional config.
     */
    static final class JoinRoomCallback implements RequestCallback<CallInfo> {
        final AVChatManagerImpl manager;
        final AVChatCallback callback;
        final AVChatType chatType;
        final String roomName;
        final AVChatOptionalConfig config;

        JoinRoomCallback(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String roomName, AVChatOptionalConfig config) {
            this.manager = manager;
            this.callback = callback;
            this.chatType = chatType;
            this.roomName = roomName;
            this.config = config;
        }

        public void onSuccess(CallInfo callInfo) {
            NimLog.i("AVChatManager", "joinRoom2 onSuccess");
            if (this.manager.joinRoomFuture == null) {
                NimLog.i("AVChatManager", "User has leave room");
                return;
            }
            this.manager.clearJoinRoomFuture();
            if (callInfo == null) {
                AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
                NimLog.i("AVChatManager", "joinRoom onSuccess，but info is null");
            } else if (this.manager.setCurrentChatInfo(callInfo)) {
                callInfo.setChatType(this.chatType);
                // The room name is stored as the session's channel name. That makes accept and
                // hangUp refuse this session and lets leaveRoom match it by name.
                callInfo.setChannelName(this.roomName);
                this.manager.optionalConfig = this.config;
                if (this.manager.createAndJoinRtc(this.chatType == AVChatType.VIDEO)) {
                    this.manager.startKeepCalling();
                    AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                    NimLog.i("AVChatManager", "joinRoom success");
                    return;
                }
                // On an engine setup failure the engine is disposed again, although
                // createAndJoinRtc has usually done that already, and the caller gets -1.
                this.manager.disableRtc();
                AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
                NimLog.i("AVChatManager", "joinRoom failed");
            } else {
                // Code 9 is sent when setCurrentChatInfo declines the join.
                AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
                NimLog.i("AVChatManager", "joinRoom failed");
            }
        }

        public void onFailed(int code) {
            this.manager.clearJoinRoomFuture();
            AVChatManagerImpl.notifyCallbackFailed(this.callback, code);
            NimLog.i("AVChatManager", "joinRoom failed " + code);
        }

        public void onException(Throwable throwable) {
            this.manager.clearJoinRoomFuture();
            AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
            NimLog.i("AVChatManager", "joinRoom ex:" + throwable.getMessage());
        }
    }

    /**
     * Handles the reply to joinRoom2(). It records the room and joins with the engine created by
     * enableRtc, without creating or disposing one.
     */
    static final class JoinRoom2Callback implements RequestCallback<CallInfo> {
        final AVChatManagerImpl manager;
        final AVChatCallback callback;
        final AVChatType chatType;
        final String roomName;

        JoinRoom2Callback(AVChatManagerImpl manager, AVChatCallback callback, AVChatType chatType, String roomName) {
            this.manager = manager;
            this.callback = callback;
            this.chatType = chatType;
            this.roomName = roomName;
        }

        public void onSuccess(CallInfo callInfo) {
            NimLog.i("AVChatManager", "joinRoom2 onSuccess");
            if (this.manager.joinRoomFuture == null) {
                NimLog.i("AVChatManager", "User has leave room");
                return;
            }
            this.manager.clearJoinRoomFuture();
            // callInfo is not null-checked here, so a null reply goes straight into setCurrentChatInfo
            // and the setters.
            if (this.manager.setCurrentChatInfo(callInfo)) {
                callInfo.setChatType(this.chatType);
                callInfo.setChannelName(this.roomName);
                this.manager.optionalConfig = null;
                if (this.manager.joinChannel()) {
                    this.manager.startKeepCalling();
                    AVChatManagerImpl.notifyCallbackSuccess(this.callback, callInfo);
                    NimLog.i("AVChatManager", "joinRoom2 success");
                    return;
                }
                AVChatManagerImpl.notifyCallbackFailed(this.callback, -1);
                NimLog.i("AVChatManager", "joinRoom2 failed");
                return;
            }
            AVChatManagerImpl.notifyCallbackFailed(this.callback, 9);
            NimLog.i("AVChatManager", "joinRoom2 failed");
        }

        public void onFailed(int code) {
            // A failed or thrown request clears the pending-join marker, so the next join or call
            // is not seen as busy.
            this.manager.clearJoinRoomFuture();
            AVChatManagerImpl.notifyCallbackFailed(this.callback, code);
            NimLog.i("AVChatManager", "joinRoom2 failed " + code);
        }

        public void onException(Throwable throwable) {
            this.manager.clearJoinRoomFuture();
            AVChatManagerImpl.notifyCallbackException(this.callback, throwable);
            NimLog.e("AVChatManager", "joinRoom2 failed " + throwable.getMessage());
        }
    }
}
