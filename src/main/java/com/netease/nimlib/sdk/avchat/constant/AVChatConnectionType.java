package com.netease.nimlib.sdk.avchat.constant;

/**
 * Codes are not ordered by speed: 4G is 30, 3G is 40 and 2G is 50, so compare them only for
 * equality.
 */
public interface AVChatConnectionType {
    /**
     * 未知
     */
    int CONNECTION_UNKNOWN = 0;          // UNKNOWN

    /**
     * 以太网
     */
    int CONNECTION_ETHERNET = 10;         // ETHERNET

    /**
     * wifi
     */
    int CONNECTION_WIFI = 20;             // WIFI

    /**
     * 2g
     */
    int CONNECTION_2G = 50;               // 2G

    /**
     * 3g
     */
    int CONNECTION_3G = 40;               // 3G

    /**
     * 4g
     */
    int CONNECTION_4G = 30;               // 4G

    /**
     * 蓝牙
     */
    int CONNECTION_BLUETOOTH = 60;        // BLUETOOTH

    /**
     * 无网络
     */
    int CONNECTION_NONE = 70;             // NONE
}
