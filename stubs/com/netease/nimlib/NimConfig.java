// Stand-in for the messaging SDK core (host): the options the app gave the SDK.
package com.netease.nimlib;

public final class NimConfig {
    private static final Options options = new Options();

    public static Options getOptions() {
        return options;
    }

    public static final class Options {
        /**
         * Whether reading a session's messages is acknowledged to the sender.
         */
        public boolean sessionReadAck;
    }
}
