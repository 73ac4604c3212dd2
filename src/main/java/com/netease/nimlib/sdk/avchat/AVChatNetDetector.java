/*
 * Static entry points for link detection: starting passes the callback to NetDetectUtil and
 * returns a task id, which stopNetDetect hands to IRtcEngine to end that task.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.NetDetectUtil;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

/**
 * 网络链路探测工具
 **/
public class AVChatNetDetector {

    /**
     * 启动网络探测
     *
     * @param callback 探测结果回调
     * @return 任务唯一id值
     */
    public static String startNetDetect(AVChatNetDetectCallback callback) {
        return NetDetectUtil.startNetDetectWithCallback(callback);
    }

    /**
     * 停止网络探测
     *
     * @param netDetectId 探测任务id
     */
    public static void stopNetDetect(String netDetectId) {
        IRtcEngine.stopNetDetect(netDetectId);
    }

}
