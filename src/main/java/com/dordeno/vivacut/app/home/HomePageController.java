/*
 * Presenter for the home screen: it drives a HomePageView and follows the host's lifecycle.
 * Gallery launches and shared-file installs each pass a permission check first, using one
 * permission dialog service that is fetched lazily and then kept. Banners are fetched
 * asynchronously and drawn only while the host activity is alive. The current tab is saved to
 * AppPrefs at ON_DESTROY, and onEntryClick reads it back on the next entry to restore that tab.
 * Tab value 1 is treated as the edit tab and any other value as the template tab.
 */
package com.dordeno.vivacut.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.mobile.component.utils.time.TimeUtils;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.vivacut.app.banner.BannerConfigRepository;
import com.dordeno.vivacut.app.util.AppPrefs;
import com.dordeno.vivacut.app.util.FilePathResolver;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.router.app.HomePageStats;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.event.TodoCodeEvent;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.router.todocode.TodoCodeUtils;
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager;
import com.dordeno.vivacut.router.todocode.TodoParamFactory;

import java.util.List;

/**
 * @desc homePage
 */
public final class HomePageController extends BaseController<HomePageView> implements LifecycleObserver {
    /**
     * Registering as an observer is what makes the ON_DESTROY handler below run; if the owner
     * reports no lifecycle, the tab is never saved.
     */
    public HomePageController(HomePageView mvpView, LifecycleOwner lifecycleOwner) {
        super(mvpView);
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    /**
     * Shared by both gallery launches and the share handler; fetched from ServiceLocator on first
     * use and reused after that.
     */
    private IPermissionDialog permissionDialog;

    private final String ACTION_MAIN = "main";
    private final String detailAction = "detail";
    private final String categoryAction = "category";
    private final String downloadAction = "Download";
    /**
     * 启动媒体管理库界面
     *
     * @param clickView view
     */
    public final void launchGallery(final View clickView, final int defaultTabIndex) {
        // The service is resolved before the view check, so it is cached even when the call
        // returns early with no view.
        if (this.permissionDialog == null) {
            this.permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        }
        if (getMvpView() == null) {
            return;
        }
        IPermissionDialog iPermissionDialog = this.permissionDialog;
        iPermissionDialog.checkPermission(getMvpView().getHostActivity(), new PermissionCallback() {
            @Override
            public void onDenied() {
            }

            @Override
            public void onGrant() {
                // Runs only on grant, and a denial ends silently. The source tag "create" is
                // passed with the clicked view and tab index.
                GalleryRouter.LAUNCHER.launchGallery(getMvpView().getHostActivity(),
                        clickView, defaultTabIndex, "create");
            }
        });
    }

    public final void launchGalleryWithSns(final View clickView, final int defaultTabIndex, final String snsType, final String snsText, final String hashTag, final Integer entranceType, final String entranceSubType) {
        if (this.permissionDialog == null) {
            this.permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        }
        if (getMvpView() == null) {
            return;
        }
        IPermissionDialog iPermissionDialog = this.permissionDialog;
        iPermissionDialog.checkPermission(getMvpView().getHostActivity(), new PermissionCallback() {
            @Override
            public void onDenied() {

            }

            @Override
            public void onGrant() {
                // Same flow as launchGallery, but it forwards the share type, text, hashtag and
                // entrance fields in place of a fixed source tag.
                GalleryRouter.LAUNCHER.launchGallery(getMvpView().getHostActivity(),
                        clickView, defaultTabIndex, snsType, snsText, hashTag, entranceType, entranceSubType);
            }
        });

    }

    public final boolean isActive() {
        Activity hostActivity = getMvpView().getHostActivity();
        if (hostActivity != null) {
            // Here x ^ true is !x, so the result is true exactly when the activity is neither
            // finishing nor destroyed. With a null activity the next line short-circuits to false.
            return !(!(hostActivity.isFinishing() ^ true) || !(hostActivity.isDestroyed() ^ true));
        }
        return !(!(hostActivity != null) || !(hostActivity.isFinishing() ^ true) || !(hostActivity.isDestroyed() ^ true));
    }

    private final void showBanners(BannerConfig bannerConfig) {
        // A null or unsuccessful response leaves the banners already on screen untouched.
        if (null == bannerConfig || !bannerConfig.success) {
            return;
        }
        // Old banners are cleared first, so a successful response with an empty list ends with no
        // banners shown.
        getMvpView().clearBanners();
        List<BannerConfig.Item> bannerItems = bannerConfig.data;
        if (!bannerItems.isEmpty()) {
            getMvpView().showBanners(bannerItems);
        }
    }

    /**
     * fetch banner config data
     */
    public final void loadBanners() {
        // Errors are dropped and nothing is shown. onNext checks isActive, so a response that
        // arrives after the activity has finished never touches its views.
        BannerConfigRepository.getInstance().getAppBanner(DeviceInfo.getInstance().getCountryCode(), TimeUtils.getTimeZone(),
                1, "101", new Observer<BannerConfig>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BannerConfig bannerConfig) {
                        if (isActive()) {
                            showBanners(bannerConfig);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }

                }, true);
    }

    /**
     * banner 点击处理
     *
     * @param item item数据
     */
    public final void onBannerItemClick(BannerConfig.Item item) {
        HomePageStats.events.reportHomeBannerClick(item.configTitle);
        HomePageStats.events.reportHomePageClick("Banner");
        Bundle bundle = null;
        // Only event code 270000 gets a bundle, carrying key_start_hybird_from = 0; every other
        // code dispatches with a null bundle.
        if (item.eventCode == 270000) {
            bundle = new Bundle();
            bundle.putInt("key_start_hybird_from", 0);
        }
        // A non-empty parser result overwrites eventContent on the item itself, so the rewritten
        // content is both what gets dispatched and what stays on the item.
        String popType = TodoCodeUtils.parser.withDownloadPopType(item.eventContent, 3);
        if (!TextUtils.isEmpty(popType)) {
            item.eventContent = popType;
        }
        TodoInterceptorManager.getInstance().dispatchTodoWithBundle(getMvpView().getHostActivity(), TodoParamFactory.create(item.eventCode, item.eventContent), bundle);
    }

    /**
     * 退出时是否提示
     *
     * @param needNotify boolean
     */
    public final void handleExitToast(boolean needNotify) {
        EditorServiceFacade.handleExitToast(needNotify);
    }

    public final void handleSendIntent(final Intent intent) {
        boolean notFromHistory = true;
        if (intent != null) {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                // A send intent replayed by reopening the task from recents carries
                // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and is skipped, so the same share is not
                // installed again.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                    notFromHistory = false;
                }
                if (notFromHistory) {
                    if (this.permissionDialog == null) {
                        this.permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
                    }
                    if (getMvpView() == null) {
                        return;
                    }
                    IPermissionDialog iPermissionDialog = this.permissionDialog;
                    iPermissionDialog.checkPermission(getMvpView().getHostActivity(), new PermissionCallback() {
                        @Override
                        public void onGrant() {
                            // The path is resolved only after permission is granted and then
                            // handed to the installer, which shows its own loading dialog.
                            SharedProjectInstaller.installSharedProject(getMvpView().getHostActivity(), parseSharedPath(intent));
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            }
        }
    }

    private final String parseSharedPath(Intent intent) {
        String path = "";
        // Returns the empty string when the intent is missing or not a send, when it has no
        // EXTRA_STREAM uri, or when no host activity is available. Otherwise FilePathResolver
        // turns the uri into a path using the application context.
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return path;
        }
        Context applicationContext = null;
        Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            HomePageView homePageView = getMvpView();
            Activity hostActivity;
            if (!(homePageView == null || (hostActivity = homePageView.getHostActivity()) == null)) {
                applicationContext = hostActivity.getApplicationContext();
            }
            if (applicationContext != null) {
                path = FilePathResolver.getPath(getMvpView().getHostActivity().getApplicationContext(), uri);
            }
        }
        return path;
    }

    /**
     * 恢复上次选中的tab并统计
     */
    public final void onEntryClick() {
        // When config hides the template tab, the tabs are hidden and nothing is restored or
        // reported.
        if (AppConfigRouter.isHomeTemplateTabVisible()) {
            getMvpView().showTabs();
            int lastTab = AppPrefs.INSTANCE.getLastHomeTab();
            // Restore order: a saved 1 selects the edit tab and refreshes the create state, and a
            // saved 2 opens the template tab with no template named. Otherwise the type-two config
            // opens the template tab; failing that, only the create state is refreshed. For
            // example, a saved value of 0 fails both matches, so the config decides.
            if (isTabMatch(lastTab, 1)) {
                getMvpView().selectEditTab();
                checkNewProject();
            } else if (isTabMatch(lastTab, 2)) {
                getMvpView().openTab(null);
            } else if (AppConfigRouter.isHomeTemplateTabTypeTwo()) {
                getMvpView().openTab(null);
            } else {
                checkNewProject();
            }
            // Read after the restore, so the report reflects the tab now shown.
            String from = getMvpView().getCurrentTab() == 1 ? "edit" : "template";
            HomePageStats.events.reportAppEnterTabFocus(from);
        } else {
            getMvpView().hideTabs();
        }
    }

    public final void checkNewProject() {
        // A null observable means no check is made and the create state is left as it was.
        Observable<Boolean> observable = EditorServiceFacade.hasNewProject();
        if (observable != null) {
            // Observed on the main thread because the result updates the view; errors are ignored,
            // leaving the create state unchanged.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean hasNewProject) {
                    applyNewProject(hasNewProject);
                }

                public final void applyNewProject(Boolean it) {
                    // Create is enabled when a new project exists or the template notice flag is
                    // set; with both false it is disabled.
                    getMvpView().setCreateEnabled(it || AppPrefs.INSTANCE.isTemplateNotice());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                }
            });
        }
    }

    public final void handleTodoEvent(TodoCodeEvent todoEvent) {
        String action = todoEvent.action;
        // detail opens the template preview with 109 and false, and Download (capital D, since
        // matching is case-sensitive) opens it with 110 and true. main and category open the
        // template tab at the event content; any other action is ignored.
        if (detailAction.equals(action)) {
            VideoEditorNavigator.openTemplatePreview(getMvpView().getHostActivity(), todoEvent.content, 109, false);
        } else if (downloadAction.equals(action)) {
            VideoEditorNavigator.openTemplatePreview(getMvpView().getHostActivity(), todoEvent.content, 110, true);
        } else if (ACTION_MAIN.equals(action) || categoryAction.equals(action)) {
            getMvpView().openTab(todoEvent.content);
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        // This saved value is what onEntryClick reads back on the next entry; the exit report says
        // edit for tab 1 and template otherwise.
        int currentTab = getMvpView().getCurrentTab();
        AppPrefs.INSTANCE.setLastHomeTab(currentTab);

        String from = currentTab == 1 ? "edit" : "template";
        HomePageStats.events.reportAppExitTabFocus(from);
    }

    private final boolean isTabMatch(int lastTab, int subModuleTab) {
        // A saved value must be positive and equal to the wanted tab; for example, lastTab 2
        // matches subModuleTab 2 but not 1.
        return (lastTab > 0) && (lastTab == subModuleTab);
    }
}
