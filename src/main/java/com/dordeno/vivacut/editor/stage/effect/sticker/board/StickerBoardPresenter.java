/*
 * Loads sticker template groups from the network, caches each package's item list, and pushes tab
 * and item data to a StickerBoardListener view. loadTemplates fetches the group map off the main
 * thread, then on the main thread buildPackageTabs fills packageCategories and either records or
 * selects the first package. selectPackage serves cached lists or falls back to a per-group fetch.
 * Clicking a template with a missing file goes through a permission check and a download, whose
 * progress and result reach the view and analytics. Locked templates go through the
 * UnlockDialogHelper that initProUnlockHelper creates, and release disposes the shared
 * CompositeDisposable.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.widget.Toast;
import io.reactivex.functions.Consumer;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.TimeUtils;
import com.dordeno.mobile.platform.template.api.TemplateApi;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.api.TemplateQuery;
import com.dordeno.mobile.platform.template.db.TemplateConverter;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.download.TemplateDownloader;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.unlock.RewardAdTracker;
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker;
import com.dordeno.vivacut.editor.unlock.UnlockDialogHelper;
import com.dordeno.vivacut.editor.stage.effect.sticker.analytics.StickerAnalytics;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.util.XytInfoUtils;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyframeHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 贴纸面板 Presenter
 */
public final class StickerBoardPresenter {

    /**
     * Looked up from ServiceLocator on the first permission check and reused afterwards; if the
     * lookup yields null, no download starts.
     */
    private IPermissionDialog permissionDialog;

    /**
     * Receives all data, tab and download callbacks; tab building, downloads, unlocking and
     * placeholder padding call it without a null check, so it must be set for those paths.
     */
    private StickerBoardListener boardView;
    /**
     * Insertion-ordered cache of item lists keyed by package, replaced whole on each non-empty
     * group load; it stays empty until then, which selectPackage and hasNoPackages rely on.
     */
    private final LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageCategories;
    /**
     * First package of the last tab list, recorded only while no pending selection was requested,
     * so that selectPendingPackage can apply it later.
     */
    private QETemplatePackage selectedPackage;
    /**
     * Set by selectPendingPackage and never cleared, so every later tab build selects its first
     * package at once.
     */
    private boolean pendingPackageSelect;
    /**
     * Null until initProUnlockHelper runs; while null, applyTemplate shows no unlock flow.
     */
    private UnlockDialogHelper proUnlockHelper;
    /**
     * Collects the network subscriptions so release can cancel them; release sets it to null.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Nothing is fetched here; loadTemplates starts the data flow.
     */
    public StickerBoardPresenter(StickerBoardListener stickerBoard) {
        this.boardView = stickerBoard;
        this.packageCategories = new LinkedHashMap<>();
    }

    /**
     * 加载贴纸模板数据
     */
    public final void loadTemplates() {
        // When offline, the view still gets onDataEmpty so it leaves its loading state, and
        // packageCategories stays empty.
        if (!NetworkUtils.isNetworkConnected(false)) {
            if (boardView != null) {
                boardView.onDataEmpty();
            }
            return;
        }
        // The fetch runs on the io scheduler and both callbacks run on the main thread, so view
        // calls and cache writes happen only there.
        io.reactivex.disposables.Disposable disposable = com.dordeno.mobile.platform.template.api.TemplateApi.fetchTemplateGroups(
                        TemplateCategory.STICKER,
                        TimeUtils.getLanguage(),
                        DeviceUserRouter.getCountryCode(),
                        (TemplateQuery) null
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                               public final void accept(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> it) {
                                   onTemplatesLoaded(it);
                               }

                               // onDataLoaded is sent before the empty check, so an empty or null
                               // map produces onDataLoaded followed by onDataEmpty.
                               private final void onTemplatesLoaded(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
                                   if (boardView != null) {
                                       boardView.onDataLoaded();
                                   }
                                   if (map == null || map.isEmpty()) {
                                       if (boardView != null) {
                                           boardView.onDataEmpty();
                                       }
                                       return;
                                   }
                                   StickerBoardPresenter.this.buildPackageTabs(map);
                               }
                           }
                        , new Consumer<Throwable>() {
                            // Any fetch error is not shown to the user; the view only receives
                            // onDataEmpty, the same signal as an empty result.
                            @Override
                            public final void accept(Throwable e1) {
                                if (boardView != null) {
                                    boardView.onDataEmpty();
                                }
                            }
                        }
                );
        // Once release has nulled the container, the subscription still runs but release can no
        // longer cancel it.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * 初始化 Pro 模板解锁 Helper
     */
    public final void initProUnlockHelper() {
        proUnlockHelper = new UnlockDialogHelper();
        if (proUnlockHelper != null) {
            // Ad loading is scheduled for the host activity at creation and again after each
            // successful unlock; boardView must already be set.
            proUnlockHelper.scheduleAdLoad(boardView.getHostActivity());
        }
    }

    /**
     * Reached only from the load success path, after null and empty maps were filtered out, so the
     * size check is a second guard.
     */
    private final void buildPackageTabs(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
        if (map.keySet().size() == 0) {
            return;
        }
        // Clearing first drops packages from an earlier load that are absent from this one.
        packageCategories.clear();
        packageCategories.putAll(map);

        ArrayList<TemplatePackageItem> items = new ArrayList<>();
        // Tabs follow the map's insertion order; the contains check skips an item equal to one
        // already added, so there can be fewer tabs than map keys.
        for (QETemplatePackage qetp : map.keySet()) {
            TemplatePackageItem item = new TemplatePackageItem(qetp);
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        boardView.setTabData(items);
        // Example: with packages A, B and C and no pending request, selectedPackage becomes A and
        // no items are pushed; once selectPendingPackage has run, a later load calls
        // selectPackage(A) and pushes A's cached list right away.
        if (items.size() > 0) {
            if (pendingPackageSelect) {
                selectPackage(items.get(0).getTemplatePackage());
            } else {
                selectedPackage = items.get(0).getTemplatePackage();
            }
        }
    }

    /**
     * 选择贴纸分类
     *
     * @param qetp Package
     */
    public final void selectPackage(QETemplatePackage qetp) {
        // With no cache yet, items are fetched by group code, and a null package sends a null
        // code.
        if (packageCategories.isEmpty()) {
            loadGroupTemplates(qetp != null ? qetp.groupCode : null);
            return;
        }
        // A package from the loaded map gets its cached list synchronously; any other package, or
        // null, falls through to a fetch that calls setSpecificsCategoryData later on the main
        // thread.
        ArrayList<TemplateItem> list = packageCategories.get(qetp);
        if (list == null) {
            loadGroupTemplates(qetp != null ? qetp.groupCode : null);
        } else if (boardView != null) {
            boardView.setSpecificsCategoryData(list);
        }
    }

    /**
     * 获取 Group 绑定的素材
     */
    private final void loadGroupTemplates(String code) {
        // Fetched items are not stored in packageCategories, so choosing the same uncached package
        // again fetches again; errors go to IgnoreErrorConsumer and leave the view unchanged.
        io.reactivex.disposables.Disposable disposable = com.dordeno.mobile.platform.template.api.TemplateApi.fetchTemplatesByGroup(
                        code,
                        TimeUtils.getLanguage(),
                        DeviceUserRouter.getCountryCode()
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<QETemplateInfo>>() {
                               public final void accept(List<QETemplateInfo> t) {
                                   onGroupTemplatesLoaded(t);
                               }

                               private final void onGroupTemplatesLoaded(List<QETemplateInfo> list) {
                                   // Converts the raw template infos into sticker TemplateItems
                                   // before they reach the view.
                                   ArrayList<TemplateItem> tepm = TemplateConverter.convert(list, TemplateCategory.STICKER);
                                   if (boardView != null) {
                                       boardView.setSpecificsCategoryData(tepm);
                                   }
                               }
                           }
                        , IgnoreErrorConsumer.ignoreError
                );
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * 构建贴图任务 MissionModel
     */
    public final MediaMissionModel buildMissionModel(TemplateItem item) {
        // A null item, a missing XytInfo or a null file path yields null, so callers must handle a
        // null model.
        XytInfo xytInfo = item != null ? item.getXytInfo() : null;
        String filePath = xytInfo != null ? xytInfo.filePath : null;
        if (filePath != null) {
            // Duration comes from the engine held by KeyframeHelper, and the range spans the whole
            // file; a duration of 3000 gives GRange(0, 3000).
            int duration = MediaFileUtils.getDuration(KeyframeHelper.getInstance().getEngine(), filePath);
            return new MediaMissionModel.Builder()
                    .filePath(filePath)
                    .duration(duration)
                    .rawFilepath(filePath)
                    .isVideo(false) // 设置非视频
                    .rangeInFile(new GRange(0, duration))
                    .build();
        }
        return null;
    }

    /**
     * 素材点击处理：检查文件是否缺失，缺失则检查权限后下载，否则返回 true
     *
     * @param position  点击位置
     * @param item      素材 Item
     * @return true 表示文件已存在，false 表示已进入下载流程或无效
     */
    public final boolean handleTemplateClick(int position, TemplateItem item) {
        if (item == null) {
            return false;
        }
        // The permission check and download run asynchronously, so the click returns false at
        // once; the view learns the outcome through download callbacks, and a denied permission
        // ends the flow with no feedback.
        if (XytInfoUtils.isMissingFile(item.getXytInfo())) {
            checkPermissionThenDownload(position, item);
            return false; // 进入下载流程
        }
        return true; // 文件已存在
    }

    /**
     * 应用模板：处理 Pro 模板解锁检查
     *
     * @param position       列表位置
     * @param templateChild  待应用的模板
     * @return true 表示已处理（已进入解锁流程），false 表示由外部继续处理
     */
    public final boolean applyTemplate(int position, TemplateItem templateChild) {
        // templateChild must be non-null here; a new callback is set for each locked template,
        // capturing this position and item.
        if (TemplateLockChecker.isTemplateLocked(templateChild.getTemplateInfo())) {
            if (proUnlockHelper != null) {
                proUnlockHelper.setCallback(new Consumer<Boolean>() {
                    public final void accept(Boolean it) {
                        onUnlockResult(it);
                    }

                    // Only a successful unlock reports the reward, reschedules ad loading and
                    // notifies the view; a false result does nothing.
                    private final void onUnlockResult(boolean unlocked) {
                        if (unlocked) {
                            RewardAdTracker.reportRewardWatched("sticker");
                            // 重新预加载广告
                            if (proUnlockHelper != null) {
                                proUnlockHelper.scheduleAdLoad(boardView.getHostActivity());
                            }
                            // 解锁成功后继续选择
                            boardView.onTemplateUpdated(position, templateChild);
                        }
                    }
                });
            }

            // True is returned whether or not proUnlockHelper exists, so the caller never applies
            // a locked template itself.
            if (proUnlockHelper != null) {
                proUnlockHelper.unlockTemplate(templateChild, boardView.getHostActivity(), "sticker");
            }
            // The material click is reported once per attempt, before the unlock result is known.
            RewardAdTracker.reportMaterialClick("sticker");
            return true;
        }
        // 无需解锁，由外部继续处理
        return false;
    }

    private final void checkPermissionThenDownload(int position, TemplateItem templateChild) {
        if (permissionDialog == null) {
            permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        }
        if (permissionDialog != null) {
            // The download starts only from onGrant; onDenied leaves the item undownloaded.
            permissionDialog.checkPermission(boardView.getHostActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    downloadTemplate(position, templateChild);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    /**
     * 下载贴图
     */
    public final void downloadTemplate(final int position, final TemplateItem data) {
        // When offline, a short toast is shown and no view callback fires, unlike loadTemplates,
        // which sends onDataEmpty.
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
            return;
        }
        // onDownloadStart is sent before the download is queued, with the item's download URL, or
        // null when it has no template info.
        boardView.onDownloadStart(position, data.getTemplateInfo() != null ? data.getTemplateInfo().downUrl : null);
        // The listener captures position and passes it back unchanged, so the view must map it to
        // the same item even if the list changed meanwhile.
        com.dordeno.mobile.platform.template.download.TemplateManager.getInstance().download(data, new TemplateDownloader.TemplateDownloadListener() {

            @Override
            public void onDownloaded(final TemplateItem t) {
                boardView.onDownloadSuccess(position, t);
                // Success is reported with code "0" and empty message, host and URL fields, giving
                // success and failure the same analytics shape.
                StickerAnalytics.instance.reportDownloadResult("success", "0", "", "", "");
            }

            @Override
            public void onFailed(final TemplateItem t, int errorCode, String msg) {
                boardView.onDownloadFailed(position, t != null && t.getTemplateInfo() != null ? t.getTemplateInfo().downUrl : null);

                // Example: code 404 with message "timeout" gives
                // "{errorCode:404,errorMsg:timeout}"; url and errorUrl both resolve to the
                // download URL or an empty string, and errorHost is the host that Utils extracts
                // from it.
                String errorMsg = "{errorCode:" + errorCode + ",errorMsg:" + msg + "}";
                String url = t != null && t.getTemplateInfo() != null && t.getTemplateInfo().downUrl != null ? t.getTemplateInfo().downUrl : "";
                String errorUrl = t != null && t.getTemplateInfo() != null && t.getTemplateInfo().downUrl != null ? t.getTemplateInfo().downUrl : "";
                String errorHost = Utils.getHost(errorUrl != null ? errorUrl : "");
                StickerAnalytics.instance.reportDownloadResult("fail", errorCode + "", errorMsg, errorHost, url);
            }

            @Override
            public void onProgress(final TemplateItem t) {

                // A null item reports progress 0 and a null URL.
                boardView.onDownloadProgress(position, t != null ? t.getProgress() : 0, t != null && t.getTemplateInfo() != null ? t.getTemplateInfo().downUrl : null);
            }
        });
    }

    /**
     * 填充占位 Item
     */
    public final ArrayList<TemplateItem> appendPlaceholders(ArrayList<TemplateItem> templateItems) {
        // A null list gives null, with no padding.
        if (templateItems == null) {
            return null;
        }
        // The copy leaves the caller's list untouched; two rows of blank items are appended, so a
        // span count of 4 adds 8 items with empty XytInfo.
        ArrayList<TemplateItem> paddedItems = new ArrayList<TemplateItem>(templateItems);
        int emptyCount = boardView.getAdapterSpanCount() * 2;
        for (int i = 0; i < emptyCount; i++) {
            TemplateItem emptyItem = new TemplateItem(new XytInfo());
            paddedItems.add(emptyItem);
        }
        return paddedItems;
    }

    /**
     * 标记需要选中分类，并选中已记录的首个分类
     */
    public final void selectPendingPackage() {
        // The flag is set before the check so that a load finishing later also selects its first
        // package; if tabs are already built, the recorded first package is selected now.
        pendingPackageSelect = true;
        if (selectedPackage != null) {
            selectPackage(selectedPackage);
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        if (proUnlockHelper != null) {
            proUnlockHelper.release();
        }

        if (disposables != null) {
            // The isDisposed check avoids disposing twice, and nulling the field lets release be
            // called again safely while stopping later subscriptions from being tracked.
            io.reactivex.disposables.CompositeDisposable d = disposables;
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
            disposables = null;
        }
    }

    /**
     * 是否没有已加载的分类数据
     */
    public final boolean hasNoPackages() {
        // True before any successful group load and after an empty or offline result; per-group
        // fetches never fill the cache, so they leave it true.
        return packageCategories.isEmpty();
    }
}
