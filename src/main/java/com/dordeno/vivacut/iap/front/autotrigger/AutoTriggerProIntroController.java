/*
 * Drives the auto-triggered Pro intro screen through its view: a skip countdown, a restore-result
 * toast shown shortly after a PayOptions event, and a purchase of the first valid free-trial SKU.
 * The controller must be added as a lifecycle observer. ON_CREATE then registers it on the default
 * EventBus, and ON_DESTROY disposes the shared CompositeDisposable and unregisters it. Both the
 * countdown and the delayed reload add their Disposables to that composite, so destroying the
 * screen cancels whichever is still running. A successful payment finishes the host activity.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.front.ViewAnimUtils;
import com.dordeno.vivacut.iap.home.ProHomeHelper;
import com.dordeno.vivacut.iap.retrieve.SkuValidator;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.PayOptions;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class AutoTriggerProIntroController extends BaseController<AutoTriggerProIntroView> implements LifecycleObserver {

    /**
     * Holds every subscription this controller starts. After it is disposed, RxJava disposes
     * anything added to it at once, so the controller can't be reused past ON_DESTROY.
     */
    private CompositeDisposable compositeDisposable;

    public AutoTriggerProIntroController(AutoTriggerProIntroView autoTriggerProIntroView) {
        super(autoTriggerProIntroView);
        compositeDisposable = new CompositeDisposable();
    }

    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        // Registration is tied to ON_CREATE, so onPurchaseReload only receives events while the
        // owning lifecycle is between create and destroy.
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // Disposing here stops a countdown or a pending 200 ms reload check before it can touch a
        // view that is going away.
        if(!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        // The isRegistered guard keeps unregister from running when ON_CREATE never registered
        // this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void startCountdown() {
        // The countdown length comes from app config. Each emitted number becomes a non-final view
        // update, and completion sends (0, true) so the view can switch to its finished state.
        ViewAnimUtils.countdownObservable(AppConfigRouter.getNewEditProCloseGp()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                getCompositeDisposable().add(disposable);
            }

            @Override
            public void onNext(Object object) {
                updateCountdown(((Number)object).intValue());
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                getMvpView().updateSkipCountdown(0, true);
            }

            public void updateCountdown(int seconds) {
                getMvpView().updateSkipCountdown(seconds, false);
            }
        });
    }

    /**
     * Among subscribers delivered on the main thread, Integer.MAX_VALUE priority puts this handler
     * ahead of lower-priority ones for the same event.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            priority = Integer.MAX_VALUE
    )
    public final void onPurchaseReload(PayOptions event) {
        // The Boolean emitted here is always TRUE and is never read. The Single only adds a 200 ms
        // delay and then moves the check back to the main thread.
        Single.just(Boolean.TRUE).delay(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((new SingleObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {
                getCompositeDisposable().add(disposable);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(Object object) {
                handleReloadResult(((Boolean)object).booleanValue());
            }

            public void handleReloadResult(boolean success) {
                // The delay can outlast the view, so nothing is shown once it is detached.
                if(!getMvpView().isAttached()) {
                    return;
                }
                getMvpView().setRestoreChecking(false);
                // The toast depends only on the current Pro status: Pro users get the verified
                // message, and everyone else gets the empty-info message.
                if(IapRouter.isProUser()) {
                    ToastUtils.show(getMvpView().getHostActivity(), R.string.iap_str_vip_restore_verify_platinum, 0);
                } else {
                    ToastUtils.show(getMvpView().getHostActivity(), R.string.iap_vip_restore_empty_vip_info, 0);
                }
            }
        }));
    }

    public final void startPayment() {
        try {
            String skuId = findPurchasableSkuId();
            // With no free-trial SKU available, nothing is started and no message is shown.
            if(TextUtils.isEmpty(skuId)) {
                return;
            }
            // The payment goes through the Google channel. Only a successful result closes the
            // host activity; a failed or cancelled one leaves the intro screen open.
            ProService.getInstance().pay((Context)getMvpView().getHostActivity(), "pay_channel_google", skuId, new PaymentCallback() {
                @Override
                public void onResult(PayResult payResult, String extraStr) {
                    if(payResult.isSuccess()) {
                        getMvpView().getHostActivity().finish();
                    }
                }

                @Override
                public JSONObject getExtraParams() {
                    try {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("DUID", DeviceUserRouter.getDuid());
                            param.put("From", getMvpView().getFromSource());
                        } catch (Exception e) {
                        }
                        // "extend" gets the JSON text of the object as it stands at this point,
                        // e.g. {"DUID":…,"From":…}, and is then added to that same object.
                        param.put("extend", param.toString());
                        return param;
                    } catch (Exception e) {
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns the id of the first entry in list order that is non-null, passes SkuValidator and
     * has a free trial, or null. For example, with [null, invalid, valid-without-trial,
     * A-with-trial, B-with-trial] the result is A.
     */
    public final String findPurchasableSkuId() {
        List<ProductDetail> list = ProHomeHelper.getSkuDetailList();
        Collection<ProductDetail> collection = list;
        // A null or empty SKU list gives null, which startPayment treats as nothing to buy.
        if(collection == null || collection.isEmpty()) {
            return null;
        }
        for(ProductDetail detail : list) {
            if(detail == null || !SkuValidator.isValidSku(detail.getId())) {
                continue;
            }
            if(detail.hasFreeTrial()) {
                return detail.getId();
            }
        }
        return null;
    }
}
