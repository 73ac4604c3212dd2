/*
 * Collects a call's optional settings in one mutable object. The constructor fills in defaults,
 * fluent setters overwrite one field each and return the same instance so calls can be chained,
 * and no-argument accessors read the values back. Every setter except setVideoQuality stores its
 * argument as given; setVideoQuality replaces anything outside QUALITY_DEFAULT..QUALITY_720P with
 * QUALITY_DEFAULT. String settings take AVChatAudioEffectMode constants or media_codec_* mode
 * names, and int settings take values from the matching constant interfaces.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatAudioEffectMode;
import com.netease.nimlib.sdk.avchat.constant.AVChatLivePIPMode;
import com.netease.nimlib.sdk.avchat.constant.AVChatVideoCaptureOrientation;
import com.netease.nimlib.sdk.avchat.constant.AVChatVideoFrameRate;
import com.netease.nimlib.sdk.avchat.constant.AVChatVideoQuality;

/**
 * 呼叫时的附加属性设置接口
 */

public class AVChatOptionalConfig {
    /**
     * Each field backs one setter and one accessor; none is final, and the constructor gives every
     * one of them a starting value.
     */
    private boolean autoCallProximity;
    /**
     * Holds an AVChatVideoCropRatio value; the default 0 is CROP_RATIO_NONE.
     */
    private int videoCropRatio;
    /**
     * It is read back through videoAutoRotate() and set through enableVideoRotate(), whose names
     * differ from the field's.
     */
    private boolean autoVideoRotate;
    private boolean serverRecordAudio;
    private boolean serverRecordVideo;
    private boolean defaultFrontCamera;
    /**
     * Stays within 0 (QUALITY_DEFAULT) to 5 (QUALITY_720P), because the constructor sets 0 and the
     * only setter clamps.
     */
    private int videoQuality;
    private boolean audienceRole;
    private boolean videoFpsReported;
    private int videoMaxBitrate;
    /**
     * Holds an AVChatVideoFrameRate value, 15 by default; the setter does not check that the value
     * is one of the five constants.
     */
    private int videoFrameRate;
    /**
     * Noise suppression and echo cancellation are configured as separate strings, and both start
     * at PLATFORM_BUILTIN.
     */
    private String audioEffectNSMode;
    private String audioEffectAECMode;
    /**
     * The setter's doc gives the range 0..3, but nothing enforces it, so a value such as 5 or -1
     * is stored as is.
     */
    private int defaultDeviceRotation;
    private int deviceRotationFixedOffset;
    /**
     * Encoder and decoder modes are independent plain strings, and both start as
     * "media_codec_auto".
     */
    private String videoEncoderMode;
    private String videoDecoderMode;
    /**
     * live, liveUrl, livePIPMode and liveServerRecord together hold the live-stream settings;
     * setting one leaves the others untouched.
     */
    private boolean live;
    private String liveUrl;
    /**
     * Holds an AVChatLivePIPMode value; the default is PIP_FLOATING_RIGHT_VERTICAL (0).
     */
    private int livePIPMode;
    private boolean liveServerRecord;

    // 是否启用高品质语音, 默认关闭
    private boolean audioHighQuality;

    // 默认配置是否启用静音包. 默认启用.
    private boolean audioEnableDtx;

    // 视频采集时的方向
    private int videoCaptureOrientation;

    /**
     * 默认配置是否启动距离感应, 默认启动.
     */
    public AVChatOptionalConfig enableCallProximity(boolean autoCallProximity) {
        this.autoCallProximity = autoCallProximity;
        return this;
    }

    /**
     * <p/>
     * 默认配置裁剪比例 默认{@link AVChatVideoCropRatio#CROP_RATIO_NONE}
     * <p/>
     */
    public AVChatOptionalConfig setVideoCropRatio(int videoCropRatio) {
        this.videoCropRatio = videoCropRatio;
        return this;
    }

    /**
     * 是否允许视频自动旋转, 默认 true
     */
    public AVChatOptionalConfig enableVideoRotate(boolean autoVideoRotate) {
        this.autoVideoRotate = autoVideoRotate;
        return this;
    }

    /**
     * 角色设置
     *
     * @param audienceRole true：观众角色,不会创建采集设备 false：正常角色，会创建采集设备
     */
    public AVChatOptionalConfig enableAudienceRole(boolean audienceRole) {
        this.audienceRole = audienceRole;
        return this;
    }

    /**
     * 默认配置服务器录制音频 默认关闭
     */
    public AVChatOptionalConfig enableServerRecordAudio(boolean serverRecordAudio) {
        this.serverRecordAudio = serverRecordAudio;
        return this;
    }

    /**
     * 默认配置服务器录制视频 默认关闭
     */
    public AVChatOptionalConfig enableServerRecordVideo(boolean serverRecordVideo) {
        this.serverRecordVideo = serverRecordVideo;
        return this;
    }

    /**
     * 是否使用前置摄像头
     */
    public AVChatOptionalConfig setDefaultFrontCamera(boolean defaultFrontCamera) {
        this.defaultFrontCamera = defaultFrontCamera;
        return this;
    }

    /**
     * 设置视频质量参数, 超出范围时使用默认质量
     */
    public AVChatOptionalConfig setVideoQuality(int videoQuality) {
        // Worked cases: 7 and -1 both become 0 (QUALITY_DEFAULT), while 4 (QUALITY_480P) is kept.
        // Reassigning the parameter here means the field never leaves 0..5.
        if (videoQuality < AVChatVideoQuality.QUALITY_DEFAULT
                || videoQuality > AVChatVideoQuality.QUALITY_720P) {
            videoQuality = AVChatVideoQuality.QUALITY_DEFAULT;
        }
        this.videoQuality = videoQuality;
        return this;
    }

    /**
     * 视频帧率报告
     */
    public AVChatOptionalConfig enableVideoFpsReported(boolean videoFpsReported) {
        this.videoFpsReported = videoFpsReported;
        return this;
    }

    /**
     * 配置视频最大码率
     *
     * @param videoMaxBitrate 码率
     */
    public AVChatOptionalConfig setVideoMaxBitrate(int videoMaxBitrate) {
        this.videoMaxBitrate = videoMaxBitrate;
        return this;
    }

    /**
     * 配置视频帧率
     *
     * @param videoFrameRate 帧率{@link AVChatVideoFrameRate}
     */
    public AVChatOptionalConfig setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
        return this;
    }

    public int videoFrameRate() {
        return videoFrameRate;
    }

    /**
     * 设置音频效果处理模式
     *
     * @param audioEffectNSMode 降噪模式 {@link AVChatAudioEffectMode}
     */
    public AVChatOptionalConfig setAudioEffectNSMode(String audioEffectNSMode) {
        // Any string, null included, is stored without being compared with the
        // AVChatAudioEffectMode constants.
        this.audioEffectNSMode = audioEffectNSMode;
        return this;
    }

    public String audioEffectNSMode() {
        return audioEffectNSMode;
    }

    /**
     * 设置音频效果处理模式
     *
     * @param audioEffectAECMode 回音消除模式 {@link AVChatAudioEffectMode}
     */
    public AVChatOptionalConfig setAudioEffectAECMode(String audioEffectAECMode) {
        this.audioEffectAECMode = audioEffectAECMode;
        return this;
    }

    /**
     * 设置设备默认旋转角度，部分机型旋转角度不准，可通过该配置来修正旋转方向
     * 取值参考手机的旋转方向，范围：0 1 2 3
     * 0：手机正常使用角度与设备默认成像方向一致，不需要修正。
     * 1：手机正常使用角度与设备默认成像方向相差 90 度。
     * 2：手机正常使用角度与设备默认成像方向相差 180 度。
     * 3：手机正常使用角度与设备默认成像方向相差 270 度
     * 不设置默认为 0
     */
    public AVChatOptionalConfig setDefaultDeviceRotation(int defaultDeviceRotation) {
        // Stored as given; nothing folds it into 0..3, so 5 stays 5 when read back through
        // defaultDeviceRotation().
        this.defaultDeviceRotation = defaultDeviceRotation;
        return this;
    }

    /**
     * 设置设备旋转补偿角度
     */
    public AVChatOptionalConfig setDeviceRotationFixedOffset(int deviceRotationFixedOffset) {
        // Kept separate from defaultDeviceRotation; neither setter reads or changes the other
        // field.
        this.deviceRotationFixedOffset = deviceRotationFixedOffset;
        return this;
    }

    /**
     * 设置视频编码模式 media_codec_auto(MediaCodec, 有使用条件), media_codec_enable(总是使用), media_codec_disable(总是不使用).
     */
    public AVChatOptionalConfig setVideoEncoderMode(String videoEncoderMode) {
        // Any string is accepted; the constructor's "media_codec_auto" is the only mode name this
        // class supplies.
        this.videoEncoderMode = videoEncoderMode;
        return this;
    }

    /**
     * 是否直播
     *
     * @param live true：直播模式 false：非直播模式
     */
    public AVChatOptionalConfig enableLive(boolean live) {
        // Turning live on does not set liveUrl or livePIPMode, so they stay at null and
        // PIP_FLOATING_RIGHT_VERTICAL unless set separately.
        this.live = live;
        return this;
    }

    public boolean live() {
        return live;
    }

    /**
     * 旁路直播地址
     */
    public AVChatOptionalConfig setLiveUrl(String liveUrl) {
        // Stored as given; null is also the constructor's value.
        this.liveUrl = liveUrl;
        return this;
    }

    public String liveUrl() {
        return liveUrl;
    }

    public int livePIPMode() {
        return livePIPMode;
    }

    /**
     * Takes an AVChatLivePIPMode value, stores it unchecked, and returns this like the other
     * fluent setters.
     */
    public AVChatOptionalConfig setLivePIPMode(int livePIPMode) {
        this.livePIPMode = livePIPMode;
        return this;
    }

    public String videoEncoderMode() {
        return videoEncoderMode;
    }

    /**
     * 设置视频解码模式 media_codec_auto(MediaCodec, 有使用条件), media_codec_enable(总是使用), media_codec_disable(总是不使用).
     */
    public AVChatOptionalConfig setVideoDecoderMode(String videoDecoderMode) {
        // Works like setVideoEncoderMode, but on its own field, so encode and decode modes can
        // differ.
        this.videoDecoderMode = videoDecoderMode;
        return this;
    }

    public String videoDecoderMode() {
        return videoDecoderMode;
    }

    public int deviceRotationFixedOffset() {
        return deviceRotationFixedOffset;
    }

    public int defaultDeviceRotation() {
        return defaultDeviceRotation;
    }

    public String audioEffectAECMode() {
        return audioEffectAECMode;
    }

    public int videoMaxBitrate() {
        return videoMaxBitrate;
    }

    public boolean videoFpsReported() {
        return videoFpsReported;
    }

    public boolean autoCallProximity() {
        return autoCallProximity;
    }

    public int videoCropRatio() {
        return videoCropRatio;
    }

    /**
     * This accessor's name differs from both the field and the setter enableVideoRotate.
     */
    public boolean videoAutoRotate() {
        return autoVideoRotate;
    }

    public boolean serverRecordAudio() {
        return serverRecordAudio;
    }

    public boolean serverRecordVideo() {
        return serverRecordVideo;
    }

    public boolean defaultFrontCamera() {
        return defaultFrontCamera;
    }

    /**
     * Always returns a value from 0 to 5, because of the clamp in setVideoQuality.
     */
    public int videoQuality() {
        return videoQuality;
    }

    public boolean audienceRole() {
        return audienceRole;
    }

    /**
     * Off by default; it sets only this flag and does not interact with the other audio settings.
     */
    public AVChatOptionalConfig enableAudioHighQuality(boolean audioHighQuality) {
        this.audioHighQuality = audioHighQuality;
        return this;
    }

    public boolean audioHighQuality() {
        return audioHighQuality;
    }

    /**
     * The matching accessor is audioDtx(), not audioEnableDtx().
     */
    public AVChatOptionalConfig enableAudioDtx(boolean audioEnableDtx) {
        this.audioEnableDtx = audioEnableDtx;
        return this;
    }

    public boolean audioDtx() {
        return audioEnableDtx;
    }

    /**
     * The defaults are: proximity sensing, rotation, front camera and fps reporting on; audience
     * role and server recording off; platform audio effects; MediaCodec auto for encode and
     * decode; 15 fps; DTX on; not live; right vertical picture-in-picture; portrait capture.
     */
    public AVChatOptionalConfig() {
        // Assignments of false, 0 and null repeat Java's field defaults, and removing them changes
        // nothing. The true flags, strings and non-zero constants set here are what actually
        // differ from zero values.
        this.autoCallProximity = true;
        // 0 is CROP_RATIO_NONE.
        this.videoCropRatio = 0;
        this.autoVideoRotate = true;    // 默认允许旋转
        this.serverRecordAudio = false; // 默认关闭
        this.serverRecordVideo = false; // 默认关闭
        this.defaultFrontCamera = true;
        // QUALITY_DEFAULT is 0, the lower bound of the range that setVideoQuality keeps.
        this.videoQuality = AVChatVideoQuality.QUALITY_DEFAULT;
        // The default is the normal role, so capture devices are created.
        this.audienceRole = false;
        this.videoFpsReported = true;
        this.videoMaxBitrate = 0;
        this.audioEffectNSMode = AVChatAudioEffectMode.PLATFORM_BUILTIN;
        this.audioEffectAECMode = AVChatAudioEffectMode.PLATFORM_BUILTIN;
        this.defaultDeviceRotation = 0;
        this.deviceRotationFixedOffset = 0;
        this.videoEncoderMode = "media_codec_auto";
        this.videoDecoderMode = "media_codec_auto";
        // FRAME_RATE_15 is 15.
        this.videoFrameRate = AVChatVideoFrameRate.FRAME_RATE_15;
        this.audioHighQuality = false;
        this.audioEnableDtx = true;
        this.live = false;
        this.liveUrl = null;
        this.liveServerRecord = false;
        // PIP_FLOATING_RIGHT_VERTICAL is 0, so this also matches the int default.
        this.livePIPMode = AVChatLivePIPMode.PIP_FLOATING_RIGHT_VERTICAL;
        // ORIENTATION_PORTRAIT is 0.
        this.videoCaptureOrientation = AVChatVideoCaptureOrientation.ORIENTATION_PORTRAIT;
    }

    /**
     * 旁路直播时是否进行服务器录制，默认关闭
     */
    public void enableLiveServerRecord(boolean liveServerRecord) {
        // Unlike the other setters this returns void, so it can only end a chain such as new
        // AVChatOptionalConfig().enableLive(true).enableLiveServerRecord(true).
        this.liveServerRecord = liveServerRecord;
    }

    public boolean liveServerRecord() {
        return liveServerRecord;
    }

    /**
     * 配置视频采集时的方向
     *
     * @param videoCaptureOrientation 方向{@link AVChatVideoCaptureOrientation}
     */
    public AVChatOptionalConfig setVideoCaptureOrientation(int videoCaptureOrientation) {
        // Stored unchecked; the AVChatVideoCaptureOrientation constants span 0 to 3.
        this.videoCaptureOrientation = videoCaptureOrientation;
        return this;
    }

    public int videoCaptureOrientation() {
        return this.videoCaptureOrientation;
    }
}
