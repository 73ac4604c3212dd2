package com.netease.nimlib.sdk.avchat.model;

/**
 * 会话统计数据类
 */
public class AVChatSessionStats {
    /*
    会话发送的总流量（字节）
     */
    public long txBytes;
    /*
    会话收到的总流量（字节）
     */
    public long rxBytes;

    /*
    本地客户端CPU周期占比（百分比）
     */
    public int sysCpuRate;
    /*
    本地客户端APP使用CPU周期占比（百分比）
     */
    public int appCpuRate;

    /*
     * 会话时长
     */
    public long sessionDuration;

    /**
     * 音频卡顿次数
     */
    public int audioFreeze;
}
