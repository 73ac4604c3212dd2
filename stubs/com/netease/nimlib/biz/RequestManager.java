// Stand-in for the messaging SDK core (host): the link to the messaging server. Requests go out
// and packets come in through the main looper.
package com.netease.nimlib.biz;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.biz.handler.MessageHandler;
import com.netease.nimlib.biz.policy.RetryPolicy;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.sdk.NIMClient;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callserver.CallServer;

/**
 * A request packet is service id, command id, serial, then the request's body. An incoming packet
 * is service id, command id, serial (0 for a notification), result code, the offline flag, then
 * the body.
 */
public final class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private final Map<Integer, Request> pending = new ConcurrentHashMap<>();
    private int lastSerial = 0;

    public static RequestManager getInstance() {
        return instance;
    }

    public void send(Request request) {
        final int serial;
        synchronized (this) {
            serial = ++lastSerial;
        }
        pending.put(serial, request);
        final byte[] packet = new Packer().put(request.getServiceId()).put(request.getCommandId()).put(serial)
                .put(request.toPacket().toByteArray()).toByteArray();
        final String account = NimContext.getAccount();
        new Handler(Looper.getMainLooper()).post(() -> CallServer.getInstance().receive(account, packet));
    }

    /**
     * The link does not lose packets, so every policy sends once.
     */
    public void send(Request request, RetryPolicy policy) {
        send(request);
    }

    public Request getRequest(int serial) {
        return pending.get(serial);
    }

    public Request removeRequest(int serial) {
        return pending.remove(serial);
    }

    /**
     * Decodes a packet into the plug-in's response class for its ids and hands it to that class's
     * handler. A failed answer is handled without its body.
     */
    public void onReceive(byte[] packet) {
        Unpack unpack = new Unpack(packet);
        byte serviceId = unpack.popByte();
        byte commandId = unpack.popByte();
        int serial = unpack.popInt();
        int code = unpack.popInt();
        boolean offline = unpack.popBoolean();
        for (Map.Entry<Class<? extends Response>, MessageHandler> entry : NIMClient.getMessageHandlers().entrySet()) {
            ResponseId id = entry.getKey().getAnnotation(ResponseId.class);
            if (id == null || id.serviceId() != serviceId || !Arrays.asList(id.commandIds()).contains(String.valueOf(commandId))) {
                continue;
            }
            try {
                Response response = entry.getKey().getDeclaredConstructor().newInstance();
                response.setHeader(commandId, serial, code, offline);
                if (response.isSuccess()) {
                    response.decode(unpack);
                }
                entry.getValue().handle(response);
            } catch (Exception e) {
                throw new IllegalStateException("response " + serviceId + "/" + commandId, e);
            }
            return;
        }
        NimLog.w("RequestManager", "no handler for " + serviceId + "/" + commandId);
        pending.remove(serial);
    }
}
