/*
 * Checks how RouteTable.meta turns a path and a class name into route metadata.
 */
package com.dordeno.vivacut.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    @Test
    public void typesEachRouteByItsClassAndGroupsItByItsFirstSegment() {
        RouteMeta activity = RouteTable.meta("/AppRouter/HomePage", "com.dordeno.vivacut.app.splash.WarningActivity");
        assertEquals(RouteType.ACTIVITY, activity.getType());
        assertEquals("AppRouter", activity.getGroup());
        RouteMeta provider = RouteTable.meta("/AppRouter/todoInterceptor", "com.dordeno.mobile.component.lifecycle.splash.BaseSplashInit");
        assertEquals(RouteType.PROVIDER, provider.getType());
        // The double slash still yields the group VideoEdit, so an empty segment after the first
        // one leaves the group unchanged.
        RouteMeta fragment = RouteTable.meta("/VideoEdit//Home_Draft", "androidx.fragment.app.Fragment");
        assertEquals(RouteType.FRAGMENT, fragment.getType());
        assertEquals("VideoEdit", fragment.getGroup());
        // A class name that is not in the build gives null rather than metadata.
        assertNull(RouteTable.meta("/VideoEdit/Nothing", "com.example.NotInTheBuild"));
    }
}
