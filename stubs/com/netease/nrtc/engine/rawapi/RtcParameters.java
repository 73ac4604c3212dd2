// Stand-in for the RTC media engine: the engine's typed parameter set. Its table holds each key's
// value type, whether the app may write it, and whether it may change while in a channel.
package com.netease.nrtc.engine.rawapi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class RtcParameters {
    private static final Map<String, Class<?>> types = new HashMap<>();
    private static final Set<String> writable = new HashSet<>();
    private static final Set<String> runtime = new HashSet<>();

    static {
        key("key_device_default_rotation", Integer.class, true, false);
        key("key_device_rotation_fixed_offset", Integer.class, true, false);
        key("key_video_encoder_mode", String.class, true, true);
        key("key_video_decoder_mode", String.class, true, true);
        key("key_video_supported_hw_encoder", Boolean.class, false, true);
        key("key_video_supported_hw_decoder", Boolean.class, false, true);
        key("key_audio_effect_noise_suppressor", String.class, true, false);
        key("key_audio_effect_automatic_gain_control", String.class, true, false);
        key("key_audio_effect_acoustic_echo_canceler", String.class, true, false);
        key("key_audio_call_proximity", Boolean.class, true, false);
        key("key_video_quality", Integer.class, true, true);
        key("key_video_rotate_in_rending", Boolean.class, true, true);
        key("key_video_default_front_camera", Boolean.class, true, false);
        key("key_session_multi_mode_user_role", Integer.class, true, true);
        key("key_video_fps_reported", Boolean.class, true, true);
        key("key_video_max_bitrate", Integer.class, true, true);
        key("key_video_frame_rate", Integer.class, true, true);
        key("key_video_frame_filter", Boolean.class, true, true);
        key("key_video_frame_filter_format", Integer.class, true, true);
        key("key_audio_frame_filter", Boolean.class, true, true);
        key("key_session_live_url", String.class, true, true);
        key("key_audio_report_speaker", Boolean.class, true, true);
        key("key_audio_mixing_stream_volume", Float.class, true, true);
        key("key_audio_high_quality", Boolean.class, true, false);
        key("key_video_capture_orientation", Integer.class, true, true);
        key("key_video_fixed_crop_ratio", Integer.class, true, true);
        key("key_video_local_preview_mirror", Boolean.class, true, true);
        key("key_video_transport_mirror", Boolean.class, true, true);
        key("key_audio_dtx_enable", Boolean.class, true, true);
        key("key_server_audio_record", Boolean.class, true, false);
        key("key_server_video_record", Boolean.class, true, false);
        key("key_server_live_record", Boolean.class, true, false);
        key("key_session_live_pip_mode", Integer.class, true, false);
        key("key_session_live_pip_mode_enhance", String.class, true, false);
        key("key_session_live_mode", Boolean.class, true, false);
        key("key_audio_howling_suppress", Boolean.class, true, false);
        key("key_session_multi_mode", Boolean.class, true, false);
    }

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> requestKeys = new HashSet<>();

    private static void key(String name, Class<?> type, boolean write, boolean run) {
        types.put(name, type);
        if (write) {
            writable.add(name);
        }
        if (run) {
            runtime.add(name);
        }
    }

    /**
     * Null for a key the engine does not know.
     */
    public static Class<?> getKeyType(String name) {
        return types.get(name);
    }

    public static boolean writeSupported(String name) {
        return writable.contains(name);
    }

    public static boolean runtimeSupported(String name) {
        return runtime.contains(name);
    }

    public void setBoolean(String key, boolean value) {
        setObject(key, value);
    }

    public void setString(String key, String value) {
        setObject(key, value);
    }

    public void setInteger(String key, int value) {
        setObject(key, value);
    }

    /**
     * The key must be known and the value of its type; null is allowed.
     */
    public void setObject(String key, Object value) {
        Class<?> type = types.get(key);
        if (type == null) {
            throw new IllegalArgumentException("unknown key " + key);
        }
        if (value != null && !type.isInstance(value)) {
            throw new IllegalArgumentException("key " + key + " takes " + type.getSimpleName());
        }
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public void setRequestKeys(Set<String> keys) {
        requestKeys.addAll(keys);
    }

    public void setRequestKey(String key) {
        requestKeys.add(key);
    }

    public Set<String> getRequestKeys() {
        return requestKeys;
    }

    public void removeParameters(String key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
        requestKeys.clear();
    }
}
