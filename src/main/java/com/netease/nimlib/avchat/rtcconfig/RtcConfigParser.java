/*
 * Parses a JSON RTC configuration string into TURN address groups, proxy addresses, network
 * options, a record flag and per-network video and audio bitrates, which callers read through the
 * getters once parse has returned true. A field is set only when its key is present and not null,
 * so absent keys keep earlier values. Parsing twice on one instance therefore merges results, and
 * existing video and audio param objects are reused. Any JSON or type error stops parsing and
 * returns false, but fields assigned before the error keep their new values.
 */
package com.netease.nimlib.avchat.rtcconfig;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RtcConfigParser {

    /**
     * Groups of TURN addresses, each group non-empty; stays null until a parse finds at least one
     * non-empty group.
     */
    private List<List<String>> turnAddrs;
    private List<String> proxyAddrs;
    private RtcConfig.AudioOptionalParam audioOptionalParam;
    private RtcConfig.VideoOptionalParam videoOptionalParam;
    private RtcConfig.NetOptionalParam netOptionalParam;
    /**
     * Set only from the "record" key inside "net"; otherwise keeps its last value.
     */
    private boolean recordEnabled = false;


    public final List<List<String>> getTurnAddrs() {
        return turnAddrs;
    }


    public final List<String> getProxyAddrs() {
        return proxyAddrs;
    }


    public final RtcConfig.AudioOptionalParam getAudioOptionalParam() {
        return audioOptionalParam;
    }


    public final boolean isRecordEnabled() {
        return recordEnabled;
    }


    public final RtcConfig.VideoOptionalParam getVideoOptionalParam() {
        return videoOptionalParam;
    }


    public final RtcConfig.NetOptionalParam getNetOptionalParam() {
        return netOptionalParam;
    }


    public final boolean parse(String rtcConfig) {
        try {
            JSONObject obj = new JSONObject(rtcConfig);
            // isNull is true both for a missing key and for an explicit JSON null, so either skips
            // this section.
            if (!obj.isNull("turnaddrs")) {
                JSONArray turnArray = obj.getJSONArray("turnaddrs");
                List<List<String>> turnAddrsList = new ArrayList<>();
                for (int i = 0; i < turnArray.length(); i++) {
                    List<String> tmp = new ArrayList<>();
                    JSONArray tmpArray = turnArray.getJSONArray(i);
                    for (int j = 0; j < tmpArray.length(); j++) {
                        tmp.add(tmpArray.getString(j));
                    }
                    // Empty inner arrays are dropped: [["a","b"],[]] yields [["a","b"]]. If every
                    // group is empty, turnAddrs keeps its previous value.
                    if (tmp.size() > 0) {
                        turnAddrsList.add(tmp);
                    }
                }
                if (turnAddrsList.size() > 0) {
                    turnAddrs = turnAddrsList;
                }
            }

            if (!obj.isNull("proxyaddrs")) {
                List<String> proxyList = new ArrayList<>();
                JSONArray proxyArray = obj.getJSONArray("proxyaddrs");
                for (int i = 0; i < proxyArray.length(); i++) {
                    proxyList.add(proxyArray.getString(i));
                }
                if (proxyList.size() > 0) {
                    proxyAddrs = proxyList;
                }
            }

            if (!obj.isNull("net")) {
                JSONObject netInfo = obj.getJSONObject("net");
                // Unlike the video and audio params, a fresh net param object replaces any earlier
                // one whenever "net" is present.
                netOptionalParam = new RtcConfig.NetOptionalParam();
                if (!netInfo.isNull("p2p")) {
                    netOptionalParam.p2p = new RtcConfig.NetOptionalParam.P2PStatus();
                    netOptionalParam.p2p.enable = netInfo.getBoolean("p2p");
                }

                if (!netInfo.isNull("dtunnel")) {
                    netOptionalParam.dTunnel = new RtcConfig.NetOptionalParam.DTunnel();
                    netOptionalParam.dTunnel.enable = netInfo.getBoolean("dtunnel");
                }

                if (!netInfo.isNull("record")) {
                    recordEnabled = netInfo.getBoolean("record");
                }
            }

            // Intermediate map keyed "video" and "audio", each holding bitrates keyed by network
            // name, later copied into the typed param objects.
            Map<String, Map<String, RtcConfig.CodecBitrate>> params = new HashMap<>();
            if (!obj.isNull("video")) {
                Map<String, RtcConfig.CodecBitrate> videoParam = new HashMap<>();
                JSONArray videoParamArray = obj.getJSONArray("video");
                for (int i = 0; i < videoParamArray.length(); i++) {
                    JSONObject tmp = videoParamArray.getJSONObject(i);
                    if (tmp != null) {
                        RtcConfig.CodecBitrate bitrate = new RtcConfig.CodecBitrate();
                        bitrate.operation = parseOperation(tmp.getString("op"));
                        bitrate.value = tmp.getInt("rate");
                        // Each entry must have "op", "rate" and "net" or parsing fails; a later
                        // entry with the same "net" overwrites an earlier one. Example:
                        // {"net":"wifi","op":"upper","rate":800} gives operation 1, value 800
                        // under "wifi".
                        videoParam.put(tmp.getString("net"), bitrate);
                    }
                }
                params.put("video", videoParam);
            }

            if (!obj.isNull("audio")) {
                Map<String, RtcConfig.CodecBitrate> audioParam = new HashMap<>();
                JSONArray audioParamArray = obj.getJSONArray("audio");
                for (int i = 0; i < audioParamArray.length(); i++) {
                    JSONObject tmp = audioParamArray.getJSONObject(i);
                    if (tmp != null) {
                        RtcConfig.CodecBitrate bitrate = new RtcConfig.CodecBitrate();
                        bitrate.operation = parseOperation(tmp.getString("op"));
                        bitrate.value = tmp.getInt("rate");
                        audioParam.put(tmp.getString("net"), bitrate);
                    }
                }
                params.put("audio", audioParam);
            }

            Map<String, RtcConfig.CodecBitrate> videoParamTmp = params.get("video");
            Map<String, RtcConfig.CodecBitrate> audioParamTmp = params.get("audio");

            if (videoParamTmp != null) {
                if (videoOptionalParam == null) {
                    videoOptionalParam = new RtcConfig.VideoOptionalParam();
                }
                // Only the "cellular", "ethernet" and "wifi" network names reach the video param;
                // any other name is parsed but ignored.
                if (videoParamTmp.containsKey("cellular")) {
                    videoOptionalParam.bitrateCellular = videoParamTmp.get("cellular");
                }
                if (videoParamTmp.containsKey("ethernet")) {
                    videoOptionalParam.bitrateEthernet = videoParamTmp.get("ethernet");
                }
                if (videoParamTmp.containsKey("wifi")) {
                    videoOptionalParam.bitrateWifi = videoParamTmp.get("wifi");
                }
            }

            if (audioParamTmp != null) {
                if (audioOptionalParam == null) {
                    audioOptionalParam = new RtcConfig.AudioOptionalParam();
                }
                // Audio uses the names "2g", "3g", "4g" and "wifi"; other names are ignored, and a
                // missing name leaves that bitrate field unchanged.
                if (audioParamTmp.containsKey("2g")) {
                    audioOptionalParam.bitrate2G = audioParamTmp.get("2g");
                }
                if (audioParamTmp.containsKey("3g")) {
                    audioOptionalParam.bitrate3G = audioParamTmp.get("3g");
                }
                if (audioParamTmp.containsKey("4g")) {
                    audioOptionalParam.bitrate4G = audioParamTmp.get("4g");
                }
                if (audioParamTmp.containsKey("wifi")) {
                    audioOptionalParam.bitrateWifi = audioParamTmp.get("wifi");
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // 未知取值按 force (0) 处理
    private static int parseOperation(String operation) {
        // Matching is case-sensitive, so "Upper" maps to 0 like any other unrecognised value.
        switch (operation) {
            case "upper":
                return 1;
            case "lower":
                return 2;
            case "force":
                return 0;
            default:
                return 0;
        }
    }
}
