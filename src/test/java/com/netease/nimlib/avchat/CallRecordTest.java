/*
 * Checks that a call leaves a row in the avchat table and a call message whose uuid is the chat id
 * as text, and that later events for the same chat update both in place. The cases cover an
 * answered outgoing call, a missed incoming call hung up twice, a call in one's own session with
 * read acks on, records the server kept while logged out, a message stored before a reload, and
 * calls without a channel.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.msg.AVChatMsgHelper;
import com.netease.nimlib.msg.IMMessageImpl;
import com.netease.nimlib.msg.MsgDBHelper;
import com.netease.nimlib.msg.MsgHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Call records and call messages.
 */
public class CallRecordTest extends CallTestBase {

    /**
     * Looks up the call message by the chat id's decimal text and returns the state held in its
     * AVChatRecord attachment; the cast fails if the attachment is of another type.
     */
    private static AVChatRecordState messageState(long chatId) {
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(String.valueOf(chatId));
        return ((AVChatRecord) message.getAttachment()).getState();
    }

    @Test
    public void aCallsRecordAndItsMessageFollowTheCall() {
        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, call);
        idle();
        long chatId = call.data.getChatId();
        AVChatRecord record = CallManager.loadRecord(chatId);
        assertEquals(AVChatRecordState.Missed, record.getState());
        assertFalse(record.isIncoming());
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(String.valueOf(chatId));
        assertEquals(PEER, message.getSessionId());
        assertEquals(AVChatRecordState.Missed, messageState(chatId));
        assertEquals(String.valueOf(chatId), MsgHelper.queryRecentContact(PEER).getLastMessageUuid());

        server.peerAnswer(PEER, chatId, true);
        idle();
        assertEquals(AVChatRecordState.Success, CallManager.loadRecord(chatId).getState());
        assertEquals(AVChatRecordState.Success, messageState(chatId));
        // Answering turns both the record and the message to Success without adding an unread.
        assertEquals(0, MsgHelper.queryRecentContact(PEER).getUnreadCount());
    }

    @Test
    public void aMissedCallFromAPeerAddsAnUnreadOnceAndKeepsItsDuration() throws InterruptedException {
        long chatId = server.peerCall(PEER, ME, (byte) 1, null, null);
        idle();
        assertTrue(CallManager.loadRecord(chatId).isIncoming());
        // The expected duration of 1 rests on this wait of just over a second between ring and
        // hang-up.
        Thread.sleep(1100);
        server.peerHangUp(PEER, chatId);
        idle();
        assertEquals(1, CallManager.loadRecord(chatId).getDuration());
        assertEquals(1, MsgHelper.queryRecentContact(PEER).getUnreadCount());

        // A repeated hang-up for the same chat, a further second on, must leave the duration, the
        // unread count and the state unchanged.
        Thread.sleep(1100);
        server.peerHangUp(PEER, chatId);
        idle();
        assertEquals(1, CallManager.loadRecord(chatId).getDuration());
        assertEquals(1, MsgHelper.queryRecentContact(PEER).getUnreadCount());
        assertEquals(AVChatRecordState.Missed, messageState(chatId));
    }

    @Test
    public void aMissedCallInTheOwnSessionIsMarkedReadAndAcked() {
        // sessionReadAck is a process-wide option, so the finally block turns it off again for
        // later tests.
        NimConfig.getOptions().sessionReadAck = true;
        try {
            long chatId = server.peerCall(ME, ME, (byte) 1, null, null);
            idle();
            server.peerHangUp(ME, chatId);
            idle();
            assertEquals(0, MsgHelper.queryRecentContact(ME).getUnreadCount());
            // Instead of counting an unread, the server must hold a notice for ME whose text
            // begins with "7/2 ".
            assertTrue(server.notices(ME).stream().anyMatch(n -> n.startsWith("7/2 ")));
        } finally {
            NimConfig.getOptions().sessionReadAck = false;
        }
    }

    @Test
    public void recordsSyncedAtLoginAreStoredAndAcknowledged() {
        // While ME is logged out the call cannot reach the client, so the server keeps its record
        // for ME, as the count of 1 shows.
        NIMClient.logout();
        long chatId = server.peerCall(PEER, ME, (byte) 2, null, null);
        assertEquals(1, server.recordsKeptFor(ME));
        NIMClient.login(ME);
        idle();
        AVChatRecord record = CallManager.loadRecord(chatId);
        assertEquals(AVChatRecordState.Missed, record.getState());
        // The call type byte 2 given to peerCall comes back as a VIDEO record.
        assertEquals(AVChatType.VIDEO, record.getType());
        assertEquals(AVChatRecordState.Missed, messageState(chatId));
        // Syncing at login empties the records the server kept for ME, so the client acknowledged
        // them.
        assertEquals(0, server.recordsKeptFor(ME));
    }

    /**
     * A sandbox of its own loads the plug-in afresh, as after a restart; the message was stored
     * before it.
     */
    @Test
    @Config(instrumentedPackages = "com.netease.nimlib.avchat")
    public void afterARestartARecordUpdatesTheStoredMessage() {
        NIMClient.logout();
        long chatId = server.peerCall(PEER, ME, (byte) 2, null, null);
        NIMClient.login(ME);
        // The JSON uses the same chat id as its channel, so the stored message and the record
        // synced during idle() refer to one chat.
        AVChatRecord stored = AVChatRecord.fromJson("{\"id\":102,\"data\":{\"channel\":" + chatId
                + ",\"calltype\":2,\"from\":\"peer\",\"ids\":[\"peer\",\"me\"]}}");
        MsgDBHelper.saveMessage(AVChatMsgHelper.createMessage(stored.toMessage()));
        idle();
        // The sync must update that stored message rather than add another, and the message stays
        // the peer session's latest.
        assertEquals(AVChatRecordState.Missed, messageState(chatId));
        assertEquals(String.valueOf(chatId), MsgHelper.queryRecentContact(PEER).getLastMessageUuid());
    }

    @Test
    public void aRecordWithoutAChannelIsANewRow() {
        // The test expects both calls to the offline peer to be stored with channel_id 0.
        server.setOnline(PEER, false);
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, null);
        idle();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, null);
        idle();
        // Counting rows with SQL shows that the second channel-less record became a new row and
        // did not replace the first.
        try (Cursor cursor = DatabaseManager.getInstance().getMainDatabase().rawQuery("SELECT COUNT(*) FROM avchat WHERE channel_id = 0")) {
            cursor.moveToNext();
            assertEquals(2, cursor.getInt(0));
        }
    }
}
