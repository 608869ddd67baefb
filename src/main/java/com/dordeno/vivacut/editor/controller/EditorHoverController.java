/*
 * Adds the editor's floating layer on top of the host: the hover bar, one-shot guide bubbles, two
 * vip status views, the draft list and the export screen, all placed into the host's root layout
 * or fragment container. Export starts from the hover bar's lock callback through setUndoEnabled,
 * which checks permission and duration before calling startExport. startExport shows an FPS
 * dialog, checkExportPro verifies pro status, and checkProThenExport gathers restricted effects on
 * io threads before startExport(int) adds the export fragment. Purchase results come back through
 * IapRouter listeners and EventBus events, and resetVipTips then clears both vip views. Views and
 * fragments live in nullable fields where null means not on screen, and several tips store an
 * EditorPreferences flag when hidden so they stop reappearing.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.SupportRequestManagerFragment;

import io.reactivex.Observable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.lifecycle.ModuleServiceManager;
import com.dordeno.mobile.component.utils.ContextHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.SizeUtils;
import com.dordeno.mobile.component.utils.StorageUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.api.model.ProFuncResult;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.listener.EmptyEditorListener;
import com.dordeno.vivacut.editor.controller.listener.IndexListener;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.draft.DraftCallback;
import com.dordeno.vivacut.editor.draft.DraftEventListener;
import com.dordeno.vivacut.editor.draft.DraftFragment;
import com.dordeno.vivacut.editor.editlesson.EditLessonFragment;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.editor.export.EffectIndexCollector;
import com.dordeno.vivacut.editor.export.ExportAnalytics;
import com.dordeno.vivacut.editor.export.ExportObserver;
import com.dordeno.vivacut.editor.export.ProExportDialog;
import com.dordeno.vivacut.editor.export.SnsShareInfo;
import com.dordeno.vivacut.editor.export.VideoExportFragment;
import com.dordeno.vivacut.editor.exportv2.ExportFpsHelper;
import com.dordeno.vivacut.editor.exportv2.ExportResolutionItem;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
import com.dordeno.vivacut.editor.tracker.EditorActionTracker;
import com.dordeno.vivacut.editor.upgrade.UpgradeChecker;
import com.dordeno.vivacut.editor.util.ClipOperationChecker;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.util.KeyboardUtils;
import com.dordeno.vivacut.editor.util.LaunchPrefs;
import com.dordeno.vivacut.editor.util.StoryboardUtils;
import com.dordeno.vivacut.editor.watermark.WatermarkHelper;
import com.dordeno.vivacut.editor.watermark.WatermarkPlaceholder;
import com.dordeno.vivacut.editor.widget.EditorHoverView;
import com.dordeno.vivacut.editor.widget.GuideView;
import com.dordeno.vivacut.editor.widget.GuideZoomView;
import com.dordeno.vivacut.editor.widget.VipStatusView;
import com.dordeno.vivacut.editor.widget.VipStatusViewB;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.IapRouterService;
import com.dordeno.vivacut.router.iap.PurchaseResult;
import com.dordeno.vivacut.router.iap.SignatureVerifier;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.router.user.UserChangeObserver;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.fullexport.FullExportManager;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.ExtraInfoUtils;
import com.dordeno.xiaoying.sdk.utils.SizeFormatUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.ixnoria.cut.biz.tutorial.helper.TutorialHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QUserData;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Overlays the editor with the hover bar, the guide tips, the vip status views, and the draft and
 * export fragments. The ViewCallbacks methods come in show/remove pairs for tips:
 * showKeyframeGuide/hideKeyframeGuide for the keyframe tip, showMaskGuide/hideMaskGuide for the mask tip,
 * setSelectedIndex/hideMoveKeyframeGuide for the move-keyframe tip, showGlitchGuide/hideGlitchGuide for the
 * glitch tip, showFinetuningGuide/hideFinetuningGuide and setMode/hideGearGuide for the
 * fine-tuning and gear tips.
 */
@Deprecated
public class EditorHoverController extends BaseEditorController<BoardViewHost, ViewCallbacks>
        implements IndexListener, ViewCallbacks {

    private static boolean sShowFirstTip = true;

    /**
     * Created 300 ms after onInit by showHoverView and left null when the host has no second
     * container, so each use in this class checks it first.
     */
    private EditorHoverView hoverView;

    /**
     * Created on the first showDraftFragment call and afterwards only hidden and shown again, so
     * the same fragment instance and its callbacks are reused for every opening.
     */
    private DraftFragment draftFragment;

    /**
     * Holds the export screen added by startExport(int); stopExport removes it and sets the field
     * back to null, which is how stopExport tells whether an export screen is showing.
     */
    private VideoExportFragment exportFragment;

    /**
     * Each guide bubble is null while not on screen; show methods create one and add it to the
     * root layout, hide methods remove it and null the field so it can be created again later.
     */
    private GuideView draftTipView, ratioTipView, maskTipView, glitchTipView, crossTipView, finetuningTipView,
            gearTipView, moveKeyFrameTipView, keyframeTipView;

    /**
     * Removed by hideTipImage, which hideGlitchGuide calls every time it runs.
     */
    private ImageView tipImageView;

    /**
     * Full-screen zoom overlay, present only between showZoomGuide and hideZoomTip.
     */
    private GuideZoomView zoomTipView;

    /**
     * Top-corner vip view; created hidden by showLoading or visible by updateUndoState, removed by
     * setSeekEnabled(true) or after the 200 ms check finds no pro features.
     */
    private VipStatusViewB vipStatusBView;

    /**
     * Bottom vip bubble created by hideLoading for non-pro users and removed by refreshMenu.
     */
    private VipStatusView vipStatusView;
    /**
     * Kept in a field because removeCallbacks matches the exact Runnable instance; a fresh
     * this::hideGlitchGuide would be a new object, and the auto-hide posted in showGlitchGuide
     * could then not be cancelled.
     */
    private Runnable glitchTipHideTask = this::hideGlitchGuide;

    /**
     * Attached to the clip manager's playback listeners when the board closes and detached when a
     * panel shows, in both places only when non-null.
     */
    private EngineEventListener playerStateListener;

    /**
     * Same role as glitchTipHideTask for the move-keyframe tip: the instance posted with a 3000 ms
     * delay in setSelectedIndex is the one hideMoveKeyframeGuide removes.
     */
    private Runnable keyFrameTipHideTask = this::hideMoveKeyframeGuide;

    /**
     * Added to UserRouter in onInit and removed in onDataReady when non-null.
     */
    private UserChangeObserver userObserver;

    /**
     * Quality chosen in the FPS dialog, passed on to the pro checks and export, and reset to -1
     * once startExport(int) has queued the export fragment.
     */
    private int exportType;
    /**
     * Frame rate from the FPS dialog that startExport(int) reads from this field; set to -1 when
     * the zip path is taken instead of a video export.
     */
    private int mFps;
    /**
     * These three feed SnsShareInfo when startExport(int) builds the export fragment's share
     * settings.
     */
    private String snsType;
    private String snsText;
    private String hashTag;
    /**
     * Horizontal centre in pixels of the hover bar's draft layout, written by recordMiddle and
     * read by positionDraftTip to centre the draft bubble on it.
     */
    private int middle;
    /**
     * Fetched from ModuleServiceManager by the first method that needs it and reused on later
     * calls.
     */
    private IPermissionDialog permissionDialog;

    /**
     * Registers for mode index changes, queues the hover view, removes fragments the activity
     * already holds, then hooks engine and user events and may open a demo project.
     */
    @Override
    public void onInit() {
        super.onInit();
        // Registering here is what routes onIndexChanged calls into the hover bar's mode.
        getHost().getModeService().addListener(this);

        scheduleInitTask(context);

        // Runs before this controller adds any fragment of its own, so only fragments already in
        // the activity are removed.
        clearFragments();

        // ActivityEventObserver toggles the hover bar's interactivity and the playback listener as
        // the board closes or a panel shows.
        getHost().getEngineService().addEngineListener(new ActivityEventObserver());
        UserRouter.addObserver(userObserver);

        boolean isVMix = DeviceUserRouter.isVMixFlavor();

        int landingConfig = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.landingPage);

        // The demo project is prepared only for a first launch outside the VMix flavor with
        // landing config 2; a returning user, or a first launch with config 1, skips this block.
        if (!isVMix
                && LaunchPrefs.isFirstLaunch()
                && landingConfig == 2) {
            // Preparation runs on an io thread, the result is delayed 50 ms and handled on the
            // main thread, where the draft list opens and LaunchPrefs is marked done.
            DemoProjectHelper.prepareDemoProject(context)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .delay(50, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.SingleObserver<String>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        }

                        @Override
                        public void onSuccess(String path) {
                            showDraftFragment();
                            LaunchPrefs.setFirstLaunchDone();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * Posts showHoverView 300 ms later on the main thread and keeps the handle in
     * compositeDisposable, so disposing that container before then cancels the pending creation.
     */
    private void scheduleInitTask(Context context) {
        io.reactivex.disposables.Disposable disposable = io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> showHoverView(context), 300, TimeUnit.MILLISECONDS);
        compositeDisposable.add(disposable);
    }

    /**
     * Builds the hover bar with the engine's project-ready state and the current mode, wires
     * HoverViewCallback for its buttons and attaches it to the host's second container; without a
     * container nothing is created and hoverView stays null.
     */
    final void showHoverView(Context context) {
        ViewGroup parent = getHost().getContainer2();
        if (parent != null) {
            hoverView = new EditorHoverView(context, getHost().getEngineService().isProjectReady());
            int mode = getHost().getModeService().getMode();
            hoverView.setMode(mode);

            hoverView.setCallback(new HoverViewCallback());

            parent.addView(hoverView);
            hoverView.show();
        }
    }

    /**
     * Removes every fragment the activity's manager holds, one transaction each, except Glide's
     * SupportRequestManagerFragment, which is left in place for Glide's lifecycle tracking of
     * image loads.
     */
    private void clearFragments() {
        FragmentManager fragmentManager = getHost().getHostActivity().getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (fragment instanceof SupportRequestManagerFragment) {
                continue;
            }
            // commitAllowingStateLoss lets the removal commit even when the activity state has
            // already been saved.
            fragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * On resume the hover bar gets the same add call hideDraftFragment makes, when it exists.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (hoverView != null) {
            hoverView.add();
        }
    }

    /**
     * Index changes from the mode service arrive here because onInit registered this controller;
     * the index is passed on unchanged as the hover bar's mode.
     */
    @Override
    public void onIndexChanged(int index) {
        if (hoverView != null) {
            hoverView.setMode(index);
        }
    }

    /**
     * Opens the lesson page through the router with 1 stored under key_start_hybird_from, then
     * reports the tutorial click.
     */
    public void openEditLesson() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_start_hybird_from", 1);
        AppRouter.startActivity(EditLessonFragment.getEditLessonUrl(), bundle);
        EditorAnalytics.reportTutorialClick();
    }

    /**
     * Entry to the export flow after setUndoEnabled's checks or a purchase: hides the keyboard and
     * hands the activity to exportIfActive as a video, not GIF, export.
     */
    private void startExport() {
        KeyboardUtils.hideActivityKeyboard(getHost().getHostActivity());
        exportIfActive(getHost().getHostActivity(), true, false);
    }

    /**
     * Hides rather than removes the draft list, so the next showDraftFragment call can show the
     * same instance; returns true only when the list existed and was visible, letting callers tell
     * whether anything was dismissed.
     */
    public boolean hideDraftFragment() {
        if (hoverView != null) {
            hoverView.add();
        }
        if (draftFragment != null && !draftFragment.isHidden()) {
            getHost().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .hide(draftFragment)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Removes the fragment first in its own transaction, so showing an instance that is already
     * added does not trip the manager's already-added check, then adds it on the back stack under
     * its tag.
     */
    private void showFragment2(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getHost().getHostActivity().getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        // The remove and add are two separate transactions and execute in the order they were
        // committed.
        removeFragment(fragment);
        manager
                .beginTransaction()
                .addToBackStack(fragment.getTag())
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void removeFragment(Fragment fragment) {
        getHost().getHostActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Pauses playback and hides the keyboard before the draft list slides in; the fragment and its
     * callbacks are built once, later calls only show it, and the draft tip is hidden in both
     * cases.
     */
    private void showDraftFragment() {
        KeyboardUtils.hideActivityKeyboard(getHost().getHostActivity());
        getHost().getPlayerService().pause();
        if (draftFragment == null) {
            // The listener and callback below capture this controller, so the fragment routes
            // dismiss, create, delete, open and rename back here.
            draftFragment = new DraftFragment();
            draftFragment.setListener(new DraftEventListener() {
                @Override
                public void onDismiss() {
                    hideDraftFragment();
                }
            });
            draftFragment.setCallback(new DraftCallback() {
                @Override
                public void onTopItemReady(View v) {
                    getHost().getEngineService().reloadStoryboard();
                    // Goes through onItemAction, so the gallery opens with request code 103 and
                    // extra create only after the permission check grants.
                    EditorHoverController.this.onItemAction(v, 103, "create");

                    ClipEventTracker.trackMovieCreateNew();

                    EditorAnalytics.reportCreateNew("my_draft");
                    EditorAnalytics.reportGalleryEnterCreate("my_movie");
                    // Layer count is reported only when the engine exists and has a non-empty
                    // project path.
                    if (getHost().getEngineService() != null
                            && !TextUtils.isEmpty(getHost().getEngineService().getProjectPath())) {
                        EditorAnalytics.reportLayersAmount(StoryboardUtils.getLayerCount(getHost().getEngineService().getStoryboard()));
                    }
                }

                @Override
                public void deleteProject(String projectPath) {
                    getHost().getEngineService().deleteProject(projectPath);
                }

                @Override
                public void openProject(String prj) {
                    // Opening the project already being edited does nothing, and a project
                    // ClipUtils flags as high version is skipped whenever UpgradeChecker reports
                    // an upgrade is needed.
                    if (TextUtils.equals(getHost().getEngineService().getProjectPath(), prj)) {
                        return;
                    }
                    if (ClipUtils.isHighVersionProject(prj)
                            && UpgradeChecker.needUpgrade(getHost().getHostActivity())) {
                        return;
                    }
                    // The layer count reported here belongs to the project open before the switch,
                    // since applyTemplate has not run yet.
                    if (getHost().getEngineService() != null
                            && !TextUtils.isEmpty(getHost().getEngineService().getProjectPath())) {
                        EditorAnalytics.reportLayersAmount(StoryboardUtils.getLayerCount(getHost().getEngineService().getStoryboard()));
                    }
                    EditorAnalytics.editorRequestCode = 112;
                    // Loads the chosen draft into the engine; editorRequestCode is set to 112 just
                    // before so the shared analytics value is in place when the project changes.
                    getHost().getEngineService().applyTemplate(prj, true);
                    ClipEventTracker.trackMovieEditDraft();
                }

                @Override
                public boolean renameProject(String path, String strPrjTitle) {
                    // Returns false without renaming when the engine has no data manager or no
                    // project at that path; otherwise the stored record's title changes and true
                    // is returned.
                    EngineState engineState = getHost().getEngineService().getDataManager();
                    if (engineState == null) {
                        return false;
                    }
                    DataItemProject project = engineState.getProjectByPath(path);
                    if (project == null) {
                        return false;
                    }
                    project.strPrjTitle = strPrjTitle;
                    engineState.updateProject(project);
                    return true;
                }
            });
            // First opening: the new fragment is added to the shared fragment container with the
            // slide animations.
            getHost().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .add(R.id.fragment_container, draftFragment)
                    .commitAllowingStateLoss();
        } else {
            // Later openings only show the existing hidden fragment.
            getHost().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .show(draftFragment)
                    .commitAllowingStateLoss();
        }

        hideDraftTip();
    }

    /**
     * True when the storyboard runs longer than 5 * 60 * 1000 = 300000 ms; a 301000 ms storyboard
     * counts as long, exactly 300000 does not, and a missing host, engine or storyboard gives
     * false.
     */
    private boolean isLongDuration() {
        return getHost() != null
                && getHost().getEngineService() != null
                && getHost().getEngineService().getStoryboard() != null
                && getHost().getEngineService().getStoryboard().getDuration() > 5 * 60 * 1000;
    }

    /**
     * Blocks export for non-pro users with long projects by showing a dialog and returning true so
     * the caller stops; the title's placeholder is filled with the text 5 using Locale.US.
     */
    private boolean checkDurationLimit(boolean isLongDuration) {
        if (!IapRouter.isProUser() && isLongDuration) {
            String msg = context.getString(R.string.ve_export_duration_limit_dialog_title);
            msg = String.format(Locale.US, msg, "5");
            new MaterialDialog.Builder(getHost().getHostActivity())
                    .content(msg)
                    .positiveText(R.string.ve_export_duration_limit_dialog_comfirm)
                    .positiveColor(ContextHolder.getAppContext().getResources().getColor(R.color.main_color))
                    .negativeColor(ContextHolder.getAppContext().getResources().getColor(R.color.black))
                    .onPositive(this::onDurationLimitConfirm)
                    .negativeText(R.string.common_msg_cancel).show();
            return true;
        }
        return false;
    }

    /**
     * The watermark helper gets the first chance at restricted material; if it takes over, the
     * dialog just closes. Otherwise the pro page opens and onCheckPassed exports after a
     * successful purchase.
     */
    private void onDurationLimitConfirm(MaterialDialog dialog, DialogAction which) {
        if (checkExportFuncs()) {
            dialog.dismiss();
            return;
        }
        launchProHome(getHost().getHostActivity(), "Duration_limit", this::onCheckPassed);
        dialog.dismiss();
    }

    /**
     * After a successful purchase the export restarts from startExport and both vip views are
     * cleared; a failed or cancelled purchase leaves everything as it was.
     */
    final void onCheckPassed(boolean checkPassed) {
        if (checkPassed) {
            startExport();
            resetVipTips();
        }
    }

    /**
     * False when there is no current project or its URL is null; otherwise true only if the URL
     * begins with the directory path StorageUtils returns here.
     */
    public boolean isProjectInDefaultDir() {
        DataItemProject project = EngineState.getInstance().getCurrentProject();
        if (project == null || project.strPrjURL == null) {
            return false;
        }
        return project.strPrjURL.startsWith(StorageUtils.getInstance().getDirPath(""));
    }

    /**
     * Shows the FPS and resolution dialog; each choice either saves a project zip for quality 50
     * or stores quality and fps in fields and continues to the pro checks.
     */
    @LDPProtect
    private void checkExportPro(final FragmentActivity activity, boolean isExportVideo, boolean isExportGif) {
        ExportFpsHelper.Companion.showFpsDialog(activity, isExportVideo, isExportGif, new ExportFpsHelper.FpsSelectListener() {
            @Override
            public void onFpsSelected(ExportResolutionItem exportResolutionItem, int fps) {
                // Quality 50 takes the zip path instead of a video export, and mFps becomes -1 so
                // no frame rate from an earlier choice stays stored.
                if (exportResolutionItem.getQuality() == 50) {
                    exportProjectZip(activity);
                    EditorHoverController.this.mFps = -1;
                    return;
                }
                ExportAnalytics.reportExportDialogClick(
                        activity,
                        exportResolutionItem.getQuality(),
                        EditorHoverController.this.isProjectInDefaultDir(),
                        EditorHoverController.this.getProjectTypeName(),
                        IapRouter.getTemplateId(),
                        IapRouter.getCategory());
                // Stored in fields because startExport(int) reads mFps from the field; the quality
                // is also passed on explicitly.
                EditorHoverController.this.exportType = exportResolutionItem.getQuality();
                EditorHoverController.this.mFps = fps;
                // Without the IAP service the chosen values are kept in the fields but nothing is
                // exported.
                IapRouterService iapRouterService = ModuleServiceManager.getService(IapRouterService.class);
                if (iapRouterService == null) {
                    return;
                }
                String proSign = iapRouterService.getProSign();
                SignatureVerifier signatureVerifier = new SignatureVerifier(SignatureVerifier.getProSecret());
                // Export proceeds straight away only when the service reports pro and the pro
                // signature verifies against the secret; otherwise checkProThenExport decides from
                // the project's restricted effects.
                if (iapRouterService.isProUser() && signatureVerifier.verifySign(proSign)) {
                    startExport(EditorHoverController.this.exportType);
                } else {
                    checkProThenExport(activity, EditorHoverController.this.exportType);
                }

            }
        });
    }

    /**
     * Delegates to the host; a value of 4 skips pro gating in handleExportFuncs and keeps the B
     * vip view hidden in showLoading.
     */
    public int getFromType() {
        return getHost().getFromType();
    }

    /**
     * Drops the request when the activity is null or finishing, since the FPS dialog is built on
     * that activity.
     */
    private void exportIfActive(final FragmentActivity activity, boolean isExportVideo, boolean isExportGif) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        checkExportPro(activity, isExportVideo, isExportGif);
    }

    /**
     * Saves the project as a shareable zip; nothing happens without a current project, host,
     * engine or live activity. A project over 5 * 1024 * 1024 = 5242880 bytes asks for
     * confirmation showing its size: 6000000 bytes asks first, 4000000 bytes goes straight to the
     * loading dialog.
     */
    private void exportProjectZip(FragmentActivity activity) {
        if (EngineState.getInstance().getCurrentProject() == null) {
            return;
        }

        if (null == getHost()) {
            return;
        }
        EngineHost engineService = getHost().getEngineService();

        if (null == engineService) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }

        long size = FullExportManager.INSTANCE.getProjectSize(engineService.getProjectPath());
        if (size > 5 * 1024 * 1024) {
            String title_content = ContextHolder.getAppContext().getResources().getString(R.string.ve_editor_export_zip_size);
            new MaterialDialog.Builder(activity).content(title_content + SizeFormatUtils.formatFileSize(size)).positiveText(R.string.app_commom_msg_ok)
                    .negativeText(R.string.common_msg_cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    DialogUtils.showLoading(activity);
                    // The share subscription is kept in compositeDisposable like the direct path
                    // below.
                    io.reactivex.disposables.Disposable disposable = shareProjectZip(engineService, activity);
                    compositeDisposable.add(disposable);
                }
            }).build().show();

            return;
        }

        DialogUtils.showLoading(activity);
        io.reactivex.disposables.Disposable disposable = shareProjectZip(engineService, activity);
        compositeDisposable.add(disposable);
    }

    /**
     * Waits 300 ms, builds the zip on an io thread, then on the main thread closes the loading
     * dialog and shows the saved path with a share button; an error only closes the loading
     * dialog.
     */
    private io.reactivex.disposables.Disposable shareProjectZip(EngineHost engineService, FragmentActivity activity) {
        return io.reactivex.Single.just(true)
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        // Metadata is built on the io thread right before the zip, so it reflects
                        // the storyboard at that moment.
                        ProjectVvcExtends extraData = buildProjectVvcExtends();
                        return EditorServiceFacade.createSharePrjZip(engineService.getProjectPath(), extraData);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        // The saved path is inserted into the message so the user can see where
                        // the zip was written.
                        String msg = activity.getString(R.string.ve_hd_action_inneredit_saveprj_tip, path);

                        DialogUtils.dismissLoading();

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                                .content(msg)
                                .positiveText(activity.getString(R.string.sns_share_title))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        try {
                                            ErrorProjectManager.shareFileViaIntent(activity, path);
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                        // autoDismiss(false) keeps the dialog open after the share button is
                        // pressed; cancelable lets back or an outside tap close it.
                        builder.autoDismiss(false).cancelable(true)
                                .build()
                                .show();
                    }
                }, throwable -> DialogUtils.dismissLoading());
    }

    /**
     * Fills the zip's metadata: storyboard duration plus a count of clips and of entries in effect
     * lists 20 and 8 whose paths pass ClipOperationChecker.canOperate with 1. Three passing clips,
     * one of two list-20 effects and one list-8 effect give 5. Without host, engine or storyboard
     * both values stay 0.
     */
    private ProjectVvcExtends buildProjectVvcExtends() {
        ProjectVvcExtends extends_ = new ProjectVvcExtends();
        int boardDuration = 0;
        int mMaxScenes = 0;
        if (getHost() != null
                && getHost().getEngineService() != null
                && getHost().getEngineService().getStoryboard() != null) {
            boardDuration = getHost().getEngineService().getStoryboard().getDuration();

            if (getHost().getEngineService().getClipManager() != null
                    && getHost().getEngineService().getClipManager().getClipList() != null) {
                // Each passing clip adds one to the same counter the two effect lists add to.
                List<ClipCacheEntry> clipCacheEntries = getHost().getEngineService().getClipManager().getClipList();

                for (ClipCacheEntry clipCacheEntry : clipCacheEntries) {
                    if (ClipOperationChecker.canOperate(clipCacheEntry.getClipPath(), 1)) {
                        mMaxScenes++;
                    }
                }
            }
            if (getHost().getEngineService().getProjectManager() != null
                    && getHost().getEngineService().getProjectManager().getEffectModels(20) != null) {
                List<EffectDataModel> textList = getHost().getEngineService().getProjectManager().getEffectModels(20);
                for (EffectDataModel effectDataModel : textList) {
                    if (ClipOperationChecker.canOperate(effectDataModel.getEffectPath(), 1)) {
                        mMaxScenes++;
                    }
                }
            }
            if (getHost().getEngineService().getProjectManager() != null
                    && getHost().getEngineService().getProjectManager().getEffectModels(8) != null) {
                List<EffectDataModel> stickerList = getHost().getEngineService().getProjectManager().getEffectModels(8);
                for (EffectDataModel effectDataModel : stickerList) {
                    if (ClipOperationChecker.canOperate(effectDataModel.getEffectPath(), 1)) {
                        mMaxScenes++;
                    }
                }
            }
        }
        extends_.setmDuration(boardDuration);
        extends_.setmMaxScenes(mMaxScenes);
        return extends_;
    }

    /**
     * Uses the router's project type when set; otherwise mode 1 is reported as template and
     * anything else, including a missing host or mode service, as New_movie.
     */
    private String getProjectTypeName() {
        String projectType = AppRouter.getProjectType();
        if (TextUtils.isEmpty(projectType)) {
            if (getHost() != null && getHost().getModeService() != null && (getHost().getModeService().getMode() == 1)) {
                return "template";
            } else {
                return "New_movie";
            }

        }
        return projectType;
    }

    /**
     * Runs both storyboard scans on io threads and pairs their maps with zip into one
     * ProFuncResult, handled on the main thread; an error ends the flow with no export.
     */
    @LDPProtect
    private void checkProThenExport(final Activity activity, final int exportType) {
        // zip waits until each side has emitted its single map before building the pair.
        io.reactivex.disposables.Disposable disposable = Observable
                .zip(createProFuncFlow(), createProFuncsFlow(), (v1, v2) -> new ProFuncResult(v1, v2))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> exportWithFuncResult(activity, exportType, result), throwable -> {
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Unpacks the paired maps for handleExportFuncs.
     */
    private void exportWithFuncResult(Activity activity, int exportType, ProFuncResult result) throws Exception {
        handleExportFuncs(activity, exportType, result.funMap, result.complexFunMap);
    }

    /**
     * Decides whether export needs pro. With no restricted effects, or fromType 4, type 0 goes
     * ahead and type 1 goes ahead unless 720p export is pro; any other case first offers the
     * watermark flow and then the pro page. With restricted effects a dialog lists them instead.
     */
    private void handleExportFuncs(Activity activity, int exportType, final Map<EffectKind, String> funMap, Map<EffectKind, String> complexFunMap) {
        if ((funMap.isEmpty() && complexFunMap.isEmpty()) || 4 == getFromType()) {
            if (exportType == 0) {
                startExport(exportType);
            } else if (exportType == 1 && !AppConfigRouter.isExport720pPro()) {
                startExport(exportType);
            } else {
                // When the watermark helper handles the material it returns true and this method
                // stops; a later successful download clears both vip views.
                boolean result = WatermarkHelper.INSTANCE.handleRestrictedMaterial(activity, EffectKind.NONE, "", new WatermarkHelper.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        resetVipTips();
                    }

                    @Override
                    public void onCancelled() {

                    }
                });

                if (result) {
                    return;
                }

                // After a successful purchase maybeExport still refuses while hasLockedClip
                // reports a clip.
                launchProHome(getHost().getHostActivity(), "FHD_Export", success -> maybeExport(exportType, success));
            }
            return;
        }
        // With restricted effects the watermark helper again gets the first chance, this time with
        // no callback; true means it took over.
        boolean result = WatermarkHelper.INSTANCE.handleRestrictedMaterial(activity, EffectKind.NONE, "", null);
        if (result) {
            return;
        }

        // Only funMap supplies the listed names; complexFunMap is used again only when the user
        // removes everything. LinkedHashMap keeps the order the checks ran in, so the list follows
        // that order.
        final ArrayList<String> proNameList = new ArrayList<>(funMap.values());
        // HD export is added first for every type other than 0 and 1, and for type 1 when 720p is
        // pro. Type 2 with a transition and glitch found gives HD, transition, glitch.
        if (exportType == 0 || exportType == 1) {
            if (exportType == 1 && AppConfigRouter.isExport720pPro()) {
                addHdExportPrivilege(proNameList);
            }
        } else {
            addHdExportPrivilege(proNameList);
        }
        ExportAnalytics.reportProInfoDialogShow(proNameList.toString(), getProjectTypeName());
        ProExportDialog proExportDialog = new ProExportDialog(activity, new ProExportDialog.ProDialogListener() {
            // Same rule as the outer maybeExport: the delayed export runs only after a successful
            // purchase and with no locked clip.
            void maybeExport(int exportType, boolean success) {
                delayedExport(exportType, success, hasLockedClip());
            }

            @Override
            public void onTryClick(int which, Dialog dialog) {
                FragmentActivity activity = getHost().getHostActivity();

                launchProHome(activity, "Export_Pro_used_Dialog", success -> maybeExport(exportType, success));
                dialog.dismiss();
                ExportAnalytics.reportProInfoDialogClick("buy_pro");
            }

            @Override
            public void onRemoveClick(Dialog dialog) {
                // When checkNetwork fails the dialog stays open and nothing is removed.
                if (!NetworkUtils.checkNetwork(true)) {
                    return;
                }

                dialog.dismiss();
                showRemoveAllDialog(funMap, complexFunMap);
                ExportAnalytics.reportProInfoDialogClick("remove");
            }

            @Override
            public void onCancel() {
                ExportAnalytics.reportProInfoDialogClick("cancel");
            }
        }, getProjectTypeName());

        // Items are added after construction so the dialog shows the list built above.
        proExportDialog.addFuncItems(proNameList);
        proExportDialog.show();
    }

    /**
     * Called when the pro page closes: exports only when the purchase succeeded and hasLockedClip
     * is false.
     */
    final void maybeExport(int exportType, boolean success) {
        delayedExport(exportType, success, hasLockedClip());
    }

    /**
     * Does nothing unless success is true and lockedClip is false; otherwise waits 50 ms on the
     * main thread and then exports.
     */
    private void delayedExport(final int exportType, final boolean success, final boolean lockedClip) {
        if (success && !lockedClip) {
            io.reactivex.Single.just(true)
                    .delay(50, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> exportAfterPro(exportType, aBoolean));
        }
    }

    /**
     * Starts the export with the type captured before the pro page opened, then clears both vip
     * views.
     */
    private void exportAfterPro(int exportType, Boolean innerResult) throws Exception {
        startExport(exportType);
        resetVipTips();
    }

    /**
     * Asks before removing every restricted effect; the negative button is the remove action and
     * the positive one only closes the dialog.
     */
    private void showRemoveAllDialog(final Map<EffectKind, String> funMap,
                                     final Map<EffectKind, String> complexFunMap) {
        new MaterialDialog.Builder(getHost().getHostActivity())
                .negativeColor(ContextCompat.getColor(context, R.color.black))
                .positiveColor(ContextCompat.getColor(context, R.color.main_color))
                .negativeText(R.string.ve_pro_del_all_remove)
                .positiveText(R.string.common_msg_cancel)
                .content(R.string.ve_pro_del_all_sure)
                .onNegative((dialog, which) -> removeAllAndClose(funMap, complexFunMap, dialog, which))
                .onPositive(EditorHoverController::dismissDialog)
                .build().show();

    }

    private void removeAllAndClose(Map<EffectKind, String> funMap, Map<EffectKind, String> complexFunMap, MaterialDialog dialog, DialogAction which) {
        // Both key sets go to the collector, so kinds from either scan are covered by the removal.
        EffectIndexCollector collector = new EffectIndexCollector(
                getHost().getEngineService(),
                funMap.keySet(),
                complexFunMap.keySet()
        );
        collector.collectEffectIndices();

        // Clears the project's extra flags after the effects are handled, then closes the dialog;
        // export is not restarted from here.
        updateProjectExtra();

        dialog.dismiss();

    }


    private static void dismissDialog(final MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }


    /**
     * Inserts at index 0 so HD export heads the list in the pro dialog.
     */
    private void addHdExportPrivilege(ArrayList<String> proNameList) {
        proNameList.add(0, getHost().getHostActivity()
                .getString(R.string.iap_str_pro_home_privilege_hd_export));
    }


    /**
     * Creates a single-emission stream that scans the storyboard on an io thread once subscribed.
     */
    private Observable<Map<EffectKind, String>> createProFuncFlow() {
        return Observable.create(this::collectProFuncs)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Builds an ordered map from effect kind to the label shown to the user. Each check adds at
     * most one entry, the filter entry covers restricted clips and collage filters, adjust needs
     * the edit-adjust pro flag, and sound and music need the music pro flag. The three
     * colour-curve kinds share one label.
     */
    private void collectProFuncs(io.reactivex.ObservableEmitter<Map<EffectKind, String>> emitter) throws Exception {
        Map<EffectKind, String> funMap = new LinkedHashMap<>();

        EngineHost engineService = getHost().getEngineService();
        QStoryboard storyboard = engineService.getStoryboard();
        // Storyboard and engine are read from the host on the io thread this stream is subscribed
        // on.
        if (TransitionHelper.hasProTransition(storyboard)) {
            funMap.put(EffectKind.Transition, getHost().getHostActivity()
                    .getString(R.string.iap_str_pro_home_privilege_advanced_transition));
        }

        if (CollageUtils.hasSticker(storyboard)) {
            funMap.put(EffectKind.Sticker, getHost().getHostActivity()
                    .getString(R.string.iap_str_pro_sticker));
        }
        if (FilterUtils.hasRestrictedClip(storyboard)
                || CollageUtils.hasCollageFilter(storyboard)) {
            funMap.put(EffectKind.Filter, getHost().getHostActivity()
                    .getString(R.string.iap_str_pro_home_privilege_advanced_filter));
        }

        if (CollageUtils.hasOverlay(storyboard)) {
            funMap.put(EffectKind.Collage_Overlay, getHost().getHostActivity()
                    .getString(R.string.iap_str_pro_home_privilege_overlay));
        }
        if (GlitchUtils.hasGlitchEffect(storyboard)) {
            funMap.put(EffectKind.Glitch, getHost().getHostActivity()
                    .getString(R.string.iap_str_pro_home_privilege_glitch));
        }
        if (EditorClipUtils.hasNonDefaultEffect(engineService.getEngine(), storyboard) && AppConfigRouter.isEditAdjustPro()) {
            funMap.put(EffectKind.Adjust, getHost().getHostActivity()
                    .getString(R.string.ve_tool_adjust_title));
        }

        if (EditorClipUtils.hasColorCurve(engineService.getEngine(), storyboard)) {
            funMap.put(EffectKind.ColorCurve, getHost().getHostActivity()
                    .getString(R.string.ve_param_adjust_curve_title));
        }

        if (CollageUtils.hasCollageColorCurve(storyboard)) {
            funMap.put(EffectKind.CollageColorCurve, getHost().getHostActivity()
                    .getString(R.string.ve_param_adjust_curve_title));
        }

        if (CollageUtils.hasStickerColorCurve(storyboard)) {
            funMap.put(EffectKind.StickerColorCurve, getHost().getHostActivity()
                    .getString(R.string.ve_param_adjust_curve_title));
        }

        if (CollageUtils.hasCollagePlugin(storyboard)) {
            funMap.put(EffectKind.CollagePlugin, getHost().getHostActivity()
                    .getString(R.string.ve_tools_plugin_title));
        }

        if (AppConfigRouter.isMusicAddPro()) {
            // Type 4 sets the Sound entry and type 1 the Music entry; neither is checked unless
            // adding music is a pro feature.
            if (CollageUtils.hasEffectOfTypes(storyboard, new int[]{4})) {
                funMap.put(EffectKind.Sound, getHost().getHostActivity().getString(R.string.iap_str_pro_home_music_sound));
            }
            if (CollageUtils.hasEffectOfTypes(storyboard, new int[]{1})) {
                funMap.put(EffectKind.Music, getHost().getHostActivity().getString(R.string.iap_str_pro_home_music));
            }
        }

        // Emits once; zip needs only this single map from each side.
        emitter.onNext(funMap);
    }

    /**
     * Second scan for zip; its keys decide, together with funMap, whether the project counts as
     * restricted and are passed to the removal step, while its labels are not listed in the
     * dialog.
     */
    private Observable<Map<EffectKind, String>> createProFuncsFlow() {
        return Observable.create(this::collectGlitchCollageFuncs)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void collectGlitchCollageFuncs(io.reactivex.ObservableEmitter<Map<EffectKind, String>> emitter) throws Exception {
        Map<EffectKind, String> effectFuncList = new LinkedHashMap<>();
        QStoryboard storyboard = getHost().getEngineService().getStoryboard();
        if (GlitchUtils.hasGlitchSubItem(storyboard)) {
            effectFuncList.put(EffectKind.SubGlitch,
                    getHost().getHostActivity()
                            .getString(R.string.iap_str_pro_home_privilege_glitch));
        }
        if (CollageUtils.hasCollagePlugin(storyboard)) {
            effectFuncList.put(EffectKind.CollagePlugin,
                    getHost().getHostActivity()
                            .getString(R.string.ve_tools_plugin_title));
        }
        emitter.onNext(effectFuncList);
    }

    /**
     * Pauses the player with playback off and prepares it for export, then adds a fresh export
     * fragment with the share info and the chosen type and fps.
     */
    @LDPProtect
    private void startExport(int exportType) {
        getHost().getPlayerService().setPlaybackEnabled(false);
        getHost().getPlayerService().pause();

        getHost().getPlayerService().prepareForExport();

        exportFragment = new VideoExportFragment();
        // Subject, author, title and link come from the project type, the mode service and the
        // service facade at the moment export starts.
        SnsShareInfo info = new SnsShareInfo.SnsShareInfoBuilder()
                .setSnsType(snsType)
                .setSnsText(snsText)
                .setHashTag(hashTag)
                .setSubject(getProjectTypeName())
                .setAuthorName(getHost().getModeService().getAuthorName())
                .setTitle(getHost().getModeService().getTemplateId())
                .setLink(EditorServiceFacade.getVvcId())
                .build();
        exportFragment.setExportConfig(info);
        exportFragment.setExportOptions(exportType, mFps, new ExportObserver() {
            // When export begins the player service gets resumeAfterExport; when it stops,
            // stopExport removes the fragment.
            @Override
            public void onExportStart() {
                if (getHost() != null && getHost().getPlayerService() != null) {
                    getHost().getPlayerService().resumeAfterExport();
                }
            }

            @Override
            public void onExportStop() {
                stopExport();
            }
        });
        getHost().getHostActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .add(R.id.fragment_container, exportFragment)
                .commitAllowingStateLoss();

        // Reset after the fragment is queued; the value already reached the fragment through
        // setExportOptions.
        this.exportType = -1;
    }

    /**
     * Returns true only when an export fragment was present and has been removed.
     */
    private boolean stopExport() {
        if (null != exportFragment) {
            getHost().getHostActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top,
                            R.anim.anim_slide_out_to_top)
                    .remove(exportFragment)
                    .commitAllowingStateLoss();
            exportFragment = null;

            return true;
        }

        return false;
    }


    /**
     * Opens the gallery after the permission dialog grants, with an empty extra in place of null;
     * with no host nothing happens, and the host and activity are checked again when the grant
     * arrives.
     */
    @Override
    public void onItemAction(final View view, final int requestCode, final String extra) {
        if (permissionDialog == null) {
            permissionDialog = ModuleServiceManager.getService(IPermissionDialog.class);
        }
        if (getHost() == null) {
            return;
        }
        permissionDialog.checkPermission(getHost().getHostActivity(), new PermissionCallback() {
            @Override
            public void onGrant() {
                if (getHost() != null && getHost().getHostActivity() != null) {
                    GalleryLauncher.launchGallery(getHost().getHostActivity(), view, requestCode, null == extra ? "" : extra);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Tears everything down: every tip, both vip views, the draft and export fragments, the user
     * observer and the EventBus registration. hideKeyframeGuide and hideMoveKeyframeGuide are called here
     * only to remove the keyframe tips.
     */
    @Override
    public void onDataReady() {
        hideDraftTip();
        hideZoomTip();

        resetVipTips();

        hideRatioAndMaskGuides();
        hideDraftFragment();
        stopExport();

        hideKeyframeGuide();
        hideMoveKeyframeGuide();
        hideGlitchGuide();

        if (userObserver != null) {
            UserRouter.removeObserver(userObserver);
        }

        unregisterEventBus();
    }

    @Override
    public void showDraftGuideIfEnabled() {
        // The draft tip appears only while draft_tips is true, the tip config is 0 and the home
        // page is disabled; hideDraftTip stores draft_tips as false, so it shows at most until
        // first hidden.
        boolean showDraftTip = EditorPreferences.getInstance().getBoolean("draft_tips", true);
        int tipConfig = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.tipShowOrNot);
        if (showDraftTip
                && tipConfig == 0
                && !TestAbConfigRouter.isHomePageEnabled()) {
            showDraftTip();
        }
        EditorPreferences.getInstance().getInt("ratio_tips", 0);
    }

    /**
     * Full-screen overlay shown once; a tap anywhere calls hideZoomTip, which also stores
     * zoom_tips as false.
     */
    @Override
    public void showZoomGuide() {
        boolean showZoomTip = EditorPreferences.getInstance().getBoolean("zoom_tips", true);
        if ((zoomTipView == null) && showZoomTip) {
            zoomTipView = new GuideZoomView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            getHost().getRootContentLayout().addView(zoomTipView, lp);
            zoomTipView.setOnClickListener(this::onZoomTipClose);
            zoomTipView.show();
        }
    }

    final void onZoomTipClose(View v) {
        hideZoomTip();
    }

    /**
     * Bottom-centred bubble 229 dp above the bottom edge, added only while cross_tips is true and
     * no bubble is showing.
     */
    @Override
    public void showCrossGuide() {
        boolean showCrossTip = EditorPreferences.getInstance().getBoolean("cross_tips", true);
        if ((crossTipView == null) && showCrossTip) {
            crossTipView = new GuideView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = SizeUtils.dpToPx(229);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            crossTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
            crossTipView.setTvTips(context.getString(R.string.ve_editor_guide_add_transition_tip));
            crossTipView.setOnClickListener(this::onCrossTipAction);

            getHost().getRootContentLayout().addView(crossTipView, lp);
            // Taps end in onCrossTipClose, which hides the bubble without clearing cross_tips;
            // only hideCrossGuide(true) turns the preference off.
            crossTipView.setOnClickListener(this::onCrossTipClose);
            crossTipView.show();
        }
    }

    final void onCrossTipAction(View v) {
        hideMaskGuide();
    }


    final void onCrossTipClose(View view) {
        hideCrossGuide(false);
    }

    /**
     * Removes the bubble if present; passing true also stores cross_tips as false, even when no
     * bubble is showing.
     */
    @Override
    public void hideCrossGuide(boolean enabled) {
        if (enabled) {
            EditorPreferences.getInstance().setBoolean("cross_tips", false);
        }

        if (crossTipView != null) {
            crossTipView.setVisibility(View.GONE);
            getHost().getRootContentLayout().removeView(crossTipView);
            crossTipView = null;
        }
    }

    /**
     * Clears the current project's extra string and writes it to the storyboard; nothing happens
     * without a current project item or record.
     */
    private void updateProjectExtra() {
        ProjectItem currentProjectItem = EngineState.getInstance().getCurrentProjectItem();
        if (currentProjectItem == null) {
            return;
        }

        DataItemProject currentProject = currentProjectItem.mProjectDataItem;
        if (currentProject == null) {
            return;
        }

        currentProject.strExtra = "";
        setProjectExtra(EngineState.getInstance().getCurrentStoryboard(), currentProject.strExtra);
    }

    /**
     * Sets or clears one flag key in the project's extra string through ExtraInfoUtils and stores
     * the result on the storyboard; setSeekEnabled uses it to drop the glitch and transition flags
     * once those effects are gone.
     */
    @Override
    public void showMessage(boolean show, String key) {
        ProjectItem currentProjectItem = EngineState.getInstance().getCurrentProjectItem();
        if (currentProjectItem == null) {
            return;
        }
        DataItemProject currentProject = currentProjectItem.mProjectDataItem;
        if (currentProject == null) {
            return;
        }

        currentProject.strExtra = ExtraInfoUtils.updateExtra(currentProject.strExtra, key, show);
        setProjectExtra(EngineState.getInstance().getCurrentStoryboard(), currentProject.strExtra);
    }

    // Stores the project's extra info as user data on the storyboard's data clip.
    private void setProjectExtra(QStoryboard storyboard, String strExtra) {
        if (strExtra == null) {
            return;
        }
        if (storyboard == null) {
            return;
        }

        // Wraps the bytes in QUserData and sets them on the data clip under property 12296;
        // getBytes uses the platform charset, which on Android is UTF-8.
        QUserData userData = new QUserData(1);
        userData.setUserData(strExtra.getBytes());
        storyboard.getDataClip().setProperty(12296, userData);
    }

    /**
     * Stores zoom_tips as false even when no overlay is showing, then removes the overlay if
     * present.
     */
    private void hideZoomTip() {
        EditorPreferences.getInstance().setBoolean("zoom_tips", false);
        if (zoomTipView != null) {
            zoomTipView.setVisibility(View.GONE);
            getHost().getRootContentLayout().removeView(zoomTipView);
            zoomTipView = null;
        }
    }

    /**
     * Adds the draft bubble once. Next to the hover bar's draft layout it is centred after layout;
     * without that layout it falls back to 40 dp from the leading edge and 36 dp from the top.
     */
    private void showDraftTip() {

        if (draftTipView != null) {
            return;
        }

        draftTipView = new GuideView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        draftTipView.setTvTips(context.getString(R.string.ve_guide_creat_draft_tips));
        draftTipView.setBackGround(R.drawable.guide_bg_help_pop_center_top);

        getHost().getRootContentLayout().addView(draftTipView, lp);
        if (hoverView != null && hoverView.getDraftLayout() != null) {
            RelativeLayout draftLayout = hoverView.getDraftLayout();
            // Both posts run after layout in the order queued, so middle is set before
            // positionDraftTip reads it.
            draftLayout.post(() -> recordMiddle(draftLayout));

            draftTipView.post(() -> positionDraftTip(lp));
        } else {
            if (RtlUtils.isRtl()) {
                lp.rightMargin = SizeUtils.dpToPx(40);
            } else {
                lp.leftMargin = SizeUtils.dpToPx(40);
            }
            lp.topMargin = SizeUtils.dpToPx(36);
            draftTipView.show();
        }

        draftTipView.setOnClickListener(this::onDraftTipClick);

    }

    /**
     * A layout 120 px wide with left 40 gives middle 100.
     */
    final void recordMiddle(RelativeLayout view) {
        middle = view.getWidth() / 2 + view.getLeft();
    }

    /**
     * Centres the bubble on middle: middle 300 and a 400 px bubble give half 200 and a left margin
     * of 100, and a negative margin is clamped to 1. In RTL the right margin is screen width minus
     * middle plus half, e.g. 1080 - 500 = 580.
     */
    private void positionDraftTip(RelativeLayout.LayoutParams lp) {

        int width = draftTipView.getWidth() / 2;
        int margin = middle - width;
        if (margin < 0) {
            margin = 1;
        }
        lp.topMargin = SizeUtils.dpToPx(36);
        if (RtlUtils.isRtl()) {
            lp.rightMargin = SizeUtils.getScreenWidth() - (middle + width);
        } else {
            lp.leftMargin = margin;
        }
        draftTipView.requestLayout();
        draftTipView.show();
    }

    final void onDraftTipClick(View v) {
        hideDraftTip();
    }

    /**
     * Storing draft_tips as false here, only when a bubble existed, keeps showDraftGuideIfEnabled
     * from adding it again.
     */
    private void hideDraftTip() {
        if (draftTipView != null) {
            draftTipView.setVisibility(View.GONE);
            EditorPreferences.getInstance().setBoolean("draft_tips", false);
            getHost().getRootContentLayout().removeView(draftTipView);
            draftTipView = null;
        }
    }

    /**
     * Each hide adds one to the stored ratio_tips count, so 2 becomes 3; nothing changes when no
     * ratio bubble is showing.
     */
    public void hideRatioTip() {
        if (ratioTipView != null) {
            ratioTipView.setVisibility(View.GONE);
            getHost().getRootContentLayout().removeView(ratioTipView);
            int showCount = EditorPreferences.getInstance().getInt("ratio_tips", 0);
            EditorPreferences.getInstance().setInt("ratio_tips", showCount + 1);
            ratioTipView = null;
        }
    }

    /**
     * The mask tip is added while "mask_tips" is true and placed after layout. hideMaskGuide removes
     * it and sets the preference to false.
     */
    @Override
    public void showMaskGuide(final float x, final float y) {
        if (getHost().getRootContentLayout() == null) {
            return;
        }

        boolean showMaskTip = EditorPreferences.getInstance().getBoolean("mask_tips", true);
        if (showMaskTip && (maskTipView == null)) {
            maskTipView = new GuideView(context);
            RelativeLayout.LayoutParams param = createTipLayoutParams();

            getHost().getRootContentLayout().addView(maskTipView, param);
            maskTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
            maskTipView.setTvTips(context.getString(R.string.editor_mask_Inverse_select_tips));
            maskTipView.setOnClickListener(this::onMaskTipClick);
            // Positioning waits for a post because the bubble's width is 0 until it has been laid
            // out.
            maskTipView.post(() -> positionMaskTip(x, y, param));
        }

    }

    final void onMaskTipClick(View view) {
        hideMaskGuide();
    }

    /**
     * Places the bubble near x. In LTR with x 500, half width 100, 2 dp as 4 px, screen 1080 and y
     * 200, right is 604 and the right margin 1080 - 604 - 100 = 376; a negative result falls back
     * to 14 dp with a corner background. Returns early if the bubble was hidden first.
     */
    private void positionMaskTip(float x, float y, RelativeLayout.LayoutParams param) {
        if (maskTipView == null) {
            return;
        }

        int width = maskTipView.getWidth() / 2;
        int marginR;
        if (RtlUtils.isRtl()) {
            marginR = (int) (x - width - SizeUtils.dpToPxF(2));
        } else {
            float right = x + width + SizeUtils.dpToPxF(2);
            marginR = (int) (SizeUtils.getScreenWidth() - right - y / 2);
        }

        if (marginR < 0) {
            marginR = SizeUtils.dpToPx(14);
            if (RtlUtils.isRtl()) {
                maskTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
            } else {
                maskTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
            }
        }
        if (RtlUtils.isRtl()) {
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.leftMargin = marginR;
        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_END);
            param.rightMargin = marginR;
        }
        maskTipView.requestLayout();
        maskTipView.show();

    }

    @Override
    public void hideMaskGuide() {
        if (maskTipView != null) {
            maskTipView.setVisibility(View.GONE);
            getHost().getRootContentLayout().removeView(maskTipView);
            EditorPreferences.getInstance().setBoolean("mask_tips", false);
            maskTipView = null;
        }
    }

    /**
     * 100 dp above the bottom, replacing the shared 59 dp. The click removes it for good through
     * hideKeyframeGuide.
     */
    @Override
    public void showKeyframeGuide() {
        boolean showClipKeyframeTips = EditorPreferences.getInstance().getBoolean("clip_keyframe_flag", true);
        if (showClipKeyframeTips && (keyframeTipView == null)) {
            // Checked after the flag, so when the root layout is missing nothing is created and a
            // later call can try again.
            if (getHost().getRootContentLayout() == null) {
                return;
            }
            keyframeTipView = new GuideView(context);

            int marginR = SizeUtils.dpToPx(5);
            RelativeLayout.LayoutParams param = createTipLayoutParams();
            param.bottomMargin = SizeUtils.dpToPx(100);
            getHost().getRootContentLayout().addView(keyframeTipView, param);
            // RTL pins the bubble 5 dp from the left with the left background; otherwise 5 dp from
            // the end with the right background.
            if (RtlUtils.isRtl()) {
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param.leftMargin = marginR;
                keyframeTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_END);
                param.rightMargin = marginR;
                keyframeTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
            }

            keyframeTipView.setTvTips(context.getString(R.string.ve_editor_clip_keyframe_tips));
            keyframeTipView.setOnClickListener(this::onKeyframeTipClick);
            keyframeTipView.show();
        }
    }

    final void onKeyframeTipClick(View view) {
        hideKeyframeGuide();
    }

    /**
     * Hiding stores clip_keyframe_flag as false, so showKeyframeGuide does not add the bubble
     * again.
     */
    @Override
    public void hideKeyframeGuide() {
        if (keyframeTipView != null) {
            keyframeTipView.setVisibility(View.GONE);
            getHost().getRootContentLayout().removeView(keyframeTipView);
            EditorPreferences.getInstance().setBoolean("clip_keyframe_flag", false);
            keyframeTipView = null;
        }

    }

    /**
     * Replaces any glitch bubble already showing and sits 59 + 6 = 65 dp above the bottom, placed
     * near x once measured; unlike the mask tip it checks no preference and appears every time it
     * is asked for.
     */
    @Override
    public void showGlitchGuide(final float x, final float y, boolean enabled) {
        hideGlitchGuide();

        glitchTipView = new GuideView(context);
        final RelativeLayout.LayoutParams glitchlp = createTipLayoutParams();
        glitchlp.bottomMargin += SizeUtils.dpToPx(6);
        getHost().getRootContentLayout().addView(glitchTipView, glitchlp);
        glitchTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        glitchTipView.setTvTips(ContextHolder.getAppContext().getString(R.string.ve_glitch_long_click_to_add));
        glitchTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGlitchGuide();
            }
        });
        glitchTipView.post(new Runnable() {
            @Override
            public void run() {
                // The bubble may have been hidden before this posted code runs.
                if (glitchTipView == null) {
                    return;
                }

                // In LTR with x 500, half width 100, 4 dp as 8 px, screen 1080 and y 200, right is
                // 592 and the margin 1080 - 592 - 100 = 388; negative results fall back to 14 dp
                // with a corner background.
                int width = glitchTipView.getWidth() / 2;
                int marginR;
                if (RtlUtils.isRtl()) {
                    marginR = (int) (x - width - SizeUtils.dpToPx(4));
                } else {
                    float right = x + width - SizeUtils.dpToPx(4);
                    marginR = (int) (SizeUtils.getScreenWidth() - right - y / 2);
                }

                if (marginR < 0) {
                    marginR = SizeUtils.dpToPx(14);
                    if (RtlUtils.isRtl()) {
                        glitchTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
                    } else {
                        glitchTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
                    }
                }
                if (RtlUtils.isRtl()) {
                    glitchlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    glitchlp.leftMargin = marginR;
                } else {
                    glitchlp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    glitchlp.rightMargin = marginR;
                }
                glitchTipView.requestLayout();
                glitchTipView.show();

                // The hide task is posted only when enabled. hideGlitchGuide removes it again, so it
                // cannot fire after the view is gone.
                if (enabled) {
                    glitchTipView.postDelayed(glitchTipHideTask, 2000);
                }
            }
        });

    }

    /**
     * Shown at most once until hideMoveKeyframeGuide clears the field. `index` is used directly as the
     * bottom margin in pixels, not dp.
     */
    @Override
    public void setSelectedIndex(int index) {
        if (moveKeyFrameTipView != null) {
            return;
        }

        moveKeyFrameTipView = new GuideView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = index;
        getHost().getRootContentLayout().addView(moveKeyFrameTipView, lp);
        moveKeyFrameTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        moveKeyFrameTipView.setTvTips(ContextHolder.getAppContext().getString(R.string.ve_editor_long_click_to_move_key_frame));
        moveKeyFrameTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap stores show_long_click_key_frame_tip_view as false before hiding; the
                // timed hide below does not touch the preference.
                EditorPreferences.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
                hideMoveKeyframeGuide();
            }
        });
        moveKeyFrameTipView.show();
        // The posted instance is the field, so hideMoveKeyframeGuide can cancel it.
        moveKeyFrameTipView.postDelayed(keyFrameTipHideTask, 3000);
    }

    /**
     * Cancels the pending auto-hide before removal so the delayed task does not run after the
     * bubble is gone.
     */
    @Override
    public void hideMoveKeyframeGuide() {
        if (moveKeyFrameTipView != null) {
            moveKeyFrameTipView.removeCallbacks(keyFrameTipHideTask);
            getHost().getRootContentLayout().removeView(moveKeyFrameTipView);
            moveKeyFrameTipView = null;
        }
    }

    /**
     * Runs when the hover bar's lock changes: after the permission grant it reloads the
     * storyboard, pauses playback, reports what the project contains, blocks long projects for
     * non-pro users, and only then starts export. enabled is reported as template when true and
     * edit otherwise.
     */
    @Override
    public void setUndoEnabled(final boolean enabled) {

        if (permissionDialog == null) {
            permissionDialog = ModuleServiceManager.getService(IPermissionDialog.class);
        }
        permissionDialog.checkPermission(getHost().getHostActivity(), new PermissionCallback() {
            @Override
            public void onGrant() {
                if (EngineState.getInstance().getCurrentProject() == null) {
                    return;
                }
                if (null == getHost()) {
                    return;
                }
                EngineHost engineService = getHost().getEngineService();

                if (null == engineService) {
                    return;
                }
                engineService.reloadStoryboard();
                getHost().getPlayerService().pause();

                QStoryboard storyboard = engineService.getStoryboard();

                // The long-duration result is both reported and reused for the limit check below.
                boolean removed = isLongDuration();

                ExportAnalytics.reportExportButtonClick(FilterUtils.hasRestrictedClip(storyboard),
                        TransitionHelper.hasProTransition(storyboard),
                        CollageUtils.hasCollageEffect(storyboard),
                        removed, GlitchUtils.hasGlitchEffect(storyboard),
                        StoryboardUtils.hasSpecialTrack(storyboard),
                        StoryboardUtils.getLayerCount(storyboard),
                        TransitionHelper.joinTtidHexStr(storyboard, "+"),
                        TransitionHelper.joinPropertyStrings(storyboard, "+"),
                        CollageUtils.joinEffectIds(storyboard, 6, "+"),
                        FilterUtils.joinTemplateIds(storyboard, "+"),
                        CollageUtils.joinEffectIds(storyboard, 8, "+"),
                        CollageUtils.joinEffectIds(storyboard, new int[]{8, 20}, "+"),
                        AppConfigRouter.isMusicAddPro()
                                && CollageUtils.hasEffectOfTypes(storyboard, new int[]{1}),
                        AppConfigRouter.isMusicAddPro()
                                && CollageUtils.hasEffectOfTypes(storyboard, new int[]{4}),
                        getProjectTypeName(),
                        enabled ? "template" : "edit");

                // A shown limit dialog stops here; its confirm button can still lead to export
                // through onCheckPassed.
                if (checkDurationLimit(removed)) {
                    return;
                }
                startExport();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void showFragment(Fragment fragment) {
        showFragment2(fragment);
    }

    /**
     * Replaces any bubble already showing; both margins are in dp, so firstTipHeight 40 and value
     * 16 place it 108 dp above the bottom and 16 dp from the left. The background faces the other
     * way in RTL.
     */
    @Override
    public void showFinetuningGuide(int value, int firstTipHeight) {
        hideFinetuningGuide();
        finetuningTipView = new GuideView(context);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        flp.bottomMargin = SizeUtils.dpToPx(firstTipHeight + 68);
        flp.leftMargin = SizeUtils.dpToPx(value);
        getHost().getRootContentLayout().addView(finetuningTipView, flp);
        if (RtlUtils.isRtl()) {
            finetuningTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
        } else {
            finetuningTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
        }
        finetuningTipView.setTvTips(ContextHolder.getAppContext().getString(R.string.ve_editor_key_frame_animator_finetuning_tip));
        finetuningTipView.setOnClickListener(this::onFinetuningTipClick);
        finetuningTipView.show();

    }

    final void onFinetuningTipClick(View view) {
        hideFinetuningGuide();
    }

    @Override
    public void hideFinetuningGuide() {
        if (finetuningTipView != null) {
            getHost().getRootContentLayout().removeView(finetuningTipView);
            finetuningTipView = null;
        }
    }

    /**
     * Shows the gear bubble, replacing any already showing; mode is used as a dp offset, so 30
     * places it 98 dp above the bottom, centred.
     */
    @Override
    public void setMode(int mode) {
        hideGearGuide();
        gearTipView = new GuideView(context);
        RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        glp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        glp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        glp.bottomMargin = SizeUtils.dpToPx(mode + 68);
        getHost().getRootContentLayout().addView(gearTipView, glp);
        gearTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        gearTipView.setTvTips(ContextHolder.getAppContext().getString(R.string.ve_editor_key_frame_gear_tip));
        gearTipView.setOnClickListener(this::onGearTipClick);
        gearTipView.show();
    }

    final void onGearTipClick(View view) {
        hideGearGuide();
    }

    @Override
    public void hideGearGuide() {
        if (gearTipView != null) {
            getHost().getRootContentLayout().removeView(gearTipView);
            gearTipView = null;
        }
    }

    /**
     * Cancels the pending auto-hide, removes the bubble when a host remains, and always calls
     * hideTipImage, even when no glitch bubble was showing.
     */
    @Override
    public void hideGlitchGuide() {
        if (glitchTipView != null) {
            glitchTipView.removeCallbacks(glitchTipHideTask);
            glitchTipView.setVisibility(View.GONE);
            if (getHost() != null) {
                getHost().getRootContentLayout().removeView(glitchTipView);
            }
            glitchTipView = null;
        }
        hideTipImage();
    }

    public void hideTipImage() {
        if (tipImageView != null) {
            getHost().getRootContentLayout().removeView(tipImageView);
            tipImageView = null;
        }
    }

    @Override
    public void hideRatioAndMaskGuides() {
        hideRatioTip();
        hideMaskGuide();
    }

    /**
     * Adds the B vip view for non-pro users when none is present; it stays until setSeekEnabled or
     * resetVipTips removes it.
     */
    @Override
    public void updateUndoState() {
        if (vipStatusBView == null && !IapRouter.isProUser()) {
            showVipStatusB();
        }
    }

    /**
     * Builds the B vip view at the top end, 43 dp down and 12 dp in, with the duration-limit
     * confirm text; it is added visible, so showLoading hides it right after.
     */
    private void showVipStatusB() {
        vipStatusBView = new VipStatusViewB(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.topMargin = SizeUtils.dpToPx(43);
        lp.setMarginEnd(SizeUtils.dpToPx(12));
        String tips = getHost().getHostActivity().getString(R.string.ve_export_duration_limit_dialog_comfirm);
        vipStatusBView.setTvTips(tips);
        vipStatusBView.setTextBold(false);
        vipStatusBView.setOnClickListener(this::onProTipClick);

        getHost().getRootContentLayout().addView(vipStatusBView, lp);
    }

    /**
     * Watermark handling comes first; only when it does not take over does the pro page open, and
     * a successful purchase clears both vip views.
     */
    final void onProTipClick(View view) {
        if (checkExportFuncs()) {
            return;
        }

        launchProHome(getHost().getHostActivity(), "Export_Pro_used_Tip", this::onVipRefresh);
    }


    final void onVipRefresh(boolean success) {
        if (success) {
            resetVipTips();
        }
    }

    /**
     * Returns true when the watermark helper handled the restricted material, which callers treat
     * as the end of the action; a later completed download clears both vip views.
     */
    private boolean checkExportFuncs() {
        return WatermarkHelper.INSTANCE.handleRestrictedMaterial(getHost().getHostActivity(), EffectKind.NONE, "", new WatermarkHelper.DownloadCallback() {
            @Override
            public void onSuccess() {
                resetVipTips();
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Makes sure the B vip view exists but hidden, keeps it hidden for fromType 4, and after 200
     * ms shows it to non-pro users whose project has pro features or removes it when there are
     * none. For pro users it stays hidden.
     */
    @Override
    public void showLoading() {
        if (vipStatusBView == null) {
            showVipStatusB();
            vipStatusBView.setVisibility(View.GONE);
        }

        if (4 == getFromType()) {
            vipStatusBView.setVisibility(View.GONE);
            return;
        }

        vipStatusBView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may have been removed while the 200 ms passed, hence the null checks.
                if (!IapRouter.isProUser()) {
                    if (hasProFeatures()) {
                        if (vipStatusBView != null) {
                            vipStatusBView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (vipStatusBView != null) {
                            vipStatusBView.setVisibility(View.GONE);
                            getHost().getRootContentLayout().removeView(vipStatusBView);
                            vipStatusBView = null;
                        }
                    }
                }
            }
        }, 200);
    }

    /**
     * False without host or engine; otherwise true when any pro-gated content is found. Adjust and
     * music count only when their config flags make them pro, and types 4 and 1 are checked
     * together here.
     */
    private boolean hasProFeatures() {
        boolean has = false;
        if (getHost() != null && getHost().getEngineService() != null) {
            QStoryboard storyboard = getHost().getEngineService().getStoryboard();
            QEngine qEngine = getHost().getEngineService().getEngine();
            boolean isGlitch = GlitchUtils.hasGlitchEffect(storyboard);
            boolean isPatchInAppropriateTransitionFxId = TransitionHelper.hasProTransition(storyboard);

            boolean isAdjust = AppConfigRouter.isEditAdjustPro() && EditorClipUtils.hasNonDefaultEffect(qEngine, storyboard);

            boolean isColorCurve = EditorClipUtils.hasColorCurve(qEngine, storyboard) ||
                    CollageUtils.hasCollageColorCurve(storyboard) ||
                    CollageUtils.hasStickerColorCurve(storyboard);

            boolean isCollagePlugin = CollageUtils.hasCollagePlugin(storyboard);


            boolean isMusic = AppConfigRouter.isMusicAddPro() && CollageUtils.hasEffectOfTypes(storyboard, new int[]{4, 1});

            has = CollageUtils.hasCollageEffect(storyboard)
                    || FilterUtils.hasRestrictedClip(storyboard)
                    || isPatchInAppropriateTransitionFxId
                    || isGlitch
                    || StoryboardUtils.hasSpecialTrack(storyboard)
                    || isAdjust
                    || isColorCurve
                    || isCollagePlugin
                    || isMusic;
        }
        return has;
    }

    /**
     * true removes the B vip view at once. false rechecks after 200 ms: for non-pro users the
     * glitch and transition flags are cleared from project extra when those effects are gone and
     * the view stays if other pro features remain; otherwise, and for pro users, it is removed.
     */
    @Override
    public void setSeekEnabled(boolean enabled) {
        if (vipStatusBView == null) {
            return;
        }
        if (enabled) {
            vipStatusBView.setVisibility(View.GONE);
            getHost().getRootContentLayout().removeView(vipStatusBView);
            vipStatusBView = null;
            return;
        }
        vipStatusBView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!IapRouter.isProUser()) {
                    if (getHost() == null || getHost().getEngineService() == null) {
                        return;
                    }
                    QStoryboard storyboard = getHost().getEngineService().getStoryboard();
                    boolean isGlitch = GlitchUtils.hasGlitchEffect(storyboard);
                    if (!isGlitch) {
                        // Flags are cleared before the pro-feature check, so they drop even when
                        // the view stays.
                        showMessage(false, "prj_pro_fx_flag");
                    }

                    boolean isPatchInAppropriateTransitionFxId = TransitionHelper.hasProTransition(storyboard);
                    if (!isPatchInAppropriateTransitionFxId) {
                        showMessage(false, "prj_pro_transition_flag");
                    }
                    if (hasProFeatures()) {
                        return;
                    }
                }

                if (vipStatusBView != null) {
                    vipStatusBView.setVisibility(View.GONE);
                    getHost().getRootContentLayout().removeView(vipStatusBView);
                    vipStatusBView = null;
                }
            }
        }, 200);
    }

    /**
     * Adds the bottom bubble 342 dp up for non-pro users once; its text depends on whether the
     * user is a restriction user, and a tap goes to onDurationTipClick.
     */
    @Override
    public void hideLoading() {
        if ((vipStatusView == null) && !IapRouter.isProUser()) {
            vipStatusView = new VipStatusView(context);
            if (RestrictionRouter.instance.isRestrictionUser()) {
                vipStatusView.setTvTips(context.getString(R.string.iap_vip_restriction_remove_limit));
            } else {
                vipStatusView.setTvTips(context.getString(R.string.iap_vip_purchase_remove_limit));
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.bottomMargin = SizeUtils.dpToPx(342);
            if (RtlUtils.isRtl()) {
                lp.leftMargin = SizeUtils.dpToPx(10);
            } else {
                lp.rightMargin = SizeUtils.dpToPx(10);
            }
            vipStatusView.setBackGround(R.drawable.editor_pro_guide_bg_pop_center_bottom);
            vipStatusView.setOnClickListener(this::onDurationTipClick);
            getHost().getRootContentLayout().addView(vipStatusView, lp);
        }
    }

    /**
     * Same order as onProTipClick, but the pro page opens with the controller's context and source
     * Duration_limit.
     */
    final void onDurationTipClick(View view) {
        if (checkExportFuncs()) {
            return;
        }

        launchProHome(context, "Duration_limit", this::onVipStatusRefresh);
    }

    final void onVipStatusRefresh(boolean success) {
        if (success) {
            resetVipTips();
        }
    }

    /**
     * Removes the bottom vip bubble created by hideLoading, if present.
     */
    @Override
    public void refreshMenu() {
        if (vipStatusView != null) {
            vipStatusView.setVisibility(View.GONE);
            getHost().getRootContentLayout().removeView(vipStatusView);
            vipStatusView = null;
        }
    }

    /**
     * EventBus delivers on the main thread, so the views can be removed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(WatermarkPlaceholder event) {
        resetVipTips();

        refreshMenu();
    }

    /**
     * setSeekEnabled(true) removes the B view at once and refreshMenu removes the bottom bubble;
     * called after successful purchases and downloads.
     */
    private void resetVipTips() {
        setSeekEnabled(true);
        refreshMenu();
    }


    /**
     * Receives the hover bar's button events and routes them into this controller's dialogs,
     * fragments and export flow.
     */
    class HoverViewCallback implements EditorHoverView.HoverViewListener {
        @Override
        public void onProIconClick() {
            // The watermark dialog takes precedence; the pro page opens only when it is not shown.
            EditorActionTracker.reportProIconClick(getHost().getEngineService().isProjectEmpty());
            boolean result = EditorServiceFacade.showWaterMarkDialog(getHost().getHostActivity(), null);
            if (result) {
                return;
            }
            launchProHome(ContextHolder.getAppContext(), "Edit_Pro_icon", this::onVipResult);
        }

        final void onVipResult(boolean success) {
            if (success) {
                resetVipTips();
            }
        }

        /**
         * A lock change starts the export flow through setUndoEnabled, passing locked on as the
         * template or edit label.
         */
        @Override
        public void onLockChanged(boolean locked) {
            setUndoEnabled(locked);
        }

        @Override
        public void onDraftClick() {
            showDraftFragment();
            EditorActionTracker.reportDraftClick(getHost().getEngineService().isProjectEmpty());
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }


        /**
         * The VideStar flavor opens the lesson page; every other flavor shows the tutorial helper.
         */
        @Override
        public void onTutorialClick() {
            if (AppFlavor.VideStar.getFlavor().equalsIgnoreCase(DeviceUserRouter.getCurrentFlavor())) {
                openEditLesson();
            } else {
                TutorialHelper.showTutorial(getHost().getHostActivity());
            }
        }

        /**
         * Does nothing without host or activity; both branches make the host visible, and outside
         * mode 1 a toast is shown as well.
         */
        @Override
        public void onClose() {
            if (getHost() == null) {
                return;
            }
            if (getHost().getHostActivity() == null) {
                return;
            }
            if (getHost().getModeService().getMode() == 1) {
                getHost().setVisible(true);
            } else {
                getHost().setVisible(true);
                ToastUtils.show(ContextHolder.getAppContext(),
                        R.string.ve_editor_auto_save_project);
            }
        }

    }

    /**
     * Shared base for tips: wrap content, bottom-aligned, 59 dp above the bottom; callers add
     * horizontal rules and may change the margin.
     */
    private RelativeLayout.LayoutParams createTipLayoutParams() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.bottomMargin = SizeUtils.dpToPx(59);
        return param;
    }

    /**
     * Records the project's template ids before opening the pro page, then lets IapRouter report
     * the purchase result to listener.
     */
    final void launchProHome(Context context, String source, IapRouter.ProStatusListener listener) {
        prepareProFeatures();
        IapRouter.launchProHome(context, source, listener);
    }

    /**
     * Reloads the storyboard and pauses playback, then for slots 1 to 4 records the matching
     * template ids when that content is present and clears the slot otherwise. Slot 1 is handled
     * by both the restricted-clip and the collage-filter checks, the latter running last.
     */
    private void prepareProFeatures() {
        if (EngineState.getInstance().getCurrentProject() == null) {
            return;
        }
        EngineHost engineHost = getHost().getEngineService();
        engineHost.reloadStoryboard();
        getHost().getPlayerService().pause();

        QStoryboard storyboard = engineHost.getStoryboard();

        if (FilterUtils.hasRestrictedClip(storyboard)) {
            IapRouter.recordTemplateId(1, FilterUtils.getTemplateHexIds(storyboard));
        } else {
            IapRouter.clearTemplateId(1);
        }

        if (TransitionHelper.hasProTransition(storyboard)) {
            IapRouter.recordTemplateId(2, TransitionHelper.getClipTtidList(storyboard));
        } else {
            IapRouter.clearTemplateId(2);
        }

        if (CollageUtils.hasOverlay(storyboard)) {
            IapRouter.recordTemplateId(3, CollageUtils.getOverlayTemplateCodes(storyboard));
        } else {
            IapRouter.clearTemplateId(3);
        }

        if (CollageUtils.hasCollageFilter(storyboard)) {
            IapRouter.recordTemplateId(1, CollageUtils.getOverlayTemplateCodes(storyboard));
        } else {
            IapRouter.clearTemplateId(1);
        }

        if (GlitchUtils.hasGlitchEffect(storyboard)) {
            IapRouter.recordTemplateId(4, GlitchUtils.getGlitchTemplateCodes(storyboard));
        } else {
            IapRouter.clearTemplateId(4);
        }
    }

    /**
     * A successful purchase whose message is FHD_Export applies IAP type 2, any other success type
     * 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIapEvent(PurchaseResult event) {
        if (event.success) {
            applyIapToClips("FHD_Export".equals(event.message) ? 2 : 1);
        }
    }

    /**
     * Applies iapType at the index of the first clip whose file name isEndFilmPic accepts, then
     * stops; nothing happens without a clip manager or list.
     */
    private void applyIapToClips(int iapType) {
        if (getHost() == null || getHost().getEngineService() == null || getHost().getEngineService().getClipManager() == null) {
            return;
        }

        final EditorOperationListener clipManager = getHost().getEngineService().getClipManager();

        List<ClipCacheEntry> clipList = clipManager.getClipList();
        if (clipList == null) {
            return;
        }
        for (ClipCacheEntry clipCacheEntry : clipList) {
            if (EditorClipUtils.isEndFilmPic(clipCacheEntry.getClipFileName())) {
                int index = clipManager.indexOfClipPath(clipCacheEntry.getClipPath());
                clipManager.applyIap(index, clipList, iapType);
                return;
            }
        }
    }

    /**
     * True when any clip's file name passes isEndFilmPic; a missing host, engine, manager or list
     * counts as false.
     */
    final boolean hasLockedClip() {
        if (getHost() == null || getHost().getEngineService() == null || getHost().getEngineService().getClipManager() == null) {
            return false;
        }

        List<ClipCacheEntry> clipList = getHost().getEngineService().getClipManager().getClipList();
        if (clipList == null) {
            return false;
        }
        for (ClipCacheEntry clipCacheEntry : clipList) {
            if (EditorClipUtils.isEndFilmPic(clipCacheEntry.getClipFileName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unregisters only when registered, so teardown runs the same whether or not registration
     * happened.
     */
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Toggles the hover bar and playback listener with the board: closing the board makes the bar
     * interactive and attaches the listener, and setPanelVisible makes it non-interactive and
     * detaches it for either value of visible.
     */
    private class ActivityEventObserver extends EmptyEditorListener {
        @Override
        public void onBoardClosed() {
            super.onBoardClosed();
            if (hoverView != null) {
                hoverView.setInteractive(true);
            }
            if (playerStateListener != null && getHost() != null
                    && getHost().getEngineService() != null
                    && getHost().getEngineService().getClipManager() != null) {
                getHost().getEngineService().getClipManager().addPlaybackListener(playerStateListener);
            }

        }

        @Override
        public void setPanelVisible(boolean visible) {
            if (hoverView != null) {
                hoverView.setInteractive(false);
            }
            if (playerStateListener != null
                    && getHost() != null && getHost().getEngineService() != null
                    && getHost().getEngineService().getClipManager() != null) {
                getHost().getEngineService().getClipManager().removePlaybackListener(playerStateListener);
            }

        }
    }

    /**
     * Passes null for all three base constructor arguments.
     */
    protected EditorHoverController() {
        super(null, null, null);
    }
}
