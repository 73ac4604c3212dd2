// Stand-in for the messaging SDK core (host): a packet's tagged values, keyed by number.
package com.netease.nimlib.net.protocol.model;

import com.netease.nimlib.net.protocol.pack.Marshallable;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.Map;
import java.util.TreeMap;

public class Property implements Marshallable {
    private final Map<Integer, String> values = new TreeMap<>();

    public void put(int key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void put(int key, long value) {
        values.put(key, String.valueOf(value));
    }

    public void put(int key, String value) {
        values.put(key, value);
    }

    public boolean has(int key) {
        return values.containsKey(key);
    }

    public String getString(int key) {
        return values.get(key);
    }

    public long getLong(int key) {
        String value = values.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public int getInteger(int key) {
        String value = values.get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Override
    public void marshal(Packer packer) {
        packer.put(values.size());
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            packer.put(entry.getKey());
            packer.put(entry.getValue());
        }
    }

    @Override
    public void unmarshal(Unpack unpack) {
        values.clear();
        int size = unpack.popInt();
        for (int i = 0; i < size; i++) {
            int key = unpack.popInt();
            values.put(key, unpack.popString("utf-8"));
        }
    }
}
