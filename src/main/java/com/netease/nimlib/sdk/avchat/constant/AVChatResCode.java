/*
 * Groups integer result codes into nested interfaces for joining a channel and for live-stream
 * events, with general call results in the outer interface.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatResCode {
    interface JoinChannelCode {
        int OK = 200;
        int ERROR_TIMEOUT = 101;
        int ERROR_MODE_INCORRECT = 102;
        int ERROR_LIVE_MODE_INCORRECT = 103;
        int ERROR_LIVE_USER_LIMIT = 104;
        int ERROR_LIVE_HOST_LIMIT = 105;
        /**
         * 417 also appears as ERROR_CREATE_ROOM_ALREADY_EXIST, and OK equals COMMON_OK at 200, so
         * one switch cannot list both names of a shared value.
         */
        int ERROR_INVALID_CHANNEL = 417;
        int ERROR_INVALID_PARAMS = 400;
        int ERROR_AUTH_FAILED = 401;
        int ERROR_LIVE_HOST_INVALID = 106;
        int ERROR_LIVE_LAYOUT_ERROR = 208;
        int ERROR_SAMPLE_RATE_ILLEGALITY = 301;
    }

    /**
     * Live event codes run consecutively from 500 to 508.
     */
    interface LiveEventCode {
        int LIVE_INITIAL = 500;
        int LIVE_PIP_LAYOUT_ERROR = 501;
        int LIVE_START_CONNECTING = 502;
        int LIVE_CONNECTED = 503;
        int LIVE_CONNECT_FAIL = 504;
        int LIVE_PUSHING = 505;
        int LIVE_PUSH_FAIL = 506;
        int LIVE_INNER_ERROR = 507;
        int LIVE_USER_COUNT_LIMIT = 508;
    }

    /**
     * 通用响应码
     */
    int COMMON_OK = 200;

    /**
     * 用户不在线
     */
    int ERROR_USER_OFFLINE = 11001;
    int ERROR_CREATE_ROOM_ALREADY_EXIST = 417;
    int ERROR_JOIN_ROOM_NON_EXISTENT = 404;

}
