// Stand-in for the messaging SDK core (host): observers of the login status.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

@ObserverService
public interface AuthServiceObserver {
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
