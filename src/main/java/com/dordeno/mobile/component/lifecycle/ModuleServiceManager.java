package com.dordeno.mobile.component.lifecycle;

/** Service lookup, as {@link ServiceLocator}. */
public class ModuleServiceManager {
    public static <T> T getService(Class<T> service) {
        return ServiceLocator.getService(service);
    }
}
