/*
 * Holds the state of one call or room session and exposes it as AVChatData. This covers its
 * identity (chat id, peer account, type, time tag), room data (channel name, members, uid map),
 * notify options and the accepted, ended, incoming and confirmed flags. Most members are plain
 * accessors. The derived ones are getExtra, which falls back to the notify option, getPushSound,
 * getUserId and isMultiUser.
 */
package com.netease.nimlib.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;
import java.util.Map;

public final class CallInfo implements AVChatData {
    // 音视频通话ID
    private long chatId;
    private String account;
    private AVChatType chatType;
    private long timeTag;
    private List<String> memberAccounts;
    // 对端uid
    private long peerUid;
    // 通话房间名称
    private String channelName;
    // 通知选项
    private AVChatNotifyOption notifyOption;
    // 透传字段
    private String extra;
    /**
     * Stored by reference as passed to the setter, so later changes to the caller's map show
     * through the getter.
     */
    private Map<String, Long> accountUidMap;
    private String notificationText;
    private String sessionKey;

    private boolean accepted;
    private boolean ended;
    // 本端uid
    private Long uid;
    private boolean incoming;
    private boolean confirmed;
    /**
     * serverConfig and sessionConfig are read back only through getRtcConfig and
     * getRtcOptionConfig.
     */
    private String serverConfig;
    private String sessionConfig;
    private String confirmExtra;

    public CallInfo() {
        // Yields chat id 0, a null account, type UNKNOWN and the current time as the time tag,
        // through the constructor chain.
        this(0, null, AVChatType.UNKNOWN);
    }

    public CallInfo(long chatId, String account, AVChatType chatType) {
        // The time tag defaults to System.currentTimeMillis() at construction, in milliseconds.
        this(chatId, account, chatType, System.currentTimeMillis());
    }

    public CallInfo(long chatId, String account, AVChatType chatType, long timeTag) {
        this.chatId = chatId;
        this.account = account;
        this.chatType = chatType;
        this.timeTag = timeTag;
        // The accepted and ended flags start false. The other flags also default to false, and uid
        // stays null until setUid is called.
        this.accepted = false;
        this.ended = false;
    }

    @Override
    public final String getAccount() {
        return account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    @Override
    public final AVChatType getChatType() {
        return chatType;
    }

    public final void setChatType(AVChatType chatType) {
        this.chatType = chatType;
    }

    @Override
    public final long getChatId() {
        return chatId;
    }

    public final void setChatId(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public final long getTimeTag() {
        return timeTag;
    }

    public final void setTimeTag(long timeTag) {
        this.timeTag = timeTag;
    }

    public final List<String> getMemberAccounts() {
        return memberAccounts;
    }

    public final void setMemberAccounts(List<String> memberAccounts) {
        this.memberAccounts = memberAccounts;
    }

    public final long getPeerUid() {
        return peerUid;
    }

    public final void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public final String getNotificationText() {
        return notificationText;
    }

    public final void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public final Map<String, Long> getAccountUidMap() {
        return accountUidMap;
    }

    public final void setAccountUidMap(Map<String, Long> accountUidMap) {
        this.accountUidMap = accountUidMap;
    }

    public final void setNotifyOption(AVChatNotifyOption notifyOption) {
        this.notifyOption = notifyOption;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final String getChannelName() {
        return channelName;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public final boolean isAccepted() {
        return accepted;
    }

    public final void setEnded(boolean ended) {
        this.ended = ended;
    }

    public final boolean isEnded() {
        return ended;
    }

    /**
     * 返回透传字段extra
     */
    @Override
    public final String getExtra() {
        // An empty string counts as absent. For example, extra "x" returns "x"; extra "" with
        // extendMessage "y" returns "y"; a null extra with no notify option returns null.
        if (!TextUtils.isEmpty(extra)) {
            return extra;
        }
        return (notifyOption == null ? null : notifyOption.extendMessage);
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public final String getPushSound() {
        // Comes only from the notify option; it is null when no option was set.
        return (notifyOption == null ? null : notifyOption.pushSound);
    }

    public final void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * The local uid in the channel, 0 when none was handed out.
     */
    public final long getUserId() {
        // Unboxes null to 0, so callers cannot tell a uid of 0 from no uid.
        return uid == null ? 0 : uid;
    }

    public final void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    public final boolean isIncoming() {
        return incoming;
    }

    public final void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void setServerConfig(String serverConfig) {
        this.serverConfig = serverConfig;
    }

    public final void setSessionConfig(String sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    public final void setConfirmExtra(String confirmExtra) {
        this.confirmExtra = confirmExtra;
    }

    /**
     * The server's RTC config string, parsed before joining the channel.
     */
    public final String getRtcConfig() {
        return serverConfig;
    }

    /**
     * The session's optional RTC config string, parsed after the server's.
     */
    public final String getRtcOptionConfig() {
        return sessionConfig;
    }

    /**
     * A chat with a room name is a multi-user room.
     */
    public final boolean isMultiUser() {
        // A null or empty channel name counts as a one-to-one call.
        return !TextUtils.isEmpty(channelName);
    }

    @Override
    public final String toString() {
        // Prints chatId under the label channelId and chatType under callType, and leaves out all
        // room, flag and config fields.
        return "AVChatData{" +
                "account='" + account + '\'' +
                ", callType=" + chatType +
                ", channelId=" + chatId +
                ", timeTag=" + timeTag +
                ", peerUid=" + peerUid +
                '}';
    }
}
