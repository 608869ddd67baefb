/*
 * Runs the redeem-code request for an ExchangeView and turns the server's answer into UI feedback
 * and an analytics event. redeemCode does nothing without user info. Otherwise it puts the view
 * into loading, queries the order on an IO thread, and handles the result on the main thread,
 * where loading is cleared in both the success and the error path. Each subscription is held in
 * the shared CompositeDisposable. Once the controller is registered as a lifecycle observer,
 * onDestory disposes that container on destroy, so a pending result is no longer delivered.
 * formatDate is a separate helper that turns epoch milliseconds into a display date.
 */
package com.dordeno.vivacut.iap.exchange;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.common.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ExchangeController extends BaseController<ExchangeView> implements LifecycleObserver {

    public static final Companion companion = new Companion();

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    
    public ExchangeController(ExchangeView mvpView) {
        super(mvpView);
    }

    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public final void redeemCode(String redeemCode) {
        // With no user info the method returns before loading is set, so the view gets no callback
        // at all.
        if (UserRouter.getUserInfo() == null) return;
        getMvpView().setLoading(true);
        ProService.getInstance().queryOrder(redeemCode)
                .retry(3L)
                .delay(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        getMvpView().setLoading(false);
                        // Only code 200 counts as success. Each of the two listed codes gets its
                        // own toast, and any other code gets the generic failure toast; for
                        // example, 1006035 shows the "had used" message and records "failed".
                        switch (response.code) {
                            case 200:
                                // The purchase restore is triggered before the view is told about
                                // the success.
                                IapRouter.restore();
                                getMvpView().onRedeemSuccess();
                                break;
                            case 1006035 :
                                ToastUtils.show(VivaBaseApplication.getIns().getApplicationContext(), R.string.ve_exchange_exchange_result_had_used);
                                break;
                            case 1006037:
                                ToastUtils.show(VivaBaseApplication.getIns().getApplicationContext(), R.string.ve_editor_exchange_result_exceeds_limit);
                                break;
                            default:
                                ToastUtils.show(VivaBaseApplication.getIns().getApplicationContext(), R.string.ve_editor_exchange_redeem_failed);
                                break;
                        }
                        // This is recorded after the switch for every response, so analytics sees
                        // success only for code 200.
                        ExchangeAnalytics.events.trackRedeemResult(response.code == 200);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This path is reached only after the retries are used up, and it gives
                        // the same toast as an unknown response code.
                        getMvpView().setLoading(false);
                        ToastUtils.show(VivaBaseApplication.getIns().getApplicationContext(), R.string.ve_editor_exchange_redeem_failed);
                        ExchangeAnalytics.events.trackRedeemResult(false);
                        LogUtils.d("Alex", "onError==" + e.getMessage());
                    }
                });
    }

    public final String formatDate(long time) {
        // Zero means "no date" and yields an empty string, which setExpireTime in the dialog would
        // turn into a hidden expiry line.
        if (time == 0L) {
            return "";
        }
        Date date = new Date(time);
        // A new formatter is built on each call and uses the default locale and time zone, so the
        // same timestamp can show a different day on devices in different zones.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestory() {
        // Any subscription added to the container after this is disposed at once, so a redeemCode
        // call after destroy gets no result.
        compositeDisposable.dispose(); 
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
