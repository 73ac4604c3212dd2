/*
 * Drives outgoing one-to-one calls through manager against the in-process server, then checks
 * callbacks, state logs and the notices the server records for PEER. The server answers requests
 * and, through peerAnswer and setOnline, plays the callee. advance moves the clock so that
 * keep-calling requests and their notices can be counted. Several assertions come before idle(),
 * which shows that refusals such as a second call, or a call2 with no engine, are reported at
 * once, before any server round trip.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatResCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import org.junit.Test;

import java.util.List;

/**
 * An outgoing 1-to-1 call.
 */
public class OutgoingCallTest extends CallTestBase {

    /**
     * Counts the repeat rings the server sent PEER for this chat. The server emits "9/2 <id>
     * again" only for callees still in the channel's ringing set.
     */
    private long countAgain(long chatId) {
        return server.notices(PEER).stream().filter(n -> n.equals("9/2 " + chatId + " again")).count();
    }

    @Test
    public void callRingsTheCalleeKeepsCallingAndHearsTheAnswer() {
        Events<AVChatCalleeAckEvent> acks = observe(manager::observeCalleeAckNotification);
        StateLog state = observeState();
        Result<AVChatData> result = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, result);
        idle();

        assertTrue(result.success);
        long chatId = result.data.getChatId();
        assertEquals(PEER, result.data.getAccount());
        assertEquals(chatId, manager.getCurrentChatId());
        // The first notice is the ring itself. The push value is null because the config set no
        // push sound.
        assertEquals("9/2 " + chatId + " from me push null", server.notices(PEER).get(0));
        assertTrue(state.contains("joined 200 null null"));

        // Each 5000 ms advance yields one more keep-calling ring: one after the first advance, two
        // after the second.
        advance(5000);
        assertEquals(1, countAgain(chatId));
        advance(5000);
        assertEquals(2, countAgain(chatId));

        server.peerAnswer(PEER, chatId, true);
        idle();
        assertEquals(AVChatEventType.CALLEE_ACK_AGREE, acks.get(0).getEvent());
        assertEquals(chatId, acks.get(0).getChatId());
        assertTrue(state.contains("userJoined " + PEER));
        assertTrue(state.contains("established"));
        // After the answer, PEER left the ringing set, so even 20 s later the count is still two
        // and the call is still current.
        advance(20000);
        assertEquals(2, countAgain(chatId));
        assertEquals(chatId, manager.getCurrentChatId());
    }

    @Test
    public void call2JoinsWithTheEngineTheAppEnabled() {
        Result<AVChatData> withoutEngine = new Result<>();
        // Without enableRtc, call2 fails with an exception before any request is sent, so no idle
        // is needed.
        manager.call2(PEER, AVChatType.AUDIO, null, withoutEngine);
        assertNotNull(withoutEngine.exception);

        StateLog state = observeState();
        assertTrue(manager.enableRtc());
        Result<AVChatData> result = new Result<>();
        manager.call2(PEER, AVChatType.VIDEO, null, result);
        idle();
        assertTrue(result.success);
        assertTrue(state.contains("joined 200 null null"));

        Events<AVChatCalleeAckEvent> acks = observe(manager::observeCalleeAckNotification);
        // A rejection ends the channel on the server, clears the current chat id and makes the
        // engine leave.
        server.peerAnswer(PEER, result.data.getChatId(), false);
        idle();
        assertEquals(AVChatEventType.CALLEE_ACK_REJECT, acks.get(0).getEvent());
        assertEquals(0, manager.getCurrentChatId());
        assertTrue(state.contains("leave"));
    }

    @Test
    public void aCallIsRefusedWhileAnotherIsCurrentAndAllowedAfterIt() {
        Result<AVChatData> first = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, first);
        Result<AVChatData> whilePending = new Result<>();
        // Issued before idle, while the first call still awaits its answer, and refused with code
        // 9.
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, whilePending);
        idle();
        assertEquals(Integer.valueOf(9), whilePending.code);

        Result<AVChatData> whileCurrent = new Result<>();
        // Now the first call is current, and the refusal comes at once, with no idle.
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, whileCurrent);
        assertEquals(Integer.valueOf(9), whileCurrent.code);

        Result<Void> hangUp = new Result<>();
        manager.hangUp(first.data.getChatId(), hangUp);
        idle();
        assertTrue(hangUp.success);
        // The server's endCall told PEER with a 9/7 notice; after that, a new call is accepted.
        assertEquals("9/7 " + first.data.getChatId(), lastNotice());

        Result<AVChatData> next = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, next);
        idle();
        assertTrue(next.success);
        assertEquals(next.data.getChatId(), manager.getCurrentChatId());
    }

    @Test
    public void aCalleeNotOnlineFailsWithTheServersCode() {
        // The server answers the call with its user-offline code, which must reach the callback as
        // AVChatResCode.ERROR_USER_OFFLINE; no chat becomes current.
        server.setOnline(PEER, false);
        Result<AVChatData> result = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, result);
        idle();
        assertEquals(Integer.valueOf(AVChatResCode.ERROR_USER_OFFLINE), result.code);
        assertEquals(0, manager.getCurrentChatId());
    }

    @Test
    public void aFailedCall2LeavesNoEngine() {
        server.setOnline(PEER, false);
        assertTrue(manager.enableRtc());
        Result<AVChatData> result = new Result<>();
        manager.call2(PEER, AVChatType.AUDIO, null, result);
        idle();
        assertEquals(Integer.valueOf(AVChatResCode.ERROR_USER_OFFLINE), result.code);

        Result<AVChatData> again = new Result<>();
        // The failed call2 used up the enabled engine: without a new enableRtc, the next call2
        // fails at once, just as with no engine.
        manager.call2(PEER, AVChatType.AUDIO, null, again);
        assertNotNull(again.exception);
    }

    @Test
    public void hangUpBeforeTheAnswerAbortsTheCall() {
        StateLog state = observeState();
        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, call);
        Result<Void> hangUp = new Result<>();
        // Chat id 0 hangs up the call that is still awaiting its answer. The call then does not
        // succeed or join, while PEER still gets the 9/7 notice.
        manager.hangUp(0, hangUp);
        idle();

        assertTrue(hangUp.success);
        assertFalse(call.success);
        assertEquals(0, manager.getCurrentChatId());
        assertFalse(state.contains("joined 200 null null"));
        assertTrue(lastNotice().startsWith("9/7 "));

        Result<Void> again = new Result<>();
        // With nothing pending or current, a second hangUp(0) gets an exception.
        manager.hangUp(0, again);
        assertNotNull(again.exception);
    }

    /**
     * Throws IndexOutOfBoundsException when PEER has no notices yet.
     */
    private String lastNotice() {
        List<String> notices = server.notices(PEER);
        return notices.get(notices.size() - 1);
    }
}
