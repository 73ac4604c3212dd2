// Stand-in for the messaging SDK core (host): messages in the main database.
package com.netease.nimlib.msg;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.util.JsonHelper;

public final class MsgDBHelper {

    public static IMMessageImpl queryMessageByUuid(String uuid) {
        try (Cursor cursor = DatabaseManager.getInstance().getMainDatabase()
                .rawQuery("SELECT uuid, session_id, from_account, time, attach FROM msghistory WHERE uuid = ?", uuid)) {
            if (!cursor.moveToNext()) {
                return null;
            }
            return new IMMessageImpl(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                    NIMClient.parseAttachment(MsgTypeEnum.avchat.getValue(), JsonHelper.parse(cursor.getString(4))));
        }
    }

    /**
     * Saves the message, replacing a stored one with the same uuid.
     */
    public static void saveMessage(IMMessageImpl message) {
        ContentValues values = new ContentValues();
        values.put("uuid", message.getUuid());
        values.put("session_id", message.getSessionId());
        values.put("from_account", message.getFromAccount());
        values.put("time", message.getTime());
        values.put("attach", message.getAttachment() == null ? null : message.getAttachment().toJson(false));
        DatabaseManager.getInstance().getMainDatabase().replace("msghistory", null, values);
    }

    public static void updateMessage(IMMessageImpl message, Object unused) {
        saveMessage(message);
    }
}
