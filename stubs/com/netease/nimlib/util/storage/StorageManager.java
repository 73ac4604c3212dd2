// Stand-in for the messaging SDK core (host): the SDK's folders under the app's files.
package com.netease.nimlib.util.storage;

import com.netease.nimlib.NimContext;

import java.io.File;

public final class StorageManager {
    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    public String getDirectory(StorageType type) {
        File dir = new File(NimContext.getContext().getFilesDir(), "nim/" + type.folder);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
