// Stand-in for the RTC media engine: one engine. It keeps the state the app asks about, joins
// channels on the media server (the server stand-in), and reports what follows through the main
// looper. Media itself is a small generated frame where the app would see one; while joined it
// reports on a fixed period what it would measure, 0 where it carries no media.
package com.netease.nrtc.engine.rawapi;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.ExternalVideoRender;
import com.netease.nrtc.sdk.common.I420Frame;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.video.render.IVideoRender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import callserver.CallServer;

final class RtcEngine implements IRtcEngine, CallServer.MediaMember {
    static final int OK = 0;
    static final int ERR_STATE = -1;
    static final int ERR_ARGUMENT = -2;
    static final int MIXING_STARTED = 1;
    static final int MIXING_ERROR = 2;
    static final int MIXING_FINISHED = 3;
    private static final int FRAME_WIDTH = 4;
    private static final int FRAME_HEIGHT = 4;
    private static final int QUALITY_EXCELLENT = 0;
    private static final long REPORT_PERIOD_MS = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRtcEventHandler events;
    private final Runnable report = this::report;
    private final String logDir;
    private final RtcParameters parameters = new RtcParameters();
    private final Set<Long> members = new LinkedHashSet<>();
    private final Set<Long> remoteAudioMuted = new HashSet<>();
    private final Set<Long> remoteVideoMuted = new HashSet<>();
    private final Set<Long> avRecording = new HashSet<>();
    private final Map<Long, IVideoRender> remoteRenders = new HashMap<>();
    private boolean disposed;
    private long channel;
    private long uid;
    private boolean joined;
    private long joinTime;
    private boolean videoEnabled;
    private boolean previewing;
    private IVideoRender localRender;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean speakerOn;
    private int role;
    private boolean audioRecording;
    private int mixing;

    RtcEngine(IRtcEventHandler events, String logDir) {
        this.events = events;
        this.logDir = logDir;
    }

    /**
     * The media server answers the join; on 200 the members already there are reported too.
     */
    @Override
    public int joinChannel(final RtcConfig config) {
        if (config.channel <= 0) {
            throw new IllegalArgumentException("channel " + config.channel);
        }
        if (disposed || channel != 0) {
            return ERR_STATE;
        }
        channel = config.channel;
        uid = config.userId;
        final boolean recordAudio = Boolean.TRUE.equals(parameters.getObject("key_server_audio_record"));
        final boolean recordVideo = Boolean.TRUE.equals(parameters.getObject("key_server_video_record"));
        handler.post(() -> {
            if (channel != config.channel) {
                return;
            }
            int code = CallServer.getInstance().joinMedia(channel, uid, this);
            if (code != 200) {
                channel = 0;
                events.onJoinedChannel(code, null, null);
                return;
            }
            joined = true;
            joinTime = SystemClock.elapsedRealtime();
            handler.postDelayed(report, REPORT_PERIOD_MS);
            String prefix = channel + "-" + uid;
            events.onJoinedChannel(code, recordAudio ? prefix + ".aac" : null, recordVideo ? prefix + ".mp4" : null);
            for (Long member : CallServer.getInstance().mediaMembers(channel)) {
                if (member != uid) {
                    onMemberJoined(member);
                }
            }
            filterAudio();
        });
        return OK;
    }

    @Override
    public int leaveChannel() {
        if (channel == 0) {
            return ERR_STATE;
        }
        CallServer.getInstance().leaveMedia(channel, uid);
        final boolean wasJoined = joined;
        final SessionStats stats = new SessionStats();
        stats.sessionDuration = joined ? (SystemClock.elapsedRealtime() - joinTime) / 1000 : 0;
        handler.removeCallbacks(report);
        channel = 0;
        joined = false;
        members.clear();
        remoteRenders.clear();
        avRecording.clear();
        audioRecording = false;
        mixing = 0;
        if (wasJoined) {
            handler.post(() -> events.onLeaveChannel(stats));
        }
        return OK;
    }

    @Override
    public void onMemberJoined(long member) {
        if (!joined || !members.add(member)) {
            return;
        }
        events.onUserJoined(member);
        if (members.size() == 1) {
            events.onCallEstablished();
        }
    }

    @Override
    public void onMemberLeft(long member) {
        if (members.remove(member)) {
            remoteRenders.remove(member);
            events.onUserLeave(member, new RtcStats(), 0);
        }
    }

    @Override
    public void dispose() {
        leaveChannel();
        disposed = true;
    }

    /**
     * Only keys the app may write; in a channel, only keys that may change at run time.
     */
    @Override
    public void setParameters(RtcParameters params) {
        for (String key : params.keys()) {
            if (!RtcParameters.writeSupported(key)) {
                throw new IllegalArgumentException("key " + key + " is read only");
            }
            if (joined && !RtcParameters.runtimeSupported(key)) {
                throw new IllegalStateException("key " + key + " can't change in a channel");
            }
        }
        for (String key : params.keys()) {
            parameters.setObject(key, params.getObject(key));
        }
    }

    /**
     * The requested keys the engine holds, or all of them when nothing is requested.
     */
    @Override
    public RtcParameters getParameters(RtcParameters keys) {
        RtcParameters result = new RtcParameters();
        Set<String> wanted = keys == null || keys.getRequestKeys().isEmpty() ? parameters.keys() : keys.getRequestKeys();
        for (String key : wanted) {
            if (parameters.containsKey(key)) {
                result.setObject(key, parameters.getObject(key));
            }
        }
        return result;
    }

    @Override
    public void enableVideo() {
        videoEnabled = true;
    }

    @Override
    public void disableVideo() {
        videoEnabled = false;
        previewing = false;
    }

    @Override
    public int setChannelProfile(int profile) {
        if (channel != 0 || profile < 0 || profile > 1) {
            return ERR_STATE;
        }
        return OK;
    }

    @Override
    public int setupVideoCapturer(IVideoCapturer capturer) {
        if (capturer == null) {
            return ERR_ARGUMENT;
        }
        // The capturer is accepted and then dropped: preview frames are generated here, while the
        // media engine itself takes its video from the capturer it is given.
        return OK;
    }

    /**
     * Needs video enabled. The first captured frame passes the app's filter, when the filter is
     * on, and reaches the local render.
     */
    @Override
    public int startVideoPreview() {
        if (!videoEnabled || previewing) {
            return ERR_STATE;
        }
        previewing = true;
        handler.post(() -> {
            if (!previewing) {
                return;
            }
            events.onVideoCapturerStarted(true);
            VideoFrame frame = new VideoFrame();
            frame.data = newI420();
            frame.dataLen = frame.data.length;
            frame.format = 1;
            frame.width = FRAME_WIDTH;
            frame.height = FRAME_HEIGHT;
            if (Boolean.TRUE.equals(parameters.getObject("key_video_frame_filter")) && !events.onVideoFrameFilter(frame, true)) {
                return;
            }
            render(localRender, new I420Frame(frame.width, frame.height, frame.data));
        });
        return OK;
    }

    @Override
    public int stopVideoPreview() {
        if (!previewing) {
            return ERR_STATE;
        }
        previewing = false;
        handler.post(events::onVideoCapturerStopped);
        return OK;
    }

    @Override
    public int setupLocalVideoRenderer(IVideoRender render, int scalingType, boolean mirror) {
        if (render instanceof ExternalVideoRender && !((ExternalVideoRender) render).initialize()) {
            return ERR_ARGUMENT;
        }
        // scalingType and mirror are ignored in this stub, whereas the media engine applies them
        // when it draws frames to the render.
        localRender = render;
        return OK;
    }

    /**
     * The member must be in the channel; its first frame then reaches the render.
     */
    @Override
    public int setupRemoteVideoRenderer(final IVideoRender render, final long member, int scalingType, boolean mirror) {
        if (!members.contains(member) || render instanceof ExternalVideoRender && !((ExternalVideoRender) render).initialize()) {
            return ERR_ARGUMENT;
        }
        remoteRenders.put(member, render);
        handler.post(() -> {
            if (remoteRenders.get(member) == render) {
                events.onFirstVideoFrameAvailable(member);
                render(render, new I420Frame(FRAME_WIDTH, FRAME_HEIGHT, newI420()));
                events.onFirstVideoFrameRendered(member);
            }
        });
        return OK;
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
    }

    @Override
    public boolean localAudioStreamMuted() {
        return localAudioMuted;
    }

    @Override
    public boolean localVideoStreamMuted() {
        return localVideoMuted;
    }

    @Override
    public void muteRemoteAudioStream(long member, boolean mute) {
        mute(remoteAudioMuted, member, mute);
    }

    @Override
    public void muteRemoteVideoStream(long member, boolean mute) {
        mute(remoteVideoMuted, member, mute);
    }

    @Override
    public boolean remoteAudioStreamMuted(long member) {
        return remoteAudioMuted.contains(member);
    }

    @Override
    public boolean remoteVideoStreamMuted(long member) {
        return remoteVideoMuted.contains(member);
    }

    @Override
    public void setSpeakerOn(boolean on) {
        speakerOn = on;
    }

    @Override
    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * 0 speaks, 1 only listens.
     */
    @Override
    public int setRole(int role) {
        if (role != 0 && role != 1) {
            return ERR_ARGUMENT;
        }
        this.role = role;
        return OK;
    }

    @Override
    public int getRole() {
        return role;
    }

    /**
     * Records the local user or a member while in the channel.
     */
    @Override
    public int startAVRecording(long member) {
        if (!inChannel(member) || !avRecording.add(member)) {
            return ERR_STATE;
        }
        return OK;
    }

    @Override
    public int stopAVRecording(final long member) {
        if (!avRecording.remove(member)) {
            return ERR_STATE;
        }
        // The file holds a single zero byte, not a recording; the media engine writes the member's
        // recorded audio and video to the path it reports.
        final String path = writeFile(member + "-" + System.currentTimeMillis() + ".mp4");
        handler.post(() -> events.onAVRecordingCompletion(member, path));
        return OK;
    }

    @Override
    public int startAudioRecording() {
        if (!joined || audioRecording) {
            return ERR_STATE;
        }
        audioRecording = true;
        return OK;
    }

    @Override
    public int stopAudioRecording() {
        if (!audioRecording) {
            return ERR_STATE;
        }
        audioRecording = false;
        // As with video recording, the reported file is one zero byte rather than the channel's
        // recorded audio.
        final String path = writeFile(channel + "-" + System.currentTimeMillis() + ".aac");
        handler.post(() -> events.onAudioRecordingCompletion(path));
        return OK;
    }

    @Override
    public int takeSnapshot(final long member) {
        if (!inChannel(member)) {
            return ERR_STATE;
        }
        // The snapshot file is one zero byte, not a JPEG image of the member's video as the media
        // engine produces.
        final String path = writeFile(member + "-" + System.currentTimeMillis() + ".jpg");
        handler.post(() -> events.onTakeSnapshotResult(member, path != null, path));
        return OK;
    }

    /**
     * The file must exist; an empty one can't be played and fails.
     */
    @Override
    public int startAudioMixing(String filePath, boolean mix, boolean playback, int cycle, float volume) {
        final File file = filePath == null ? null : new File(filePath);
        if (!joined || file == null || !file.isFile()) {
            return ERR_ARGUMENT;
        }
        // mix, playback, cycle and volume are ignored and no audio is played or mixed, whereas the
        // media engine plays the file with these settings.
        mixing = file.length() > 0 ? 1 : 0;
        handler.post(() -> events.onAudioMixingEvent(file.length() > 0 ? MIXING_STARTED : MIXING_ERROR));
        return OK;
    }

    @Override
    public int stopAudioMixing() {
        if (mixing == 0) {
            return ERR_STATE;
        }
        mixing = 0;
        handler.post(() -> events.onAudioMixingEvent(MIXING_FINISHED));
        return OK;
    }

    @Override
    public int pauseAudioMixing() {
        if (mixing != 1) {
            return ERR_STATE;
        }
        mixing = 2;
        return OK;
    }

    @Override
    public int resumeAudioMixing() {
        if (mixing != 2) {
            return ERR_STATE;
        }
        mixing = 1;
        return OK;
    }

    private boolean inChannel(long member) {
        return joined && (member == uid || members.contains(member));
    }

    private void mute(Set<Long> muted, long member, boolean mute) {
        if (!members.contains(member)) {
            return;
        }
        if (mute) {
            muted.add(member);
        } else {
            muted.remove(member);
        }
    }

    /**
     * Each member's network quality, the session's stats, and, while their keys are on, the
     * speakers' volumes and the frame rate of each member with a remote render.
     */
    private void report() {
        handler.postDelayed(report, REPORT_PERIOD_MS);
        long[] uids = new long[members.size()];
        int i = 0;
        for (Long member : members) {
            uids[i++] = member;
        }
        for (long member : uids) {
            events.onNetworkQuality(member, QUALITY_EXCELLENT, new NetStats());
        }
        SessionStats stats = new SessionStats();
        stats.sessionDuration = (SystemClock.elapsedRealtime() - joinTime) / 1000;
        events.onSessionStats(stats);
        if (Boolean.TRUE.equals(parameters.getObject("key_audio_report_speaker"))) {
            events.onReportSpeaker(uids.length, uids, new int[uids.length], 0);
        }
        if (Boolean.TRUE.equals(parameters.getObject("key_video_fps_reported"))) {
            for (long member : uids) {
                if (remoteRenders.containsKey(member)) {
                    events.onVideoFpsReported(member, 0);
                }
            }
        }
    }

    /**
     * One 10 ms frame of captured audio passes the app's filter when the filter is on.
     */
    private void filterAudio() {
        if (Boolean.TRUE.equals(parameters.getObject("key_audio_frame_filter"))) {
            AudioFrame frame = new AudioFrame();
            frame.samplesPerSec = 16000;
            frame.samplesPerChannel = 160;
            frame.channels = 1;
            frame.bytesPerSample = 2;
            frame.data = ByteBuffer.allocate(frame.samplesPerChannel * frame.channels * frame.bytesPerSample);
            events.onAudioFrameFilter(frame);
        }
    }

    private static byte[] newI420() {
        return new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
    }

    private static void render(IVideoRender render, I420Frame frame) {
        if (render instanceof ExternalVideoRender) {
            ((ExternalVideoRender) render).deliverFrame(frame, 0);
        }
    }

    private String writeFile(String name) {
        File file = new File(logDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0});
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
