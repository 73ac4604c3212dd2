/*
 * Checks that the host exposes what the call plug-in supplies: the AVChatService implementation,
 * the table mapping response classes to message handlers, and the avchat message attachment
 * parser. Each part is reached through the host's own entry points (NIMClient.getService,
 * NIMClient.getMessageHandlers) or through Plugin directly. The attachment checks round-trip
 * records through toJson and parseAttachment.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.avchat.handler.AVChatResponseHandler;
import com.netease.nimlib.avchat.handler.CallAckHandler;
import com.netease.nimlib.avchat.handler.MemberIdListHandler;
import com.netease.nimlib.avchat.handler.SessionInfoHandler;
import com.netease.nimlib.avchat.plugin.Plugin;
import com.netease.nimlib.avchat.response.AckResponse;
import com.netease.nimlib.avchat.response.ChannelInfoResponse;
import com.netease.nimlib.avchat.response.ChatInfoResponse;
import com.netease.nimlib.biz.handler.MessageHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host loads the plug-in.
 */
public class PluginTest extends CallTestBase {

    @Test
    public void hostLoadsPluginServicesHandlersAndAttachments() throws Exception {
        // The service the host hands out runs the plug-in's implementation: a hang-up reaches
        // the server and its answer completes the future.
        final boolean[] done = new boolean[1];
        // The server's hangUp answers OK whether or not chat 5 exists, so the callback succeeds
        // after idle.
        NIMClient.getService(AVChatService.class).hangUp(5).setCallback(new RequestCallback<Void>() {
            public void onSuccess(Void param) {
                done[0] = true;
            }

            public void onFailed(int code) {
            }

            public void onException(Throwable exception) {
            }
        });
        idle();
        assertTrue(done[0]);

        Map<Class<? extends Response>, MessageHandler> handlers = NIMClient.getMessageHandlers();
        // There are fourteen response classes. Each service/command pair declared in their
        // ResponseId annotations may belong to only one class; a duplicate makes ids.add return
        // false.
        assertEquals(14, handlers.size());
        Set<String> ids = new HashSet<>();
        for (Map.Entry<Class<? extends Response>, MessageHandler> entry : handlers.entrySet()) {
            ResponseId id = entry.getKey().getAnnotation(ResponseId.class);
            for (String command : id.commandIds()) {
                assertTrue("one class per id", ids.add(id.serviceId() + "/" + command));
            }
            // Three response classes have their own handlers; every other one must use
            // AVChatResponseHandler.
            Class<?> expected = entry.getKey() == ChatInfoResponse.class ? CallAckHandler.class
                    : entry.getKey() == AckResponse.class ? MemberIdListHandler.class
                    : entry.getKey() == ChannelInfoResponse.class ? SessionInfoHandler.class : AVChatResponseHandler.class;
            assertEquals(entry.getKey().getSimpleName(), expected, entry.getValue().getClass());
        }

        // Worked example: state_local 2 and calltype 2 come back, after toJson(false) and
        // parseAttachment, as Rejected and VIDEO. Duration, the multi-user flag and the channel
        // are kept.
        AVChatRecord record = AVChatRecord.fromJson("{\"id\":102,\"data\":{\"multi_user\":true,\"channel\":7,\"time\":9,"
                + "\"calltype\":2,\"duration\":30,\"state_local\":2,\"ids\":[\"peer\",\"me\"],\"from\":\"me\"}}");
        Plugin plugin = new Plugin();
        AVChatRecord parsed = (AVChatRecord) plugin.parseAttachment(MsgTypeEnum.avchat.getValue(), new JSONObject(record.toJson(false)));
        assertEquals(AVChatRecordState.Rejected, parsed.getState());
        assertEquals(AVChatType.VIDEO, parsed.getType());
        assertEquals(30, parsed.getDuration());
        assertTrue(parsed.isMultiUser());
        assertEquals(7, parsed.getChannel());
        // An attachment with id 103 and no data parses to null.
        assertNull(plugin.parseAttachment(MsgTypeEnum.avchat.getValue(), new JSONObject("{\"id\":103}")));

        record.setState(AVChatRecordState.Missed);
        // toJson(true) writes id 101, and that form still parses, keeping the Missed state.
        JSONObject missed = new JSONObject(record.toJson(true));
        assertEquals(101, missed.getInt("id"));
        assertEquals(AVChatRecordState.Missed, ((AVChatRecord) plugin.parseAttachment(MsgTypeEnum.avchat.getValue(), missed)).getState());
    }
}
