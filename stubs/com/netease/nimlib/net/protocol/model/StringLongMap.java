// Stand-in for the messaging SDK core (host): a map of strings to longs in a packet.
package com.netease.nimlib.net.protocol.model;

import com.netease.nimlib.net.protocol.pack.Marshallable;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.HashMap;
import java.util.Map;

public class StringLongMap implements Marshallable {
    public Map<String, Long> map = new HashMap<>();

    @Override
    public void marshal(Packer packer) {
        packer.put(map.size());
        for (Map.Entry<String, Long> entry : map.entrySet()) {
            packer.put(entry.getKey());
            packer.put(entry.getValue());
        }
    }

    @Override
    public void unmarshal(Unpack unpack) {
        map = new HashMap<>();
        int size = unpack.popInt();
        for (int i = 0; i < size; i++) {
            String key = unpack.popString("utf-8");
            map.put(key, unpack.popLong());
        }
    }
}
