// Stand-in for the messaging server and its media server, in process. It answers each request the
// call plug-in sends, keeps accounts, calls, rooms and the channel ids and uids it hands out,
// routes calls between the local account (the one the host logged in) and peers, and lets the
// example or a test act for the peers. Every packet travels through the main looper.
package callserver;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.net.protocol.model.Property;
import com.netease.nimlib.net.protocol.model.StringLongMap;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpack;
import com.netease.nimlib.sdk.NIMClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CallServer {
    public static final int OK = 200;
    public static final int NOT_FOUND = 404;
    public static final int IN_USE = 417;
    public static final int INVALID_CHANNEL = 417;
    public static final int USER_OFFLINE = 11001;
    private static final byte AVCHAT = 9;
    private static final CallServer instance = new CallServer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> online = new HashSet<>();
    private final Map<Long, Channel> channels = new HashMap<>();
    private final Map<String, Channel> rooms = new HashMap<>();
    private final Map<String, List<byte[]>> offlinePackets = new HashMap<>();
    private final Map<String, List<Property>> offlineRecords = new HashMap<>();
    private final Map<String, List<String>> notices = new HashMap<>();
    private final List<String> netDetectResults = new ArrayList<>();
    private final List<String> unionKeys = new ArrayList<>();
    private String local;
    private long lastId = 1000;
    private boolean recordAllowed = true;

    /**
     * A media member: the engine of the local account. A peer's media is the server's own.
     */
    public interface MediaMember {
        void onMemberJoined(long uid);

        void onMemberLeft(long uid);
    }

    private static final class Channel {
        final long id = instance.nextId();
        final long created = System.currentTimeMillis();
        String room;
        String caller;
        byte type;
        final List<String> callees = new ArrayList<>();
        final Set<String> ringing = new LinkedHashSet<>();
        final Map<String, Long> uids = new LinkedHashMap<>();
        final Map<Long, MediaMember> media = new LinkedHashMap<>();

        long uidOf(String account) {
            Long uid = uids.get(account);
            if (uid == null) {
                uid = instance.nextId();
                uids.put(account, uid);
            }
            return uid;
        }
    }

    public static CallServer getInstance() {
        return instance;
    }

    public synchronized void reset() {
        online.clear();
        channels.clear();
        rooms.clear();
        offlinePackets.clear();
        offlineRecords.clear();
        notices.clear();
        netDetectResults.clear();
        unionKeys.clear();
        local = null;
        recordAllowed = true;
    }

    // ---- accounts ----

    public void setOnline(String account, boolean isOnline) {
        if (isOnline) {
            online.add(account);
        } else {
            online.remove(account);
        }
    }

    /**
     * Whether the server's config lets calls be recorded on the server.
     */
    public void setRecordAllowed(boolean allowed) {
        recordAllowed = allowed;
    }

    /**
     * The host's link connected: what was kept for the account is delivered, marked offline, then
     * the records of those calls.
     */
    public void login(String account) {
        local = account;
        online.add(account);
        List<byte[]> kept = offlinePackets.remove(account);
        if (kept != null) {
            for (byte[] packet : kept) {
                deliver(packet);
            }
        }
        List<Property> records = offlineRecords.get(account);
        if (records != null && !records.isEmpty()) {
            Packer body = new Packer().put(records.size());
            for (Property record : records) {
                body.put(record);
            }
            deliver(packet((byte) 4, (byte) 8, 0, OK, true, body));
        }
    }

    public void logout(String account) {
        online.remove(account);
        local = null;
    }

    /**
     * Drops the local account's link, as when it logs in elsewhere.
     */
    public void kickOut() {
        online.remove(local);
        local = null;
        handler.post(NIMClient::onKickedOut);
    }

    /**
     * What a peer was told, e.g. "9/5 1001 agree", oldest first.
     */
    public List<String> notices(String account) {
        List<String> list = notices.get(account);
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * The records of missed calls kept for the account until it acknowledges them.
     */
    public int recordsKeptFor(String account) {
        return offlineRecords.getOrDefault(account, Collections.emptyList()).size();
    }

    public List<String> getNetDetectResults() {
        return netDetectResults;
    }

    /**
     * The union keys (turn detection results) that came with call, accept and join.
     */
    public List<String> getUnionKeys() {
        return unionKeys;
    }

    public Map<String, Long> uidsOf(long chatId) {
        Channel channel = channels.get(chatId);
        return channel == null ? Collections.emptyMap() : channel.uids;
    }

    // ---- requests from the local account ----

    public void receive(String account, byte[] data) {
        Unpack in = new Unpack(data);
        byte sid = in.popByte();
        byte cid = in.popByte();
        int serial = in.popInt();
        String key = sid + "/" + cid;
        switch (key) {
            case "9/1": startCall(account, serial, in); break;
            case "9/3": keepCalling(serial, in); break;
            case "9/4": answerCall(account, serial, in); break;
            case "9/6": hangUp(account, serial, in.popLong()); break;
            case "9/8": control(account, serial, in); break;
            case "9/11": ackRecords(account, serial, in); break;
            case "9/13": createRoom(account, serial, in); break;
            case "9/14": joinRoom(account, serial, in); break;
            case "9/16": queryUids(in); break;
            case "6/13": netDetectResults.add(in.popString("utf-8")); break;
            default: notice(account, key + " " + serial); break;
        }
    }

    private void startCall(String caller, int serial, Unpack in) {
        byte type = in.popByte();
        List<String> callees = PackHelper.unpackStringList(in);
        in.popString("utf-8");
        in.popString("utf-8");
        Property option = PackHelper.unpackProperty(in);
        String unionKey = in.popString("utf-8");
        keepUnionKey(unionKey);
        for (String callee : callees) {
            if (!online.contains(callee)) {
                answer(serial, (byte) 1, USER_OFFLINE, new Packer());
                return;
            }
        }
        Channel channel = newChannel(caller, type);
        channel.callees.addAll(callees);
        channel.ringing.addAll(callees);
        for (String callee : callees) {
            channel.uidOf(callee);
            notice(callee, "9/2 " + channel.id + " from " + caller + " push " + option.getString(7));
        }
        Packer body = new Packer().put(channel.created).put(channel.uidOf(caller)).put(channel.id);
        for (int i = 0; i < 3; i++) {
            PackHelper.packList(body, new ArrayList<String>());
        }
        PackHelper.packList(body, callees);
        body.put(uidMap(channel)).put(option.getString(5)).put(sessionConfig()).put(serverConfig());
        answer(serial, (byte) 1, OK, body);
    }

    private void keepCalling(int serial, Unpack in) {
        in.popByte();
        List<String> accounts = PackHelper.unpackStringList(in);
        Channel channel = channels.get(in.popLong());
        List<String> stillRinging = new ArrayList<>();
        for (String account : accounts) {
            if (channel != null && channel.ringing.contains(account)) {
                stillRinging.add(account);
                notice(account, "9/2 " + channel.id + " again");
            }
        }
        Packer body = new Packer();
        PackHelper.packList(body, stillRinging);
        answer(serial, (byte) 3, OK, body);
    }

    private void answerCall(String account, int serial, Unpack in) {
        String caller = in.popString("utf-8");
        Channel channel = channels.get(in.popLong());
        in.popByte();
        boolean agree = in.popBoolean();
        keepUnionKey(in.popString("utf-8"));
        if (channel == null) {
            answer(serial, (byte) 4, NOT_FOUND, new Packer());
            return;
        }
        channel.ringing.remove(account);
        notice(caller, "9/5 " + channel.id + " " + (agree ? "agree" : "reject"));
        answer(serial, (byte) 4, OK, new Packer());
        if (!agree) {
            endCall(channel, null);
        }
    }

    private void hangUp(String account, int serial, long chatId) {
        Channel channel = channels.get(chatId);
        if (channel != null) {
            endCall(channel, account);
        }
        answer(serial, (byte) 6, OK, new Packer());
    }

    private void control(String account, int serial, Unpack in) {
        Channel channel = channels.get(in.popLong());
        byte command = in.popByte();
        if (channel == null) {
            answer(serial, (byte) 8, NOT_FOUND, new Packer());
            return;
        }
        for (String other : others(channel, account)) {
            notice(other, "9/9 " + channel.id + " " + command);
        }
        answer(serial, (byte) 8, OK, new Packer());
    }

    private void ackRecords(String account, int serial, Unpack in) {
        List<Long> uids = PackHelper.unpackLongList(in);
        List<Property> records = offlineRecords.getOrDefault(account, new ArrayList<>());
        Property last = null;
        for (Property record : new ArrayList<>(records)) {
            if (uids.contains(record.getLong(12))) {
                records.remove(record);
                last = record;
            }
        }
        answer(serial, (byte) 11, last == null ? NOT_FOUND : OK, last == null ? new Packer() : new Packer().put(last));
    }

    private void createRoom(String account, int serial, Unpack in) {
        String name = in.popString("utf-8");
        if (rooms.containsKey(name)) {
            answer(serial, (byte) 13, IN_USE, new Packer());
            return;
        }
        Channel channel = newChannel(account, (byte) 0);
        channel.room = name;
        rooms.put(name, channel);
        answer(serial, (byte) 13, OK, new Packer().put(channel.created));
    }

    private void joinRoom(String account, int serial, Unpack in) {
        String name = in.popString("utf-8");
        notice(account, "9/14 " + name + " live " + PackHelper.unpackProperty(in).getInteger(1));
        String unionKey = in.popString("utf-8");
        keepUnionKey(unionKey);
        Channel channel = rooms.get(name);
        if (channel == null) {
            answer(serial, (byte) 14, NOT_FOUND, new Packer());
            return;
        }
        channel.uidOf(account);
        Packer body = new Packer().put(channel.created).put(channel.id).put(uidMap(channel))
                .put(unionKey).put(serverConfig()).put((String) null);
        answer(serial, (byte) 14, OK, body);
    }

    /**
     * Answered by a 9/15 notification with the accounts of those uids in the room.
     */
    private void queryUids(Unpack in) {
        Channel channel = rooms.get(in.popString("utf-8"));
        List<Long> uids = PackHelper.unpackLongList(in);
        if (channel == null) {
            return;
        }
        StringLongMap map = new StringLongMap();
        for (Map.Entry<String, Long> entry : channel.uids.entrySet()) {
            if (uids.contains(entry.getValue())) {
                map.map.put(entry.getKey(), entry.getValue());
            }
        }
        deliver(packet(AVCHAT, (byte) 15, 0, OK, false, new Packer().put(System.currentTimeMillis()).put(map)));
    }

    // ---- what peers do ----

    /**
     * A peer calls the local account (9/2). While the local account is logged out the call is
     * kept, with its missed record, for its next login. Returns the chat id.
     */
    public long peerCall(String from, String to, byte type, String extra, String pushSound) {
        Channel channel = newChannel(from, type);
        channel.callees.add(to);
        channel.ringing.add(to);
        joinPeerMedia(channel, from);
        Property option = new Property();
        option.put(7, pushSound);
        Packer body = new Packer().put(channel.id).put(type).put(channel.created).put(from).put(channel.uidOf(to));
        for (int i = 0; i < 3; i++) {
            PackHelper.packList(body, new ArrayList<String>());
        }
        body.put(uidMap(channel)).put(extra).put(serverConfig()).put(option).put(sessionConfig());
        if (to.equals(local)) {
            deliver(packet(AVCHAT, (byte) 2, 0, OK, false, body));
        } else {
            offlinePackets.computeIfAbsent(to, k -> new ArrayList<>()).add(packet(AVCHAT, (byte) 2, 0, OK, true, body));
            Property record = new Property();
            record.put(10, missedRecord(channel, from, to));
            record.put(12, nextId());
            offlineRecords.computeIfAbsent(to, k -> new ArrayList<>()).add(record);
        }
        return channel.id;
    }

    /**
     * A callee answers the local account's call (9/5); one that agrees joins the channel's media.
     */
    public void peerAnswer(String peer, long chatId, boolean agree) {
        Channel channel = channels.get(chatId);
        channel.ringing.remove(peer);
        deliver(packet(AVCHAT, (byte) 5, 0, OK, false, new Packer().put(peer).put(chatId).put(channel.type).put(agree)));
        if (agree) {
            joinPeerMedia(channel, peer);
        }
    }

    /**
     * The local account's other device answered a call to it (9/12).
     */
    public void otherDeviceAnswer(long chatId, boolean agree, byte clientType) {
        Channel channel = channels.get(chatId);
        channel.ringing.remove(local);
        deliver(packet(AVCHAT, (byte) 12, 0, OK, false,
                new Packer().put(chatId).put(System.currentTimeMillis()).put(channel.type).put(agree).put(clientType)));
    }

    /**
     * A peer hangs up (9/7) and leaves the media; the notice may come again for an ended call.
     */
    public void peerHangUp(String peer, long chatId) {
        Channel channel = channels.get(chatId);
        if (channel != null) {
            endCall(channel, peer);
        }
        deliver(packet(AVCHAT, (byte) 7, 0, OK, false, new Packer().put(chatId).put(peer).put(System.currentTimeMillis())));
    }

    /**
     * A peer sends a control command (9/9).
     */
    public void peerControl(String peer, long chatId, byte command) {
        deliver(packet(AVCHAT, (byte) 9, 0, OK, false, new Packer().put(peer).put(command).put(chatId)));
    }

    /**
     * The server asks for a network detection (6/12) of the addresses and hosts on the ports,
     * each a JSON list.
     */
    public void requestNetDetect(String ipsJson, String hostsJson, String portsJson, int level) {
        Property property = new Property();
        property.put(1, ipsJson);
        property.put(5, hostsJson);
        property.put(2, portsJson);
        property.put(3, level);
        property.put(4, System.currentTimeMillis());
        deliver(packet((byte) 6, (byte) 12, 0, OK, false, new Packer().put(property)));
    }

    public void peerJoinRoom(String peer, String room) {
        Channel channel = rooms.get(room);
        channel.uidOf(peer);
        joinPeerMedia(channel, peer);
    }

    public void peerLeaveRoom(String peer, String room) {
        leavePeerMedia(rooms.get(room), peer);
    }

    // ---- the media server ----

    /**
     * 200 when the uid belongs to the channel; the members already there are told.
     */
    public int joinMedia(long chatId, long uid, MediaMember member) {
        Channel channel = channels.get(chatId);
        if (channel == null || !channel.uids.containsValue(uid)) {
            return INVALID_CHANNEL;
        }
        addMedia(channel, uid, member);
        return OK;
    }

    public Set<Long> mediaMembers(long chatId) {
        Channel channel = channels.get(chatId);
        return channel == null ? Collections.emptySet() : new LinkedHashSet<>(channel.media.keySet());
    }

    public void leaveMedia(long chatId, long uid) {
        Channel channel = channels.get(chatId);
        if (channel != null && channel.media.containsKey(uid)) {
            channel.media.remove(uid);
            for (MediaMember other : new ArrayList<>(channel.media.values())) {
                if (other != null) {
                    other.onMemberLeft(uid);
                }
            }
        }
    }

    // ---- helpers ----

    private synchronized long nextId() {
        return ++lastId;
    }

    private Channel newChannel(String caller, byte type) {
        Channel channel = new Channel();
        channel.caller = caller;
        channel.type = type;
        channel.uidOf(caller);
        channels.put(channel.id, channel);
        return channel;
    }

    private void addMedia(Channel channel, long uid, MediaMember member) {
        for (MediaMember other : new ArrayList<>(channel.media.values())) {
            if (other != null) {
                other.onMemberJoined(uid);
            }
        }
        channel.media.put(uid, member);
    }

    private void joinPeerMedia(Channel channel, String peer) {
        addMedia(channel, channel.uidOf(peer), null);
    }

    private void leavePeerMedia(Channel channel, String peer) {
        leaveMedia(channel.id, channel.uidOf(peer));
    }

    /**
     * The call ends: the peers leave its media and a later join finds no channel; when a party
     * hung up (by), the other peers are told (9/7).
     */
    private void endCall(Channel channel, String by) {
        channel.ringing.clear();
        for (String other : by == null ? new ArrayList<String>() : others(channel, by)) {
            notice(other, "9/7 " + channel.id);
        }
        for (String account : channel.uids.keySet()) {
            if (!account.equals(local)) {
                leavePeerMedia(channel, account);
            }
        }
        channels.remove(channel.id);
    }

    private List<String> others(Channel channel, String account) {
        List<String> others = new ArrayList<>();
        for (String member : channel.uids.keySet()) {
            if (!member.equals(account)) {
                others.add(member);
            }
        }
        return others;
    }

    private static StringLongMap uidMap(Channel channel) {
        StringLongMap map = new StringLongMap();
        map.map.putAll(channel.uids);
        return map;
    }

    private String serverConfig() {
        return "{\"net\":{\"p2p\":false,\"dtunnel\":true,\"record\":" + recordAllowed + "}}";
    }

    private static String sessionConfig() {
        return "{\"audio\":[{\"net\":\"wifi\",\"op\":\"force\",\"rate\":32000}]}";
    }

    private void keepUnionKey(String unionKey) {
        if (unionKey != null) {
            unionKeys.add(unionKey);
        }
    }

    private static String missedRecord(Channel channel, String from, String to) {
        try {
            JSONObject data = new JSONObject().put("channel", channel.id).put("time", channel.created)
                    .put("calltype", channel.type).put("duration", 0).put("multi_user", false)
                    .put("ids", new JSONArray().put(from).put(to)).put("from", from);
            return new JSONObject().put("id", 101).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void notice(String account, String text) {
        notices.computeIfAbsent(account, k -> new ArrayList<>()).add(text);
    }

    private void answer(int serial, byte cid, int code, Packer body) {
        deliver(packet(AVCHAT, cid, serial, code, false, body));
    }

    private static byte[] packet(byte sid, byte cid, int serial, int code, boolean offline, Packer body) {
        return new Packer().put(sid).put(cid).put(serial).put(code).put(offline).put(body.toByteArray()).toByteArray();
    }

    private void deliver(final byte[] packet) {
        handler.post(() -> RequestManager.getInstance().onReceive(packet));
    }
}
