// Stand-in for the messaging SDK core (host): what a plug-in gives the SDK that loads it.
package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.biz.handler.MessageHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.ServiceInterface;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.util.Map;

public interface PluginInterface {
    Map<Class<?>, Class<? extends ServiceInterface>> getServices();

    Map<Class<? extends Response>, MessageHandler> getMessageHandlers();

    MsgAttachment parseAttachment(int msgType, JSONObject json);

    void onInit(Context context);

    void onDestroy(Context context);
}
