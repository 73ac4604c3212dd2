// Stand-in for the messaging SDK core (host): the addresses the location service hands out. The
// turn servers come from the setting "nim.lbs.turns" (comma separated), which points at this
// machine by default.
package com.netease.nimlib.net.link.lbs;

public final class LbsManager {
    public static final String TURNS_SETTING = "nim.lbs.turns";
    private static String[] turnServers;

    public static void refresh() {
        String turns = System.getProperty(TURNS_SETTING, "localhost:3478,localhost:3479");
        turnServers = turns.isEmpty() ? new String[0] : turns.split(",");
    }

    public static String[] getTurnServers() {
        return turnServers;
    }
}
