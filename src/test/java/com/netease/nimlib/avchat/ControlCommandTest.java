/*
 * Checks control commands in a 1-to-1 call: which notice the peer receives for each local command,
 * switch request or mute, how a peer's command reaches the app, and how command 9 ends a call from
 * either side.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import org.junit.Test;

import java.util.List;

/**
 * Control commands during a 1-to-1 call.
 */
public class ControlCommandTest extends CallTestBase {

    /**
     * Dials PEER, has the server answer for it, and returns the chat id once both steps have
     * drained.
     */
    private long connectedCall() {
        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, call);
        idle();
        server.peerAnswer(PEER, call.data.getChatId(), true);
        idle();
        return call.data.getChatId();
    }

    /**
     * Returns only the notices PEER received after the first from entries, leaving out the notices
     * from call set-up.
     */
    private List<String> peerHeard(int from) {
        List<String> notices = server.notices(PEER);
        return notices.subList(from, notices.size());
    }

    @Test
    public void commandsReachThePeerAndThePeersReachTheApp() {
        Events<AVChatControlEvent> controls = observe(manager::observeControlNotification);
        long chatId = connectedCall();
        // The number of notices PEER already had after set-up, used as the starting point for
        // peerHeard.
        int heard = server.notices(PEER).size();

        Result<Void> sent = new Result<>();
        manager.sendControlCommand(chatId, (byte) 3, sent);
        Result<Void> toVideo = new Result<>();
        manager.requestSwitchToVideo(toVideo);
        Result<Void> toAudio = new Result<>();
        manager.requestSwitchToAudio(toAudio);
        Result<Void> ack = new Result<>();
        manager.ackSwitchToVideo(true, ack);
        manager.muteLocalAudio(true);
        manager.muteLocalVideo(false);
        idle();
        assertTrue(sent.success && toVideo.success && toAudio.success && ack.success);
        assertTrue(manager.isLocalAudioMuted());
        String c = "9/9 " + chatId + " ";
        // Each call sends one notice "9/9 <chatId> <command>", in call order: 3 from
        // sendControlCommand, then 5, 8, 6, 2 and 3 from the two switch requests, the video ack
        // and the two mutes.
        assertEquals(List.of(c + 3, c + 5, c + 8, c + 6, c + 2, c + 3), peerHeard(heard));

        // A command from the peer reaches observeControlNotification carrying its byte, its sender
        // and the chat id.
        server.peerControl(PEER, chatId, (byte) 7);
        idle();
        assertEquals(7, controls.get(0).getControlCommand());
        assertEquals(PEER, controls.get(0).getAccount());
        assertEquals(chatId, controls.get(0).getChatId());
    }

    @Test
    public void aPeersBusyCommandArrivesAsABusyCalleeAck() {
        Events<AVChatControlEvent> controls = observe(manager::observeControlNotification);
        Events<AVChatCalleeAckEvent> acks = observe(manager::observeCalleeAckNotification);
        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, call);
        idle();

        // Command 9 from the peer while the call is ringing arrives as a busy callee ack instead
        // of a control event, and it leaves no current chat.
        server.peerControl(PEER, call.data.getChatId(), (byte) 9);
        idle();
        assertTrue(controls.isEmpty());
        assertEquals(AVChatEventType.CALLEE_ACK_BUSY, acks.get(0).getEvent());
        assertEquals(PEER, acks.get(0).getAccount());
        assertEquals(0, manager.getCurrentChatId());
    }

    @Test
    public void commandsNeedAChat() {
        Result<Void> noChatId = new Result<>();
        manager.sendControlCommand(0, (byte) 3, noChatId);
        // Without a chat id or a current chat, onFailed gets -1 at once, with no idle() needed.
        assertEquals(Integer.valueOf(-1), noChatId.code);
        Result<Void> noChat = new Result<>();
        manager.requestSwitchToVideo(noChat);
        assertEquals(Integer.valueOf(-1), noChat.code);

        long chatId = connectedCall();
        // Sending command 9 locally also ends the current chat.
        manager.sendControlCommand(chatId, (byte) 9, null);
        assertEquals(0, manager.getCurrentChatId());
    }
}
