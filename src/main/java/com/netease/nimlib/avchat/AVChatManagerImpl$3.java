package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.Observer;

import java.util.Map;

/**
 * Records account-to-uid mappings, then announces uids that joined before their mapping was known.
 */
final class AVChatManagerImpl$3 implements Observer<Map<String, Long>> {
    final AVChatManagerImpl manager;

    AVChatManagerImpl$3(AVChatManagerImpl manager) {
        this.manager = manager;
    }

    public void onEvent(Map<String, Long> map) {
        if (map != null && !map.isEmpty()) {
            this.manager.putAccountUidMapping(map);
            try {
                // Only users of an established call are announced; before that, the uids stay in
                // pendingUids.
                if (this.manager.callEstablished) {
                    for (Long uid : map.values()) {
                        if (this.manager.pendingUids.contains(uid)) {
                            this.manager.handler.post(new AVChatManagerImpl$3$1(this, uid));
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Mapped uids leave pendingUids whether or not they were announced, so no uid is
            // announced twice.
            this.manager.pendingUids.removeAll(map.values());
        }
    }
}
