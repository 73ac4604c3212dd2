// Stand-in for the messaging SDK core (host): the account's online status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED,
    /**
     * Kicked out by the server.
     */
    KICKOUT;

    /**
     * True when the SDK will not log in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
