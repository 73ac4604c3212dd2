// Stand-in for the RTC media engine: what a network detection measured.
package com.netease.nrtc.engine.rawapi;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcNetDetectResult {
    public String uuid;
    public String address;
    /**
     * Lost probes, in percent.
     */
    public int loss;
    public int rttMax;
    public int rttMin;
    public int rttAvg;
    public int rttMdev;
    public String detailInfo;

    public String toJson() {
        try {
            return new JSONObject(toSimpleJson()).put("uuid", uuid).put("rttmin", rttMin).put("rttmax", rttMax)
                    .put("rttmdev", rttMdev).put("detail", detailInfo).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String toSimpleJson() {
        try {
            return new JSONObject().put("addr", address).put("loss", loss).put("rtt", rttAvg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
