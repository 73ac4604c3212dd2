/*
 * Gives each Robolectric test a fresh host. Before a test, the shared scripted CallServer is
 * reset, the SDK is initialised, PEER is marked online and ME logs in. After it, observers are
 * unregistered, any current chat is hung up, the engine is released and ME logs out. Manager
 * callbacks run on the main looper, so a test calls idle() or advance() before reading what they
 * recorded. Events and StateLog collect what observers receive into lists, and Result keeps an
 * AVChatCallback's outcome in public fields.
 */
package com.netease.nimlib.avchat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callserver.CallServer;

/**
 * The host is initialised and the local account logged in before each test; each test leaves the
 * manager idle for the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CallTestBase {
    protected static final String ME = "me";
    protected static final String PEER = "peer";
    /**
     * One CallServer instance is shared by all tests, which is why setUpHost resets it before
     * anything else.
     */
    protected final CallServer server = CallServer.getInstance();
    protected AVChatManager manager;
    /**
     * Undo actions added by observe and observeState; leaveIdle runs them before it ends any chat.
     */
    private final List<Runnable> unregister = new ArrayList<>();

    @Before
    public void setUpHost() {
        server.reset();
        NIMClient.init(RuntimeEnvironment.getApplication(), "app-key");
        // PEER starts online; a test that needs it offline sets that itself.
        server.setOnline(PEER, true);
        NIMClient.login(ME);
        // Runs whatever login queued on the main looper before the test begins.
        idle();
        manager = AVChatManager.getInstance();
    }

    @After
    public void leaveIdle() {
        for (Runnable r : unregister) {
            r.run();
        }
        // A chat id of 0 means there is no current chat; otherwise hangUp2 ends the chat so the
        // next test starts idle.
        long chatId = manager.getCurrentChatId();
        if (chatId != 0) {
            manager.hangUp2(chatId, null);
        }
        // The engine is released and its queued work drained before logout.
        manager.disableRtc();
        idle();
        NIMClient.logout();
    }

    /**
     * Runs every task due now on the paused main looper; delayed tasks wait for advance.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock forward by ms and runs every task due by then, which is how tests
     * reach timeouts and periodic reports.
     */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers an observer through the manager's observe method, and unregisters it after the
     * test.
     */
    protected <T> Events<T> observe(Observe<T> method) {
        Events<T> events = new Events<>();
        // The same method reference registers with true and unregisters with false, so the undo
        // action reuses it.
        method.observe(events, true);
        unregister.add(() -> method.observe(events, false));
        return events;
    }

    protected StateLog observeState() {
        StateLog log = new StateLog();
        manager.observeAVChatState(log, true);
        unregister.add(() -> manager.observeAVChatState(log, false));
        return log;
    }

    protected interface Observe<T> {
        void observe(Observer<T> observer, boolean register);
    }

    /**
     * Serves as the observer and also as the list of what it received, in arrival order.
     */
    protected static final class Events<T> extends ArrayList<T> implements Observer<T> {
        @Override
        public void onEvent(T event) {
            add(event);
        }
    }

    /**
     * success stays false and data stays null unless onSuccess ran; code and exception stay null
     * unless their own callback ran, so a test can tell which path was taken.
     */
    protected static final class Result<T> implements AVChatCallback<T> {
        public boolean success;
        public T data;
        public Integer code;
        public Throwable exception;

        @Override
        public void onSuccess(T data) {
            this.success = true;
            this.data = data;
        }

        @Override
        public void onFailed(int code) {
            this.code = code;
        }

        @Override
        public void onException(Throwable exception) {
            this.exception = exception;
        }
    }

    /**
     * The engine events an app hears, as lines such as "userJoined peer". Its frame filters
     * change the frame and answer as set.
     */
    protected static class StateLog extends ArrayList<String> implements AVChatStateObserver {
        /**
         * Returned by both frame filters; a test sets it to false to make the filters refuse
         * frames.
         */
        public boolean acceptFrames = true;

        public void onJoinedChannel(int code, String audioFile, String videoFile) {
            add("joined " + code + " " + audioFile + " " + videoFile);
        }

        public void onUserJoined(String account) {
            add("userJoined " + account);
        }

        public void onUserLeave(String account, int reason) {
            add("userLeave " + account);
        }

        public void onLeaveChannel() {
            add("leave");
        }

        public void onProtocolIncompatible(int build) {
        }

        public void onDisconnectServer() {
        }

        public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
            add("quality " + account + " " + quality);
        }

        public void onCallEstablished() {
            add("established");
        }

        public void onDeviceEvent(int deviceEvent, String errMsg) {
        }

        public void onTakeSnapshotResult(String account, boolean success, String filePath) {
            add("snapshot " + account + " " + success);
        }

        public void onConnectionTypeChanged(int netType) {
        }

        public void onAVRecordingCompletion(String account, String filePath) {
            add("avRecorded " + account);
        }

        public void onAudioRecordingCompletion(String filePath) {
            add("audioRecorded");
        }

        public void onLowStorageSpaceWarning(long availableSpace) {
        }

        public void onFirstVideoFrameAvailable(String account) {
            add("firstFrame " + account);
        }

        public void onFirstVideoFrameRendered(String account) {
            add("rendered " + account);
        }

        public void onVideoFrameResolutionChanged(String account, int width, int height, int degree) {
        }

        public void onVideoFpsReported(String account, int fps) {
            add("fps " + account);
        }

        /**
         * Logs the frame size as it arrives, then sets the width to 2 so a test can check that the
         * change is written back.
         */
        public boolean onVideoFrameFilter(AVChatVideoFrame videoFrame, boolean isLocal) {
            add("videoFrame " + videoFrame.width + "x" + videoFrame.height);
            videoFrame.width = 2;
            return acceptFrames;
        }

        /**
         * Logs the sample rate as it arrives, then overwrites it with 8000.
         */
        public boolean onAudioFrameFilter(AVChatAudioFrame audioFrame) {
            add("audioFrame " + audioFrame.samplesPerSec);
            audioFrame.samplesPerSec = 8000;
            return acceptFrames;
        }

        public void onAudioDeviceChanged(int device) {
        }

        public void onReportSpeaker(Map<String, Integer> speaker, int mixedEnd) {
            add("speakers " + speaker.keySet());
        }

        public void onAudioMixingEvent(int event) {
            add("mixing " + event);
        }

        public void onSessionStats(AVChatSessionStats sessionStats) {
            add("stats " + sessionStats.sessionDuration);
        }

        public void onLiveEvent(int result) {
        }
    }
}
