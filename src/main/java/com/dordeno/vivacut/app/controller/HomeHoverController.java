/*
 * Controller for a HomeHoverView that handles tutorial taps and registers itself with the owner's
 * lifecycle when it is constructed. For the VideStar flavor, a tap opens the edit lesson page
 * through AppRouter with key_start_hybird_from set to 0; for other flavors, the view shows its
 * tutorial. Every tap is reported as a tutorial click.
 */
package com.dordeno.vivacut.app.controller;

import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.HomePageStats;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;

import kotlin.text.StringsKt;

public final class HomeHoverController extends BaseController<HomeHoverView> implements LifecycleObserver {

    public HomeHoverController(HomeHoverView mvpView, LifecycleOwner lifecycleOwner) {
        super(mvpView);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * 点击教程时处理
     */
    public final void onHoverClicked() {
        // Flavor names are compared ignoring case.
        if (StringsKt.equals(AppFlavor.VideStar.getFlavor(), DeviceUserRouter.getCurrentFlavor(), true)) {
            openEditLesson();
        } else {
            getMvpView().showTutorial();
        }
        HomePageStats.events.reportVeTutorialClick();
    }

    /**
     * 打开剪辑教程
     */
    private final void openEditLesson() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_start_hybird_from", 0);
        AppRouter.startActivity(EditorServiceFacade.getEditLessonUrl(), bundle);
    }
}
