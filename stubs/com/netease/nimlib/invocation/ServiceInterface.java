// Stand-in for the messaging SDK core (host): base of a plug-in's service implementation.
package com.netease.nimlib.invocation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The service's proxy makes a transaction current while a method runs; a method that returns null
 * hands back that transaction as its future.
 */
public abstract class ServiceInterface {
    private static final ThreadLocal<Transaction> current = new ThreadLocal<>();

    protected Transaction getTransaction() {
        return current.get();
    }

    public static InvocationHandler proxyFor(final ServiceInterface service) {
        return (Object proxy, Method method, Object[] args) -> {
            Transaction transaction = new Transaction();
            current.set(transaction);
            try {
                Object result = method.invoke(service, args);
                return result == null && method.getReturnType() != void.class ? transaction : result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                current.remove();
            }
        };
    }
}
