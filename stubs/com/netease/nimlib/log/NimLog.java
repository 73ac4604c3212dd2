// Stand-in for the messaging SDK core (host): the SDK's log.
package com.netease.nimlib.log;

import android.util.Log;

public final class NimLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
