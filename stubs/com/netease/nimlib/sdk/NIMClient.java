// Stand-in for the messaging SDK core (host): the SDK's entry. It loads the call plug-in, hands
// out services and observer registries, and logs the account in and out of the server stand-in.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.biz.handler.MessageHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.invocation.ServiceInterface;
import com.netease.nimlib.observer.ObserverNotifier;
import com.netease.nimlib.observer.ObserverService;
import com.netease.nimlib.plugin.PluginInterface;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONObject;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import callserver.CallServer;

@SuppressWarnings("unchecked")
public final class NIMClient {
    private static final String PLUGIN = "com.netease.nimlib.avchat.plugin.Plugin";
    private static final String ONLINE_STATUS = AuthServiceObserver.class.getSimpleName() + "/observeOnlineStatus";
    private static PluginInterface plugin;
    private static Map<Class<?>, Class<? extends ServiceInterface>> serviceClasses = new HashMap<>();
    private static Map<Class<? extends Response>, MessageHandler> messageHandlers = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Loads the plug-in by its class name, takes its services and handlers, and starts it.
     */
    public static void init(Context context, String appKey) {
        NimContext.init(context, appKey);
        try {
            plugin = (PluginInterface) Class.forName(PLUGIN).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plug-in " + PLUGIN + " not loaded", e);
        }
        serviceClasses = plugin.getServices();
        messageHandlers = plugin.getMessageHandlers();
        services.clear();
        plugin.onInit(context);
    }

    /**
     * An observer service registers each observer under "Interface/observeMethod"; another
     * service runs its plug-in implementation inside a transaction.
     */
    public static synchronized <T> T getService(final Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            if (clazz.isAnnotationPresent(ObserverService.class)) {
                service = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) -> {
                    ObserverNotifier.registerObserver(clazz.getSimpleName() + "/" + method.getName(), (Observer<?>) args[0], (Boolean) args[1]);
                    return null;
                });
            } else {
                try {
                    ServiceInterface impl = serviceClasses.get(clazz).getDeclaredConstructor().newInstance();
                    service = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, ServiceInterface.proxyFor(impl));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("no service " + clazz.getName(), e);
                }
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static Map<Class<? extends Response>, MessageHandler> getMessageHandlers() {
        return messageHandlers;
    }

    public static MsgAttachment parseAttachment(int msgType, JSONObject json) {
        return json == null ? null : plugin.parseAttachment(msgType, json);
    }

    /**
     * Opens the account's database, tells the status observers, then connects to the server,
     * which delivers what it kept for the account.
     */
    public static void login(String account) {
        NimContext.setAccount(account);
        DatabaseManager.getInstance().open(NimContext.getContext(), account);
        ObserverNotifier.notifyObservers(ONLINE_STATUS, StatusCode.LOGINED);
        CallServer.getInstance().login(account);
    }

    public static void logout() {
        CallServer.getInstance().logout(NimContext.getAccount());
        DatabaseManager.getInstance().close();
        NimContext.setAccount(null);
        ObserverNotifier.notifyObservers(ONLINE_STATUS, StatusCode.UNLOGIN);
    }

    /**
     * The server dropped the account's link.
     */
    public static void onKickedOut() {
        ObserverNotifier.notifyObservers(ONLINE_STATUS, StatusCode.KICKOUT);
    }
}
