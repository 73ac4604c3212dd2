/*
 * Decodes the incoming call notification for service 9, command 2 and exposes its fields through
 * getters. decode reads fields only when isSuccess() holds, so on a failed reply every field keeps
 * its default: null strings and map, zero numbers. toNotifyOption then turns the notifyInfo
 * property bag that decode filled into an AVChatNotifyOption. Called before a successful decode,
 * it returns an option with default fields.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.net.protocol.model.StringLongMap;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.Map;

@ResponseId(serviceId = 9, commandIds = "2")
public class CallNotifyResponse
        extends com.netease.nimlib.biz.response.Response {

    private String account;

    private long chatId;

    private byte chatType;

    private long timestamp;

    private long uid;

    private Map<String, Long> uidMap;

    private String extra;
    private String serverConfig;

    private Property notifyInfo;

    private String sessionConfig;

    @Override
    public final Unpack decode(Unpack unpack)
            throws Exception {

        // Each pop takes the next value from the same Unpack, so these reads must keep the wire
        // order exactly.
        if (isSuccess()) {
            chatId = unpack.popLong();
            chatType = unpack.popByte();
            timestamp = unpack.popLong();
            account = unpack.popString("utf-8");
            uid = unpack.popLong();
            // three string lists that are read but not kept
            PackHelper.unpackStringList(unpack);
            PackHelper.unpackStringList(unpack);
            PackHelper.unpackStringList(unpack);
            // popMarshallable fills a fresh holder, and only its map field is kept.
            StringLongMap uidMapHolder = new StringLongMap();
            unpack.popMarshallable(uidMapHolder);
            uidMap = uidMapHolder.map;
            extra = unpack.popString("utf-8");
            serverConfig = unpack.popString("utf-8");
            notifyInfo = new Property();
            unpack.popMarshallable(notifyInfo);
            sessionConfig = unpack.popString("utf-8");
        }

        return null;
    }

    public final String getSessionConfig() {
        return sessionConfig;
    }

    public final String getAccount() {
        return account;
    }

    public final byte getChatType() {
        return chatType;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getChatId() {
        return chatId;
    }

    public final long getUid() {
        return uid;
    }

    public final Map<String, Long> getUidMap() {
        return uidMap;
    }

    public final String getExtra() {
        return extra;
    }

    public final String getServerConfig() {
        return serverConfig;
    }

    /**
     * Keys 1 to 3 are flags parsed as integers, and only 1 means true, so "0" or "2" gives false.
     * Keys 4 to 7 are copied as strings, and a missing key leaves that field at its default.
     */
    public final AVChatNotifyOption toNotifyOption() {
        AVChatNotifyOption option = new AVChatNotifyOption();
        try {
            if (notifyInfo != null) {
                if (notifyInfo.has(1)) {
                    // If a flag string is not an integer, parseInt throws and the catch returns
                    // the option with only the fields set so far. For example, key 1 "yes" leaves
                    // every field at its default.
                    option.apnsInuse = Integer.parseInt(notifyInfo.getString(1)) == 1;
                }
                if (notifyInfo.has(2)) {
                    option.apnsBadge = Integer.parseInt(notifyInfo.getString(2)) == 1;
                }
                if (notifyInfo.has(3)) {
                    option.apnsWithPrefix = Integer.parseInt(notifyInfo.getString(3)) == 1;
                }
                if (notifyInfo.has(5)) {
                    option.extendMessage =notifyInfo.getString(5);
                }
                if (notifyInfo.has(4)) {
                    option.apnsContent = notifyInfo.getString(4);
                }
                if (notifyInfo.has(6)) {
                    option.apnsPayload = notifyInfo.getString(6);
                }
                if (notifyInfo.has(7)) {
                    option.pushSound =notifyInfo.getString(7);
                }
            }
        } catch (Exception ignored) {
        }
        return option;
    }
}
