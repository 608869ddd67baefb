package com.dordeno.vivacut.iap.front.second;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import c.a.q;
import c.a.s;

import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.vivacut.device.FlavorUtils;
import com.dordeno.vivacut.iap.IapService;
import com.dordeno.vivacut.iap.data.event.SkuReloadEvent;
import com.dordeno.vivacut.iap.home.ProHomeSkuProvider;
import com.dordeno.vivacut.iap.sku.IapSkuUtils;
import com.dordeno.vivacut.iap.survey.SurveyManager;
import com.dordeno.vivacut.iap.utils.IapPrefs;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceInfo;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import e.e.b.g_2;
import e.e.b.l;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class SecondProIntroController extends BaseController<SecondProIntroView> implements LifecycleObserver {
    public static final Companion companion = new Companion(null);
    private boolean processing;
    private c.a.b.a_2 compositeDisposable = new c.a.b.a_2();

    public SecondProIntroController(SecondProIntroView secondProIntroView) {
        super(secondProIntroView);
        l.j(secondProIntroView, "mvpView");
    }

    public final void setProcessing(boolean z) {
        this.processing = z;
    }

    public final c.a.b.a_2 getCompositeDisposable() {
        return this.compositeDisposable;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        EventBus.getDefault().register(this);
        observeProgress();
    }

    private final void observeProgress() {
        com.dordeno.vivacut.iap.front.CountdownHelper.countDown(3).a((q) new q() {
            @Override
            public void onComplete() {
                SecondProIntroController.this.getMvpView().updateProgress(0, true);
            }

            @Override
            public void a(c.a.b.b_2 disposable) {
                l.j(disposable, "d");
                SecondProIntroController.this.getCompositeDisposable().d(disposable);
            }

            @Override
            public void onError(Throwable th) {
                l.j(th, "e");
            }

            public void onProgress(int progress) {
                SecondProIntroController.this.getMvpView().updateProgress(progress, false);
            }

            @Override
            public void M(Object obj) {
                onProgress(((Number) obj).intValue());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSkuReload(SkuReloadEvent event) {
        getMvpView().refreshSkus();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void startPurchase() {
        com.dordeno.vivacut.iap.front.IapFrontHelper.onPurchaseStart(getMvpView().getHostActivity(), "automatic_activity", getPayProductId());
        try {
            String str = l.areEqual(DeviceFlavor.HuaWei.getFlavor(), FlavorUtils.getCurrentFlavor()) ? "pay_channel_huawei" : "pay_channel_google";
            IapService.getInstance().pay(getMvpView().getHostActivity(), str, getPayProductId(), new PaymentCallback() {
                @Override
                public JSONObject getExtendInfo() {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            jSONObject.put("DUID", DeviceInfo.getDuid());
                            jSONObject.put("From", "automatic_activity");
                        } catch (Exception unused) {
                        }
                        jSONObject.put("extend", jSONObject.toString());
                        return jSONObject;
                    } catch (Exception unused2) {
                        return null;
                    }
                }

                @Override
                public void onPayResult(PayResult payResult, String str2) {
                    l.j(payResult, "payResult");
                    l.j(str2, "extraStr");
                    if (payResult.isSuccess()) {
                        SecondProIntroController.this.getMvpView().getHostActivity().finish();
                    } else {
                        SurveyManager.enableSurvey();
                    }
                }
            });
        } catch (Exception unused) {
            SurveyManager.enableSurvey();
        }
    }

    private final String getPayProductId() {
        String productId;
        if (l.areEqual(DeviceFlavor.HuaWei.getFlavor(), FlavorUtils.getCurrentFlavor())) {
            productId = "yearly_pro";
        } else {
            productId = getFreeTrialSkuId();
            // with a received coupon the free-trial sku is used when there is one
            if (IapPrefs.INSTANCE.isCouponReceived()) {
                CharSequence sequence = productId;
                if (sequence != null && sequence.length() != 0) {
                    return productId;
                }
            }
            productId = "yearly_pro_64.99";
        }
        return productId;
    }

    public final String getFreeTrialSkuId() {
        Collection<SkuDetail> skuDetails = ProHomeSkuProvider.getSkuDetails();
        if (skuDetails == null || skuDetails.isEmpty()) {
            return null;
        }
        for (SkuDetail skuDetail : skuDetails) {
            if (skuDetail != null && IapSkuUtils.isValidSkuId(skuDetail.getId()) && skuDetail.hasFreeTrial()) {
                return skuDetail.getId();
            }
        }
        return null;
    }

    public final String calcDiscountPercent(SkuDetail skuDetail, SkuDetail skuDetail2) {
        l.j(skuDetail, "cheapDetail");
        l.j(skuDetail2, "expDetail");
        float f2 = 1.0f - (((float) skuDetail.getPriceMicros()) / ((float) skuDetail2.getPriceMicros()));
        if (f2 <= 0.0f || f2 > 1.0f) {
            return "0%";
        }
        return ((int) (f2 * ((float) 100))) + "%";
    }

    public final void claimCoupon() {
        com.dordeno.vivacut.ui.LoadingHelper.showLoading(getMvpView().getHostActivity());
        c.a.b.b_2 disposable = s.ai(true).l(800, TimeUnit.MILLISECONDS).e(c.a.a.b.a_2.ayZ()).a(new c.a.e.d_2<Boolean>() {
            @Override
            public final void accept(Boolean bool) {
                SecondProIntroController.this.setProcessing(true);
                com.dordeno.vivacut.iap.utils.IapPrefs.INSTANCE.setCouponReceived(true);
                com.dordeno.vivacut.ui.LoadingHelper.dismissLoading();
                SecondProIntroController.this.getMvpView().onSubscribeSuccess();
            }
        }, NoOpErrorConsumer.instance);
        c.a.b.a_2 disposables = this.compositeDisposable;
        disposables.d(disposable);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
