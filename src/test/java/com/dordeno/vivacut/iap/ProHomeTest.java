package com.dordeno.vivacut.iap;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.componnent.qviapservice.base.PurchaseListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.domestic.DomesticPurchaseDispatcher;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.iap.home.ProHomeActivity;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

import localserver.LocalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 48 and 52 from the app's start: Home's pro icon opens the pro home with the goods of the
 * local server; buying asks a signed-out user to log in, a signed-in user's payment ends unpaid and
 * the user stays free; only a purchase the test itself records opens the pro features.
 */
@RunWith(RobolectricTestRunner.class)
public class ProHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = IapTestSupport.startApp();
    }

    @After
    public void tearDown() {
        DomesticPurchaseDispatcher.getInstance().getPurchaseCoffer().clear();
        UserCenter.logout();
        server.stop();
    }

    @Test
    public void proIconOpensProHomeWithGoodsAndBuyingLeavesUserFree() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        IapTestSupport.drainStarted();
        home.findViewById(R.id.ll_vip).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Home_Pro_icon", started.getStringExtra("iap_from_params"));

        ProHomeActivity page = Robolectric.buildActivity(ProHomeActivity.class, started).setup().get();
        RecyclerView goods = page.findViewById(R.id.iap_home_sku_rv);
        PlatformTestSupport.await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);

        page.findViewById(R.id.iap_home_purchase_tv).performClick();
        IapTestSupport.assertLoginAsked();
        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.QQ, "qq-1", "tok").build(), null, zone -> { });
        PlatformTestSupport.await(UserCenter::hasLogin);
        int[] paid = {0};
        DomesticPurchaseDispatcher.getInstance().registerListener(new PurchaseListener() {
            @Override public void onStart() { }
            @Override public void onEnd() { }
            @Override public void onResult(int status, boolean success, String message) { }
            @Override public void onResultDetailed(int status, boolean success, String message, String oid) {
                paid[0] = status;
            }
        });
        page.findViewById(R.id.iap_home_purchase_tv).performClick();
        // the pay client (a stand-in) answers cancelled, and no login is asked again
        assertEquals(PayResult.CODE_CANCEL, paid[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(IapRouter.isProUser());
        assertFalse(IapRouter.isAvailable("viva_hd_export"));
    }

    @Test
    public void recordedMembershipOpensProFeatures() {
        assertFalse(IapNativeRouter.isProUser());
        DomesticPurchaseDispatcher.getInstance().getPurchaseCoffer().saveItems(Collections.singletonList(
                new PurchaseItem("domestic_purchase_vip", true, ProductType.TYPE_VIP)));
        assertTrue(IapRouter.isProUser());
        assertTrue(IapNativeRouter.isProUser());
        assertTrue(IapRouter.isAvailable("viva_hd_export"));
    }
}
