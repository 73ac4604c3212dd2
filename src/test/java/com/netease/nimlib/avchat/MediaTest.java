/*
 * Checks the media engine behind the manager against the scripted server. Each control returns
 * whether the engine acted, and events arrive through StateLog. Periodic reports run only while in
 * a channel. Frames pass the first observer's filters before reaching a render, and I420 frames
 * report their plane sizes and convert. A failed join or a leaving peer ends the session.
 * Parameters and optional config reach the engine and the join.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatAudioMixingEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatExternalVideoRender;
import com.netease.nimlib.sdk.avchat.model.AVChatI420Frame;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's media controls, its events, parameters, camera, frames
 * and permissions.
 */
public class MediaTest extends CallTestBase {

    /**
     * Dials PEER with the given type and config, lets the server answer for PEER, and returns the
     * call's data object, which later enableVideo and disableVideo calls change.
     */
    private AVChatData connectedCall(AVChatType type, AVChatOptionalConfig config) {
        Result<AVChatData> call = new Result<>();
        manager.call(PEER, type, config, null, call);
        idle();
        server.peerAnswer(PEER, call.data.getChatId(), true);
        idle();
        return call.data;
    }

    /**
     * An external render that reports itself ready and keeps every frame handed to it, in order.
     */
    private static final class FrameRender extends AVChatExternalVideoRender {
        final List<AVChatI420Frame> frames = new ArrayList<>();

        public boolean initialize() {
            return true;
        }

        public void onFrame(AVChatI420Frame frame, int rotation) {
            frames.add(frame);
        }
    }

    @Test
    public void mediaControlsAnswerWithWhatTheEngineDid() throws IOException {
        StateLog state = observeState();
        // enableRtc and setChannelProfile succeed before a call; once the call is connected,
        // setChannelProfile returns false.
        assertTrue(manager.enableRtc());
        assertTrue(manager.setChannelProfile(1));
        AVChatData data = connectedCall(AVChatType.AUDIO, new AVChatOptionalConfig());
        assertEquals("a default call has the normal role", Integer.valueOf(0), manager.getParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE));
        assertFalse(manager.setChannelProfile(0));

        // Turning video on and off also changes the chat type held in the call's data object.
        manager.enableVideo();
        assertEquals(AVChatType.VIDEO, data.getChatType());
        assertTrue(manager.setupVideoCapturer(AVChatVideoCapturerFactory.createCameraCapturer()));
        assertTrue(manager.setupLocalVideoRender(new AVChatVideoRender(RuntimeEnvironment.getApplication()), false, 0));
        assertTrue(manager.startVideoPreview());
        assertTrue(manager.stopVideoPreview());
        // A second stop returns false because preview is already stopped, and after disableVideo
        // the preview cannot start.
        assertFalse(manager.stopVideoPreview());
        manager.disableVideo();
        assertEquals(AVChatType.AUDIO, data.getChatType());
        assertFalse(manager.startVideoPreview());

        // A remote render can only be set up for an account in the channel, so "stranger" gets
        // false.
        assertFalse(manager.setupRemoteVideoRender("stranger", new FrameRender(), false, 0));
        FrameRender remote = new FrameRender();
        assertTrue(manager.setupRemoteVideoRender(PEER, remote, false, 0));
        manager.muteRemoteAudio(PEER, true);
        assertTrue(manager.isRemoteAudioMuted(PEER));
        assertFalse(manager.isRemoteVideoMuted(PEER));
        manager.muteLocalVideo(true);
        assertTrue(manager.isLocalVideoMuted());
        manager.setSpeaker(true);
        assertTrue(manager.speakerEnabled());
        assertTrue(manager.enableAudienceRole(true));
        assertTrue(manager.isAudienceRole());

        // A second start for the same account returns false while a recording is running;
        // recording an account not in the channel also returns false.
        assertTrue(manager.startAVRecording(PEER));
        assertFalse(manager.startAVRecording(PEER));
        assertTrue(manager.stopAVRecording(PEER));
        assertFalse(manager.startAVRecording("stranger"));
        assertTrue(manager.startAudioRecording());
        assertTrue(manager.stopAudioRecording());
        assertTrue(manager.takeSnapshot(PEER));

        // Mixing a path that does not exist returns false, while a three-byte file in the app's
        // files directory is enough to start.
        assertFalse(manager.startAudioMixing("/no/such.mp3", true, false, 1, 1f));
        File music = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music.mp3");
        try (FileOutputStream out = new FileOutputStream(music)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertTrue(manager.startAudioMixing(music.getPath(), true, false, 1, 1f));
        assertTrue(manager.pauseAudioMixing());
        // Pausing twice, or stopping twice, returns false the second time.
        assertFalse(manager.pauseAudioMixing());
        assertTrue(manager.resumeAudioMixing());
        assertTrue(manager.stopAudioMixing());
        assertFalse(manager.stopAudioMixing());
        idle();

        // After the looper drains, the remote render holds one frame, and the log has the events
        // for the first frame, both recordings, the snapshot, and the start and finish of mixing.
        assertEquals(1, remote.frames.size());
        assertTrue(state.containsAll(List.of("firstFrame " + PEER, "avRecorded " + PEER, "audioRecorded",
                "snapshot " + PEER + " true", "mixing " + AVChatAudioMixingEvent.MIXING_STARTED,
                "mixing " + AVChatAudioMixingEvent.MIXING_FINISHED)));
    }

    @Test
    public void theEngineReportsOnAPeriodWhileInTheChannel() {
        StateLog state = observeState();
        AVChatData data = connectedCall(AVChatType.VIDEO, new AVChatOptionalConfig());
        manager.setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        manager.setupRemoteVideoRender(PEER, new FrameRender(), false, 0);
        // Clearing the log after set-up leaves only what two seconds of looper time produce: one
        // round of first-frame, render, quality, stats, speaker and fps reports, with the session
        // duration at 2.
        state.clear();
        advance(2000);
        assertEquals(List.of("firstFrame " + PEER, "rendered " + PEER, "quality " + PEER + " 0", "stats 2",
                "speakers [" + PEER + "]", "fps " + PEER), state);

        manager.hangUp(data.getChatId(), null);
        idle();
        state.clear();
        // After hang-up, four more seconds produce no reports, so the reports stop with the
        // channel.
        advance(4000);
        assertTrue(state.isEmpty());
    }

    @Test
    public void framesPassTheFirstObserversFiltersAndReachTheRender() {
        StateLog first = observeState();
        // Two observers are registered, but only the first one's filters are asked about frames.
        StateLog second = observeState();
        manager.enableRtc();
        manager.setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        manager.setParameter(AVChatParameters.KEY_AUDIO_FRAME_FILTER, true);
        FrameRender local = new FrameRender();
        manager.setupLocalVideoRender(local, false, 0);
        manager.enableVideo();
        manager.startVideoPreview();
        idle();
        // The first filter saw the 4x4 preview frame, and its change of width to 2 shows up in the
        // frame the local render received.
        assertEquals(List.of("videoFrame 4x4"), first);
        assertTrue(second.isEmpty());
        AVChatI420Frame frame = local.frames.get(0);
        assertEquals("the filter's change is written back", 2, frame.width());

        // With the filter refusing frames, a restarted preview delivers no new frame to the
        // render.
        first.acceptFrames = false;
        manager.stopVideoPreview();
        manager.startVideoPreview();
        idle();
        assertEquals(1, local.frames.size());

        // An audio call made with call2 sends audio frames through the same filter, which sees
        // them at 16000 samples per second.
        manager.call2(PEER, AVChatType.AUDIO, null, null);
        idle();
        assertTrue(first.contains("audioFrame 16000"));
    }

    @Test
    public void i420FramesGiveTheirPlanesAndConvert() {
        FrameRender render = new FrameRender();
        manager.enableRtc();
        manager.setupLocalVideoRender(render, false, 0);
        manager.enableVideo();
        manager.startVideoPreview();
        idle();
        // Sizes for the 4x4 frame: Y is 4x4 with stride 4, so 16 bytes, and U and V are 2x2 with
        // stride 2, so 4 bytes each. NV21 then needs 16+4+4 = 24 bytes, and ARGB needs 4 bytes per
        // pixel, 4x16 = 64.
        AVChatI420Frame frame = render.frames.get(0);
        assertEquals(4, frame.height());
        assertEquals(4, frame.strideY());
        assertEquals(2, frame.strideU());
        assertEquals(16, frame.dataY().remaining());
        assertEquals(4, frame.dataV().remaining());
        assertEquals(24, frame.calcBufferSize(AVChatI420Frame.AVChatVideoFormat.kVideoNV21));
        assertEquals(64, frame.calcBufferSize(AVChatI420Frame.AVChatVideoFormat.kVideoARGB));
        ByteBuffer out = ByteBuffer.allocate(24);
        // Converting to NV21 fills all 24 bytes and moves the buffer's position to 24.
        assertTrue(frame.convertFrame(AVChatI420Frame.AVChatVideoFormat.kVideoNV21, 0, out));
        assertEquals(24, out.position());
        // The ARGB conversion returns false even with a 64-byte buffer, and an I420 conversion
        // into 8 bytes, less than the 24 the planes take, returns false too.
        assertFalse(frame.convertFrame(AVChatI420Frame.AVChatVideoFormat.kVideoARGB, 0, ByteBuffer.allocate(64)));
        assertFalse(frame.convertFrame(AVChatI420Frame.AVChatVideoFormat.kVideoI420, 0, ByteBuffer.allocate(8)));
    }

    @Test
    public void aFailedJoinEndsTheSessionAndAPeerLeavingLeavesTheChannel() {
        StateLog state = observeState();
        Result<AVChatData> call = new Result<>();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, call);
        // Only two looper tasks run before the peer hangs up, so the join does not finish
        // normally: it reports code 417 with null file names, and the session ends.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        server.peerHangUp(PEER, call.data.getChatId());
        idle();
        assertEquals("joined 417 null null", state.get(0));
        assertEquals(0, manager.getCurrentChatId());

        AVChatData data = connectedCall(AVChatType.AUDIO, new AVChatOptionalConfig());
        // This observer unregisters itself inside onLeaveChannel, while the other observer still
        // gets both userLeave and leave.
        StateLog leaving = new StateLog() {
            @Override
            public void onLeaveChannel() {
                manager.observeAVChatState(this, false);
            }
        };
        manager.observeAVChatState(leaving, true);
        state.clear();
        server.peerHangUp(PEER, data.getChatId());
        idle();
        assertEquals(List.of("userLeave " + PEER, "leave"), state);
        assertEquals("an observer may leave in its callback", List.of("userLeave " + PEER), leaving);
    }

    @Test
    public void parametersRoundTripThroughTheEngineAndReachTheJoin() {
        // Before enableRtc there is no engine, so setParameter throws NullPointerException.
        assertThrows(NullPointerException.class, () -> manager.setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 2));
        // createSpecializedKey maps a key's name to the declared constant and rejects a name it
        // does not know.
        assertEquals(AVChatParameters.KEY_VIDEO_QUALITY, AVChatParameters.Key.createSpecializedKey("key_video_quality"));
        assertThrows(IllegalArgumentException.class, () -> AVChatParameters.Key.createSpecializedKey("key_unknown"));

        StateLog state = observeState();
        manager.enableRtc();
        AVChatParameters parameters = new AVChatParameters();
        parameters.setBoolean(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true);
        parameters.setInteger(AVChatParameters.KEY_VIDEO_FRAME_RATE, 15);
        manager.setParameters(parameters);
        manager.setParameter(AVChatParameters.KEY_SESSION_LIVE_MODE, true);
        assertEquals(Integer.valueOf(15), manager.getParameter(AVChatParameters.KEY_VIDEO_FRAME_RATE));
        assertEquals(Boolean.TRUE, manager.getParameters(null).getBoolean(AVChatParameters.KEY_SESSION_LIVE_MODE));
        // A key that was never set reads as null.
        assertNull(manager.getParameter(AVChatParameters.KEY_VIDEO_QUALITY));

        Result<AVChatData> call = new Result<>();
        manager.call2(PEER, AVChatType.AUDIO, null, call);
        idle();
        long chatId = call.data.getChatId();
        // With server audio recording on, the join names an audio file built from the chat id and
        // ME's uid in that chat, "<chatId>-<uid>.aac".
        assertEquals("joined 200 " + chatId + "-" + server.uidsOf(chatId).get(ME) + ".aac null", state.get(0));
        manager.hangUp(chatId, null);
        idle();

        // Once the server disallows recording, the next join reports null for both file names.
        server.setRecordAllowed(false);
        manager.call2(PEER, AVChatType.AUDIO, null, new Result<>());
        idle();
        assertEquals("joined 200 null null", state.get(state.size() - 1));
    }

    @Test
    public void optionalConfigReachesTheEngine() {
        // Video quality 3, the audience role and live mode set in the config show up as engine
        // parameters after the call connects.
        connectedCall(AVChatType.AUDIO, new AVChatOptionalConfig().setVideoQuality(3).enableAudienceRole(true).enableLive(true));
        assertEquals(Integer.valueOf(3), manager.getParameter(AVChatParameters.KEY_VIDEO_QUALITY));
        assertEquals(Integer.valueOf(1), manager.getParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE));
        assertEquals(Boolean.TRUE, manager.getParameter(AVChatParameters.KEY_SESSION_LIVE_MODE));
        assertNull("a bitrate of 0 is not sent", manager.getParameter(AVChatParameters.KEY_VIDEO_MAX_BITRATE));
    }

    @Test
    public void theCameraCapturerControlsTheCameras() {
        AVChatCameraCapturer capturer = AVChatVideoCapturerFactory.createCameraCapturer();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        // With only a back camera, hasMultipleCameras is false, switchCamera returns -1, setting
        // the flash succeeds, and a zoom of 50 reads back as getMaxZoom().
        assertFalse(AVChatCameraCapturer.hasMultipleCameras());
        assertEquals(-1, capturer.switchCamera());
        assertEquals(0, capturer.setFlash(true));
        capturer.setZoom(50);
        assertEquals(capturer.getMaxZoom(), capturer.getCurrentZoom());
        capturer.setFocus();
        capturer.setAutoFocus(false);

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        // Adding a front camera makes switching possible; after the switch the zoom reads 0 and
        // setFlash returns -1.
        assertTrue(AVChatCameraCapturer.hasMultipleCameras());
        assertEquals(0, capturer.switchCamera());
        assertEquals(0, capturer.getCurrentZoom());
        assertEquals(-1, capturer.setFlash(true));
    }

    @Test
    public void checkPermissionListsWhatIsMissing() {
        // With nothing granted, five permissions are listed; granting CAMERA removes just that
        // one.
        assertEquals(5, AVChatManager.checkPermission(RuntimeEnvironment.getApplication()).size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        List<String> missing = AVChatManager.checkPermission(RuntimeEnvironment.getApplication());
        assertEquals(4, missing.size());
        assertFalse(missing.contains("android.permission.CAMERA"));
    }
}
