// Stand-in for the messaging SDK core (host): new unique ids.
package com.netease.nimlib.util;

import java.util.UUID;

public final class UuidUtil {
    public static String newUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
