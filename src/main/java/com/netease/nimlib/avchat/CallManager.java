/*
 * Persists call records in the avchat table of the main database, keyed by channel id. saveRecord
 * looks for an existing row for the record's channel and then inserts a new row or replaces the
 * existing one. Either way it writes the row id back into the record as its session id. loadRecord
 * reads that row back and rebuilds the record from the stored JSON.
 */
package com.netease.nimlib.avchat;

import android.content.ContentValues;
import android.database.Cursor;

public final class CallManager {
    public static void saveRecord(AVChatRecord record) {
        long channel = record.getChannel();
        // A targetId of 0 means no row was found. A channel of 0 or below skips the lookup and
        // always inserts.
        long targetId = 0;
        if (channel > 0) {
            String query = "SELECT record_id FROM avchat where channel_id='" + channel + "'";
            Cursor cursor = com.netease.nimlib.database.DatabaseManager.getInstance().getMainDatabase().rawQuery(query);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    targetId = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        if (targetId == 0) {
            record.setSessionId(com.netease.nimlib.database.DatabaseManager.getInstance().getMainDatabase()
                    .insert("avchat", null, toContentValues(record)));
        } else {
            // The session id is set before the values are built, so record_id is included and
            // replace overwrites that row instead of adding a new one.
            record.setSessionId(targetId);
            com.netease.nimlib.database.DatabaseManager.getInstance().getMainDatabase()
                    .replace("avchat", null, toContentValues(record));
        }
    }

    private static ContentValues toContentValues(AVChatRecord record) {
        ContentValues cv = new ContentValues();
        // record_id is left out when the session id is 0 or less, so insert assigns a new id.
        if (record.getSessionId() > 0) {
            cv.put("record_id", record.getSessionId());
        }
        cv.put("channel_id", record.getChannel());
        cv.put("status", record.getState().getValue());
        // Direction is stored as 0 for incoming calls and 1 for outgoing calls.
        cv.put("direction", record.isIncoming() ? 0 : 1);
        cv.put("record", record.toJson(false));
        return cv;
    }

    public static AVChatRecord loadRecord(long channel) {
        String query = "SELECT record_id, record FROM avchat where channel_id='" + channel + "'";
        Cursor cursor = com.netease.nimlib.database.DatabaseManager.getInstance().getMainDatabase().rawQuery(query);
        AVChatRecord ret = null;
        if (cursor != null) {
            // Only the first matching row is used; the method returns null when no row matches the
            // channel.
            if (cursor.moveToNext()) {
                ret = AVChatRecord.fromJson(cursor.getString(1));
                ret.setSessionId(cursor.getLong(0));
            }
            cursor.close();
        }
        return ret;
    }
}
