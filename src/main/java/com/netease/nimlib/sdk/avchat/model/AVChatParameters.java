/*
 * Lets callers read and write audio/video engine parameters through typed keys, storing every
 * value in one RtcParameters object under the key's string name. Each Key wraps an RtcKey and,
 * when built, asks RtcParameters whether its name supports writing and runtime change. The public
 * static constants are built this way when the class initializes, and createSpecializedKey builds
 * further keys from any name RtcParameters knows a type for. The typed setters and getters,
 * containsKey, removeParameters and the request-key methods all reduce a Key to name() and
 * delegate to the current raw object, which setRawParameters can swap for a new one.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.base.annotation.FloatRange;
import com.netease.nrtc.base.annotation.IntDef;
import com.netease.nrtc.base.annotation.Runtime;
import com.netease.nrtc.base.annotation.StringDef;
import com.netease.nrtc.base.annotation.Writable;
import com.netease.nrtc.engine.rawapi.RtcKey;
import com.netease.nrtc.engine.rawapi.RtcParameters;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 音视频参数类。
 * 1. runtime() 为 {@code true} 的参数: 可在运行时设置。
 * 2. writable() 为 {@code true} 的参数: 可读写。
 * 3. writable() 为 {@code false} 的参数: 不可写入。
 * @anchor AVChatParameterKey
 */
public class AVChatParameters {

    /**
     * 参数键包装类
     */
    public static class Key<T> implements Serializable {
        /**
         * Carries the name and value type; equals, hashCode, name() and type() all delegate to it,
         * so a Key's identity is exactly that of its RtcKey.
         */
        private final RtcKey<T> mKey;
        private final boolean mWritable;
        private final boolean mRuntime;

        /**
         * Builds a key for a name chosen at run time, taking its value type from RtcParameters
         * instead of from the caller; a name for which getKeyType returns null gives an
         * IllegalArgumentException that names the key.
         */
        public static Key<?> createSpecializedKey(String name) {
            Class<?> type = RtcParameters.getKeyType(name);
            if (type == null) {
                throw new IllegalArgumentException("Key " + name + " unsupported\uff01");
            }
            // Constructed raw, so the wildcard type from the lookup is accepted; callers get back
            // Key<?> and need a cast before using the typed setters and getters.
            return new SpecializedKey(name, type);
        }

        /**
         * Package-private, so outside code gets keys only from the constants or
         * createSpecializedKey; both support flags are fixed here and never change afterward.
         */
        Key(String name, Class<T> type) {
            mKey = new RtcKey<>(name, type);
            mWritable = RtcParameters.writeSupported(name);
            mRuntime = RtcParameters.runtimeSupported(name);
        }

        public String name() {
            return mKey.getName();
        }

        public boolean runtime() {
            return mRuntime;
        }

        public boolean writable() {
            return mWritable;
        }

        public final Class<T> type() {
            return mKey.getType();
        }

        /**
         * Consistent with equals because both use only mKey; final, so subclasses such as
         * SpecializedKey cannot break that pairing.
         */
        @Override
        public final int hashCode() {
            return mKey.hashCode();
        }

        @Override
        public final boolean equals(Object o) {
            // Accepts any Key subclass, so a key from createSpecializedKey equals a predefined
            // constant whenever their RtcKeys compare equal, and either one then works for lookups
            // in hashed collections.
            return (o instanceof Key) && (((Key) o).mKey.equals(mKey));
        }

        @Override
        public String toString() {
            // When both support queries return true, the quality constant prints as
            // Key(Name:key_video_quality, Type:class java.lang.Integer, Writable:true,
            // Runtime:true).
            return String.format("Key(Name:%s, Type:%s, Writable:%s, Runtime:%s)", name(), type(), writable(), runtime());
        }

        /**
         * Adds no behaviour to Key; createSpecializedKey is its only use in this class.
         */
        private static class SpecializedKey<T> extends Key<T> {
            SpecializedKey(String name, Class<T> type) {
                super(name, type);
            }
        }
    }


    /**
     * 清空设置
     */
    public void clear() {
        // Empties the current raw object, so a reference obtained earlier from getRawParameters
        // sees the same change if the object has not been replaced since.
        mRawParams.clear();
    }

    /**
     * 原始参数
     */
    public RtcParameters getRawParameters() {
        // Returns the live object, not a copy, so writes through it bypass the Key types and show
        // up in later get calls; after setRawParameters, an object returned earlier is no longer
        // the one consulted.
        return mRawParams;
    }

    /**
     * 以给定参数的副本替换当前原始参数
     */
    public void setRawParameters(RtcParameters params) {
        // The new container is created first, so even when the key set below is null this instance
        // ends up with none of its old values.
        mRawParams = new RtcParameters();
        // A null params throws NullPointerException here, after the old container has already been
        // discarded.
        Set<String> keys = params.keys();
        if (keys == null) {
            return;
        }
        // Entries are moved one at a time by name, so this instance holds a different container
        // from params, and later puts or removals on either leave the other alone; the values pass
        // through as getObject returns them.
        for (String key : keys) {
            mRawParams.setObject(key, params.getObject(key));
        }
    }

    /**
     * 设置需要请求的参数键
     */
    @SuppressWarnings("all")
    public final AVChatParameters setRequestKeys(Set<Key> keys) {
        checkNotNull(keys);
        // Presized to the input; keys with the same name collapse into one string, so a constant
        // and an equal specialized key give a single entry.
        Set<String> rkeys = new HashSet<>(keys.size());
        // A null element in the set throws NullPointerException at key.name(); the raw Key element
        // type is why warnings are suppressed.
        for (Key key : keys) {
            rkeys.add(key.name());
        }
        // Hands over names, not Key objects, so RtcParameters works only with strings; returning
        // this lets calls be chained.
        mRawParams.setRequestKeys(rkeys);
        return this;
    }

    /**
     * 设置需要请求的单个参数键
     */
    public final AVChatParameters setRequestKey(Key key) {
        checkNotNull(key);
        // Registers one name on the raw object, unlike setRequestKeys, which passes a whole set in
        // one call.
        mRawParams.setRequestKey(key.name());
        return this;
    }

    /**
     * 以下是Parameter定义
     */

    /**
     * 用户设备的默认旋转角度
     * @anchor KEY_DEVICE_DEFAULT_ROTATION
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_DEFAULT_ROTATION = new Key<>("key_device_default_rotation", Integer.class);

    /**
     * 用户设备旋转偏移量
     * @anchor KEY_DEVICE_ROTATION_FIXED_OFFSET
     */
    @IntDef({0, 1, 2, 3})
    @Writable
    public static final Key<Integer> KEY_DEVICE_ROTATION_FIXED_OFFSET = new Key<>("key_device_rotation_fixed_offset", Integer.class);

    /**
     * 视频编码模式
     * @anchor KEY_VIDEO_ENCODER_MODE
     */
    @Runtime
    @Writable
    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    public static final Key<String> KEY_VIDEO_ENCODER_MODE = new Key<>("key_video_encoder_mode", String.class);

    /**
     * 视频解码模式
     * @anchor KEY_VIDEO_DECODER_MODE
     */
    @Runtime
    @Writable
    @StringDef({"media_codec_auto", "media_codec_hardware", "media_codec_software"})
    public static final Key<String> KEY_VIDEO_DECODER_MODE = new Key<>("key_video_decoder_mode", String.class);

    /**
     * 是否支持硬件编码器
     * {@link com.netease.nimlib.sdk.avchat.model.AVChatParameters.Key AVChatParameters.Key}
     * @anchor KEY_VIDEO_SUPPORTED_HW_ENCODER
     */
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_ENCODER =
            new Key<>("key_video_supported_hw_encoder", Boolean.class);

    /**
     * 是否支持硬件解码器
     * {@link com.netease.nimlib.sdk.avchat.model.AVChatParameters.Key AVChatParameters.Key}
     * @anchor KEY_VIDEO_SUPPORTED_HW_DECODER
     */
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_SUPPORTED_HW_DECODER =
            new Key<>("key_video_supported_hw_decoder", Boolean.class);

    /**
     * Noise suppressor
     * @anchor KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR
     */
    @Writable
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    public static final Key<String> KEY_AUDIO_EFFECT_NOISE_SUPPRESSOR =
            new Key<>("key_audio_effect_noise_suppressor", String.class);

    /**
     * Automatic gain control
     * @anchor KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL
     */
    @Writable
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    public static final Key<String> KEY_AUDIO_EFFECT_AUTOMATIC_GAIN_CONTROL =
            new Key<>("key_audio_effect_automatic_gain_control", String.class);

    /**
     * Acoustic echo canceler
     * @anchor KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER
     */
    @Writable
    @StringDef({"audio_effect_mode_disable", "audio_effect_mode_platform_builtin_priority", "audio_effect_mode_sdk_builtin_priority"})
    public static final Key<String> KEY_AUDIO_EFFECT_ACOUSTIC_ECHO_CANCELER =
            new Key<>("key_audio_effect_acoustic_echo_canceler", String.class);

    /**
     * 是否启动距离感应
     * @anchor KEY_AUDIO_CALL_PROXIMITY
     */
    @Writable
    public static final Key<Boolean> KEY_AUDIO_CALL_PROXIMITY =
            new Key<>("key_audio_call_proximity", Boolean.class);


    /**
     * 视频质量
     * @anchor KEY_VIDEO_QUALITY
     */
    @IntDef({1, 2, 3, 4, 5, 0})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>("key_video_quality", Integer.class);

    /**
     * 视频是否在渲染时旋转
     * @anchor KEY_VIDEO_ROTATE_IN_RENDING
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING =
            new Key<>("key_video_rotate_in_rending", Boolean.class);

    /**
     * 视频采集默认使用的是否前置摄像头
     * @anchor KEY_VIDEO_DEFAULT_FRONT_CAMERA
     */
    @Writable
    public static final Key<Boolean> KEY_VIDEO_DEFAULT_FRONT_CAMERA =
            new Key<>("key_video_default_front_camera", Boolean.class);

    /**
     * 多人状态下用户身份
     * @anchor KEY_SESSION_MULTI_MODE_USER_ROLE
     * @see AVChatMultiUserRole
     */
    @IntDef({1, 0})
    @Runtime
    @Writable
    public static final Key<Integer> KEY_SESSION_MULTI_MODE_USER_ROLE =
            new Key<>("key_session_multi_mode_user_role", Integer.class);

    /**
     * 网络通话时上报视频采集的fps信息
     * @anchor KEY_VIDEO_FPS_REPORTED
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_FPS_REPORTED =
            new Key<>("key_video_fps_reported", Boolean.class);

    /**
     * 视频最大码率
     * @anchor KEY_VIDEO_MAX_BITRATE
     */
    @Runtime
    @Writable
    public static final Key<Integer> KEY_VIDEO_MAX_BITRATE =
            new Key<>("key_video_max_bitrate", Integer.class);

    /**
     * 视频最大帧率 (5/10/15/20/25)
     * @anchor KEY_VIDEO_FRAME_RATE
     */
    @IntDef({5, 10, 15, 20, 25})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_FRAME_RATE =
            new Key<>("key_video_frame_rate", Integer.class);


    /**
     * 是否启动发送端视频采集数据加工处理
     * @anchor KEY_VIDEO_FRAME_FILTER
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER =
            new Key<>("key_video_frame_filter", Boolean.class);

    /**
     * 视频输出帧格式
     * @anchor KEY_VIDEO_FRAME_FILTER_FORMAT
     * @see AVChatVideoFrame.AVChatImageFormat
     */
    @IntDef({13, 1})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_FRAME_FILTER_FORMAT =
            new Key<>("key_video_frame_filter_format", Integer.class);

    /**
     * 是否启动发送端语音采集数据加工处理
     * @anchor KEY_AUDIO_FRAME_FILTER
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_AUDIO_FRAME_FILTER =
            new Key<>("key_audio_frame_filter", Boolean.class);

    /**
     * 直播推流地址
     * @anchor KEY_SESSION_LIVE_URL
     */
    @Runtime
    @Writable
    public static final Key<String> KEY_SESSION_LIVE_URL =
            new Key<>("key_session_live_url", String.class);

    /**
     * 设置是否上报是谁在讲话的信息
     * @anchor KEY_AUDIO_REPORT_SPEAKER
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER =
            new Key<>("key_audio_report_speaker",
                    Boolean.class);

    /**
     * 混音流音量 (0.0 - 1.0)
     * @anchor KEY_AUDIO_MIXING_STREAM_VOLUME
     */
    @Writable
    @Runtime
    @FloatRange(from = 0.0F, to = 1.0F)
    public static final Key<Float> KEY_AUDIO_MIXING_STREAM_VOLUME =
            new Key<>("key_audio_mixing_stream_volume", Float.class);

    /**
     * 是否开启高音质模式
     * @anchor KEY_AUDIO_HIGH_QUALITY
     */
    @Writable
    public static final Key<Boolean> KEY_AUDIO_HIGH_QUALITY =
            new Key<>("key_audio_high_quality", Boolean.class);

    /**
     * 视频采集角度
     * @anchor KEY_VIDEO_CAPTURE_ORIENTATION
     */
    @IntDef({0, 2, 3, 1})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_CAPTURE_ORIENTATION =
            new Key<>("key_video_capture_orientation", Integer.class);

    /**
     * 视频采集裁剪比例
     * @anchor KEY_VIDEO_FIXED_CROP_RATIO
     */
    @IntDef({0, 4, 2, 1})
    @Writable
    @Runtime
    public static final Key<Integer> KEY_VIDEO_FIXED_CROP_RATIO = new Key<>("key_video_fixed_crop_ratio", Integer.class);

    /**
     * 本地预览是否镜像
     * @anchor KEY_VIDEO_LOCAL_PREVIEW_MIRROR
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_VIDEO_LOCAL_PREVIEW_MIRROR =
            new Key<>("key_video_local_preview_mirror", Boolean.class);

    /**
     * 是否启用视频传输镜像
     * @anchor KEY_VIDEO_TRANSPORT_MIRROR
     */
    @Runtime
    @Writable
    public static final Key<Boolean> KEY_VIDEO_TRANSPORT_MIRROR =
            new Key<>("key_video_transport_mirror", Boolean.class);

    /**
     * 是否开启DTX模式(不连续传输模式)
     * @anchor KEY_AUDIO_DTX_ENABLE
     */
    @Writable
    @Runtime
    public static final Key<Boolean> KEY_AUDIO_DTX_ENABLE =
            new Key<>("key_audio_dtx_enable", Boolean.class);

    /**
     * 是否开启服务器端录制音频
     * @anchor KEY_SERVER_AUDIO_RECORD
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_AUDIO_RECORD =
            new Key<>("key_server_audio_record", Boolean.class);

    /**
     * 是否开启服务器端录制视频
     * @anchor KEY_SERVER_VIDEO_RECORD
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_VIDEO_RECORD =
            new Key<>("key_server_video_record", Boolean.class);

    /**
     * 是否开启服务器端直播录制
     * @anchor KEY_SERVER_LIVE_RECORD
     */
    @Writable
    public static final Key<Boolean> KEY_SERVER_LIVE_RECORD =
            new Key<>("key_server_live_record", Boolean.class);

    /**
     * 直播画中画模式
     * @anchor KEY_SESSION_LIVE_PIP_MODE
     */
    @IntDef({1, 0, 2, 3})
    @Writable
    public static final Key<Integer> KEY_SESSION_LIVE_PIP_MODE =
            new Key<>("key_session_live_pip_mode", Integer.class);

    /**
     * 直播画中画模式增强配置
     * @anchor KEY_SESSION_LIVE_PIP_MODE_ENHANCE
     */
    @Writable
    public static final Key<String> KEY_SESSION_LIVE_PIP_MODE_ENHANCE =
            new Key<>("key_session_live_pip_mode_enhance", String.class);

    /**
     * 互动直播
     * @anchor KEY_SESSION_LIVE_MODE
     */
    @Writable
    public static final Key<Boolean> KEY_SESSION_LIVE_MODE =
            new Key<>("key_session_live_mode", Boolean.class);

    /**
     * 抑制啸叫
     * @anchor KEY_AUDIO_HOWLING_SUPPRESS
     */
    @Writable
    public static final Key<Boolean> KEY_AUDIO_HOWLING_SUPPRESS =
            new Key<>("key_audio_howling_suppress", Boolean.class);

    /**
     * Not final, because setRawParameters replaces it; every accessor reads the field anew, so all
     * methods act on the most recent container.
     */
    private RtcParameters mRawParams;

    /**
     * 构造参数对象
     */
    public AVChatParameters() {
        // Each instance owns its own container, and nothing is shared between AVChatParameters
        // objects unless passed across through getRawParameters or setRawParameters.
        this.mRawParams = new RtcParameters();
    }

    /**
     * 设置int值
     */
    public final void setInteger(Key<Integer> key, int v) {
        set(key, v);
    }

    /**
     * 获取int值
     */
    public final int getInteger(Key<Integer> key) {
        // get returns an Integer that is unboxed here; if no value is stored and get yields null,
        // the unboxing throws NullPointerException, so check containsKey first.
        return get(key);
    }

    /**
     * 设置boolean值
     */
    public final void setBoolean(Key<Boolean> key, boolean v) {
        set(key, v);
    }

    /**
     * 获取boolean值
     */
    public final boolean getBoolean(Key<Boolean> key) {
        // Same unboxing rule as getInteger: a null result from get throws NullPointerException
        // here.
        return get(key);
    }

    /**
     * 设置float值
     */
    public final void setFloat(Key<Float> key, float v) {
        set(key, v);
    }

    /**
     * 获取float值
     */
    public final float getFloat(Key<Float> key) {
        // Same unboxing rule: a null Float from get throws NullPointerException rather than
        // returning 0.
        return get(key);
    }

    /**
     * 设置String值
     */
    public final void setString(Key<String> key, String v) {
        set(key, v);
    }

    /**
     * 获取String值
     */
    public final String getString(Key<String> key) {
        // No unboxing, so whatever get returns, including null, passes straight to the caller.
        return get(key);
    }

    /**
     * 是否包含此KEY值
     */
    public final boolean containsKey(Key key) {
        checkNotNull(key);
        // Tests by name only, so the Key's type plays no part in the answer.
        return mRawParams.containsKey(key.name());
    }

    /**
     * 设置自定义值
     */
    public final <T> void set(Key<T> key, T value) {
        // The key's writable() and runtime() flags are not consulted; the value is stored under
        // key.name() whatever they report.
        checkNotNull(key);
        mRawParams.setObject(key.name(), value);
    }

    /**
     * 获取自定义值
     */
    public final <T> T get(Key<T> key) {
        checkNotNull(key);
        // Unchecked cast: a value of another type stored under the same name, for example through
        // getRawParameters, surfaces as ClassCastException where the caller uses the result, not
        // here.
        return (T) mRawParams.getObject(key.name());
    }

    /**
     * 重置参数(delete)
     */
    public final void removeParameters(Key key) {
        checkNotNull(key);
        // Deletes the named entry through the raw object; the Key's type is not involved.
        mRawParams.removeParameters(key.name());
    }

    private static <T> T checkNotNull(T data) {
        // Thrown without a message; it is the first step of every public method that takes a Key
        // or key set, so a null fails before the raw object is touched.
        if (data == null) throw new NullPointerException();
        return data;
    }
}
