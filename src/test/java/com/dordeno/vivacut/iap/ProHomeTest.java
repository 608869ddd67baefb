package com.dordeno.vivacut.iap;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.componnent.qviapservice.base.PurchaseListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.domestic.DomesticPurchaseDispatcher;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.iap.home.ProHomeActivity;
import com.dordeno.vivacut.iap.util.PriceFormat;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.PurchaseResult;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

import com.google.gson.JsonObject;

import localserver.LocalApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: Home's pro icon opens the pro home with the goods and prices
 * of the local server; buying asks a signed-out user to log in; a signed-in user's payment through
 * Alipay and through WeChat Pay places its order with the local server, ends unpaid and is heard
 * by the app, and the user stays free; only a purchase the test itself records opens the pro
 * features.
 */
@RunWith(RobolectricTestRunner.class)
public class ProHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalApiServer server;
    private final List<PurchaseResult> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = IapTestSupport.startApp();
        // the goods outlive a test: this page shows those it loads from this test's server
        DomesticPurchaseDispatcher.getInstance().getGoods().clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DomesticPurchaseDispatcher.getInstance().getPurchaseCoffer().clear();
        UserCenter.logout();
        server.stop();
    }

    @Subscribe
    public void onPurchaseResult(PurchaseResult result) {
        heard.add(result);
    }

    @Test
    public void proIconOpensProHomeWithPricesAndEachPaymentIsChargedAndEndsUnpaid() throws Exception {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        IapTestSupport.drainStarted();
        home.findViewById(R.id.ll_vip).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProHomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Home_Pro_icon", started.getStringExtra("iap_from_params"));

        ProHomeActivity page = Robolectric.buildActivity(ProHomeActivity.class, started).setup().get();
        RecyclerView goods = page.findViewById(R.id.iap_home_sku_rv);
        PlatformTestSupport.await(() -> goods.getAdapter() != null && goods.getChildCount() == 3);
        // year, month (per month against the year) and lifetime, as the page formats the server's goods
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < goods.getChildCount(); i++) {
            prices.add(((TextView) goods.getChildAt(i).findViewById(R.id.iap_sku_price)).getText().toString());
        }
        assertEquals(Arrays.asList("12 months ¥128", "1 months ¥28/month", "Lifetime¥298"), prices);
        // the pay channels read on the page, the chosen one and the other
        EditorTestScreen.assertReadsWhole(page.findViewById(R.id.iap_pay_channel_alipay));
        EditorTestScreen.assertReadsWhole(page.findViewById(R.id.iap_pay_channel_wechat));
        // and the circle of the one not chosen shows on the page
        assertTrue(circleContrast(page.findViewById(R.id.iap_pay_channel_wechat)) >= 3);

        page.findViewById(R.id.iap_home_purchase_tv).performClick();
        IapTestSupport.assertLoginAsked();
        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.QQ, "qq-1", "tok").build(), null, zone -> { });
        PlatformTestSupport.await(UserCenter::hasLogin);
        List<String> orders = new ArrayList<>();
        DomesticPurchaseDispatcher.getInstance().registerListener(new PurchaseListener() {
            @Override public void onStart() { }
            @Override public void onEnd() { }
            @Override public void onResult(int status, boolean success, String message) { }
            @Override public void onResultDetailed(int status, boolean success, String message, String oid) {
                orders.add(status == PayResult.CODE_CANCEL ? oid : "status " + status);
            }
        });
        EventBus.getDefault().register(this);
        page.findViewById(R.id.iap_home_purchase_tv).performClick();
        PlatformTestSupport.await(() -> heard.size() == 1);
        page.findViewById(R.id.iap_pay_channel_wechat).performClick();
        page.findViewById(R.id.iap_home_purchase_tv).performClick();
        PlatformTestSupport.await(() -> heard.size() == 2);

        // each pay client (a stand-in) had the app place the order, then answered cancelled
        assertEquals(Arrays.asList("order1", "order2"), orders);
        JsonObject placed = server.readStore("orders.json");
        assertEquals("pay_channel_alipay", placed.getAsJsonObject("order1").get("channel").getAsString());
        assertEquals("pay_channel_wechat", placed.getAsJsonObject("order2").get("channel").getAsString());
        assertEquals("yearly_pro", placed.getAsJsonObject("order2").get("skuId").getAsString());
        // the app heard both ends, unpaid, from the page it was opened from; no login is asked again
        for (PurchaseResult result : heard) {
            assertFalse(result.success);
            assertEquals("Home_Pro_icon", result.message);
        }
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

    @Test
    public void perMonthPriceKeepsTheZerosOfAWholeNumber() {
        // a yearly 12,000 over 12 months, per month over 1000 whole units
        assertEquals("¥1000", PriceFormat.formatPriceText("¥12,000", 12_000_000_000L, 12));
    }

    /** The most contrast with the page's ground (at its corner) that the drawn window shows in the choice's circle, before its text. */
    private static double circleContrast(CompoundButton choice) {
        View root = choice.getRootView();
        EditorTestScreen.drawWindow(root);
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        Rect shown = new Rect();
        choice.getGlobalVisibleRect(shown);
        double most = 1;
        for (int x = shown.left; x < shown.left + choice.getCompoundPaddingLeft(); x++) {
            for (int y = shown.top; y < shown.bottom; y++) {
                most = Math.max(most, ColorUtils.calculateContrast(window.getPixel(x, y), window.getPixel(shown.left, shown.top)));
            }
        }
        return most;
    }
}
