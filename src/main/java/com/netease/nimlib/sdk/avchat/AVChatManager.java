package com.netease.nimlib.sdk.avchat;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;

/**
 * NIM 音视频接口
 * 包含音视频聊天模块中的所有接口功能，例如呼叫，接听，控制类过程消息发送，聊天参数，设备管理等等
 **/
public abstract class AVChatManager {

    /**
     * 获取单例
     *
     * @return AVChatManager
     */
    public static AVChatManager getInstance() {
        // Always returns the same shared implementation instance held by AVChatManagerImpl.
        return AVChatManagerImpl.InstanceHolder.INSTANCE;
    }


    // ------------------------ 房间操作 ---------------------------

    /**
     * 呼叫通话
     *
     * @param account     对端账号
     * @param callType    呼叫类型
     * @param conf        通话配置参数
     * @param notifyOpt   推送配置
     * @param callback    回调 AVChatData
     */
    @Deprecated
    public abstract void call(String account, AVChatType callType, AVChatOptionalConfig conf, AVChatNotifyOption notifyOpt, AVChatCallback<AVChatData> callback);

    /**
     * 呼叫通话
     *
     * @param account     对端账号
     * @param callType    呼叫类型
     * @param notifyOpt   推送配置
     * @param callback    回调 AVChatData
     */
    public abstract void call2(String account, AVChatType callType, AVChatNotifyOption notifyOpt, AVChatCallback<AVChatData> callback);

    /**
     * 应答呼叫
     *
     * @param chatId            房间号
     * @param avChatOptionalConf 聊天选项
     * @param callback          回调 Void
     */
    @Deprecated
    public abstract void accept(long chatId, AVChatOptionalConfig avChatOptionalConf, AVChatCallback<Void> callback);

    /**
     * 应答呼叫
     *
     * @param chatId   房间号
     * @param callback 回调 Void
     */
    public abstract void accept2(long chatId, AVChatCallback<Void> callback);

    /**
     * 发起挂断
     *
     * @param chatId   房间号
     * @param callback 回调 Void
     */
    @Deprecated
    public abstract void hangUp(long chatId, AVChatCallback<Void> callback);

    /**
     * 发起挂断
     *
     * @param chatId    房间号
     * @param callback 回调 Void
     */
    public abstract void hangUp2(long chatId, AVChatCallback<Void> callback);

    /**
     * 创建房间
     *
     * @param channelName 频道名称
     * @param extra       扩展字段
     * @param enableRtc   是否自动启动rtc模式
     * @param callback    结果回调
     */
    public abstract void createRoom(String channelName, String extra, boolean enableRtc, AVChatCallback<AVChatChannelInfo> callback);


    /**
     * 创建房间
     *
     * @param channelName 频道名称
     * @param extra       扩展字段
     * @param callback    结果回调
     */
    public abstract void createRoom(String channelName, String extra, AVChatCallback<AVChatChannelInfo> callback);

    /**
     * 加入级联频道
     *
     * @param roomId         房间号
     * @param callType       聊天类型
     * @param avChatOptionalConf 聊天选项
     * @param callback       回调
     */
    @Deprecated
    public abstract void joinRoom(String roomId, AVChatType callType, AVChatOptionalConfig avChatOptionalConf, AVChatCallback<AVChatData> callback);

    /**
     * 加入级联频道
     *
     * @param roomId         房间号
     * @param callType       聊天类型
     * @param callback       回调
     */
    public abstract void joinRoom2(String roomId, AVChatType callType, AVChatCallback<AVChatData> callback);

    /**
     * 离开房间
     *
     * @param roomId   房间号
     * @param callback the asynchronous callback
     */
    @Deprecated
    public abstract void leaveRoom(final String roomId, AVChatCallback<Void> callback);

    /**
     * 离开房间
     *
     * @param roomId   房间号
     * @param callback the asynchronous callback
     */
    public abstract void leaveRoom2(final String roomId, AVChatCallback<Void> callback);


    // ------------------------ 控制操作 ---------------------------

    /**
     * 发送点对点控制状态
     *
     * @param chatId   房间号
     * @param command  控制类型
     * @param callback 回调 Void
     */
    public abstract void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback);

    /**
     * 请求切换到视频
     */
    @Deprecated
    public abstract void requestSwitchToVideo(AVChatCallback<Void> callback);

    /**
     * 请求切换到音频
     */
    @Deprecated
    public abstract void requestSwitchToAudio(AVChatCallback<Void> callback);

    /**
     * 响应切换到视频
     */
    @Deprecated
    public abstract void ackSwitchToVideo(boolean agree, AVChatCallback<Void> callback);

    // ------------------------ 音视频控制操作 ---------------------------

    /**
     * 获取当前房间号
     *
     * @return 返回房间号
     */
    public abstract long getCurrentChatId();

    /**
     * 开启RTC音视频引擎
     *
     * @return 开启是否成功
     */
    public abstract boolean enableRtc();

    /**
     * 关闭RTC音视频引擎
     *
     * @return 关闭是否成功
     */
    public abstract boolean disableRtc();

    /**
     * 开启视频模块
     *
     * @return 操作是否成功
     */
    public abstract boolean enableVideo();

    /**
     * 关闭视频模块
     *
     * @return 操作是否成功
     */
    public abstract boolean disableVideo();

    /**
     * 设置频道模式
     *
     * @param mode 频道模式
     * @return 操作是否成功
     */
    public abstract boolean setChannelProfile(int mode);

    /**
     * 设置自定义视频采集器
     *
     * @param capturer 自定义视频采集器
     * @return 操作是否成功
     */
    public abstract boolean setupVideoCapturer(AVChatVideoCapturer capturer);

    /**
     * 开启视频本地预览
     *
     * @return 操作是否成功
     */
    public abstract boolean startVideoPreview();

    /**
     * 停止视频本地预览
     *
     * @return 操作是否成功
     */
    public abstract boolean stopVideoPreview();

    /**
     * 设置音视频常用参数以及底层参数
     *
     * @param parameters 参数包裹类
     */
    public abstract void setParameters(AVChatParameters parameters);

    /**
     * 设置音视频常用参数以及底层参数
     *
     * @param key   参数键值
     * @param value 参数
     * @param <T>   参数类型
     */
    public abstract <T> void setParameter(AVChatParameters.Key<T> key, T value);

    /**
     * 获取音视频常用参数以及底层参数
     *
     * @param presetParam 参数包裹类
     * @return 返回参数结果
     */
    public abstract AVChatParameters getParameters(AVChatParameters presetParam);

    /**
     * 获取音视频常用参数以及底层参数
     *
     * @param key 参数键值
     * @param <T> 返回值类型
     */
    public abstract <T> T getParameter(AVChatParameters.Key<T> key);

    /**
     * 开始录制混合音视频
     *
     * @param recordFilePath 录制到本地的文件的路径
     * @return 操作是否成功
     */
    public abstract boolean startAVRecording(String recordFilePath);

    /**
     * 结束录制混合音视频
     *
     * @param recordFilePath 录制到本地的文件的路径
     * @return 操作是否成功
     */
    public abstract boolean stopAVRecording(String recordFilePath);

    /**
     * 开始录制所有通话人的音频
     *
     * @return 操作是否成功
     */
    public abstract boolean startAudioRecording();

    /**
     * 停止录制所有通话人的音频
     *
     * @return 操作是否成功
     */
    public abstract boolean stopAudioRecording();

    /**
     * 切换音视频角色
     *
     * @param audienceRole true为观众，false为普通
     * @return 操作是否成功
     */
    public abstract boolean enableAudienceRole(boolean audienceRole);

    /**
     * 判断是否是旁观者角色
     *
     * @return 结果
     */
    public abstract boolean isAudienceRole();

    /**
     * 本地音频是否采集
     *
     * @return 结果
     */
    public abstract boolean isLocalAudioMuted();

    /**
     * 本地视频是否采集
     *
     * @return 结果
     */
    public abstract boolean isLocalVideoMuted();

    /**
     * 本地音频是否采集
     *
     * @param mute 是否采集
     */
    public abstract void muteLocalAudio(boolean mute);

    /**
     * 本地视频是否采集
     *
     * @param mute 是否采集
     */
    public abstract void muteLocalVideo(boolean mute);

    /**
     * 设置是否打开扬声器
     *
     * @param on 是否打开
     */
    public abstract void setSpeaker(boolean on);

    /**
     * 是否打开扬声器
     */
    public abstract boolean speakerEnabled();

    /**
     * 指定是否订阅指定的音频
     *
     * @param account 可以是自己的
     * @param mute    是否关闭采集
     */
    public abstract void muteRemoteAudio(String account, boolean mute);

    /**
     * 指定是否订阅指定的视频
     *
     * @param account 可以是自己的
     * @param mute    是否关闭采集
     */
    public abstract void muteRemoteVideo(String account, boolean mute);


    /**
     * 是否订阅指定的音频
     *
     * @param account 可以是自己的
     * @return 是否订阅
     */
    public abstract boolean isRemoteAudioMuted(String account);

    /**
     * 是否订阅指定的视频
     *
     * @param account 可以是自己的
     * @return 是否订阅
     */
    public abstract boolean isRemoteVideoMuted(String account);

    /**
     * 设置本地视频渲染接口
     *
     * @param render      本地渲染接口
     * @param mirror      是否开启镜像
     * @param scalingType 视频缩放模式
     * @return 设置是否成功
     */
    public abstract boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType);

    /**
     * 设置远端视频渲染接口
     *
     * @param account     对端账号
     * @param render      远端视频渲染接口
     * @param mirror      是否开启镜像
     * @param scalingType 视频缩放模式
     * @return 设置是否成功
     */
    public abstract boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType);

    /**
     * 检测权限
     */
    public static List<String> checkPermission(Context context) {
        // A static helper that delegates to the RTC engine, so it works without the manager
        // instance.
        return IRtcEngine.checkPermission(context);
    }

    /**
     * 截取本地或者远端视频
     *
     * @param account 账号
     * @return 结果
     */
    public abstract boolean takeSnapshot(String account);

    /**
     * Starts mixing an audio file into the call. loop, replace, cycles and samplesPerSec are
     * passed straight to the implementation.
     */
    public abstract boolean startAudioMixing(String filePath, boolean loop, boolean replace, int cycles, float samplesPerSec);

    public abstract boolean stopAudioMixing();

    public abstract boolean resumeAudioMixing();

    public abstract boolean pauseAudioMixing();

    /**
     * 请注意，observer和duplicate的关系：
     * duplicate==true时，observer将会接收多段重复的通话（可能涉及大量无用操作）
     * 如果只是为了接听来电，请一定设置为false
     *
     * @param observer  观察者
     * @param duplicate 是否接收duplicate的来电通知
     */
    public abstract void observeIncomingCall(Observer<AVChatData> observer, boolean duplicate);

    /**
     * 观察回调状态
     *
     * @param observer 观察者
     * @param enable   是否绑定
     */
    public abstract void observeAVChatState(AVChatStateObserver observer, boolean enable);

    /**
     * 观察对方接听回执状态
     *
     * @param observer 观察者
     * @param enable   是否绑定
     */
    public abstract void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean enable);

    /**
     * 观察多人连麦的接听状态
     */
    public abstract void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean enable);

    /**
     * 观察通话挂断状态
     *
     * @param observer 观察者
     * @param enable   是否绑定
     */
    public abstract void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean enable);

    /**
     * 观察通话点对点控制状态
     *
     * @param observer 观察者
     * @param enable   是否绑定
     */
    public abstract void observeControlNotification(Observer<AVChatControlEvent> observer, boolean enable);

    /**
     * 观察呼叫超时
     *
     * @param observer 观察者
     * @param enable   是否绑定
     */
    @Deprecated
    public abstract void observeTimeoutNotification(Observer<Long> observer, boolean enable);

}
