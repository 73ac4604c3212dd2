// Stand-in for the RTC media engine: network detection. Each address ("host:port") is probed with
// TCP connects through the main looper, one address a step; its result gives the loss and round
// trip times measured, with status 200 when any probe was answered.
package com.netease.nrtc.engine.rawapi;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class NetDetector implements Runnable {
    static final String TARGET_SETTING = "nrtc.netdetect.target";
    static final int TIMEOUT_MS = 2000;
    private static final int PROBES = 5;
    private static final int NO_ANSWER = 101;
    private static final Map<String, NetDetector> running = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final String id = UUID.randomUUID().toString();
    private final Iterator<String> targets;
    private final IRtcNetDetectHandler listener;
    private final int timeoutMs;

    private NetDetector(Set<String> targets, IRtcNetDetectHandler listener, int timeoutMs) {
        this.targets = new ArrayList<>(targets).iterator();
        this.listener = listener;
        this.timeoutMs = timeoutMs;
    }

    static String start(Set<String> targets, IRtcNetDetectHandler listener, int timeoutMs) {
        NetDetector detector = new NetDetector(targets, listener, timeoutMs);
        running.put(detector.id, detector);
        handler.post(detector);
        return detector.id;
    }

    static void stop(String id) {
        NetDetector detector = running.remove(id);
        if (detector != null) {
            handler.removeCallbacks(detector);
        }
    }

    @Override
    public void run() {
        if (!targets.hasNext()) {
            running.remove(id);
            return;
        }
        RtcNetDetectResult result = probe(targets.next());
        handler.post(this);
        listener.onDetectResult(result.loss < 100 ? 200 : NO_ANSWER, result);
    }

    private RtcNetDetectResult probe(String address) {
        RtcNetDetectResult result = new RtcNetDetectResult();
        result.uuid = id;
        result.address = address;
        int colon = address.lastIndexOf(':');
        String host = colon < 0 ? address : address.substring(0, colon);
        int port = colon < 0 ? 80 : Integer.parseInt(address.substring(colon + 1));
        int lost = 0;
        long sum = 0;
        long sumSquares = 0;
        result.rttMin = Integer.MAX_VALUE;
        for (int i = 0; i < PROBES; i++) {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), timeoutMs);
                int rtt = (int) ((System.nanoTime() - start) / 1000000);
                sum += rtt;
                sumSquares += (long) rtt * rtt;
                result.rttMin = Math.min(result.rttMin, rtt);
                result.rttMax = Math.max(result.rttMax, rtt);
            } catch (IOException | IllegalArgumentException e) {
                lost++;
            }
        }
        int answered = PROBES - lost;
        result.loss = lost * 100 / PROBES;
        if (answered == 0) {
            result.rttMin = 0;
        } else {
            result.rttAvg = (int) (sum / answered);
            result.rttMdev = (int) Math.round(Math.sqrt(Math.max(0, (double) sumSquares / answered - (double) result.rttAvg * result.rttAvg)));
        }
        result.detailInfo = address + " answered " + answered + " of " + PROBES;
        return result;
    }
}
