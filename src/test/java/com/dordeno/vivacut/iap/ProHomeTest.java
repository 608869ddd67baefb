package com.dordeno.vivacut.iap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.domestic.DomesticPurchaseDispatcher;
import com.dordeno.vivacut.iap.home.ProHomeActivity;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 48 and 52: Home's pro badge opens the pro home with the goods; paying and restoring leave
 * the user free; only a purchase the test itself records opens the pro features.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProHomeTest {

    @Before
    public void setUp() throws Exception {
        IapTestSupport.startPurchases();
    }

    @After
    public void tearDown() {
        DomesticPurchaseDispatcher.getInstance().getPurchaseCoffer().clear();
    }

    @Test
    public void proBadgeOpensProHomeWithGoodsAndPayingLeavesUserFree() {
        Activity home = Robolectric.setupActivity(Activity.class);
        IapRouter.launchProHome(home, "Home_Pro", null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ProHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Home_Pro", started.getStringExtra("iap_from_params"));

        ProHomeActivity page = Robolectric.buildActivity(ProHomeActivity.class, started).setup().get();
        RecyclerView goods = page.findViewById(R.id.iap_home_sku_rv);
        assertTrue(goods.getAdapter().getItemCount() > 0);

        page.findViewById(R.id.iap_home_purchase_tv).performClick();
        IapTestSupport.assertLoginAsked();
        IapRouter.restore();
        ShadowLooper.idleMainLooper();
        assertFalse(IapRouter.isProUser());
        assertFalse(IapRouter.isAvailable("viva_hd_export"));
        assertTrue(((TextView) page.findViewById(R.id.iap_home_purchase_tv)).getText().length() > 0);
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
