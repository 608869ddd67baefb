/*
 * Implements the editor service as a facade: many methods pass straight to editor singletons,
 * shared preferences or helpers, and the rest keep a little state. The instance holds sharePrjInfo
 * and editorSpecs from the last imported .vvc archive. installSharePrjZip fills them,
 * modifyEditorSpec edits the specs, createSharePrjZip, getVvcId, getEditorSpec and canOperate read
 * them, and releaseProject clears them. An import unzips the archive, parses its share info and
 * may install templates; loadVVCPrj then imports the project on an io thread and, on the main
 * thread, sends the result to the replace gallery, a cloud-template event or the editor. A static
 * flag lets recordEditorEnter report splash timing once per stage-0 reset.
 */
package com.dordeno.vivacut.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

import com.dordeno.mobile.component.template.TemplateInstallListener;
import com.dordeno.mobile.component.template.TemplateInstaller;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.StorageHelper;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.vivacut.editor.draft.DraftDataHelper;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.editlesson.EditLessonFragment;
import com.dordeno.vivacut.editor.engine.GifFileManager;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.editor.engine.ProjectLoader;
import com.dordeno.vivacut.editor.engine.ProjectService;
import com.dordeno.vivacut.editor.event.CloudTemplateLoadedEvent;
import com.dordeno.vivacut.editor.export.VideoExportFragment;
import com.dordeno.vivacut.editor.onlinegallery.GreenScreenFragment;
import com.dordeno.vivacut.editor.prefs.EditorPrefs;
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr;
import com.dordeno.vivacut.editor.projecttemplate.center.ProjectTemplateFragment;
import com.dordeno.vivacut.editor.promotion.PromotionManager;
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodo;
import com.dordeno.vivacut.editor.replace.TemplateReplaceManager;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.share.ShareDialog;
import com.dordeno.vivacut.editor.stage.effect.base.EditorSharedPref;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.upgrade.UpgradeBroadcastReceiver;
import com.dordeno.vivacut.editor.upgrade.UpgradeChecker;
import com.dordeno.vivacut.editor.util.ActivityCrashDetector;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EffectLayerLimit;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.util.LaunchPrefs;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.editor.watermark.WatermarkHelper;
import com.dordeno.vivacut.editor.widget.rate.AppRateHelper;
import com.dordeno.vivacut.editor.widget.toast.ExitToast;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.AppMediaSource;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviorEvent;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.event.HideVVCImportingEvent;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;
import com.dordeno.xiaoying.sdk.SdkConfig;
import com.dordeno.xiaoying.sdk.fullexport.FeatureConfigUtils;
import com.dordeno.xiaoying.sdk.fullexport.FullExportConfig;
import com.dordeno.xiaoying.sdk.fullexport.SharePrjInfo;
import com.dordeno.xiaoying.sdk.fullexport.VvcProjectHelper;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.ScreenUtils;
import com.dordeno.xiaoying.sdk.utils.commom.CpuInfoUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EngineLogger;
import com.dordeno.xiaoying.sdk.utils.engine.ResourceHelper;
import com.dordeno.xiaoying.sdk.utils.engine.model.ProjectImportResult;
import com.vivavideo.mobile.component.sharedpref.SharedPrefStore;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xiaoying.engine.QEngine;
import xiaoying.utils.QRect;

public class IEditorServiceImpl implements IEditorService {
    /**
     * Share info of the last .vvc that carried one, stored by installSharePrjZip; null before any
     * such import and after releaseProject. Its mVvcCreateId becomes the old id in
     * createSharePrjZip and is what getVvcId returns.
     */
    private SharePrjInfo sharePrjInfo;
    /**
     * Maps feature keys to levels, copied from the imported share info or set through
     * modifyEditorSpec. While it is null, getEditorSpec returns -1 and canOperate returns true for
     * every key.
     */
    private ArrayMap<String, Integer> editorSpecs;
    /**
     * Static, so one value is shared by all instances. It is set once the splash cost is reported,
     * which stops stages 1 and 2 from acting again until stage 0 clears it.
     */
    private static boolean isDone = false;


    @Override
    public void init(Context application) {

    }

    /**
     * Reads AssetCopyThread's copyFinished flag on each call; nothing is cached here.
     */
    @Override
    public boolean isAssetsReady() {
        return AssetCopyThread.copyFinished.get();
    }

    /**
     * One timing run needs stages 0, 1 and 2 in that order. Stage 0 clears isDone and marks the
     * splash start, 1 marks editor entry, and 2 reports the cost and sets isDone. For example,
     * calls 0, 2, 2 report only once, and a later 1 without a new 0 is ignored. Any other stage
     * value does nothing.
     */
    @Override
    public void recordEditorEnter(int stage) {
        if (stage == 0) {
            isDone = false;
            EditorAnalytics.markSplashStart();
        } else if (stage == 1) {
            if (!isDone) {
                EditorAnalytics.markEditorEnter();
            }
        } else if (stage == 2) {
            if (!isDone) {
                EditorAnalytics.reportSplashCost();
                isDone = true;
            }
        }
    }

    @Override
    public void onDataLoaded(boolean isGalleryGranted) {
        // True only when the build is not the dome flavor and gallery permission was granted.
        boolean hasNonOrganic = !DeviceUserRouter.isDomeFlavor() && isGalleryGranted;
        SharedPrefStore store = EditorSharedPref.Companion.getPref();
        Boolean hasCached = store.getBoolean("has_cached_organic", false);
        // has_cached_organic is set before either branch runs, so later calls skip the whole
        // block. pref_nonorganic_flag keeps hasNonOrganic even when the first branch is the one
        // taken.
        if (!hasCached) {
            store.setBoolean("has_cached_organic", true);
            store.setBoolean("pref_nonorganic_flag", hasNonOrganic);
            // This branch is checked first and wins even when hasNonOrganic is false. Both
            // branches lower EffectLayerLimit.maxCount to 3 and differ only in the logged event
            // and in the AppRouter flag.
            if (AppsflyerRouter.isNoneOrganicTictok()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "showvip_effectlayerlimit3");
                map.put("type", "tictok");
                UserBehaviourRouter.onKVEvent("Dev_Event_AppsFlyer_NonOrganic", map);
                AppRouter.setTiktokNonOrganic(true);
                EffectLayerLimit.maxCount = 3;
            } else if (hasNonOrganic) {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "effectlayerlimit3");
                map.put("type", "fb_uac");
                UserBehaviourRouter.onKVEvent("Dev_Event_NonOrganic", map);
                EffectLayerLimit.maxCount = 3;
            }
        }
    }

    @Override
    public void handleExitToast(boolean show) {
        if (show) {
            ExitToast.show(AppContextUtils.getContext());
        } else {
            ExitToast.hide();
        }
    }

    @Override
    public void onMediaVCMReady() {
        PromotionManager.onMediaVCMReady();
    }

    /**
     * Reads the flag that onDataLoaded writes on its first run, and false before that run.
     */
    @Override
    public boolean getIsNoneOrganicUser() {
        return EditorSharedPref.Companion.getPref().getBoolean("pref_nonorganic_flag", false);
    }

    @Override
    public void startScanProject() {
        ProjectService.scanProjects(AppContextUtils.getContext());
    }

    @Override
    public boolean showPromotion(Activity context) {
        return PromotionManager.showPromotion(context);
    }

    /**
     * The receiver is registered and given the activity before checkUpgrade starts.
     * unRegisterUpdate is the matching teardown.
     */
    @Override
    public void checkUpdate(Activity activity) {
        UpgradeBroadcastReceiver.getInstance().register();
        UpgradeBroadcastReceiver.getInstance().setActivity(activity);
        UpgradeChecker.checkUpgrade();
    }

    @Override
    public void unRegisterUpdate() {
        UpgradeBroadcastReceiver.getInstance().unregister();
    }

    @Override
    public void prepareDemoPrj() {
        // LaunchPrefs makes later calls skip this once the first launch is done.
        if (LaunchPrefs.isFirstLaunch()) {
            // The preparation is subscribed without waiting, so the first-launch flag is marked
            // done at once, whether or not preparation later finishes.
            DemoProjectHelper.prepareDemoProject(AppContextUtils.getContext()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
            LaunchPrefs.setFirstLaunchDone();
        }
    }

    @Override
    public void loadDraftFromDB() {
        EngineLogger.getInstance().loadProjects(AppContextUtils.getContext(), false);
    }

    @Override
    public void galleryEnterBehavior() {
        EditorAnalytics.reportGalleryEnterCreate("Home");
    }

    @Override
    public void removeGifFileCallBack() {
        GifFileManager.getInstance().removeCallBack();
    }

    @Override
    public boolean needShowWaterMark() {
        return WaterMarkView.shouldShowWatermark();
    }

    /**
     * Only creates a new fragment on each call; attaching and showing it is left to the caller.
     */
    @Override
    public Fragment showEditLessonFragment() {
        return new EditLessonFragment();
    }

    @Override
    public Fragment getProjectTemplateCenterFragment(int categoryId) {
        return ProjectTemplateFragment.Companion.newInstance(categoryId);
    }

    @Override
    public Fragment getGalleryGreenScreenFragment(String from, String categoryId) {
        return GreenScreenFragment.newInstance(from, categoryId);
    }

    /**
     * Reapplies the nonorganic limit from stored flags. It fires only after onDataLoaded has
     * cached its check and stored true in pref_nonorganic_flag. It neither tests nor sets anything
     * else, so each call while both flags are true logs the event again and sets maxCount to 3.
     */
    public static void organicStatusCheck() {
        SharedPrefStore store = EditorSharedPref.Companion.getPref();
        Boolean hasCached = store.getBoolean("has_cached_organic", false);
        if (hasCached && store.getBoolean("pref_nonorganic_flag", false)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "effectlayerlimit3");
            UserBehaviourRouter.onKVEvent("Dev_Event_NonOrganic", map);
            EffectLayerLimit.maxCount = 3;
        }
    }

    @Override
    public void setsInternalEditState(boolean isInternal) {
        FullExportConfig.isInternalEdit = isInternal;
    }

    @Override
    public String getProjectDemosPath() {
        return FullExportConfig.Companion.getDemosPath();
    }

    @Override
    public boolean showWaterMarkDialog(Context activity, IapRouter.PayCallback purchaseCallback) {
        return WatermarkHelper.INSTANCE.showWaterMarkDialog(activity, purchaseCallback);
    }

    @Override
    public String getCpuInfo() {
        return (String) CpuInfoUtils.getCpuInfo().get("Processor");
    }

    @Override
    public void checkReportCrash(AppCompatActivity activity) {
        ActivityCrashDetector.checkReportCrash(activity);
    }

    /**
     * An unset pref and a saved empty string both fall back to StorageHelper's default path. The
     * default is returned but not stored.
     */
    @Override
    public String getVideoExportPath() {
        String path = EditorSharedPref.Companion.getPref().getString("pref_video_export_path", "");
        if (TextUtils.isEmpty(path)) {
            path = StorageHelper.getInstance().getDefaultExportPath();
        }
        return path;
    }

    /**
     * The pref and the SDK export path are written together, so the getter and SdkConfig see the
     * same value. An empty path is stored as it is, and the getter then falls back to the default.
     */
    @Override
    public void setVideoExportPath(String path) {
        EditorSharedPref.Companion.getPref().setString("pref_video_export_path", path);
        SdkConfig.setExportPath(path);
    }

    @Override
    public void launchMarket(Activity activity, String packageName) {
        AppRateHelper.launchMarket(activity, packageName);
    }

    @Override
    public void launchHWMarket(Activity activity) {
        AppRateHelper.launchHWMarket(activity);
    }

    @Override
    public void doFeedBackByEmail(Activity activity) {
        AppRateHelper.sendFeedbackEmail(activity, null);
    }

    /**
     * Returns early for a null or finishing activity, so the dialog and its resource strings below
     * always use a non-null activity. The share icons and link both depend on the device country
     * code, and the listener ignores every share callback.
     */
    @Override
    public void shareLinkToFriends(Activity activity) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(
                null == activity ? AppContextUtils.getContext() : activity,
                ShareConfig.companion.getShareIconIds(DeviceUserRouter.getCountryCode()),
                ShareConfig.companion.getShareLink(DeviceUserRouter.getCountryCode()),
                new ShareListener() {

                    @Override
                    public void onError(int what, int msg1, String msg2) {

                    }

                    @Override
                    public void onSuccess(int platform) {

                    }

                    @Override
                    public void onCancel(int platform) {

                    }

                    @Override
                    public void onShareStart(int platform) {

                    }
                });
        shareDialog.setTitle(activity.getResources().getString(R.string.ve_share_cut));
        shareDialog.setSubTitle(activity.getResources().getString(R.string.ve_share_to_friends));
        shareDialog.showDialog();
    }

    @Override
    public String getEditLessonUrl() {
        return EditLessonFragment.getEditLessonUrl();
    }

    @Override
    public boolean isExportFraInBackground() {
        return VideoExportFragment.sAutoExport;
    }

    /**
     * Returns false for paths without the .vvc suffix and true for every other path, even though
     * loading goes on asynchronously. Nothing here catches the declared exceptions, so they pass
     * out of the helper calls.
     */
    @Override
    public boolean installSharePrjZip(Activity activity, String sourcePath,
                                      boolean isCloudTemplate, String onShareData, boolean showToast) throws IOException, IllegalAccessException, InvocationTargetException {
        // The suffix test is case-sensitive: "demo.VVC" returns false.
        if (!sourcePath.endsWith(".vvc")) {
            return false;
        }
        String vvcZipPath = VvcProjectHelper.INSTANCE.unzipVvc(sourcePath);
        List<String> vvcFileList = VvcProjectHelper.INSTANCE.listFiles(vvcZipPath);
        SharePrjInfo sharePrjInfo = VvcProjectHelper.INSTANCE.parseShareInfo(vvcFileList);
        // Without share info, the previous sharePrjInfo and editorSpecs stay in place. editorSpecs
        // is a new map, so later modifyEditorSpec calls leave sharePrjInfo.editorSpecs unchanged.
        if (null != sharePrjInfo) {
            this.sharePrjInfo = sharePrjInfo;
            editorSpecs = new ArrayMap<>();
            editorSpecs.putAll(sharePrjInfo.editorSpecs);
        }
        // From version 2 up, bundled templates are installed first. Both onSuccess and onFailed go
        // on to load, so a failed template install still loads the project. This path always
        // passes false for isCloudTemplate and never posts onShareData.
        if (null != sharePrjInfo && sharePrjInfo.version >= 2) {
            String destDir = vvcZipPath;
            FullExportConfig.PrjEntry prjEntry = VvcProjectHelper.INSTANCE.parsePrjEntry(vvcFileList);
            TemplateInstaller.install(destDir, new TemplateInstallListener() {
                @Override
                public void onSuccess() {
                    // Files are moved to prjEntry's project path before loadVVCPrj reads the
                    // project from that same path.
                    VvcProjectHelper.INSTANCE.moveFiles(prjEntry.getPrjPath(), vvcFileList);
                    loadVVCPrj(activity, false, prjEntry, showToast);
                }

                @Override
                public void onFailed(int i) {
                    VvcProjectHelper.INSTANCE.moveFiles(prjEntry.getPrjPath(), vvcFileList);
                    loadVVCPrj(activity, false, prjEntry, showToast);
                }
            });
        } else {
            // Version 1 or info-less archives skip the template install. The project is found
            // under the unzip directory, onShareData is posted on the EventBus as a plain object,
            // and the caller's isCloudTemplate is passed through.
            String projectDir = FullExportConfig.Companion.getProjectDir(vvcZipPath);
            List<String> vvcList = VvcProjectHelper.INSTANCE.listFiles(projectDir);
            EventBus.getDefault()
                    .post(onShareData);
            FullExportConfig.PrjEntry prjEntry = VvcProjectHelper.INSTANCE.parsePrjEntry(vvcList);
            loadVVCPrj(activity, isCloudTemplate, prjEntry, showToast);
        }
        return true;
    }

    /**
     * Stops without importing when the project needs an upgrade and
     * UpgradeChecker.checkUpgrade(activity) returns true. No HideVVCImportingEvent is posted on
     * that path.
     */
    public void loadVVCPrj(Activity activity, boolean isCloudTemplate, FullExportConfig.PrjEntry prjEntry, boolean showToast) {
        if (ClipUtils.needUpgrade(prjEntry.getPrjPath()) && UpgradeChecker.checkUpgrade(activity)) {
            return;
        }
        // The import runs on an io thread. Its result is delayed 50 ms and then handled on the
        // main thread, where UI navigation and EventBus posts happen.
        ProjectLoader.importProject(
                AppContextUtils.getContext(),
                prjEntry.getPrjPath(),
                prjEntry.getExtra(),
                showToast)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .delay(50L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ProjectImportResult) o);
                    }

                    public void handleResult(ProjectImportResult importResult) throws Exception {
                        String result = "";
                        // The path and import result are handed to the TemplateReplaceManager
                        // singleton first; the video specs read next come from that same
                        // singleton.
                        TemplateReplaceManager.Companion.getInstance().setPrjPath(prjEntry.getPrjPath());
                        TemplateReplaceManager.Companion.getInstance().setImportResult(importResult);
                        ArrayList<VideoSpec> videoSpecs = TemplateReplaceManager.Companion.getInstance().getVideoSpecs();
                        if (EditorPromotionTodo.getInstance().isEditModeTodo() && videoSpecs != null && !videoSpecs.isEmpty()) {
                            if (null == importResult)
                                return;
                            AppMediaSource.setReplaceActivity(activity);
                            recordReplace();
                            GalleryLauncher.launchGalleryWithSpecs(activity, null, 107, videoSpecs, "replace");
                        } else {
                            // Outside the replace flow, a null result leaves result empty, so
                            // CloudTemplateLoadedEvent may carry "". Non-cloud imports open the
                            // editor by project path, not by result URL.
                            if (null != importResult) {
                                result = importResult.prjUrl;
                            }
                            if (isCloudTemplate) {
                                EventBus.getDefault()
                                        .post(new CloudTemplateLoadedEvent(result));
                            } else {
                                VideoEditorNavigator.openVideoEditorWithUrl(activity, "", prjEntry.getPrjPath());
                            }
                        }
                        EventBus.getDefault()
                                .post(new HideVVCImportingEvent());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are swallowed after hiding the importing indicator, so the caller
                        // gets no failure signal here.
                        EventBus.getDefault()
                                .post(new HideVVCImportingEvent());
                    }
                });
    }

    /**
     * Builds a behaviour event from four fixed strings, adds projectType imported_VVC, and sends
     * it through UserBehaviourRouter.
     */
    private void recordReplace() {
        UserBehaviorEvent builder = new UserBehaviorEvent("home", "gallery",
                "template_Add",
                "replace");
        builder.extras.putString("projectType", "imported_VVC");
        UserBehaviourRouter.onEvent(builder);
    }

    /**
     * The old id is the imported archive's creation id when it has one, else an id newly made from
     * the device duid; newVvcId is always freshly made. A null projectVvcExtends gives duration
     * and scene count 0, and a null editorSpecs is passed on as an empty map.
     */
    @Override
    public String createSharePrjZip(String prjUrl, ProjectVvcExtends projectVvcExtends) {
        int dpi = ScreenUtils.getDensityDpi(AppContextUtils.getContext().getApplicationContext());
        String lastDUID = String.valueOf(DeviceUserRouter.getDuid());
        String oldVvcId = "";
        if (null != sharePrjInfo && !TextUtils.isEmpty(sharePrjInfo.mVvcCreateId)) {
            oldVvcId = sharePrjInfo.mVvcCreateId;
        } else {
            oldVvcId = VvcProjectHelper.INSTANCE.createVvcId(lastDUID);
        }
        String newVvcId = VvcProjectHelper.INSTANCE.createVvcId(lastDUID);
        int duration = 0;
        int numMaxScenes = 0;
        if (projectVvcExtends != null) {
            duration = projectVvcExtends.getmDuration();
            numMaxScenes = projectVvcExtends.getmMaxScenes();
        }
        return VvcProjectHelper.INSTANCE.createShareZip(prjUrl, dpi, editorSpecs != null ? editorSpecs : new ArrayMap<>(),
                oldVvcId, newVvcId, duration, numMaxScenes);
    }

    @Override
    public void setEditorPromotionTodoInfo(int todoCode, String todoContent) {
        EditorPromotionTodo.getInstance().setTodoCode(todoCode);
        EditorPromotionTodo.getInstance().setTodoContent(todoContent);
    }

    @Override
    public void clearEditorPromotionTodoInfo() {
        EditorPromotionTodo.getInstance().clear();
    }

    @Override
    public String getReplacePrj() {
        return TemplateReplaceManager.Companion.getInstance().getReplacePrj();
    }

    @Override
    public int getEditorPromotionTodoCode() {
        return EditorPromotionTodo.getInstance().getTodoCode();
    }

    @Override
    public void setModelList(Intent data) {
        // getParcelableArrayListExtra returns null when the extra is missing, and that null is
        // passed on unchanged.
        ArrayList modelList = data.getParcelableArrayListExtra("intent_result_key_media_list");
        TemplateReplaceManager.Companion.getInstance().setModelList(modelList);
    }

    @Override
    public void handleReplace() {
        TemplateReplaceManager.Companion.getInstance().handleReplace();
    }

    @Override
    public String getEditorPromotionTodoContent() {
        return EditorPromotionTodo.getInstance().getTodoContent();
    }

    /**
     * Null or empty keys are dropped. The map is created on demand, so specs can be set before any
     * import, and the next import that carries share info replaces them all.
     */
    @Override
    public void modifyEditorSpec(String key, int val) {
        if (TextUtils.isEmpty(key))
            return;

        if (editorSpecs == null) {
            editorSpecs = new ArrayMap<>();
        }
        editorSpecs.put(key, val);
    }

    /**
     * Returns -1 for an empty key, no map or an absent key; otherwise it unboxes the stored value.
     * For example, after modifyEditorSpec("x", 2), getEditorSpec("x") returns 2 and
     * getEditorSpec("y") returns -1.
     */
    @Override
    public int getEditorSpec(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (null != editorSpecs && null != editorSpecs.get(key)) {
                return editorSpecs.get(key);
            }
        }
        return -1;
    }

    /**
     * Allows by default: only a value stored for the key can deny, namely when
     * FeatureConfigUtils.isLimited(stored, productSpec) is true.
     */
    @Override
    public boolean canOperate(String key, int productSpec) {
        if (!TextUtils.isEmpty(key)) {
            if (null != editorSpecs && null != editorSpecs.get(key)) {
                return !FeatureConfigUtils.isLimited(editorSpecs.get(key), productSpec);
            }
        }
        return true;
    }

    /**
     * Gives "" both before any import and when the imported share info had no creation id.
     */
    @Override
    public String getVvcId() {
        if (null != sharePrjInfo && !TextUtils.isEmpty(sharePrjInfo.mVvcCreateId)) {
            return sharePrjInfo.mVvcCreateId;
        }
        return "";
    }

    /**
     * After this call getVvcId returns "", getEditorSpec returns -1 and canOperate returns true
     * until the next import or modifyEditorSpec.
     */
    @Override
    public void releaseProject() {
        sharePrjInfo = null;
        editorSpecs = null;
    }

    /**
     * Backed by the qrcode_db_changed pref. beginBackUpDb does not reset it; only setNeedBackUpDb
     * changes it.
     */
    @Override
    public boolean needBackUpDb() {
        return EditorPreferences.getInstance().getBoolean("qrcode_db_changed", false);
    }

    @Override
    public void setNeedBackUpDb(boolean flag) {
        EditorPreferences.getInstance().setBoolean("qrcode_db_changed", flag);
    }

    @Override
    public void beginBackUpDb() {
        QRcodeDbManager.getInstance().backUp();
    }

    @Override
    public void importBackUpDb() {
        QRcodeDbManager.getInstance().importBackUp();
    }

    /**
     * Returns null for an empty path, a null or empty spec, or when no engine is available.
     * Otherwise the engine's center-crop rectangle gives the new spec's edges, and the original
     * length is kept.
     */
    @Override
    @Deprecated
    public VideoSpec getCenterCropVideoSpec(String filePath, VideoSpec orgSpec) {
        if (TextUtils.isEmpty(filePath) || orgSpec == null || orgSpec.isEmpty()) {
            return null;
        }
        QEngine engine = ResourceHelper.getInstance().getEngine();
        if (engine == null) {
            return null;
        }
        QRect qRect = ClipPropertyUtils.getCenterCropRect(engine, filePath, orgSpec.width(),
                orgSpec.height());

        return new VideoSpec(qRect.left, qRect.top, qRect.right, qRect.bottom, orgSpec.length);
    }

    /**
     * Returns "" rather than null when no project is current.
     */
    @Override
    public String getCurrentProjectPath() {
        DataItemProject dataItemProject = EngineLogger.getInstance().getCurrentProject();
        if (dataItemProject == null) return "";
        return dataItemProject.strPrjURL;
    }

    @Override
    public void traceExternalLog() {
        // Each engine log line is forwarded to CrashRouter.traceLog.
        ResourceHelper.getInstance().setLogListener(log -> CrashRouter.traceLog(log));
    }

    /**
     * Returns null, not an empty list, when no projects are loaded, so callers must check for
     * null.
     */
    @Override
    public List<DraftModel> getDraftList() {
        List<ProjectItem> list = EngineLogger.getInstance().getProjectList();
        if (null == list || list.isEmpty()) {
            return null;
        }
        return DraftDataHelper.toDraftModels(list);
    }

    /**
     * An existing .prj file is zipped and zipProject's result is returned. Any other input comes
     * back unchanged, and any exception gives null.
     */
    @Override
    public String createReportFile(String report) {
        try {
            boolean isReportFileExisted = FileUtils.isFileExisted(report);
            if (isReportFileExisted && report.endsWith(".prj")) {
                return ErrorProjectManager.zipProject(true, report);
            }
            return report;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Observable<Boolean> hasNewProject() {
        return ProjectTemplateDataMgr.getInstance().observeHasNew(-1);
    }

    /**
     * The getter and setter share one key, so the getter returns the last value set, and false
     * before any set.
     */
    @Override
    public boolean getAutoTriggerProIntroGalleryIntercepterHasShown() {
        return EditorPrefs.getBoolean(
                "AutoTriggerProIntroGalleryIntercepterHasShown", false);
    }

    @Override
    public void setAutoTriggerProIntroGalleryIntercepterHasShown(boolean hasShown) {
        EditorPrefs.putBoolean(
                "AutoTriggerProIntroGalleryIntercepterHasShown", hasShown);
    }

    /**
     * Returns a constant string; nothing is read from QEngine.
     */
    @Override
    public String getEngineVersion() {
        return "327690";
    }
}
