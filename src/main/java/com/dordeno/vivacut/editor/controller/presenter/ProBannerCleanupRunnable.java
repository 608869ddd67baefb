/*
 * Refreshes pro-related state when run. For a non-pro user with a live view and engine, it
 * inspects the storyboard and calls showMessage for the glitch-effect and transition flags. It
 * then subscribes to the controller's pro check on the main thread. Each result goes through
 * ProStateConsumer to refreshBannerState, and the subscription joins compositeDisposable, so
 * release clears it.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
import com.dordeno.vivacut.router.iap.IapRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

class ProBannerCleanupRunnable implements Runnable {
    final EditorMainController controller;

    ProBannerCleanupRunnable(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!IapRouter.isProUser()) {
            // This return exits run() entirely, so a detached view or a missing engine also skips
            // the pro check below.
            if (controller.getMvpView() == null || controller.getMvpView().getEngineService() == null) {
                return;
            }
            QStoryboard storyboard = controller.getMvpView().getEngineService().getStoryboard();
            if (!GlitchUtils.hasGlitchEffect(storyboard)) {
                controller.showMessage(false, "prj_pro_fx_flag");
            }
            if (!TransitionHelper.hasProTransition(storyboard)) {
                controller.showMessage(false, "prj_pro_transition_flag");
            }
        }
        Disposable disposable = controller.buildProCheckObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ProStateConsumer(this), ProBannerCleanupErrorConsumer.INSTANCE);
        controller.compositeDisposable.add(disposable);
    }

    final void refreshBannerState(Boolean showBanner) throws Exception {
        // A pro user loses the banner whatever the check emits, and a non-pro user with true keeps
        // it. Nulling the field makes any repeat call a no-op.
        if ((IapRouter.isProUser() || !showBanner) && controller.vipStatusBView != null) {
            controller.vipStatusBView.setVisibility(View.GONE);
            controller.getMvpView().getRootContentLayout().removeView(controller.vipStatusBView);
            controller.vipStatusBView = null;
        }
    }

    // Errors of the pro check are ignored
    static void onCheckError(Throwable e) throws Exception {
    }
}
