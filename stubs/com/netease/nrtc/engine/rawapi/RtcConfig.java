// Stand-in for the RTC media engine: what the engine joins a channel with.
package com.netease.nrtc.engine.rawapi;

import java.util.List;

public class RtcConfig {
    public long userId;
    public long channel;
    public int userType;
    public int peerUserType;
    public byte[] encryptToken;
    public int encrypt_type;
    public List<List<String>> turn;
    public List<String> proxy;
    public NetOptionalParam netOptionalParam;
    public AudioOptionalParam audioOptionalParam;
    public VideoOptionalParam videoOptionalParam;

    public static class CodecBitrate {
        public int operation;
        public int value;
    }

    public static class AudioOptionalParam {
        public CodecBitrate bitrate2G;
        public CodecBitrate bitrate3G;
        public CodecBitrate bitrate4G;
        public CodecBitrate bitrateWifi;
    }

    public static class VideoOptionalParam {
        public CodecBitrate bitrateCellular;
        public CodecBitrate bitrateEthernet;
        public CodecBitrate bitrateWifi;
    }

    public static class NetOptionalParam {
        public P2PStatus p2p;
        public DTunnel dTunnel;

        public static class P2PStatus {
            public boolean enable;
        }

        public static class DTunnel {
            public boolean enable;
        }
    }
}
