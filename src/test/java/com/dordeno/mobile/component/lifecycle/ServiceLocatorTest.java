/*
 * Checks lookup of a service by its interface. A registered implementation is built once and gets
 * a context through init. Every lookup entry point then hands out that same instance. An
 * unregistered interface gives null, and so does one whose class name can't be loaded.
 */
package com.dordeno.mobile.component.lifecycle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    /**
     * Extends IProvider so that the built instance receives init; the first test checks that the
     * context stored there is not null.
     */
    public interface Greeter extends IProvider {
    }

    public static class GreeterImpl implements Greeter {
        Context context;

        @Override
        public void init(Context context) {
            this.context = context;
        }
    }

    public interface Unbuilt {
    }

    @Test
    public void buildsARegisteredServiceOnceAndHandsItTheApplication() {
        // Registration is by class names as strings; the second test shows that a name which can't
        // be loaded is accepted here and only gives null at lookup.
        ServiceLocator.register(Greeter.class.getName(), GreeterImpl.class.getName());
        GreeterImpl first = (GreeterImpl) ServiceLocator.getService(Greeter.class);
        assertNotNull(first.context);
        // get and ModuleServiceManager return the very instance getService built, so the built
        // service is kept, not rebuilt per call.
        assertSame(first, ServiceLocator.get(Greeter.class));
        assertSame(first, ModuleServiceManager.getService(Greeter.class));
    }

    @Test
    public void givesNullForAServiceWithoutAWorkingImplementation() {
        // Runnable was never registered, so there is nothing to build.
        assertNull(ServiceLocator.getService(Runnable.class));
        ServiceLocator.register(Unbuilt.class.getName(), "com.example.NotInTheBuild");
        assertNull(ServiceLocator.getService(Unbuilt.class));
    }
}
