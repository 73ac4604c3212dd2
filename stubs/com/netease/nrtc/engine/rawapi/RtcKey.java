// Stand-in for the RTC media engine: a parameter's name and value type.
package com.netease.nrtc.engine.rawapi;

import java.util.Objects;

public final class RtcKey<T> {
    private final String name;
    private final Class<T> type;

    public RtcKey(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RtcKey && ((RtcKey<?>) o).name.equals(name) && ((RtcKey<?>) o).type.equals(type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }
}
