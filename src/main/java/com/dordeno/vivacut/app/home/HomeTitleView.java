/*
 * Home screen title bar: it inflates home_title_layout into itself, sends VIP and lesson taps to a
 * TitleCallback, and opens the settings page itself. A small flag beside settings shows until
 * settings has been opened once, a choice kept in AppPrefs, and is hidden for the dome flavor. The
 * VIP badge text, colors and icon follow the purchase state. refreshVipStatus runs at construction
 * and again on each PurchaseResult posted on EventBus, which the view listens to only while
 * attached to a window. View lookups go through findViewCached, which remembers each result by id.
 */
package com.dordeno.vivacut.app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppContextProvider;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.util.AppPrefs;
import com.dordeno.vivacut.router.RouteNavigator;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.PurchaseResult;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HomeTitleView extends RelativeLayout{
    public HomeTitleView(Context context) {
        super(context);
        initView();
    }

    /**
     * Read at tap time rather than when the listeners are set, so a callback set after
     * construction still receives VIP and lesson taps; taps before that are ignored.
     */
    private TitleCallback callBack;

    public final TitleCallback getCallBack() {
        return callBack;
    }

    public final void setCallBack(TitleCallback callBack) {
        this.callBack = callBack;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_title_layout, this, true);
        ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
            @Override
            public void onViewClick(Object o) {
                onClick((View)o);
            }

            private void onClick(View view) {
                if (null != callBack) {
                    callBack.onVipClick();
                }
            }

        },  new View[]{(FrameLayout) findViewCached(R.id.ll_vip)});
        // The flag shows only when settings was never clicked and this is not the dome flavor;
        // either condition alone hides it.
        if(!AppPrefs.INSTANCE.isSettingHasClicked()&& !DeviceUserRouter.isDomeFlavor()){
            ((ImageView)findViewCached(R.id.iv_setting_flag)).setVisibility(VISIBLE);
        }else {
            ((ImageView)findViewCached(R.id.iv_setting_flag)).setVisibility(GONE);
        }
        ((ImageButton)findViewCached(R.id.iv_setting)).setOnClickListener(new OnClickListener(){
            // Both the settings icon and its surrounding layout open the same page.
            @Override
            public final void onClick(View v) {
                openSettingsPage();
            }
        });
        ((RelativeLayout)findViewCached(R.id.fl_setting)).setOnClickListener(new OnClickListener(){
            @Override
            public final void onClick(View v) {
                openSettingsPage();
            }
        });
        ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
            @Override
            public void onViewClick(Object o) {
                onClick((View)o);
            }

            private void onClick(View view) {
                if (null != callBack) {
                    callBack.onLessonClick();
                }
            }

        },  new View[]{(RelativeLayout) findViewCached(R.id.lessonLayout)});
        refreshVipStatus();
    }

    private void openSettingsPage() {
        // Navigates first, then persists the click and hides the flag at once, so the flag also
        // stays hidden on later launches.
        RouteNavigator.build(AppContextProvider.getContext(), "/AppRouter/SettingPage").navigation();
        AppPrefs.INSTANCE.setSettingHasClicked(true);
        ((ImageView)findViewCached(R.id.iv_setting_flag)).setVisibility(GONE);
    }

    public interface TitleCallback {
        void onVipClick();
        void onLessonClick();
    }

    /**
     * MAIN thread mode delivers purchase results on the main thread, where the badge views may be
     * changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveIapEvent(PurchaseResult event) {
        refreshVipStatus();
    }

    public final void refreshVipStatus(){
        // Pro users get the purchased label with pro styling and icon. Others see the free-trial
        // label when a trial is available, or the purchase label when not, both with the non-pro
        // styling.
        if(IapRouter.isProUser()) {
            ((TextView) findViewCached(R.id.tv_vip_status)).setText(getResources().getString(R.string.iap_str_pro_home_item_purchased));
            ((TextView) findViewCached(R.id.tv_vip_status)).setBackgroundResource(R.drawable.shape_vip_pro_button_bg);
            ((TextView) findViewCached(R.id.tv_vip_status)).setTextColor(getResources().getColor(R.color.color_321A08));
            ImageLoader.loadImage(R.drawable.home_vip_pro_icon, (ImageButton) findViewCached(R.id.btn_vip));
        }else{
            if (IapRouter.hasFreeTrial()) {
                ((TextView) findViewCached(R.id.tv_vip_status)).setText(getResources().getString(R.string.ve_front_purchase_try_free));
            } else {
                ((TextView) findViewCached(R.id.tv_vip_status)).setText(getResources().getString(R.string.ve_front_purchase_pro));
            }
            ((TextView) findViewCached(R.id.tv_vip_status)).setBackgroundResource(R.drawable.shape_vip_unpro_button_bg);
            ((TextView) findViewCached(R.id.tv_vip_status)).setTextColor(getResources().getColor(R.color.color_ffb624));
            ImageLoader.loadImage(R.drawable.home_vip_unpro_icon, (ImageButton) findViewCached(R.id.btn_vip));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The isRegistered check avoids a second registration when the view is attached again,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding and updating a view that is off
        // screen.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public final void show() {
        setVisibility(VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_in_from_top));
    }

    private HashMap viewCache;
    public View findViewCached(int id){
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(id);
        // A missing id is cached as null, so it fails this test and is looked up again on every
        // call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
