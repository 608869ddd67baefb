/*
 * Shows the subscription home screen by choosing one of three fragments and placing it over the
 * activity's whole content area. The launching intent's "iap_from_params" and "extend" extras are
 * copied into the fragment's arguments. The choice depends on the remote subscribe page style and
 * on isProHomeEnabled. Closing the activity plays a custom animation pair.
 */
package com.dordeno.vivacut.iap.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.fragment.DefaultProHomeFragment;
import com.dordeno.vivacut.iap.home.fragment.PageStyleProHomeFragment;
import com.dordeno.vivacut.iap.home.fragment.SecondPageStyleProHomeFragment;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;

public class ProHomeActivity extends AppCompatActivity {

    private Fragment homeFragment;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        String fromParams = getIntent().getStringExtra("iap_from_params");
        String extendParams = getIntent().getStringExtra("extend");
        Bundle bundle1 = new Bundle();
        bundle1.putString("iap_from_params", fromParams);
        bundle1.putString("extend", extendParams);
        // The fragment is built and attached only while this field is still unset.
        if (homeFragment == null) {
            int subscribePageStyle = AppConfigRouter.getSubscribePageStyle();
            // Style 1 gives PageStyleProHomeFragment and style 2 gives
            // SecondPageStyleProHomeFragment, but only if the page is enabled; any other style, or
            // a disabled page, falls back to DefaultProHomeFragment.
            if (isProHomeEnabled() && subscribePageStyle == 1) {
                homeFragment = new PageStyleProHomeFragment();
            } else if (isProHomeEnabled() && subscribePageStyle == 2) {
                homeFragment = new SecondPageStyleProHomeFragment();
            } else {
                homeFragment = new DefaultProHomeFragment();
            }
            homeFragment.setArguments(bundle1);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, homeFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after finish so these animations replace the default exit transition.
        overridePendingTransition(R.anim.anim_pro_home_close_in, R.anim.anim_pro_home_close_out);
    }

    /**
     * True only if the config allows the subscription page, the build is not the Dome flavor, and
     * isNoneOrganicUser is false.
     */
    private boolean isProHomeEnabled() {
        return AppConfigRouter.isSubscriptionPageLegally()
                && !DeviceUserRouter.isDomeFlavor()
                && !IapRouter.isNoneOrganicUser();
    }
}
