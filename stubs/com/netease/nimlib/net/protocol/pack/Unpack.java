// Stand-in for the messaging SDK core (host): reads what Packer wrote.
package com.netease.nimlib.net.protocol.pack;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class Unpack {
    private final ByteBuffer buffer;

    public Unpack(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    public byte popByte() {
        return buffer.get();
    }

    public int popInt() {
        return buffer.getInt();
    }

    public long popLong() {
        return buffer.getLong();
    }

    public boolean popBoolean() {
        return buffer.get() != 0;
    }

    public String popString(String charset) {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        buffer.get(data);
        return new String(data, Charset.forName(charset));
    }

    public void popMarshallable(Marshallable value) {
        value.unmarshal(this);
    }
}
