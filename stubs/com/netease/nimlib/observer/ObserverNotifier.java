// Stand-in for the messaging SDK core (host): keeps observers by "Interface/observeMethod" and
// tells them of events.
package com.netease.nimlib.observer;

import com.netease.nimlib.msg.IMMessageImpl;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ObserverNotifier {
    public static final String RECEIVE_MESSAGE = "MsgServiceObserve/observeReceiveMessage";
    public static final String MSG_STATUS = "MsgServiceObserve/observeMsgStatus";
    public static final String RECENT_CONTACT = "MsgServiceObserve/observeRecentContact";
    private static final Map<String, List<Observer>> observers = new HashMap<>();

    /**
     * An observer registered twice is kept once.
     */
    public static synchronized void registerObserver(String key, Observer observer, boolean register) {
        List<Observer> list = observers.computeIfAbsent(key, k -> new ArrayList<>());
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    public static void notifyObservers(String key, Object event) {
        List<Observer> list;
        synchronized (ObserverNotifier.class) {
            list = new ArrayList<>(observers.getOrDefault(key, new ArrayList<>()));
        }
        for (Observer observer : list) {
            observer.onEvent(event);
        }
    }

    public static void notifyReceiveMessage(ArrayList<IMMessageImpl> messages) {
        notifyObservers(RECEIVE_MESSAGE, messages);
    }

    public static void notifyMsgStatus(IMMessageImpl message) {
        notifyObservers(MSG_STATUS, message);
    }

    public static void notifyRecentContact(Object recentContact) {
        notifyObservers(RECENT_CONTACT, recentContact);
    }
}
