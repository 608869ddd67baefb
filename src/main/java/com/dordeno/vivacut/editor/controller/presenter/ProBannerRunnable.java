/*
 * Updates the vipStatusBView banner from the controller's pro check. When run for a non-pro user,
 * it subscribes on the main thread and routes each Boolean through ProBannerConsumer to
 * updateProBanner. The subscription is added to compositeDisposable, so release clears it.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

import com.dordeno.vivacut.router.iap.IapRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

class ProBannerRunnable implements Runnable {
    final EditorMainController controller;

    ProBannerRunnable(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Pro users get no check at all, so this runnable leaves their banner untouched.
        if (!IapRouter.isProUser()) {
            Disposable disposable = controller.buildProCheckObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProBannerConsumer(this), ProBannerErrorConsumer.INSTANCE);
            controller.compositeDisposable.add(disposable);
        }
    }

    final void updateProBanner(Boolean show) throws Exception {
        if (show) {
            if (controller.vipStatusBView != null) {
                controller.vipStatusBView.setVisibility(View.VISIBLE);
            }
        } else if (controller.vipStatusBView != null) {
            controller.vipStatusBView.setVisibility(View.GONE);
            controller.getMvpView().getRootContentLayout().removeView(controller.vipStatusBView);
            controller.vipStatusBView = null;
        }
    }

    // Errors of the pro check are ignored
    static void onCheckError(Throwable e) throws Exception {
    }
}
