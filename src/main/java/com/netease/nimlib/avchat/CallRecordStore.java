/*
 * Turns call records into chat messages and recent-contact updates. recordCallMessage always saves
 * the record first. For two-person calls it then creates a message looked up by the channel id,
 * updates an existing one, or refreshes it when update is set. handleMissedCall works on the
 * message afterwards, adjusting the recent contact or the read state of a missed call.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.msg.IMMessageImpl;
import com.netease.nimlib.msg.ReadAckHelper;
import com.netease.nimlib.observer.ObserverNotifier;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;

import java.util.ArrayList;

public final class CallRecordStore {
    public static void recordCall(AVChatRecord record) {
        // Same as recordCallMessage with update false, so the message lookup and creation both
        // run.
        recordCallMessage(record, false);
    }

    public static void handleMissedCall(AVChatRecord record) {
        if (record == null) {
            return;
        }
        // The message is found by the channel number as a decimal string. A null record or no
        // matching message leaves nothing to do.
        IMMessageImpl message = (IMMessageImpl) com.netease.nimlib.msg.MsgDBHelper.queryMessageByUuid(String.valueOf(record.getChannel()));

        if (message == null) {
            return;
        }
        if (record.getState() == AVChatRecordState.Missed) {
            // 更新last message，同时广播
            if (!message.getSessionId().equals(com.netease.nimlib.NimContext.getAccount())) {
                boolean increaseUnread = com.netease.nimlib.msg.MsgHelper.shouldIncreaseUnread(message, true);
                ObserverNotifier.notifyRecentContact(com.netease.nimlib.msg.MsgHelper.updateRecentContactWithUnread(message, increaseUnread ? 1 : 0));
            } else {
                long msgTime = message.getTime();
                if (com.netease.nimlib.NimConfig.getOptions().sessionReadAck) {
                    ReadAckHelper.markRead(message.getSessionId(), message.getSessionType(), msgTime);
                    ReadAckHelper.sendReadAck(message.getSessionId(), message.getSessionType(), msgTime);
                }
            }
        }
    }

    /**
     * 保存通话记录，双人通话时同步对应的消息
     */
    public static void recordCallMessage(AVChatRecord record, boolean update) {
        CallManager.saveRecord(record);
        // Records that are not two-person stop here after being saved, with no message work.
        if (!record.isTwoPerson()) {
            return;
        }
        if (!update) {
            // Result of this record's saveMessages call; an existing message needs no save.
            boolean saved = true;
            IMMessageImpl message = (IMMessageImpl) com.netease.nimlib.msg.MsgDBHelper.queryMessageByUuid(String.valueOf(record.getChannel()));
            if (message == null) {
                message = com.netease.nimlib.msg.AVChatMsgHelper.createMessage(record.toMessage());
                ArrayList<IMMessageImpl> list = new ArrayList<>(1);
                // createMessage may return null. An empty list is then saved, and if that succeeds
                // the code reaches the error log below instead of the recent contact.
                if (message != null) {
                    list.add(message);
                }
                // A failed save skips the notifications and the recent contact of this record only.
                saved = com.netease.nimlib.msg.MsgHelper.saveMessages(list);
                if (saved && message != null) {
                    ObserverNotifier.notifyReceiveMessage(list);
                    // Listeners are notified of the new message before it is written again through
                    // MsgDBHelper.saveMessage.
                    com.netease.nimlib.msg.MsgDBHelper.saveMessage(message);
                }
            } else {
                // For an existing message, the pending payload is cleared and the record is
                // reattached as its attachment. The change is then reported as a status change,
                // not as a new message.
                message.setPendingPayload(null);
                message.setAttachment(record);
                com.netease.nimlib.msg.MsgDBHelper.updateMessage(message, null);
                ObserverNotifier.notifyMsgStatus(message);
            }
            if (!saved) {
                return;
            }
            if (message != null) {
                ObserverNotifier.notifyRecentContact(com.netease.nimlib.msg.MsgHelper.updateRecentContact(message));
            } else {
                com.netease.nimlib.log.NimLog.e("AVChatHelper", "Record to message is null. [" + record.toJson(false) + "]");
            }
        } else {
            // update=true skips lookup and creation and only refreshes the record's message.
            com.netease.nimlib.msg.AVChatMsgHelper.refreshMessage(record.toMessage());
        }
    }
}
