/*
 * Holds one audio/video call record and converts it between a JSON attachment and a message
 * property bag. fromJson reads a wrapper whose "id" picks missed or successful and whose "data"
 * object carries channel, start time, call type, duration, the multi-user flag, an optional local
 * state and the participant ids, with the id named by "from" moved to the front. toJson writes the
 * same shape back. toMessage builds an unread message whose sender and receiver come from that
 * participant order and the current account, and uses toJson(false) as its body.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.util.JsonHelper;
import com.netease.nimlib.util.UuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音视频通话记录
 */
public final class AVChatRecord implements AVChatAttachment {

    /**
     * Kept only through its getter and setter; neither JSON conversion nor toMessage reads or
     * writes it.
     */
    private long sessionId;

    private long channel; // 频道ID

    private long time; // 通话开始时间

    private int duration; // 通话时长

    private AVChatType type; // 通话类型

    private AVChatRecordState state; // 通话状态

    private boolean multiUser; //多人通话标记

    /**
     * After fromJson, index 0 holds the id that matched data.from, and isIncoming and toMessage
     * treat that entry as the caller.
     */
    private List<String> userIds; // 参与方

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AVChatType getType() {
        return type;
    }

    public boolean isMultiUser() {
        return multiUser;
    }

    public void setType(AVChatType type) {
        this.type = type;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }

    public AVChatRecordState getState() {
        return state;
    }

    public void setState(AVChatRecordState state) {
        this.state = state;
    }

    /**
     * ******************************** Json解析 ********************************
     */

    public boolean isIncoming() {
        // Precondition: userIds is set and non-empty; the record counts as incoming whenever its
        // first participant is not the logged-in account.
        String from = userIds.get(0);
        if (NimContext.getAccount().equals(from)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isTwoPerson() {
        // True only for exactly two participants; a null list counts as not two-person.
        if (userIds != null && userIds.size() == 2) {
            return true;
        }
        return false;
    }

    public static AVChatRecord fromJson(String json) {
        return fromJson(JsonHelper.parse(json));
    }

    public static AVChatRecord fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        AVChatRecord record = new AVChatRecord();

        // id
        int id = JsonHelper.getInt(json, "id");
        // Only id 101 yields Missed; any other value yields Success, and state_local below may
        // still replace it.
        if (id == 101) {
            record.state = AVChatRecordState.Missed;
        } else {
            record.state = AVChatRecordState.Success;
        }

        // data
        JSONObject data = JsonHelper.getJSONObject(json, "data");
        if (data != null) {
            record.multiUser = JsonHelper.getBoolean(data, "multi_user");
            record.channel = JsonHelper.getLong(data, "channel");
            record.time = JsonHelper.getLong(data, "time");
            record.type = AVChatType.typeOfValue(JsonHelper.getInt(data, "calltype"));
            record.duration = JsonHelper.getInt(data, "duration");
            if (data.has("state_local")) {
                // A locally stored state wins over the id-derived one; only toJson(false) writes
                // this key.
                record.state = AVChatRecordState.stateOfValue(JsonHelper.getInt(data, "state_local"));
            }

            JSONArray ids = JsonHelper.getJSONArray(data, "ids");
            if (ids != null) {
                List<String> userIds = new ArrayList<>(ids.length());
                String from = JsonHelper.getString(data, "from");
                for (int i = 0; i < ids.length(); i++) {
                    String id_ = JsonHelper.getString(ids, i);
                    // Each id equal to from is inserted at the front, so ids [b, a] with from a
                    // become [a, b]; other ids keep their relative order.
                    if (id_ != null && id_.equals(from)) {
                        userIds.add(0, id_);
                    } else {
                        userIds.add(id_);
                    }
                }

                record.userIds = userIds;
            }
        }

        return record;
    }

    /**
     * Precondition: type and userIds are non-null. With send true, state_local is left out, so a
     * reader of that JSON gets only Missed or Success from the id.
     */
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();

        JsonHelper.put(data, "channel", channel);
        JsonHelper.put(data, "time", time);
        JsonHelper.put(data, "calltype", type.getValue());
        JsonHelper.put(data, "duration", duration);
        try {
            data.put("multi_user", multiUser);
        } catch (JSONException e) {
        }
        JSONArray ids = new JSONArray();
        for (String id : userIds) {
            ids.put(id);
        }
        try {
            data.put("ids", ids);
        } catch (JSONException e) {
        }

        if (!send) {
            // A null state is stored as 0.
            JsonHelper.put(data, "state_local", state == null ? 0 : state.getValue());
        }

        JSONObject json = new JSONObject();
        // Mirrors fromJson: Missed writes 101 and every other state, null included, writes 102.
        JsonHelper.put(json, "id", state == AVChatRecordState.Missed ? 101 : 102);
        try {
            json.put("data", data);
        } catch (JSONException e) {
        }

        return json.toString();
    }

    /**
     * ******************************** misc ********************************
     */

    public Property toMessage() {
        // Precondition: userIds has at least one entry, and at least two when the current account
        // is first, because index 1 is then read.
        Property manager = new Property();
        manager.put(2, userIds.get(0));
        manager.put(0, 0);
        // 如果当前用户在对话中排在第1位,to为排在第2位的人;否则to为自己
        if (NimContext.getAccount().equals(userIds.get(0))) {
            manager.put(1, userIds.get(1));
        } else {
            manager.put(1, NimContext.getAccount());
        }
        // A zero channel is replaced by a fresh UUID rather than the string "0".
        manager.put(11, channel == 0 ? UuidUtil.newUuid() : String.valueOf(channel));
        manager.put(8, 7);
        manager.put(7, time);
        manager.put(13, 1); // 未读
        // The body is the local form of the JSON, so it keeps state_local for fromJson to restore.
        manager.put(10, toJson(false));

        return manager;
    }
}
