package com.dordeno.vivacut.iap;

import com.dordeno.mobile.platform.ucenter.UserCenter;

import android.Manifest;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.iap.domestic.DomesticSubApplicationImpl;
import com.dordeno.vivacut.router.RouteTable;
import com.dordeno.vivacut.router.user.UserService;

import localserver.LocalApiServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts what the app starts for purchases: the app context, ARouter, the local API server (goods and
 * memberships), the
 * route table (IapRouter's service) and the purchase module's start hook, then waits for the
 * goods.
 */
public final class IapTestSupport {
    private IapTestSupport() {
    }

    /**
     * The user module, when the build holds it, opens its login page.
     */
    public static void assertLoginAsked() {
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (ServiceLocator.getService(UserService.class) != null) {
            assertEquals("com.dordeno.vivacut.user.LoginDialogActivity", login.getComponent().getClassName());
        }
    }

    public static void startPurchases() throws Exception {
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
        PlatformTestSupport.startServer();
        RouteTable.register();
        ARouter.init(RuntimeEnvironment.getApplication());
        new DomesticSubApplicationImpl().onCreate();
        // the user centre lives as long as the test run: start from a signed-out user
        if (UserCenter.hasLogin()) {
            UserCenter.logout();
        }
        PlatformTestSupport.await(() -> ProService.getInstance().getSkuDetail("yearly_pro") != null);
    }

    /**
     * For a test from the app's start (VivaApplication started the rest): the local server, the
     * router pointed at this test's application (it outlives a test), storage granted and a
     * signed-out user.
     */
    public static LocalApiServer startApp() throws Exception {
        LocalApiServer server = PlatformTestSupport.startRoutedServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, RuntimeEnvironment.getApplication());
        UserCenter.logout();
        return server;
    }

    /** Drops the screens started so far (Home's own start opens the pro intro). */
    public static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }
}
