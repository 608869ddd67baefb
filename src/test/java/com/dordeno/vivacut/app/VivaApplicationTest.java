/*
 * Checks the Application's start inside one Robolectric test. The app context holder must hold the
 * very Application Robolectric created. The service locator must give the app module's
 * implementation for IAppService. The router must map the home path to HomePageActivity. An
 * Activity only created afterwards must already be at the top of the activity stack.
 */
package com.dordeno.vivacut.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.lifecycle.ActivityStack;
import com.dordeno.vivacut.app.splash.WarningActivity;
import com.dordeno.vivacut.router.app.IAppService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's start sets up the context, the services, the routes and the modules. */
@RunWith(RobolectricTestRunner.class)
public class VivaApplicationTest {
    @Test
    public void startSetsUpContextServicesRoutesAndModules() {
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getApp());
        assertEquals("com.dordeno.vivacut.app.AppServiceImpl", ServiceLocator.getService(IAppService.class).getClass().getName());

        // build only makes a postcard for the path; completion fills in its destination from the
        // route table the start registered, and getDestination would otherwise have no class to
        // name.
        Postcard home = ARouter.getInstance().build("/AppRouter/HomePage");
        LogisticsCenter.completion(home);
        assertEquals("com.dordeno.vivacut.app.home.HomePageActivity", home.getDestination().getName());

        // the app module's start registered the activity tracking that closing the app relies on
        Activity activity = Robolectric.buildActivity(WarningActivity.class).create().get();
        // Only create() has run, so the tracking must react to an Activity's creation; assertSame
        // checks it is this very instance behind the stack's reference.
        assertSame(activity, ActivityStack.getInstance().getTopActivity().get());
    }
}
