/*
 * Drives a pro-subscription intro screen through its view interface. On create it registers with
 * the default EventBus and subscribes to CountdownHelper.countDown(3), forwarding each tick to the
 * view's updateProgress and sending a final updateProgress(0, true) on completion. A posted
 * SkuReloadEvent makes the view refresh its SKUs on the main thread. startPurchase chooses a pay
 * channel and product id from the app flavor and coupon state; it finishes the host activity on
 * success and enables the survey otherwise. claimCoupon marks the coupon received after an 800 ms
 * delay. Rx subscriptions share one CompositeDisposable, which onDestroy disposes before
 * unregistering from the bus.
 */
package com.dordeno.vivacut.iap.front.second;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observer;
import io.reactivex.Single;

import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.iap.IapService;
import com.dordeno.vivacut.iap.data.event.SkuReloadEvent;
import com.dordeno.vivacut.iap.home.ProHomeSkuProvider;
import com.dordeno.vivacut.iap.retrieve.SkuValidator;
import com.dordeno.vivacut.iap.survey.SurveyManager;
import com.dordeno.vivacut.iap.utils.IapPrefs;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class SecondProIntroController extends BaseController<SecondProIntroView> implements LifecycleObserver {
    public static final Companion companion = new Companion(null);
    /**
     * Set to true when a coupon claim completes; it is written only through setProcessing.
     */
    private boolean processing;
    /**
     * Holds the countdown and coupon-delay subscriptions so onDestroy can cancel both at once.
     * Once disposed, a CompositeDisposable disposes anything added to it later.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    public SecondProIntroController(SecondProIntroView secondProIntroView) {
        super(secondProIntroView);
        Intrinsics.checkParameterIsNotNull(secondProIntroView, "mvpView");
    }

    public final void setProcessing(boolean z) {
        this.processing = z;
    }

    public final io.reactivex.disposables.CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        // Registration comes first so onSkuReload can receive events while the countdown runs.
        EventBus.getDefault().register(this);
        observeProgress();
    }

    private final void observeProgress() {
        // The observer is raw-typed, so onNext receives Object and casts each value to Number.
        com.dordeno.vivacut.iap.front.CountdownHelper.countDown(3).subscribe((Observer) new Observer() {
            @Override
            public void onComplete() {
                // Completion is reported as progress 0 with finished set to true, separate from
                // the per-tick updates.
                SecondProIntroController.this.getMvpView().updateProgress(0, true);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                Intrinsics.checkParameterIsNotNull(disposable, "d");
                // Adding the subscription here lets onDestroy stop the countdown before it ends.
                SecondProIntroController.this.getCompositeDisposable().add(disposable);
            }

            @Override
            public void onError(Throwable th) {
                // Errors are swallowed, so the view gets no finished update if the countdown
                // fails.
                Intrinsics.checkParameterIsNotNull(th, "e");
            }

            public void onProgress(int progress) {
                SecondProIntroController.this.getMvpView().updateProgress(progress, false);
            }

            @Override
            public void onNext(Object obj) {
                // Each emitted number is truncated to an int; for example, 2 becomes
                // updateProgress(2, false).
                onProgress(((Number) obj).intValue());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSkuReload(SkuReloadEvent event) {
        // The subscription is delivered on the main thread because the view may touch UI.
        getMvpView().refreshSkus();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // This check avoids disposing a second time when onDestroy runs more than once.
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
        // The guard skips unregistering when onCreate never registered this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void startPurchase() {
        // getPayProductId is evaluated here and again for pay, so the two calls can differ if the
        // SKU list or coupon flag changes in between.
        com.dordeno.vivacut.iap.front.IapFrontHelper.onPurchaseStart(getMvpView().getHostActivity(), "automatic_activity", getPayProductId());
        try {
            // The HuaWei flavor pays through the Huawei channel; every other flavor uses the
            // Google channel.
            String str = Intrinsics.areEqual(AppFlavor.HuaWei.getFlavor(), AppKeyProvider.getCurrentFlavor()) ? "pay_channel_huawei" : "pay_channel_google";
            IapService.getInstance().pay(getMvpView().getHostActivity(), str, getPayProductId(), new PaymentCallback() {
                @Override
                public JSONObject getExtraParams() {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        try {
                            // A failure in either put leaves the object with whatever fields were
                            // set before it.
                            jSONObject.put("DUID", DeviceUserRouter.getDuid());
                            jSONObject.put("From", "automatic_activity");
                        } catch (Exception unused) {
                        }
                        // "extend" holds the object's JSON text as it stood before this key was
                        // added, for example {"DUID":…,"From":"automatic_activity"}.
                        jSONObject.put("extend", jSONObject.toString());
                        return jSONObject;
                    } catch (Exception unused2) {
                        // If even the outer put throws, the callback supplies null for the extra
                        // params.
                        return null;
                    }
                }

                @Override
                public void onResult(PayResult payResult, String str2) {
                    Intrinsics.checkParameterIsNotNull(payResult, "payResult");
                    Intrinsics.checkParameterIsNotNull(str2, "extraStr");
                    // Only a successful payment closes the screen; any other result turns the
                    // survey on.
                    if (payResult.isSuccess()) {
                        SecondProIntroController.this.getMvpView().getHostActivity().finish();
                    } else {
                        SurveyManager.enableSurvey();
                    }
                }
            });
        } catch (Exception unused) {
            // An exception thrown synchronously by pay is treated like a failed payment.
            SurveyManager.enableSurvey();
        }
    }

    /**
     * The product id is chosen like this. HuaWei always gets "yearly_pro". On other flavors the
     * free-trial SKU is used only when a coupon was received and that SKU id is non-empty;
     * otherwise "yearly_pro_64.99" is used. For example, a received coupon with no free-trial SKU
     * still yields "yearly_pro_64.99".
     */
    private final String getPayProductId() {
        String productId;
        if (Intrinsics.areEqual(AppFlavor.HuaWei.getFlavor(), AppKeyProvider.getCurrentFlavor())) {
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

    /**
     * Returns the first SKU, in the provider's iteration order, that is non-null, passes
     * SkuValidator and has a free trial. It returns null for a null or empty collection or when no
     * SKU matches.
     */
    public final String getFreeTrialSkuId() {
        Collection<SkuDetail> skuDetails = ProHomeSkuProvider.getSkuDetails();
        if (skuDetails == null || skuDetails.isEmpty()) {
            return null;
        }
        for (SkuDetail skuDetail : skuDetails) {
            if (skuDetail != null && SkuValidator.isValidSku(skuDetail.getId()) && skuDetail.hasFreeTrial()) {
                return skuDetail.getId();
            }
        }
        return null;
    }

    /**
     * Gives the saving of the cheap product against the expensive one as a whole percent. For
     * example, prices of 29,990,000 and 59,990,000 micros give 1 − 0.4999 ≈ 0.5001, which
     * truncates to "50%". A cheap price at or above the expensive one gives "0%". A zero expensive
     * price produces an infinite or NaN ratio, which also ends as "0%".
     */
    public final String calcDiscountPercent(ProductDetail skuDetail, ProductDetail skuDetail2) {
        Intrinsics.checkParameterIsNotNull(skuDetail, "cheapDetail");
        Intrinsics.checkParameterIsNotNull(skuDetail2, "expDetail");
        float f2 = 1.0f - (((float) skuDetail.getPriceMicros()) / ((float) skuDetail2.getPriceMicros()));
        if (f2 <= 0.0f || f2 > 1.0f) {
            return "0%";
        }
        return ((int) (f2 * ((float) 100))) + "%";
    }

    public final void claimCoupon() {
        com.dordeno.vivacut.ui.DialogUtils.showLoading(getMvpView().getHostActivity());
        // The 800 ms delay runs before the main-thread callback. That callback sets the processing
        // flag and stores the coupon flag, then dismisses the loading dialog and notifies the
        // view.
        io.reactivex.disposables.Disposable disposable = Single.just(true).delay(800, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public final void accept(Boolean bool) {
                SecondProIntroController.this.setProcessing(true);
                com.dordeno.vivacut.iap.utils.IapPrefs.INSTANCE.setCouponReceived(true);
                com.dordeno.vivacut.ui.DialogUtils.dismissLoading();
                SecondProIntroController.this.getMvpView().onSubscribeSuccess();
            }
        }, NoOpErrorConsumer.instance);
        io.reactivex.disposables.CompositeDisposable disposables = this.compositeDisposable;
        // Destroying the controller before the delay ends cancels the callback, so the coupon flag
        // stays unset.
        disposables.add(disposable);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
