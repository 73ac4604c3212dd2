// Stand-in for the messaging SDK core (host): a value that packs itself into a packet.
package com.netease.nimlib.net.protocol.pack;

public interface Marshallable {

    void marshal(Packer packer);

    void unmarshal(Unpack unpack);
}
