/*
 * Checks the callee side of a call and the ways a call ends. An incoming call is reported once and
 * can be accepted or rejected. A peer or another of ME's devices can end it. Unanswered calls time
 * out after 45 s of looper time, and a kick-out drops the call. A call that rang while ME was
 * logged out only leaves a missed record.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import org.junit.Test;

import java.util.List;

/**
 * Incoming calls, ending calls, timeouts and kick-out.
 */
public class IncomingCallTest extends CallTestBase {
    /**
     * The call type byte passed to peerCall; the tests read it back as AVChatType.AUDIO.
     */
    private static final byte AUDIO = (byte) 1;

    /**
     * Has PEER call ME with an extra and a push sound, drains the looper, and asserts that the
     * newest incoming call carries the returned chat id.
     */
    private long ring(Events<AVChatData> incoming) {
        long chatId = server.peerCall(PEER, ME, AUDIO, "extra", "ding.mp3");
        idle();
        assertEquals(chatId, incoming.get(incoming.size() - 1).getChatId());
        return chatId;
    }

    private String lastNotice() {
        List<String> notices = server.notices(PEER);
        return notices.get(notices.size() - 1);
    }

    @Test
    public void anIncomingCallIsHeardOnceAndAcceptedIntoTheChannel() {
        Events<AVChatData> incoming = observe(manager::observeIncomingCall);
        StateLog state = observeState();
        long chatId = ring(incoming);

        assertEquals(1, incoming.size());
        AVChatData data = incoming.get(0);
        assertEquals(PEER, data.getAccount());
        assertEquals(AVChatType.AUDIO, data.getChatType());
        assertEquals("extra", data.getExtra());
        assertEquals("ding.mp3", data.getPushSound());

        Result<Void> accept = new Result<>();
        manager.accept(chatId, new AVChatOptionalConfig(), accept);
        idle();
        assertTrue(accept.success);
        assertEquals(chatId, manager.getCurrentChatId());
        // Accepting sends PEER the notice "9/5 <chatId> agree" and turns the record to Success.
        assertEquals("9/5 " + chatId + " agree", lastNotice());
        assertEquals(AVChatRecordState.Success, CallManager.loadRecord(chatId).getState());
        assertTrue(state.contains("userJoined " + PEER));
        assertTrue(state.contains("established"));

        // A second call ringing while this one is current fails with code 9, and an unknown chat
        // id fails with -1; both fail before any idle().
        Result<Void> another = new Result<>();
        manager.accept(ring(incoming), new AVChatOptionalConfig(), another);
        assertEquals(Integer.valueOf(9), another.code);
        Result<Void> unknown = new Result<>();
        manager.accept(42, new AVChatOptionalConfig(), unknown);
        assertEquals(Integer.valueOf(-1), unknown.code);

        Result<Void> hangUp = new Result<>();
        manager.hangUp(chatId, hangUp);
        idle();
        assertTrue(hangUp.success);
        // The hang-up of a connected call reaches PEER as "9/7 <chatId>".
        assertEquals("9/7 " + chatId, lastNotice());
    }

    @Test
    public void accept2JoinsWithTheEngineTheAppEnabled() {
        Events<AVChatData> incoming = observe(manager::observeIncomingCall);
        long chatId = ring(incoming);
        Result<Void> withoutEngine = new Result<>();
        // accept2 uses the engine the app enabled, so before enableRtc it reports an exception
        // instead of a failure code.
        manager.accept2(chatId, withoutEngine);
        assertNotNull(withoutEngine.exception);

        StateLog state = observeState();
        manager.enableRtc();
        Result<Void> accept = new Result<>();
        manager.accept2(chatId, accept);
        idle();
        assertTrue(accept.success);
        assertTrue(state.contains("established"));
    }

    @Test
    public void hangingUpACallNotYetConnectedRejectsIt() {
        Events<AVChatData> incoming = observe(manager::observeIncomingCall);
        long chatId = ring(incoming);
        Result<Void> hangUp = new Result<>();
        // hangUp2 on a call not yet accepted sends "9/5 <chatId> reject" and stores the record as
        // Rejected.
        manager.hangUp2(chatId, hangUp);
        idle();
        assertTrue(hangUp.success);
        assertEquals("9/5 " + chatId + " reject", lastNotice());
        assertEquals(AVChatRecordState.Rejected, CallManager.loadRecord(chatId).getState());
    }

    @Test
    public void aPeersHangUpEndsTheSession() {
        Events<AVChatData> incoming = observe(manager::observeIncomingCall);
        Events<AVChatCommonEvent> hangUps = observe(manager::observeHangUpNotification);
        long chatId = ring(incoming);
        manager.accept(chatId, new AVChatOptionalConfig(), null);
        idle();

        // The peer's hang-up arrives as a PEER_HANG_UP event for this chat and clears the current
        // chat id.
        server.peerHangUp(PEER, chatId);
        idle();
        assertEquals(AVChatEventType.PEER_HANG_UP, hangUps.get(0).getEvent());
        assertEquals(chatId, hangUps.get(0).getChatId());
        assertEquals(0, manager.getCurrentChatId());
    }

    @Test
    public void anotherOwnDeviceAnsweringEndsTheLocalRinging() {
        Events<AVChatData> incoming = observe(manager::observeIncomingCall);
        Events<AVChatOnlineAckEvent> acks = observe(manager::observeOnlineAckNotification);
        long chatId = ring(incoming);

        // When another device of ME answers, an online ack arrives carrying that device's client
        // type, 4 here, and the local accept then fails with -1.
        server.otherDeviceAnswer(chatId, true, (byte) 4);
        idle();
        assertEquals(AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE, acks.get(0).getEvent());
        assertEquals(chatId, acks.get(0).getChatId());
        assertEquals(4, acks.get(0).getClientType());
        Result<Void> accept = new Result<>();
        manager.accept(chatId, new AVChatOptionalConfig(), accept);
        assertEquals(Integer.valueOf(-1), accept.code);
    }

    @Test
    public void unansweredCallsTimeOutAfter45Seconds() {
        Events<AVChatData> incoming = observe(manager::observeIncomingCall);
        Events<Long> timeouts = observe(manager::observeTimeoutNotification);
        long chatId = ring(incoming);
        // At 44 s no timeout has fired; one more second reaches 45 s and the incoming chat id is
        // reported.
        advance(44000);
        assertTrue(timeouts.isEmpty());
        advance(1000);
        assertEquals(Long.valueOf(chatId), timeouts.get(0));

        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, call);
        idle();
        // An outgoing call left unanswered for 45 s times out the same way and is dropped as the
        // current chat.
        advance(45000);
        assertEquals(Long.valueOf(call.data.getChatId()), timeouts.get(1));
        assertEquals(0, manager.getCurrentChatId());
    }

    @Test
    public void aKickOutDuringACallDropsItAndReleasesTheEngine() {
        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, call);
        idle();
        assertEquals(call.data.getChatId(), manager.getCurrentChatId());

        server.kickOut();
        idle();
        assertEquals(0, manager.getCurrentChatId());
        // Once the engine is released, getParameters throws NullPointerException.
        assertThrows(NullPointerException.class, () -> manager.getParameters(null));
    }

    @Test
    public void aCallThatRangWhileLoggedOutOnlyLeavesAMissedRecord() {
        Events<AVChatData> incoming = observe(manager::observeIncomingCall);
        NIMClient.logout();
        // The call is placed while ME is logged out, so login delivers no incoming-call event,
        // only a Missed record.
        long chatId = server.peerCall(PEER, ME, AUDIO, null, null);
        NIMClient.login(ME);
        idle();
        assertTrue(incoming.isEmpty());
        assertEquals(AVChatRecordState.Missed, CallManager.loadRecord(chatId).getState());
        assertEquals(0, manager.getCurrentChatId());
    }
}
