package com.dordeno.mobile.component.lifecycle;

import android.content.Context;
import android.util.Log;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.mobile.component.utils.AppContextHolder;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a service interface. The app registers each interface with its
 * implementation class at start; the first lookup creates it, hands it the Application (IProvider.init)
 * and keeps it. A service with no implementation, or one that fails to build, gives null.
 */
public class ServiceLocator {
    private static final String TAG = "ServiceLocator";
    private static final Map<String, String> implementations = new HashMap<>();
    private static final Map<String, Object> instances = new HashMap<>();

    public static synchronized void register(String serviceName, String implementationName) {
        implementations.put(serviceName, implementationName);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> service) {
        Object instance = instances.get(service.getName());
        if (instance != null) {
            return (T) instance;
        }
        String implementation = implementations.get(service.getName());
        if (implementation == null) {
            return null;
        }
        try {
            instance = Class.forName(implementation).getConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            Log.w(TAG, "no instance of " + implementation + " for " + service.getName(), e);
            return null;
        }
        if (instance instanceof IProvider) {
            Context context = AppContextHolder.getApp();
            ((IProvider) instance).init(context);
        }
        instances.put(service.getName(), instance);
        return (T) instance;
    }

    public static <T> T get(Class<T> service) {
        return getService(service);
    }

    public static <T> T getRouterService(Class<T> service) {
        return getService(service);
    }
}
