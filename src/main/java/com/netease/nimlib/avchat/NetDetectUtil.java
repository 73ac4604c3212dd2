/*
 * Starts network detection through the RTC engine in two ways and sends successful results to the
 * server through AVChatService. startNetDetect takes JSON array strings of IPs, hosts and ports,
 * turns them into sets and uploads every result with status 200. startNetDetectWithCallback
 * detects with the app key, reports each result to the caller's callback, and uploads a 200 result
 * only when the last upload, stored in the default SharedPreferences, is at least 20 minutes old.
 */
package com.netease.nimlib.avchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.util.storage.StorageManager;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * 网络探测category方法
 */

public final class NetDetectUtil {

    public static void startNetDetect(String ipsJson, String hostsJson, String portsJson, int netType) {
        // A null or empty JSON string leaves its set empty; duplicates in any array collapse into
        // one entry.
        Set<String> ipSet = new HashSet<>();
        Set<String> hostSet = new HashSet<>();
        Set<Integer> portSet = new HashSet<>();
        try {
            if (!TextUtils.isEmpty(ipsJson)) {
                JSONArray ipsArr = new JSONArray(ipsJson);
                for (int i = 0; i < ipsArr.length(); i++) {
                    ipSet.add(ipsArr.getString(i));
                }
            }
            if (!TextUtils.isEmpty(hostsJson)) {
                JSONArray hostArr = new JSONArray(hostsJson);
                for (int i = 0; i < hostArr.length(); i++) {
                    hostSet.add(hostArr.getString(i));
                }
            }
            if (!TextUtils.isEmpty(portsJson)) {
                JSONArray portArr = new JSONArray(portsJson);
                for (int i = 0; i < portArr.length(); i++) {
                    // Port entries must be integers; a non-numeric entry throws, and like any
                    // parse failure it skips detection entirely because the engine call comes
                    // after all parsing.
                    portSet.add(portArr.getInt(i));
                }
            }
            IRtcEngine.startNetDetect(NimContext.getContext(), StorageManager.getInstance().getDirectory(StorageType.TYPE_LOG), new IRtcNetDetectHandler() {
                @Override
                public void onDetectResult(int status, RtcNetDetectResult result) {
                    if (status == 200) {
                        AVChatService avChatService = NIMClient.getService(AVChatService.class);
                        avChatService.uploadNetDetectResult(result.toJson());
                    }
                }
            }, ipSet, hostSet, portSet, netType);
        } catch (Exception e) {
            // Exceptions from parsing or from starting detection are only printed; the caller gets
            // no signal.
            e.printStackTrace();
        }
    }

    public static String startNetDetectWithCallback(final AVChatNetDetectCallback callback) {
        // Returns the id the engine assigns to this run; each result reaches the callback with its
        // own uuid field.
        String uuid = IRtcEngine.startNetDetect(NimContext.getContext(), NimContext.getAppKey(),
                StorageManager.getInstance().getDirectory(StorageType.TYPE_LOG), new IRtcNetDetectHandler() {
                    @Override
                    public void onDetectResult(int status, RtcNetDetectResult result) {
                        // The callback sees every result, failed ones included, before the upload
                        // check.
                        if (callback != null) {
                            callback.onDetectResult(result.uuid, status, result.loss, result.rttMax, result.rttMin, result.rttAvg, result.rttMdev, result.detailInfo);
                        }

                        if (status == 200) {
                            boolean upload;
                            // 20 * 60 * 1000 = 1,200,000 ms, that is 20 minutes.
                            final long MAX_INTERVAL = 20 * 60 * 1000;
                            final String KEY_FREQUENCY = "netdetect_frequency";
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NimContext.getContext());
                            // A missing key reads as 0, so the first successful result on a device
                            // is uploaded.
                            long lastUploadTime = sp.getLong(KEY_FREQUENCY, 0);
                            // Example: last upload at T; a result at T + 900,000 ms is skipped,
                            // one at T + 1,200,000 ms or later is uploaded and becomes the new
                            // mark.
                            if (System.currentTimeMillis() - lastUploadTime >= MAX_INTERVAL) {
                                // The timestamp is committed before the upload call, so the
                                // 20-minute window runs from this attempt whatever the upload's
                                // outcome.
                                sp.edit().putLong(KEY_FREQUENCY, System.currentTimeMillis()).commit();
                                upload = true;
                            } else {
                                upload = false;
                            }

                            if (upload) {
                                AVChatService avChatService = NIMClient.getService(AVChatService.class);
                                avChatService.uploadNetDetectResult(result.toJson());
                            }
                        }
                    }
                });
        return uuid;
    }
}
