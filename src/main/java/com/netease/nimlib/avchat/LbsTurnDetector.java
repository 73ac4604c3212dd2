/*
 * Runs a network probe against the TURN servers supplied by LBS each time the account reaches the
 * logged-in state, and keeps the compact results. registerStatusObserver hooks statusObserver into
 * online status changes; a LOGINED event calls detectLbsTurns, which clears old results, refreshes
 * LBS data and starts detection. Each successful result is appended to lbsTurns and also uploaded
 * in full, and getTurnsJson returns the collected entries as a JSON array string. Every read and
 * write of lbsTurns goes through a method synchronized on the single instance.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.link.lbs.LbsManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.util.storage.StorageManager;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Lbs Turn探测器
 */

public final class LbsTurnDetector {

    private final String tag = "LbsTurnDetector";

    /**
     * Eagerly created singleton; statusObserver is assigned during construction, so it already
     * exists when registerStatusObserver passes it on.
     */
    private static LbsTurnDetector instance = new LbsTurnDetector();

    public static LbsTurnDetector getInstance() {
        return instance;
    }

    /**
     * One toSimpleJson string per successful probe result since the last detectLbsTurns call.
     */
    private List<String> lbsTurns = new ArrayList<>();

    public void registerStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    synchronized String getTurnsJson() {
        if (lbsTurns.isEmpty()) {
            // Returns null rather than an empty array when no result has arrived, for example
            // right after detectLbsTurns cleared the list.
            return null;
        }

        JSONArray turnsArr = new JSONArray();
        for (String item : lbsTurns) {
            turnsArr.put(item);
        }
        return turnsArr.toString();
    }

    synchronized void detectLbsTurns() {
        NimLog.info(tag, "detect lbs turns");
        // Clearing first keeps results from an earlier login out of the new run.
        lbsTurns.clear();
        LbsManager.refresh();
        String[] arrLbs = LbsManager.getTurnServers();
        // Detection starts only with two or more servers; a null array or a single server leaves
        // lbsTurns empty. The set drops duplicate addresses.
        if (arrLbs != null && arrLbs.length > 1) {
            Set<String> addSetLbs = new HashSet<>(Arrays.asList(arrLbs));
            final IRtcNetDetectHandler netDetectHandler = new IRtcNetDetectHandler() {
                @Override
                public void onDetectResult(int status, RtcNetDetectResult result) {
                    if (result != null) {
                        addTurnResult(result.toSimpleJson());
                    }
                }
            };
            // successful results go to the local handler and are uploaded as well
            IRtcEngine.startNetDetect(NimContext.getContext(), StorageManager.getInstance().getDirectory(StorageType.TYPE_LOG),
                    new IRtcNetDetectHandler() {
                        @Override
                        public void onDetectResult(int status, RtcNetDetectResult result) {
                            // Results with any status other than 200 are neither stored nor
                            // uploaded.
                            if (status == 200) {
                                if (netDetectHandler != null) {
                                    netDetectHandler.onDetectResult(status, result);
                                }
                                AVChatService avChatService = NIMClient.getService(AVChatService.class);
                                avChatService.uploadNetDetectResult(result.toJson());
                            }
                        }
                    }, addSetLbs, 0, 2000);
        }
    }

    /**
     * Synchronized like the other accessors, so appends from detection results cannot interleave
     * with the clear in detectLbsTurns or the copy in getTurnsJson.
     */
    private synchronized void addTurnResult(String result) {
        NimLog.info(tag, "lbs turn detect result -> " + result);
        lbsTurns.add(result);
    }

    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // Other status codes are ignored, so every transition into LOGINED restarts detection.
            if (status == StatusCode.LOGINED) {
                detectLbsTurns();
            }
        }
    };
}
