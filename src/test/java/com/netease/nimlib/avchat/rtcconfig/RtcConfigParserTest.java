/*
 * Feeds config JSON strings to one RtcConfigParser in turn, showing what a later parse keeps from
 * an earlier one and which inputs make parse return false.
 */
package com.netease.nimlib.avchat.rtcconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules by which the server's config strings become the engine's join config.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcConfigParserTest {

    @Test
    public void emptyGroupsAreDroppedAndEarlierValuesKept() {
        RtcConfigParser parser = new RtcConfigParser();
        // Worked example: turnaddrs [[a,b],[]] keeps only [a,b]. Of two wifi video entries, the
        // later one (lower, 600) wins, giving operation 2. The unknown op "odd" becomes 0. p2p is
        // enabled, and dtunnel, being absent, stays null.
        assertTrue(parser.parse("{\"turnaddrs\":[[\"a\",\"b\"],[]],\"proxyaddrs\":[\"p\"],"
                + "\"net\":{\"record\":true,\"p2p\":true},"
                + "\"video\":[{\"net\":\"wifi\",\"op\":\"upper\",\"rate\":800},{\"net\":\"wifi\",\"op\":\"lower\",\"rate\":600}],"
                + "\"audio\":[{\"net\":\"4g\",\"op\":\"odd\",\"rate\":24}]}"));
        assertEquals(List.of(List.of("a", "b")), parser.getTurnAddrs());
        assertEquals(2, parser.getVideoOptionalParam().bitrateWifi.operation);
        assertEquals(600, parser.getVideoOptionalParam().bitrateWifi.value);
        assertEquals(0, parser.getAudioOptionalParam().bitrate4G.operation);
        assertTrue(parser.getNetOptionalParam().p2p.enable);
        assertNull(parser.getNetOptionalParam().dTunnel);

        // Empty turn and proxy lists and an empty net object leave the earlier addresses and
        // record flag in place, but p2p becomes null.
        assertTrue(parser.parse("{\"turnaddrs\":[[]],\"proxyaddrs\":[],\"net\":{}}"));
        assertEquals(List.of(List.of("a", "b")), parser.getTurnAddrs());
        assertEquals(List.of("p"), parser.getProxyAddrs());
        assertTrue("the record flag is kept", parser.isRecordEnabled());
        assertNull(parser.getNetOptionalParam().p2p);
    }

    @Test
    public void badJsonFails() {
        RtcConfigParser parser = new RtcConfigParser();
        assertFalse(parser.parse("{not json"));
        // A video entry that is not an object fails just like malformed JSON or null, and none of
        // these turns recording on.
        assertFalse(parser.parse("{\"video\":[1]}"));
        assertFalse(parser.parse(null));
        assertFalse(parser.isRecordEnabled());
    }
}
