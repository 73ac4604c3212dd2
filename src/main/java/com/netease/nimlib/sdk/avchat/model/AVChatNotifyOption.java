/*
 * Holds the push options for a call as public mutable fields that callers set directly; being
 * Serializable, the whole object can be passed on as one value.
 */
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/**
 * 呼叫时的推送选项
 */
public class AVChatNotifyOption implements Serializable {
    public boolean apnsInuse;
    public boolean apnsBadge;
    public boolean apnsWithPrefix;
    public String apnsContent;
    public String extendMessage;
    public String apnsPayload;
    public String pushSound;
    public boolean forceKeepCalling;
    public boolean webRTCCompat;
}
