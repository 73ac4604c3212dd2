/*
 * Creates, joins and leaves a named room through manager, while the in-process server plays other
 * members with peerJoinRoom and peerLeaveRoom. The createRoom and joinRoom helpers assert their
 * own success, so each test starts from a created or joined room. The @After step leaves the room
 * so that no chat stays current. Several calls are checked before idle(), showing which refusals
 * happen at once.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.avchat.constant.AVChatResCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import org.junit.After;
import org.junit.Test;

/**
 * Rooms.
 */
public class RoomTest extends CallTestBase {
    private static final String ROOM = "room";

    @After
    public void leaveTheRoom() {
        // Runs even when the test never joined. The result is not checked, hence the null
        // callback.
        manager.leaveRoom(ROOM, null);
    }

    private void createRoom() {
        Result<AVChatChannelInfo> created = new Result<>();
        manager.createRoom(ROOM, null, created);
        idle();
        // The server answers creation with the channel's creation time in milliseconds, so the
        // value is positive.
        assertTrue(created.data.getTimetagMs() > 0);
    }

    private AVChatData joinRoom() {
        Result<AVChatData> joined = new Result<>();
        manager.joinRoom(ROOM, AVChatType.AUDIO, new AVChatOptionalConfig(), joined);
        idle();
        assertTrue(joined.success);
        return joined.data;
    }

    @Test
    public void membersJoiningARoomAreToldByAccount() {
        StateLog state = observeState();
        createRoom();
        AVChatData data = joinRoom();
        assertEquals(data.getChatId(), manager.getCurrentChatId());
        // A room session runs in multi mode, unlike a one-to-one call.
        assertEquals(Boolean.TRUE, manager.getParameters(null).getRawParameters().getObject("key_session_multi_mode"));
        assertTrue(state.contains("joined 200 null null"));

        server.peerJoinRoom(PEER, ROOM);
        idle();
        assertTrue(state.contains("established"));
        // The member is first known only by uid, and its account is reported only after advancing
        // 500 ms. The server answers a uid query (9/16) with the matching accounts in a 9/15
        // notification.
        assertFalse(state.contains("userJoined " + PEER));
        advance(500);
        assertTrue(state.contains("userJoined " + PEER));

        server.peerLeaveRoom(PEER, ROOM);
        idle();
        assertTrue(state.contains("userLeave " + PEER));

        // In a room, switching to video, hangUp (code -2) and hangUp2 are all refused; only
        // leaveRoom ends the session.
        Result<Void> switchMode = new Result<>();
        manager.requestSwitchToVideo(switchMode);
        assertNotNull(switchMode.exception);
        Result<Void> hangUp = new Result<>();
        manager.hangUp(data.getChatId(), hangUp);
        assertEquals(Integer.valueOf(-2), hangUp.code);
        Result<Void> hangUp2 = new Result<>();
        manager.hangUp2(data.getChatId(), hangUp2);
        assertNotNull(hangUp2.exception);

        Result<Void> left = new Result<>();
        manager.leaveRoom(ROOM, left);
        idle();
        assertTrue(left.success);
        assertEquals(0, manager.getCurrentChatId());
        assertTrue(state.contains("leave"));
    }

    @Test
    public void joinRoom2UsesTheEngineTheAppEnabled() {
        createRoom();
        manager.enableRtc();
        Result<AVChatData> joined = new Result<>();
        manager.joinRoom2(ROOM, AVChatType.VIDEO, joined);
        idle();
        assertTrue(joined.success);
        Result<Void> left = new Result<>();
        manager.leaveRoom2(ROOM, left);
        // leaveRoom2 succeeds at once, before any idle.
        assertTrue(left.success);
        assertEquals(0, manager.getCurrentChatId());
    }

    @Test
    public void aNameInUseOrUnknownFails() {
        createRoom();
        Result<AVChatChannelInfo> again = new Result<>();
        // Both failing requests go out before a single idle. The server's in-use and not-found
        // codes reach the callbacks as the room error constants.
        manager.createRoom(ROOM, null, again);
        Result<AVChatData> unknown = new Result<>();
        manager.joinRoom("nowhere", AVChatType.AUDIO, new AVChatOptionalConfig(), unknown);
        idle();
        assertEquals(Integer.valueOf(AVChatResCode.ERROR_CREATE_ROOM_ALREADY_EXIST), again.code);
        assertEquals(Integer.valueOf(AVChatResCode.ERROR_JOIN_ROOM_NON_EXISTENT), unknown.code);
    }

    @Test
    public void leavingARoomThatIsNotCurrentFailsAndALateJoinAnswerIsIgnored() {
        Result<Void> empty = new Result<>();
        // An empty name matches no current room and fails at once.
        manager.leaveRoom("", empty);
        assertNotNull(empty.exception);

        createRoom();
        Result<AVChatData> joined = new Result<>();
        manager.joinRoom(ROOM, AVChatType.AUDIO, new AVChatOptionalConfig(), joined);
        Result<Void> left = new Result<>();
        // Leaving while the join is still unanswered fails. The late join answer is then ignored:
        // the join callback gets neither success nor a code, and no chat becomes current. A fresh
        // join afterwards still works.
        manager.leaveRoom(ROOM, left);
        idle();
        assertNotNull(left.exception);
        assertFalse(joined.success);
        assertNull(joined.code);
        assertEquals(0, manager.getCurrentChatId());
        assertTrue(joinRoom().getChatId() > 0);
    }
}
