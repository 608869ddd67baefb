package com.dordeno.vivacut.iap.retrieve;

import android.app.Application;
import android.content.Intent;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.ThirdPartyLogin;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.setting.SettingPageActivity;
import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings' restore row asks a signed-out user of this (domestic) build to log in, then
 * restores once signed in, finds no membership and says so; the retention dialog is offered only outside the
 * domestic flavor, so none shows. Settings' buy row opens the pro home.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserCenter.logout();
    }

    @Test
    public void restoreAsksForLoginThenFindsNothingAndShowsNoRetention() throws Exception {
        IapTestSupport.startPurchases();
        // the event bus outlives a test: a main-thread delivery that an earlier test left pending stops all later ones
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        SettingPageActivity settings = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
        settings.findViewById(R.id.tv_restore_pro).performClick();
        IapTestSupport.assertLoginAsked();

        UserCenter.login(new ThirdPartyLogin.LoginRequest(ThirdPartyLogin.Platform.QQ, "qq-1", "tok").build(),
                null, zone -> { });
        PlatformTestSupport.await(UserCenter::hasLogin);
        settings.findViewById(R.id.tv_restore_pro).performClick();
        String empty = settings.getString(R.string.iap_vip_restore_empty_vip_info);
        PlatformTestSupport.await(() -> empty.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(IapRouter.isProUser());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RetrieveDialog);

        settings.findViewById(R.id.tv_buy_pro).performClick();
        Intent pro = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dordeno.vivacut.iap.home.ProHomeActivity", pro.getComponent().getClassName());
    }
}
