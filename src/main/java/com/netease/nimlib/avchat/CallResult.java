package com.netease.nimlib.avchat;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the string items returned for a keep-calling push request; hasItems is false for a null
 * or empty list.
 */
public final class CallResult implements Serializable {
    private List<String> items;

    public CallResult(List<String> items) {
        this.items = items;
    }

    public final boolean hasItems() {
        return !(items == null || items.size() <= 0);
    }

    public final List<String> getItems() {
        return items;
    }
}
