/*
 * Screen contract the home controller drives: banner display, tab visibility and selection, the
 * create button's enabled state, and the host activity. The controller treats a getCurrentTab
 * value of 1 as the edit tab.
 */
package com.dordeno.vivacut.app.home;

import android.app.Activity;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;

import java.util.List;

/**
 * @des MVP interface for HomePage
 */
public interface HomePageView extends MvpView {
    void clearBanners();

    void showTabs();

    void hideTabs();

    void selectEditTab();

    void showBanners(List<? extends BannerConfig.Item> list);

    void setCreateEnabled(boolean enabled);

    void openTab(String openTemplate);

    int getCurrentTab();

    Activity getHostActivity();
}
