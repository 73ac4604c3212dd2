// Stand-in for the messaging SDK core (host): the app's context, app key and logged-in account.
package com.netease.nimlib;

import android.content.Context;

public final class NimContext {
    private static Context context;
    private static String appKey;
    private static String account;

    public static Context getContext() {
        return context;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAccount() {
        return account;
    }

    public static void init(Context context, String appKey) {
        NimContext.context = context.getApplicationContext();
        NimContext.appKey = appKey;
    }

    public static void setAccount(String account) {
        NimContext.account = account;
    }
}
