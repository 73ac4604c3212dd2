package com.netease.nimlib.sdk.avchat;

/**
 * 网络探测结果回调
 */
public interface AVChatNetDetectCallback {

    /**
     * @param id      探测任务id
     * @param code    结果码，200 为成功
     * @param loss    丢包率
     * @param rttMax  最大往返时间
     * @param rttMin  最小往返时间
     * @param rttAvg  平均往返时间
     * @param mdev    往返时间偏差
     * @param info    详细信息
     */
    void onDetectResult(String id, int code, int loss, int rttMax, int rttMin, int rttAvg, int mdev, String info);
}
