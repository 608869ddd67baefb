/*
 * Typed injector: inject receives a List of T, and getTargetClass gives T's Class.
 */
package com.dordeno.vivacut.router.app;

import java.util.List;

public interface H5Injector<T> {
    void inject(List<T> list);

    Class<T> getTargetClass();
}
