// Stand-in for the RTC media engine: what the engine reports to the app.
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.Set;

@SuppressWarnings("rawtypes")
public interface IRtcEventHandler {
    void onLiveEvent(int event);

    void onJoinedChannel(int code, String audioFile, String videoFile);

    void onLeaveChannel(SessionStats sessionStats);

    void onUserJoined(long uid);

    void onUserLeave(long uid, RtcStats rtcStats, int reason);

    void onProtocolIncompatible(int status);

    void onDisconnectServer();

    void onNetworkQuality(long uid, int quality, NetStats stats);

    void onCallEstablished();

    void onDeviceEvent(int code, String desc);

    void onVideoCapturerStarted(boolean result);

    void onVideoCapturerStopped();

    void onUserMuteAudio(long uid, boolean mute);

    void onUserMuteVideo(long uid, boolean mute);

    void onUserEnableVideo(long uid, boolean enable);

    void onAVRecordingCompletion(long uid, String filePath);

    void onAudioRecordingCompletion(String filePath);

    void onLowStorageSpaceWarning(long availableSize);

    void onFirstVideoFrameAvailable(long uid);

    void onConnectionTypeChanged(int newConnectionType);

    void onTakeSnapshotResult(long uid, boolean success, String filePath);

    boolean onVideoFrameFilter(VideoFrame videoFrame, boolean isMainStream);

    boolean onAudioFrameFilter(AudioFrame audioFrame);

    void onAudioDeviceChanged(int selected, Set available);

    void onReportSpeaker(int volumeCount, long[] uidList, int[] volumeValueList, int totalValue);

    void onAudioMixingEvent(int event);

    void onSessionStats(SessionStats sessionStats);

    void onVideoFpsReported(long uid, int fps);

    void onFirstVideoFrameRendered(long uid);

    void onVideoFrameResolutionChanged(long uid, int width, int height, int rotationAngle);
}
