// Stand-in for the messaging SDK core (host): writes a packet body in the link's own binary format.
package com.netease.nimlib.net.protocol.pack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Values are written big-endian; a string is its UTF-8 length (-1 for null) and bytes.
 */
public class Packer {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public Packer put(byte value) {
        return write(() -> out.writeByte(value));
    }

    public Packer put(int value) {
        return write(() -> out.writeInt(value));
    }

    public Packer put(long value) {
        return write(() -> out.writeLong(value));
    }

    public Packer put(boolean value) {
        return write(() -> out.writeBoolean(value));
    }

    public Packer put(String value) {
        return write(() -> {
            if (value == null) {
                out.writeInt(-1);
            } else {
                byte[] data = value.getBytes(StandardCharsets.UTF_8);
                out.writeInt(data.length);
                out.write(data);
            }
        });
    }

    public Packer put(Marshallable value) {
        value.marshal(this);
        return this;
    }

    public Packer put(byte[] data) {
        return write(() -> out.write(data));
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private interface Write {
        void run() throws IOException;
    }

    private Packer write(Write write) {
        try {
            write.run();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }
}
