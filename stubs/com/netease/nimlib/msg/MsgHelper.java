// Stand-in for the messaging SDK core (host): saving messages and keeping recent contacts.
package com.netease.nimlib.msg;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.database.DatabaseManager;

import java.util.ArrayList;

public final class MsgHelper {

    /**
     * False when there is nothing to save.
     */
    public static boolean saveMessages(ArrayList<IMMessageImpl> messages) {
        for (IMMessageImpl message : messages) {
            MsgDBHelper.saveMessage(message);
        }
        return !messages.isEmpty();
    }

    /**
     * A new message from another account is unread.
     */
    public static boolean shouldIncreaseUnread(IMMessageImpl message, boolean isNew) {
        return isNew && !message.getFromAccount().equals(NimContext.getAccount());
    }

    public static RecentContact updateRecentContact(IMMessageImpl message) {
        return updateRecentContactWithUnread(message, 0);
    }

    public static RecentContact updateRecentContactWithUnread(IMMessageImpl message, int unreadAdded) {
        RecentContact recent = new RecentContact(message.getSessionId(), message.getUuid(), message.getTime(),
                queryRecentContact(message.getSessionId()).getUnreadCount() + unreadAdded);
        saveRecentContact(recent);
        return recent;
    }

    /**
     * A session with no recent contact yet has one with no unread messages.
     */
    public static RecentContact queryRecentContact(String contactId) {
        try (Cursor cursor = DatabaseManager.getInstance().getMainDatabase()
                .rawQuery("SELECT uuid, time, unread FROM recent WHERE contact_id = ?", contactId)) {
            if (!cursor.moveToNext()) {
                return new RecentContact(contactId, null, 0, 0);
            }
            return new RecentContact(contactId, cursor.getString(0), cursor.getLong(1), cursor.getInt(2));
        }
    }

    static void saveRecentContact(RecentContact recent) {
        ContentValues values = new ContentValues();
        values.put("contact_id", recent.getContactId());
        values.put("uuid", recent.getLastMessageUuid());
        values.put("time", recent.getTime());
        values.put("unread", recent.getUnreadCount());
        DatabaseManager.getInstance().getMainDatabase().replace("recent", null, values);
    }
}
