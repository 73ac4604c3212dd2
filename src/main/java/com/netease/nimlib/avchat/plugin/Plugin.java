/*
 * Plugs the audio/video chat module into the host plugin system. It maps the AVChatService
 * interface to CallServiceImpl and routes each audio/video response class to the handler that
 * processes it. It turns avchat message attachments with id 101 or 102 into AVChatRecord objects,
 * and starts LBS turn status observation on init. Each getter builds a new map on every call, so
 * callers never share a map.
 */
package com.netease.nimlib.avchat.plugin;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.LbsTurnDetector;
import com.netease.nimlib.avchat.handler.AVChatResponseHandler;
import com.netease.nimlib.avchat.handler.CallAckHandler;
import com.netease.nimlib.avchat.handler.MemberIdListHandler;
import com.netease.nimlib.avchat.handler.SessionInfoHandler;
import com.netease.nimlib.avchat.response.CallNotifyResponse;
import com.netease.nimlib.avchat.response.ChannelInfoResponse;
import com.netease.nimlib.avchat.response.ChatInfoResponse;
import com.netease.nimlib.avchat.response.ControlResponse;
import com.netease.nimlib.avchat.response.EmptyResponse;
import com.netease.nimlib.avchat.response.NameListResponse;
import com.netease.nimlib.avchat.response.AckResponse;
import com.netease.nimlib.avchat.response.ServerInfoResponse;
import com.netease.nimlib.avchat.response.RoomInfoResponse;
import com.netease.nimlib.avchat.response.SessionResponse;
import com.netease.nimlib.avchat.response.StateResponse;
import com.netease.nimlib.avchat.response.SyncResponse;
import com.netease.nimlib.avchat.response.TimestampResponse;
import com.netease.nimlib.avchat.response.UidMappingResponse;
import com.netease.nimlib.avchat.service.CallServiceImpl;
import com.netease.nimlib.biz.handler.MessageHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.ServiceInterface;
import com.netease.nimlib.plugin.PluginInterface;
import com.netease.nimlib.util.JsonHelper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音视频插件
 */
public class Plugin implements PluginInterface {

    @Override
    public final Map<Class<?>, Class<? extends ServiceInterface>> getServices() {
        // Capacity 1 fits the single service binding registered here.
        Map<Class<?>, Class<? extends ServiceInterface>> services = new HashMap<>(1);
        services.put(AVChatService.class, CallServiceImpl.class);
        return services;
    }


    @Override
    public final Map<Class<? extends Response>, MessageHandler> getMessageHandlers() {
        Map<Class<? extends Response>, MessageHandler> handlers = new HashMap<>();
        // One shared handler instance serves all eleven general response types below, so it must
        // not keep per-response state that one type could spoil for another.
        AVChatResponseHandler commResponseHandler = new AVChatResponseHandler();
        //通用处理类
        handlers.put(EmptyResponse.class, commResponseHandler);
        handlers.put(SyncResponse.class, commResponseHandler);
        handlers.put(NameListResponse.class, commResponseHandler);
        handlers.put(CallNotifyResponse.class, commResponseHandler);
        handlers.put(SessionResponse.class, commResponseHandler);
        handlers.put(StateResponse.class, commResponseHandler);
        handlers.put(ServerInfoResponse.class, commResponseHandler);
        handlers.put(ControlResponse.class, commResponseHandler);
        handlers.put(TimestampResponse.class, commResponseHandler);
        handlers.put(RoomInfoResponse.class, commResponseHandler);
        handlers.put(UidMappingResponse.class, commResponseHandler);
        //特殊处理类
        handlers.put(ChatInfoResponse.class, new CallAckHandler());
        handlers.put(AckResponse.class, new MemberIdListHandler());
        handlers.put(ChannelInfoResponse.class, new SessionInfoHandler());

        return handlers;
    }

    @Override
    public final MsgAttachment parseAttachment(int msgType, JSONObject json) {
        // Only avchat-type messages are examined; any other message type falls through to return
        // null.
        if (msgType == MsgTypeEnum.avchat.getValue()) {
            int attachType = JsonHelper.getInt(json, "id");
            // 101、102 为通话记录附件
            switch (attachType) {
                case 101:
                case 102:
                    return AVChatRecord.fromJson(json);
                default:
                    break;
            }
        }

        return null;
    }


    @Override
    public final void onInit(Context context) {
        // Observation of TURN detection status starts once, when the plugin is initialised.
        LbsTurnDetector.getInstance().registerStatusObserver();
    }


    @Override
    public final void onDestroy(Context context) {

    }
}
