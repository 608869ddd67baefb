package com.dordeno.mobile.component.lifecycle;

/** Service lookup, as {@link ServiceLocator}. */
public class ServiceManager {
    public static <T> T get(Class<T> service) {
        return ServiceLocator.getService(service);
    }
}
