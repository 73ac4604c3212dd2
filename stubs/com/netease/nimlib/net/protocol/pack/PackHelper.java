// Stand-in for the messaging SDK core (host): lists and properties in a packet.
package com.netease.nimlib.net.protocol.pack;

import com.netease.nimlib.net.protocol.model.Property;

import java.util.ArrayList;
import java.util.List;

public final class PackHelper {

    /**
     * A list of strings or longs: its size, then each element.
     */
    public static void packList(Packer packer, List<?> list) {
        packer.put(list == null ? 0 : list.size());
        if (list == null) {
            return;
        }
        for (Object item : list) {
            if (item instanceof Long) {
                packer.put((Long) item);
            } else {
                packer.put((String) item);
            }
        }
    }

    public static List<String> unpackStringList(Unpack unpack) {
        int size = unpack.popInt();
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(unpack.popString("utf-8"));
        }
        return list;
    }

    public static List<Long> unpackLongList(Unpack unpack) {
        int size = unpack.popInt();
        List<Long> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(unpack.popLong());
        }
        return list;
    }

    public static Property unpackProperty(Unpack unpack) {
        Property property = new Property();
        unpack.popMarshallable(property);
        return property;
    }
}
