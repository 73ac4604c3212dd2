/*
 * Starts network detections against ports this test opens or frees on the loopback interface, and
 * points the SDK at them through system properties. It then checks what the callback reports and
 * what the in-process server receives: detection results in getNetDetectResults, and turn probe
 * results carried as union keys in getUnionKeys. After each test, every port a test opened
 * (recorded in listeners) is closed and both properties are cleared, so one test's targets don't
 * reach the next.
 */
package com.netease.nimlib.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.net.link.lbs.LbsManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.sdk.avchat.AVChatNetDetector;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Network detection and turn servers, probing listeners on this machine.
 */
public class NetDetectTest extends CallTestBase {
    private final List<ServerSocket> listeners = new ArrayList<>();

    /**
     * Port 0 lets the system pick a free port. The socket stays open, queuing connections in its
     * backlog, until closeListeners, so a probe of the returned address connects.
     */
    private String listening() throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        listeners.add(socket);
        return "localhost:" + socket.getLocalPort();
    }

    /**
     * The port is bound and then released by try-with-resources before the method returns, so the
     * address normally has no listener and a probe of it fails.
     */
    private static String closed() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            return "localhost:" + socket.getLocalPort();
        }
    }

    @After
    public void closeListeners() throws IOException {
        System.clearProperty("nrtc.netdetect.target");
        System.clearProperty(LbsManager.TURNS_SETTING);
        for (ServerSocket socket : listeners) {
            socket.close();
        }
    }

    /**
     * Keeps one "id code loss" string per result. Being an ArrayList, it compares equal to
     * List.of(...) in the assertions.
     */
    private static final class Detections extends ArrayList<String> implements AVChatNetDetectCallback {
        public void onDetectResult(String id, int code, int loss, int rttMax, int rttMin, int rttAvg, int mdev, String info) {
            add(id + " " + code + " " + loss);
        }
    }

    @Test
    public void aDetectionReportsWhatItMeasuredAndUploadsAGoodResultOnceIn20Minutes() throws IOException {
        System.setProperty("nrtc.netdetect.target", listening());
        Detections detections = new Detections();
        String id = AVChatNetDetector.startNetDetect(detections);
        idle();
        assertEquals(List.of(id + " 200 0"), detections);
        assertEquals(1, server.getNetDetectResults().size());

        // A second good detection is reported to the callback but, as the throttled assertion
        // shows, is not uploaded again.
        String again = AVChatNetDetector.startNetDetect(detections);
        idle();
        assertEquals(again + " 200 0", detections.get(1));
        assertEquals("throttled", 1, server.getNetDetectResults().size());

        // A detection stopped right after it starts reports nothing, so the list stays at two
        // entries.
        AVChatNetDetector.stopNetDetect(AVChatNetDetector.startNetDetect(detections));
        idle();
        assertEquals(2, detections.size());
    }

    @Test
    public void aFailedDetectionIsNotUploaded() throws IOException {
        System.setProperty("nrtc.netdetect.target", closed());
        Detections detections = new Detections();
        String id = AVChatNetDetector.startNetDetect(detections);
        idle();
        // Nothing listens on the port, so the result is code 101 with 100 percent loss, and
        // nothing reaches the server.
        assertEquals(List.of(id + " 101 100"), detections);
        assertTrue(server.getNetDetectResults().isEmpty());
    }

    @Test
    public void theServerCanAskForADetection() throws IOException {
        String port = listening().split(":")[1];
        // The server's request lists localhost as the address and the listener's port as the port;
        // the uploaded result names the probed host and port.
        server.requestNetDetect("[\"localhost\"]", "[]", "[" + port + "]", 1);
        idle();
        assertEquals(1, server.getNetDetectResults().size());
        assertTrue(server.getNetDetectResults().get(0).contains("localhost:" + port));
    }

    @Test
    public void turnServersProbedAtLoginTravelWithTheCall() throws IOException, JSONException {
        // Both listening turn addresses are probed at the next login, giving two uploaded results.
        // The call then carries both as a two-element JSON union key.
        System.setProperty(LbsManager.TURNS_SETTING, listening() + "," + listening());
        NIMClient.logout();
        NIMClient.login(ME);
        idle();
        assertEquals(2, server.getNetDetectResults().size());
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, null);
        idle();
        assertEquals(2, new JSONArray(server.getUnionKeys().get(0)).length());
        manager.hangUp(manager.getCurrentChatId(), null);

        // With a single turn address, the second call adds no union key, since the server keeps
        // only non-null keys. The list therefore still holds just the first call's key.
        System.setProperty(LbsManager.TURNS_SETTING, listening());
        NIMClient.logout();
        NIMClient.login(ME);
        idle();
        manager.call(PEER, AVChatType.AUDIO, new AVChatOptionalConfig(), null, null);
        idle();
        assertEquals("one turn server is not probed", 1, server.getUnionKeys().size());
    }
}
