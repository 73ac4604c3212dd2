/*
 * Names the three string values for audio-effect modes, which AVChatOptionalConfig uses for its
 * noise-suppression and echo-cancellation settings.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音频效果处理模式
 */

public interface AVChatAudioEffectMode {

    String PLATFORM_BUILTIN = "audio_effect_mode_platform_builtin_priority";        // 优先使用平台自带实现

    String SDK_BUILTIN = "audio_effect_mode_sdk_builtin_priority";                    // 优先使用SDK内置实现

    String DISABLE = "audio_effect_mode_disable";                                    // 关闭
}
