package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

/**
 * 音视频生命周期观察者
 */
public interface AVChatStateObserver {

    /**
     * 加入到频道
     *
     * @param sid     会话id
     * @param cid     频道id
     * @param account 用户id
     */
    void onJoinedChannel(int sid, String cid, String account);

    /**
     * 有新的用户加入时回调
     *
     * @param account 用户id
     */
    void onUserJoined(String account);

    /**
     * 有用户离开时回调
     *
     * @param reason  离开理由
     * @param account 用户id
     */
    void onUserLeave(String account, int reason);

    /**
     * 自己离开频道
     */
    void onLeaveChannel();

    /**
     * 协议不兼容，交由业务层处理
     *
     * @param build 客户端协议的build号
     */
    void onProtocolIncompatible(int build);

    /**
     * 与服务器断开连接
     */
    void onDisconnectServer();

    /**
     * 通话质量回调
     *
     * @param quality 通话质量
     * @param account 用户id
     * @param stats   网络统计信息
     */
    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    /**
     * 进入呼叫
     */
    void onCallEstablished();

    /**
     * 音视频设备事件回调
     *
     * @param deviceEvent 设备事件
     * @param errMsg      错误信息
     */
    void onDeviceEvent(int deviceEvent, String errMsg);

    /**
     * 音视频截图
     *
     * @param account  用户id
     * @param success  是否成功
     * @param filePath 文件路径
     */
    void onTakeSnapshotResult(String account, boolean success, String filePath);

    /**
     * 网络类型发生变化时回调
     *
     * @param netType 网络类型
     */
    void onConnectionTypeChanged(int netType);

    /**
     * 录制文件完成
     *
     * @param account  用户id
     * @param filePath 文件路径
     */
    void onAVRecordingCompletion(String account, String filePath);

    /**
     * 录制文件完成
     *
     * @param filePath 文件路径
     */
    void onAudioRecordingCompletion(String filePath);

    /**
     * 存储空间不足告警
     *
     * @param availableSpace 可用空间
     */
    void onLowStorageSpaceWarning(long availableSpace);

    /**
     * 收到对方的第一帧视频数据时回调
     *
     * @param account 用户id
     */
    void onFirstVideoFrameAvailable(String account);

    /**
     * 第一帧视频画面绘制回调
     *
     * @param account 用户id
     */
    void onFirstVideoFrameRendered(String account);

    /**
     * 视频旋转/缩放回调
     *
     * @param account 用户id
     * @param width   视频宽度
     * @param height  视频高度
     * @param degree  旋转角度
     */
    void onVideoFrameResolutionChanged(String account, int width, int height, int degree);

    /**
     * 视频帧率回调
     *
     * @param account 用户id
     * @param fps     帧率
     */
    void onVideoFpsReported(String account, int fps);

    /**
     * 自定义视频过滤器
     *
     * @param videoFrame 视频数据
     * @param isLocal    用于区分本地或远端
     */
    boolean onVideoFrameFilter(AVChatVideoFrame videoFrame, boolean isLocal);

    /**
     * 自定义音频过滤器
     *
     * @param audioFrame 音频数据
     */
    boolean onAudioFrameFilter(AVChatAudioFrame audioFrame);

    /**
     * 音频路由变更回调
     *
     * @param device 音频输出设备
     */
    void onAudioDeviceChanged(int device);

    /**
     * 传递当前说话所有人的音量大小
     *
     * @param speaker  每一个account对应的当前音量
     * @param mixedEnd 上下文所有人混音叠加音量
     */
    void onReportSpeaker(Map<String, Integer> speaker, int mixedEnd);

    /**
     * 当音效文件混音事件发生时回调
     *
     * @param event 音效文件混音事件
     */
    void onAudioMixingEvent(int event);

    /**
     * 当RTC通话状态回调
     */
    void onSessionStats(AVChatSessionStats sessionStats);

    /**
     * 直播事件回调
     */
    void onLiveEvent(int result);
}
