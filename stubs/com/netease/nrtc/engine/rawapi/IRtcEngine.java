// Stand-in for the RTC media engine: the engine's calls. Instance calls answer 0 when done and a
// negative code when they can't be done; events reach the IRtcEventHandler through the main looper.
package com.netease.nrtc.engine.rawapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public interface IRtcEngine {
    /**
     * What the engine needs the app to hold.
     */
    List<String> PERMISSIONS = Arrays.asList("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE");

    static IRtcEngine create(Context context, String appKey, IRtcEventHandler handler, String logDir) {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are needed");
        }
        return new RtcEngine(handler, logDir);
    }

    /**
     * The permissions the context has not been granted.
     */
    static List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Probes the addresses, and each host, on each port.
     */
    static void startNetDetect(Context context, String logDir, IRtcNetDetectHandler handler, Set<String> ips,
                               Set<String> hosts, Set<Integer> ports, int netType) {
        Set<String> targets = new LinkedHashSet<>();
        Set<String> names = new LinkedHashSet<>(ips);
        names.addAll(hosts);
        for (String name : names) {
            if (ports.isEmpty()) {
                targets.add(name);
            }
            for (Integer port : ports) {
                targets.add(name + ":" + port);
            }
        }
        NetDetector.start(targets, handler, NetDetector.TIMEOUT_MS);
    }

    /**
     * Probes the detection target, the setting "nrtc.netdetect.target" (this machine by default).
     */
    static String startNetDetect(Context context, String appKey, String logDir, IRtcNetDetectHandler handler) {
        String target = System.getProperty(NetDetector.TARGET_SETTING, "localhost:80");
        return NetDetector.start(new LinkedHashSet<>(Arrays.asList(target)), handler, NetDetector.TIMEOUT_MS);
    }

    static void startNetDetect(Context context, String logDir, IRtcNetDetectHandler handler, Set<String> addresses,
                               int netType, int timeoutMs) {
        NetDetector.start(addresses, handler, timeoutMs);
    }

    /**
     * No result of that detection comes afterwards.
     */
    static void stopNetDetect(String id) {
        NetDetector.stop(id);
    }

    int joinChannel(RtcConfig config);

    int leaveChannel();

    void dispose();

    void setParameters(RtcParameters parameters);

    RtcParameters getParameters(RtcParameters keys);

    void enableVideo();

    void disableVideo();

    int setChannelProfile(int profile);

    int setupVideoCapturer(IVideoCapturer capturer);

    int startVideoPreview();

    int stopVideoPreview();

    int setupLocalVideoRenderer(IVideoRender render, int scalingType, boolean mirror);

    int setupRemoteVideoRenderer(IVideoRender render, long uid, int scalingType, boolean mirror);

    void muteLocalAudioStream(boolean mute);

    void muteLocalVideoStream(boolean mute);

    boolean localAudioStreamMuted();

    boolean localVideoStreamMuted();

    void muteRemoteAudioStream(long uid, boolean mute);

    void muteRemoteVideoStream(long uid, boolean mute);

    boolean remoteAudioStreamMuted(long uid);

    boolean remoteVideoStreamMuted(long uid);

    void setSpeakerOn(boolean on);

    boolean isSpeakerOn();

    int setRole(int role);

    int getRole();

    int startAVRecording(long uid);

    int stopAVRecording(long uid);

    int startAudioRecording();

    int stopAudioRecording();

    int takeSnapshot(long uid);

    int startAudioMixing(String filePath, boolean mix, boolean playback, int cycle, float volume);

    int stopAudioMixing();

    int pauseAudioMixing();

    int resumeAudioMixing();
}
