// Stand-in for the messaging SDK core (host): the SDK's folders.
package com.netease.nimlib.util.storage;

public enum StorageType {
    TYPE_LOG("log");

    final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }
}
