// Stand-in for the messaging SDK core (host): a session in the recent contacts list.
package com.netease.nimlib.msg;

public class RecentContact {
    private final String contactId;
    private final String lastMessageUuid;
    private final long time;
    private final int unreadCount;

    public RecentContact(String contactId, String lastMessageUuid, long time, int unreadCount) {
        this.contactId = contactId;
        this.lastMessageUuid = lastMessageUuid;
        this.time = time;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public String getLastMessageUuid() {
        return lastMessageUuid;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
