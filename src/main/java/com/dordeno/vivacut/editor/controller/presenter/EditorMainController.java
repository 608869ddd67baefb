/*
 * Runs the editor's main screen around the project board. It places a hover panel of actions,
 * shows the draft list, lesson and export fragments in one fragment container, and lays out
 * one-off guide bubbles whose dismissal is stored in editor preferences. Export is a chain: a
 * frame-rate dialog picks quality and fps, pro content in the storyboard is collected off the main
 * thread, and then a pro dialog, the purchase page or the export fragment follows. Purchase
 * outcomes come back through listener callbacks, an EventBus subscription and a user observer, and
 * most success paths end in resetVipStatus, which removes the VIP banners. onPreInit sets up the
 * panel, listeners and observers, and onDataReady removes them again.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Activity;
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

import io.reactivex.Observable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.PathManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.api.model.ProFuncResult;
import com.dordeno.vivacut.editor.common.ControllerType;
import com.dordeno.vivacut.editor.common.HoverAnalytics;
import com.dordeno.vivacut.editor.controller.BoardViewHost;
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
import com.dordeno.vivacut.editor.exportv2.ExportFpsHelper;
import com.dordeno.vivacut.editor.exportv2.ExportResolutionItem;
import com.dordeno.vivacut.editor.export.ExportAnalytics;
import com.dordeno.vivacut.editor.export.ExportObserver;
import com.dordeno.vivacut.editor.export.ProExportDialog;
import com.dordeno.vivacut.editor.export.SnsShareInfo;
import com.dordeno.vivacut.editor.export.VideoExportFragment;
import com.dordeno.vivacut.editor.export.EffectIndexCollector;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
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
import com.dordeno.vivacut.editor.widget.dialog.EditorLoadingDialog;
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
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.router.user.UserChangeObserver;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipStateAction;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.fullexport.ProjectExportUtils;
import com.dordeno.xiaoying.sdk.utils.FileSizeUtils;
import com.dordeno.xiaoying.sdk.utils.ProjectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.ixnoria.cut.biz.tutorial.launcher.TutorialLauncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QUserData;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Passes itself to setModel and also serves as the mode-index listener and the ViewCallbacks
 * receiver, so the host's views call back into this same instance for guides, banners and the
 * export entry.
 */
public class EditorMainController extends BaseEditorController<BoardViewHost, ViewCallbacks> implements IndexListener, ViewCallbacks {
    /**
     * Looked up lazily from ServiceLocator the first time onItemAction or setUndoEnabled needs a
     * permission check, then reused.
     */
    private IPermissionDialog permissionDialog;
    /**
     * Created by showDraftPanel only after a 300 ms delay and only when container2 exists, so
     * every user of this field checks it for null.
     */
    private EditorHoverView draftPanel;
    private DraftFragment draftFragment;
    private EditLessonFragment editLessonFragment;
    private VideoExportFragment videoExportFragment;
    /**
     * Quality chosen in the frame-rate dialog; -1 means no export is pending. startExportTask
     * resets it to -1, and onEngineEvent starts an export only while it holds another value.
     */
    private int exportType = -1;
    /**
     * Frame rate from the same dialog, handed to the export fragment; reset to -1 when the
     * project-zip option (quality 50) is chosen instead of a video export.
     */
    private int mFps = -1;
    private EditorLoadingDialog loadingDialog;
    private ImageView hintImage;
    /**
     * Banner B. showVipStatusB creates it and setSeekEnabled(true) removes it and sets it back to
     * null, so a null value means no banner is attached.
     */
    VipStatusViewB vipStatusBView;
    private static boolean sGuideEnabled = true;
    private GuideView draftGuide;
    private GuideView ratioGuide;
    private GuideZoomView zoomGuide;
    private GuideView maskGuide;
    private VipStatusView vipStatusView;
    private GuideView keyframeGuide;
    private GuideView longPressGuide;
    private GuideView crossGuide;
    private GuideView longClickKeyframeGuide;
    private GuideView keyframeAnimGuide;
    private GuideView keyframeGearGuide;
    /**
     * snsType, snsText and hashTag are stored by setSnsInfo and setHashTag and read only when
     * startExportTask builds the share info, so they must be set before an export starts.
     */
    private String snsType;
    private String snsText;
    private String hashTag;
    /**
     * Registered in onPreInit and removed in onDataReady; every user change re-runs checkProStatus
     * to update the banners.
     */
    private UserChangeObserver userObserver = () -> checkProStatus();
    /**
     * Added to the clip manager when onBoardClosed runs and removed in setPanelVisible, so
     * onEngineEvent only receives commands between those two callbacks.
     */
    private EngineEventListener engineEventListener = event -> onEngineEvent(event);

    /**
     * Registers on the default EventBus right away, so onVipStatusChange and onReceiveIapEvent can
     * fire from construction until onDataReady unregisters.
     */
    public EditorMainController(Context context, ControllerType controllerType, BoardViewHost uiHost) {
        super(context, controllerType, uiHost);
        setModel(this);
        registerEventBus();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // Mode changes reach onIndexChanged, which keeps the hover panel's mode in step with the
        // selected tab.
        getMvpView().getModeService().addListener(this);
        // The panel is built 300 ms later on the main thread, not here, so draftPanel is still
        // null when this method returns.
        scheduleDelayedInit(context);
        // Removes every fragment the host manager holds, except Glide's lifecycle fragment, before
        // this controller adds the draft or export fragments, so the container starts empty.
        clearFragments();
        // EngineStateListener attaches and detaches engineEventListener as the board opens and
        // closes.
        getMvpView().getEngineService().addEngineListener(new EngineStateListener());
        UserRouter.addObserver(userObserver);
        boolean isVMixFlavor = DeviceUserRouter.isVMixFlavor();
        // The demo project is prepared only for non-VMix flavors, on first launch, when the
        // landingPage config is 2. setFirstLaunchDone is called only after a successful prepare, and
        // errors are swallowed without calling it.
        int landingPage = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.landingPage);
        if (!isVMixFlavor && LaunchPrefs.isFirstLaunch() && landingPage == 2) {
            // The demo project is prepared on the io scheduler and the result is observed on the
            // main thread after 50 ms, because onSuccess commits a fragment transaction and pauses
            // the player.
            DemoProjectHelper.prepareDemoProject(context)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .delay(50L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.SingleObserver<String>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            showDraftFragment();
                            LaunchPrefs.setFirstLaunchDone();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    private void scheduleDelayedInit(Context context) {
        // Kept in compositeDisposable, so disposing that composite before the 300 ms pass cancels
        // a panel that has not been created yet.
        io.reactivex.disposables.Disposable d = io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> showDraftPanel(context), 300L, TimeUnit.MILLISECONDS);
        compositeDisposable.add(d);
    }

    /** Sets the height of the hover panel's container, so that a tip shown above the board is not covered. */
    @Override
    public void setContainerHeight(int height) {
        ViewGroup container2 = getMvpView().getContainer2();
        // Does nothing when container2 is missing or has no layout params yet, for example before
        // it has been attached.
        if (container2 != null && container2.getLayoutParams() != null) {
            container2.getLayoutParams().height = height;
            container2.requestLayout();
        }
    }

    final void showDraftPanel(Context context) {
        // Returns without a panel when container2 is absent, which leaves draftPanel null for the
        // rest of the screen's life. The panel starts with the engine's current project-ready flag
        // and mode, and its actions go to PanelActionListener.
        ViewGroup container2 = getMvpView().getContainer2();
        if (container2 == null) {
            return;
        }
        boolean projectReady = getMvpView().getEngineService().isProjectReady();
        draftPanel = new EditorHoverView(context, projectReady);
        int currentIndex = getMvpView().getModeService().getMode();
        draftPanel.updateMode(currentIndex);
        draftPanel.setCallback(new PanelActionListener());
        container2.addView(draftPanel);
        draftPanel.show();
    }

    private void clearFragments() {
        FragmentManager manager = getMvpView().getHostActivity().getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        // Each fragment is removed in its own transaction. commitAllowingStateLoss lets the commit
        // happen even after the activity has saved its state, at the cost that the removal may be
        // lost on restore.
        for (Fragment fragment : fragments) {
            if (fragment instanceof SupportRequestManagerFragment) {
                continue;
            }
            manager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Calls add on the existing panel each time the activity resumes; before the delayed
        // creation has run nothing happens.
        if (draftPanel != null) {
            draftPanel.add();
        }
    }

    /**
     * Back handling in priority order: a running export consumes the press first, then the top
     * fragment is removed, then the lesson is hidden, and then the draft fragment is hidden.
     * Returns false only when none of these applies, so the host can close the screen.
     */
    public boolean handleBackPress() {
        if (videoExportFragment != null) {
            videoExportFragment.handleBackPress(false);
            return true;
        }
        if (popTopFragment()) {
            return true;
        }
        if (hideEditLesson()) {
            return true;
        }
        return hideDraftPanel();
    }

    /**
     * Scans getFragments from the end and skips Glide's lifecycle fragment. Example: [draft,
     * glide] checks index 1 (glide, skipped) and then removes the draft fragment at index 0.
     * Hidden fragments are still added fragments, so they are found and removed here too.
     */
    private boolean popTopFragment() {
        FragmentManager manager = getMvpView().getHostActivity().getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments.size() <= 0) {
            return false;
        }
        int index = fragments.size() - 1;
        Fragment topFragment = null;
        do {
            if (!(fragments.get(index) instanceof SupportRequestManagerFragment)) {
                topFragment = fragments.get(index);
                break;
            }
            index--;
        } while (index >= 0);

        if (topFragment != null) {
            manager.beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .remove(topFragment)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    public void showLoadingDialog() {
        // The dialog is created once and made non-cancelable, so the user cannot dismiss it before
        // the timer runs.
        if (loadingDialog == null) {
            loadingDialog = new EditorLoadingDialog(getMvpView().getHostActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        // After 1200 ms hideLoadingDialog dismisses the dialog and also closes the host's panel.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> hideLoadingDialog(), 1200L, TimeUnit.MILLISECONDS);
    }

    final void hideLoadingDialog() {
        loadingDialog.dismiss();
        getMvpView().closePanel();
    }

    //tab切换
    @Override
    public void onIndexChanged(int index) {
        // Ignored until the delayed panel exists; after that the panel follows each tab switch.
        if (draftPanel != null) {
            draftPanel.updateMode(index);
        }
    }

    public void openTutorialOrLesson() {
        // The flavor name is compared case-insensitively. The matching flavor opens the lesson URL
        // through the router with key_start_hybird_from set to 1 and reports the click; every
        // other flavor launches the tutorial with the application context.
        if (AppFlavor.VideStar.getFlavor().equalsIgnoreCase(DeviceUserRouter.getCurrentFlavor())) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_start_hybird_from", 1);
            AppRouter.startActivity(EditLessonFragment.getEditLessonUrl(), bundle);
            EditorAnalytics.reportTutorialClick();
        } else {
            TutorialLauncher.launch(AppContextHolder.getContext());
        }
    }

    private void closeEditorPage() {
        KeyboardUtils.hideKeyboardForActivity(getMvpView().getHostActivity());
        // Always passes isProjectInCache true and isLongProject false to the frame-rate dialog,
        // not the values from isProjectInCache() or isLongProject().
        startExportIfAlive(getMvpView().getHostActivity(), true, false);
    }

    @Override
    public void showExportView(boolean show) {
        // false has no effect; only true opens the export flow.
        if (show) {
            closeEditorPage();
        }
    }

    /**
     * Returns true only when a visible draft fragment was hidden. The fragment is hidden, not
     * removed, so showDraftFragment can show the same instance again; the panel's add is called in
     * either case.
     */
    public boolean hideDraftPanel() {
        if (draftPanel != null) {
            draftPanel.add();
        }
        if (draftFragment != null && !draftFragment.isHidden()) {
            getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .hide(draftFragment)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    public boolean hideEditLesson() {
        // Returns true only when the lesson fragment exists and is visible; hiding keeps the
        // instance for a later show.
        if (editLessonFragment != null && !editLessonFragment.isHidden()) {
            getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .hide(editLessonFragment)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Null fragments and a missing manager are ignored. The fragment is removed first in a
     * separate transaction, and commits run in order, so a fragment that is already present is
     * taken out before it is added again. Only this add goes onto the back stack, under the
     * fragment's tag.
     */
    private void addFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getMvpView().getHostActivity().getSupportFragmentManager();
        if (manager == null) {
            return;
        }
        removeFragment(fragment);
        manager.beginTransaction()
                .addToBackStack(fragment.getTag())
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    private void removeFragment(Fragment fragment) {
        getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .remove(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The draft fragment is created and wired once. Later calls show the same instance again, adding
     * it back if it was removed, so its listener and callbacks are never registered twice. Showing it also removes the draft
     * guide, which stores draft_tips false.
     */
    private void showDraftFragment() {
        KeyboardUtils.hideKeyboardForActivity(getMvpView().getHostActivity());
        // Playback is paused before the list covers the board.
        getMvpView().getPlayerService().pause();
        if (draftFragment == null) {
            draftFragment = new DraftFragment();
            draftFragment.setListener(new DraftEventListener() {
                @Override
                public void onDismiss() {
                    hideDraftPanel();
                }
            });
            draftFragment.setCallback(new DraftCallback() {
                @Override
                public void onTopItemReady(View view) {
                    // Creating a new movie reloads the storyboard and then sends request code 103
                    // with "create" to onItemAction, which opens the gallery once permission is
                    // granted.
                    getMvpView().getEngineService().reloadStoryboard();
                    onItemAction(view, 103, "create");
                    ClipEventTracker.trackMovieCreateNew();
                    EditorAnalytics.reportCreateNew("my_draft");
                    EditorAnalytics.reportGalleryEnterCreate("my_movie");
                    // The layer count is reported only when the engine has a project path, so an
                    // empty editor sends no count.
                    if (getMvpView().getEngineService() != null && !TextUtils.isEmpty(getMvpView().getEngineService().getProjectPath())) {
                        EditorAnalytics.reportLayersAmount(StoryboardUtils.countLayers(getMvpView().getEngineService().getStoryboard()));
                    }
                }

                @Override
                public void deleteProject(String projectPath) {
                    getMvpView().getEngineService().deleteProject(projectPath);
                }

                @Override
                public void openProject(String project) {
                    // Picking the project that is already open does nothing.
                    if (TextUtils.equals(getMvpView().getEngineService().getProjectPath(), project)) {
                        return;
                    }

                    // For a project saved by a higher version, a true result from UpgradeChecker
                    // abandons the open before any template is applied.
                    if (ClipUtils.isHigherVersion(project)) {
                        if (UpgradeChecker.checkUpgrade(getMvpView().getHostActivity())) {
                            return;
                        }
                    }
                    if (getMvpView().getEngineService() != null && !TextUtils.isEmpty(getMvpView().getEngineService().getProjectPath())) {
                        EditorAnalytics.reportLayersAmount(StoryboardUtils.countLayers(getMvpView().getEngineService().getStoryboard()));
                    }
                    // The analytics request code is set to 112 before applyTemplate loads the
                    // chosen project.
                    EditorAnalytics.editorRequestCode = 112;
                    getMvpView().getEngineService().applyTemplate(project, true);
                    ClipEventTracker.trackMovieEditDraft();
                }

                @Override
                public boolean renameProject(String prjPath, String strPrjTitle) {
                    // Returns false when there is no data manager or no project stored under
                    // prjPath. Otherwise it sets the title and saves it through updateProject and
                    // returns true.
                    EngineState engineState = getMvpView().getEngineService().getDataManager();
                    if (engineState == null) {
                        return false;
                    }
                    DataItemProject dataItemProject = engineState.getProjectByUrl(prjPath);
                    if (dataItemProject == null) {
                        return false;
                    }
                    dataItemProject.strPrjTitle = strPrjTitle;
                    engineState.updateProject(dataItemProject);
                    return true;
                }
            });
            // The first call adds the newly wired fragment.
            getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .add(R.id.fragment_container, draftFragment)
                    .commitAllowingStateLoss();
        } else if (!draftFragment.isAdded()) {
            // The instance was removed earlier, for example by back handling or clearFragments, so
            // it is added and shown again without being rebuilt.
            getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .add(R.id.fragment_container, draftFragment)
                    .show(draftFragment)
                    .commitAllowingStateLoss();
        } else {
            // The fragment is still added but hidden, so only a show is needed.
            getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .show(draftFragment)
                    .commitAllowingStateLoss();
        }
        hideDraftGuide();
    }

    private boolean isLongProject() {
        // True only when the duration is strictly greater than 300000 in the storyboard's units;
        // any missing view, engine service or storyboard gives false.
        return getMvpView() != null
                && getMvpView().getEngineService() != null
                && getMvpView().getEngineService().getStoryboard() != null
                && getMvpView().getEngineService().getStoryboard().getDuration() > 300000;
    }

    //显示弹窗
    private boolean showDurationLimitDialog(boolean isLongProject) {
        // Returns false, with no dialog, for pro users and for projects that are not long. Returns
        // true once the dialog is shown, which tells setUndoEnabled not to open the export dialog.
        if (IapRouter.isProUser() || !isLongProject) {
            return false;
        }
        // The text is formatted with Locale.US so the "5" placeholder is filled the same way in
        // every locale.
        String btnText = String.format(Locale.US, context.getString(R.string.ve_export_duration_limit_dialog_title), "5");
        new MaterialDialog.Builder(getMvpView().getHostActivity())
                .content(btnText)
                .positiveText(R.string.ve_export_duration_limit_dialog_comfirm)
                .positiveColor(AppContextHolder.getContext().getResources().getColor(R.color.main_color))
                .negativeColor(AppContextHolder.getContext().getResources().getColor(R.color.black))
                .onPositive(new DialogActionAdapter(this))
                .negativeText(R.string.common_msg_cancel).show();
        return true;
    }

    final void onDurationLimitConfirm(MaterialDialog d, DialogAction w) {
        // A true result from checkProAccess means the restricted-material flow took over, so the
        // dialog simply closes; otherwise the purchase page opens with entry Duration_limit and
        // then the dialog closes.
        if (checkProAccess()) {
            d.dismiss();
        } else {
            launchProHome(getMvpView().getHostActivity(), "Duration_limit", new ProResultListener(EditorMainController.this));
            d.dismiss();
        }
    }

    final void onHelpClick(View view) {
        openTutorialOrLesson();
    }

    final void onRecordClick(View view) {
        showDraftFragment();
    }

    final void onCancelClick(View view) {
        hideDraftPanel();
    }

    final void handleProResult(boolean isSuccess) {
        // On a successful purchase the export dialog reopens and both VIP banners are removed; on
        // failure nothing changes.
        if (isSuccess) {
            closeEditorPage();
            resetVipStatus();
        }
    }

    public boolean isProjectInCache() {
        // Returns false when there is no current project or it has no URL. Otherwise it checks
        // whether the URL starts with the base path that PathManager returns for the empty name.
        DataItemProject dataItemProject = EngineState.getInstance().getCurrentProject();
        if (dataItemProject != null && dataItemProject.strPrjURL != null) {
            return dataItemProject.strPrjURL.startsWith(PathManager.getInstance().getDirPath(""));
        }
        return false;
    }

    @LDPProtect
    private void startExport(FragmentActivity activity, boolean isProjectInCache, boolean isLongProject) {
        // Only shows the dialog; what the user picks arrives in exportListener.onFpsSelected.
        ExportFpsHelper.companion.showDialog(activity, isProjectInCache, isLongProject, exportListener);
    }

    public int getFromType() {
        return getMvpView().getFromType();
    }

    private ExportFpsHelper.FpsSelectListener exportListener = new ExportFpsHelper.FpsSelectListener() {
        @Override
        public void onFpsSelected(ExportResolutionItem item, int fps) {
            FragmentActivity activity = getMvpView().getHostActivity();
            // Quality 50 shares the project as a zip and returns before any analytics or pro
            // check, clearing mFps so no stale frame rate is kept.
            if (item.getQuality() == 50) {
                shareProjectZip(getMvpView().getHostActivity());
                mFps = -1;
                return;
            }
            ExportAnalytics.reportExportDialogClick(activity, item.getQuality(), isProjectInCache(),
                    getProjectTypeName(), IapRouter.getTemplateId(), IapRouter.getCategory());
            // Both values are stored before the pro check because later steps, such as
            // exportWithLastType and onEngineEvent, read them from the fields.
            exportType = item.getQuality();
            mFps = fps;

            IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
            // Without the IAP service the chosen quality stays stored but no export starts.
            if (iapRouterService == null) {
                return;
            }
            if (iapRouterService.isProUser()) {
                handleProUserExport(iapRouterService);
            } else {
                checkProAndExport(activity, exportType);
            }
        }
    };

    @LDPProtect
    private void handleProUserExport(IapRouterService iapRouterService) {
        // Checks pro status again. Pro users go through the auto-trigger dialog, whose callback
        // exports with the stored type; otherwise the same pro-content check as for free users
        // runs.
        if (iapRouterService == null) {
            return;
        }
        if (iapRouterService.isProUser()) {
            IapRouter.showAutoTriggerDialog(() -> exportWithLastType());
        } else {
            checkProAndExport(getMvpView().getHostActivity(), exportType);
        }
    }

    final void exportWithLastType() {
        // Reads the field at callback time, so the quality picked in the dialog must still be
        // stored when the callback runs.
        startExportTask(exportType);
    }

    private void startExportIfAlive(FragmentActivity activity, boolean isProjectInCache, boolean isLongProject) {
        // A null or finishing activity cannot host the dialog, so the request is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        startExport(activity, isProjectInCache, isLongProject);
    }

    private void shareProjectZip(FragmentActivity activity) {
        if (EngineState.getInstance().getCurrentProject() == null || getMvpView() == null) {
            return;
        }
        // Every missing piece (current project, view, engine service, live activity) ends the
        // share without a message.
        EngineHost engineService = getMvpView().getEngineService();
        if (engineService == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Projects larger than 5 * 1024 * 1024 = 5,242,880 first ask for confirmation and show the
        // formatted size. For example, 6,000,000 gets the dialog, while 4,000,000 starts the zip
        // at once.
        long pFileSize = ProjectExportUtils.INSTANCE.getProjectSize(engineService.getProjectPath());
        if (pFileSize > 5 * 1024 * 1024L) {
            String tips = AppContextHolder.getContext().getResources().getString(R.string.ve_editor_export_zip_size);
            new MaterialDialog.Builder(activity)
                    .content(tips + FileSizeUtils.formatSize(pFileSize))
                    .positiveText(R.string.app_commom_msg_ok)
                    .negativeText(R.string.common_msg_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog d, DialogAction w) {
                            DialogUtils.showLoading(activity);
                            io.reactivex.disposables.Disposable disposable = createShareObservable(engineService, activity);
                            compositeDisposable.add(disposable);
                        }
                    }).build().show();
        } else {
            DialogUtils.showLoading(activity);
            io.reactivex.disposables.Disposable disposable = createShareObservable(engineService, activity);
            compositeDisposable.add(disposable);
        }
    }

    private io.reactivex.disposables.Disposable createShareObservable(EngineHost engineService, FragmentActivity activity) {
        // The zip is built on the io scheduler after a 300 ms delay, and the result dialog is
        // shown back on the main thread. On success the loading view is dismissed and a dialog
        // shows the path; on error only the loading view is dismissed.
        return io.reactivex.Single.just(true)
                .delay(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean aBoolean) throws Exception {
                        ProjectVvcExtends projectVvcExtends = buildProjectExtends();
                        return EditorServiceFacade.createSharePrjZip(engineService.getProjectPath(), projectVvcExtends);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        String tip = activity.getString(R.string.ve_hd_action_inneredit_saveprj_tip, path);
                        DialogUtils.dismissLoading();
                        // autoDismiss(false) and cancelable(false) mean only the share button
                        // closes this dialog, after trying to share the file.
                        new MaterialDialog.Builder(activity).content(tip)
                                .positiveText(activity.getString(R.string.sns_share_title))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog d, DialogAction w) {
                                        // Any exception from shareFileViaIntent is dropped, and the path
                                        // dialog is dismissed either way.
                                        try {
                                            ErrorProjectManager.shareFileViaIntent(activity, path);
                                        } catch (Exception e) {
                                        }
                                        d.dismiss();
                                    }
                                })
                                .autoDismiss(false).cancelable(false)
                                .build().show();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DialogUtils.dismissLoading();
                    }
                });
    }

    private ProjectVvcExtends buildProjectExtends() {
        // Duration comes from the storyboard; scenes counts the clips plus effects in groups 20
        // and 8 for which canOperate(key, 1) is true. Example: 3 such clips, 2 group-20 effects
        // and 1 group-8 effect give 6. Both values stay 0 without a storyboard.
        ProjectVvcExtends projectVvcExtends = new ProjectVvcExtends();
        int duration = 0;
        int scenes = 0;
        if (getMvpView() != null && getMvpView().getEngineService() != null && getMvpView().getEngineService().getStoryboard() != null) {
            duration = getMvpView().getEngineService().getStoryboard().getDuration();
            if (getMvpView().getEngineService().getClipManager() != null && getMvpView().getEngineService().getClipManager().getClipList() != null) {
                for (ClipCacheEntry clipCacheEntry : getMvpView().getEngineService().getClipManager().getClipList()) {
                    if (ClipOperationChecker.canOperate(clipCacheEntry.getClipKey(), 1)) {
                        scenes++;
                    }
                }
            }

            if (getMvpView().getEngineService().getProjectManager() != null && getMvpView().getEngineService().getProjectManager().getEffectList(20) != null) {
                for (EffectDataModel fx : getMvpView().getEngineService().getProjectManager().getEffectList(20)) {
                    if (ClipOperationChecker.canOperate(fx.getUniqueId(), 1)) {
                        scenes++;
                    }
                }
            }

            if (getMvpView().getEngineService().getProjectManager() != null && getMvpView().getEngineService().getProjectManager().getEffectList(8) != null) {
                for (EffectDataModel fx : getMvpView().getEngineService().getProjectManager().getEffectList(8)) {
                    if (ClipOperationChecker.canOperate(fx.getUniqueId(), 1)) {
                        scenes++;
                    }
                }
            }
        }
        projectVvcExtends.setmDuration(duration);
        projectVvcExtends.setmMaxScenes(scenes);
        return projectVvcExtends;
    }

    private String getProjectTypeName() {
        // A type from the router wins. Without one, mode 1 reports "template" and any other mode
        // reports "New_movie".
        String type = AppRouter.getProjectType();
        if (TextUtils.isEmpty(type)) {
            if (getMvpView() != null && getMvpView().getModeService() != null && getMvpView().getModeService().getMode() == 1) {
                return "template";
            }
            return "New_movie";
        }
        return type;
    }

    @LDPProtect
    private void checkProAndExport(Activity activity, int exportType) {
        // Both maps are collected on the io scheduler and zip pairs their first emissions into a
        // ProFuncResult, which is handled on the main thread. Errors from either side are
        // swallowed, so a failed check ends the export silently.
        io.reactivex.disposables.Disposable d = Observable.zip(buildProFuncObservable(), buildComplexProFuncObservable(), EditorMainController::createProFuncResult)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> exportWithProFuncs(activity, exportType, result), EditorMainController::ignoreProFuncError);
        compositeDisposable.add(d);
    }

    static ProFuncResult createProFuncResult(Map funMap, Map complexFunMap) throws Exception {
        return new ProFuncResult(funMap, complexFunMap);
    }

    void exportWithProFuncs(Activity activity, int exportType, ProFuncResult value) throws Exception {
        doExport(activity, exportType, value.funMap, value.complexFunMap);
    }

    private void doExport(Activity activity, int exportType, Map<EffectKind, String> funMap, Map<EffectKind, String> complexFunMap) {
        // The pro path runs when either map has entries and fromType is not 4. fromType 4 always
        // takes the plain path, even when pro content is present.
        if ((!funMap.isEmpty() || !complexFunMap.isEmpty()) && getFromType() != 4) {
            if (WatermarkHelper.INSTANCE.handleRestrictedMaterial(activity, EffectKind.NONE, "", null)) {
                return;
            }

            // Only funMap's names are listed, in the insertion order from collectProFuncs;
            // complexFunMap only goes to the dialog callback.
            ArrayList<String> texts = new ArrayList<>(funMap.values());
            // Header rule: type 0 gets no HD header, type 1 gets it only when 720p export is pro,
            // and any other type always gets it. Example: type 2 with Transition and Filter gives
            // [HD export, transition, filter].
            if (exportType == 0 || exportType == 1) {
                if (exportType == 1 && AppConfigRouter.isExport720pPro()) {
                    addProPrivilegeHeader(texts);
                }
            } else {
                addProPrivilegeHeader(texts);
            }
            ExportAnalytics.reportProInfoDialogShow(texts.toString(), getProjectTypeName());
            ProExportDialog proExportDialog = new ProExportDialog(activity,
                    new ExportDialogCallback(this, exportType, funMap, complexFunMap), getProjectTypeName());
            proExportDialog.addFuncItems(texts);
            proExportDialog.show();
        } else {
            // With no pro content, type 0 exports at once and type 1 exports at once unless 720p
            // is pro. Other types go through the restricted-material check and then the purchase
            // page with entry FHD_Export.
            if (exportType == 0) {
                startExportTask(exportType);
                return;
            }

            if (exportType == 1 && !AppConfigRouter.isExport720pPro()) {
                startExportTask(exportType);
                return;
            }

            boolean isRestricted = WatermarkHelper.INSTANCE.handleRestrictedMaterial(activity, EffectKind.NONE, "",
                    new WatermarkHelper.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            resetVipStatus();
                        }

                        @Override
                        public void onCancelled() {

                        }
                    });
            if (isRestricted) {
                return;
            }
            launchProHome(getMvpView().getHostActivity(), "FHD_Export", new IapFlagAdapterUpdate(this, exportType));
        }
    }

    //延迟执行导出操作
    final void delayExport(int exportType, boolean proSuccess) {
        postDelayedExport(exportType, proSuccess, hasGlitchClip());
    }

    //延迟执行导出操作
    void postDelayedExport(int exportType, boolean proSuccess, boolean hasGlitchClip) {
        // Exports only after a successful purchase with no end-film clip. When such a clip exists,
        // exportType stays set, and onEngineEvent starts the export on a ClipStateAction with
        // state 2. The 50 ms delay moves the start to a later pass of the main thread.
        if (proSuccess && !hasGlitchClip) {
            io.reactivex.Single.just(true).delay(50L, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(value -> onExportResult(exportType, value));
        }
    }

    final void onExportResult(int exportType, Boolean value) throws Exception {
        startExportTask(exportType);
        resetVipStatus();
    }

    void showDeleteAllDialog(Map<EffectKind, String> funMap, Map<EffectKind, String> complexFunMap) {
        // The buttons are swapped from the usual order: the negative button removes the items and
        // the positive button only cancels.
        new MaterialDialog.Builder(getMvpView().getHostActivity())
                .negativeColor(ContextCompat.getColor(context, R.color.black))
                .positiveColor(ContextCompat.getColor(context, R.color.main_color))
                .negativeText(R.string.ve_pro_del_all_remove)
                .positiveText(R.string.common_msg_cancel)
                .content(R.string.ve_pro_del_all_sure)
                .onNegative((d, w) -> deleteAllProjects(funMap, complexFunMap, d, w))
                .onPositive(EditorMainController::dismissDialog)
                .build().show();
    }

    final void deleteAllProjects(Map funMap, Map complexFunMap, MaterialDialog d, DialogAction w) {
        // Builds an EffectIndexCollector over the keys of both maps and runs collectEffectIndices,
        // then clears the project's extra data before closing the dialog.
        new EffectIndexCollector(getMvpView().getEngineService(), funMap.keySet(), complexFunMap.keySet()).collectEffectIndices();
        clearProjectExtra();
        d.dismiss();
    }

    static void dismissDialog(MaterialDialog d, DialogAction w) {
        d.dismiss();
    }

    //添加高分辨率导出权益
    private void addProPrivilegeHeader(ArrayList<String> texts) {
        String privilege = getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_hd_export);
        // Inserted at index 0 so the HD privilege is listed first in the pro dialog.
        texts.add(0, privilege);
    }

    private Observable<Map<EffectKind, String>> buildProFuncObservable() {
        // Runs collectProFuncs on the io scheduler. An exception thrown there reaches onError,
        // which checkProAndExport ignores.
        return Observable.<Map<EffectKind, String>>create(emitter -> collectProFuncs(emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    private void collectProFuncs(io.reactivex.ObservableEmitter<Map<EffectKind, String>> m) throws Exception {
        // LinkedHashMap keeps entries in the order of the checks below, and that order is the
        // order of names in the pro dialog.
        Map<EffectKind, String> proFuncRes = new LinkedHashMap<>();
        EngineHost engineService = getMvpView().getEngineService();
        QStoryboard storyboard = engineService.getStoryboard();
        if (TransitionHelper.hasProTransition(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_advanced_transition);
            proFuncRes.put(EffectKind.Transition, funcName);
        }
        if (CollageUtils.hasProSticker(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.iap_str_pro_sticker);
            proFuncRes.put(EffectKind.Sticker, funcName);
        }
        // One Filter entry covers both restricted clips and pro collage filters, so either one
        // adds the filter privilege once.
        if (FilterUtils.hasRestrictedClip(storyboard) || CollageUtils.hasProCollageFilter(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_advanced_filter);
            proFuncRes.put(EffectKind.Filter, funcName);
        }
        if (CollageUtils.hasProOverlay(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_overlay);
            proFuncRes.put(EffectKind.Collage_Overlay, funcName);
        }
        if (GlitchUtils.hasGlitchEffect(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_glitch);
            proFuncRes.put(EffectKind.Glitch, funcName);
        }
        if (EditorClipUtils.hasNonDefaultEffect(engineService.getEngine(), storyboard) && AppConfigRouter.isEditAdjustPro()) {
            String funcName = getMvpView().getHostActivity().getString(R.string.ve_tool_adjust_title);
            proFuncRes.put(EffectKind.Adjust, funcName);
        }
        // The curve title is reused for three kinds, but each kind has its own key, so all three
        // can appear and the dialog may list the same name more than once.
        if (EditorClipUtils.hasColorCurve(engineService.getEngine(), storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.ve_param_adjust_curve_title);
            proFuncRes.put(EffectKind.ColorCurve, funcName);
        }
        if (CollageUtils.hasCollageColorCurve(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.ve_param_adjust_curve_title);
            proFuncRes.put(EffectKind.CollageColorCurve, funcName);
        }
        if (CollageUtils.hasStickerColorCurve(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.ve_param_adjust_curve_title);
            proFuncRes.put(EffectKind.StickerColorCurve, funcName);
        }
        if (CollageUtils.hasProPlugin(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.ve_tools_plugin_title);
            proFuncRes.put(EffectKind.CollagePlugin, funcName);
        }
        // Audio is checked only when music is a pro feature: audio type 4 maps to Sound and type 1
        // maps to Music.
        if (AppConfigRouter.isMusicAddPro()) {
            if (CollageUtils.hasProAudio(storyboard, new int[]{4}))
                proFuncRes.put(EffectKind.Sound, getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_music_sound));
            if (CollageUtils.hasProAudio(storyboard, new int[]{1}))
                proFuncRes.put(EffectKind.Music, getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_music));
        }
        // Emits a single map and does not complete; zip only needs the first item from each
        // source.
        m.onNext(proFuncRes);
    }

    private Observable<Map<EffectKind, String>> buildComplexProFuncObservable() {
        return Observable.<Map<EffectKind, String>>create(emitter -> collectComplexProFuncs(emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    final void collectComplexProFuncs(io.reactivex.ObservableEmitter<Map<EffectKind, String>> mMap) throws Exception {
        Map<EffectKind, String> proFuncRes = new LinkedHashMap<>();
        EngineHost engineService = getMvpView().getEngineService();
        QStoryboard storyboard = engineService.getStoryboard();
        // CollagePlugin is also collected in collectProFuncs, so a pro plugin appears in both
        // maps.
        if (GlitchUtils.hasGlitchSubItem(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_glitch);
            proFuncRes.put(EffectKind.SubGlitch, funcName);
        }
        if (CollageUtils.hasProPlugin(storyboard)) {
            String funcName = getMvpView().getHostActivity().getString(R.string.ve_tools_plugin_title);
            proFuncRes.put(EffectKind.CollagePlugin, funcName);
        }
        mMap.onNext(proFuncRes);
    }

    @LDPProtect
    private void startExportTask(int exportType) {
        // The player is disabled, paused and its stream released before export, and onExportStart
        // rebuilds the stream.
        getMvpView().getPlayerService().setPlayerEnabled(false);
        getMvpView().getPlayerService().pause();
        getMvpView().getPlayerService().releaseStream();
        // A new export fragment is created on each call and replaces the field, which
        // handleBackPress and isExportFragmentAdded read.
        videoExportFragment = new VideoExportFragment();
        videoExportFragment.setExportConfig(
                new SnsShareInfo.SnsShareInfoBuilder()
                        .setSnsType(snsType)
                        .setSnsText(snsText)
                        .setHashTag(hashTag)
                        .setSubject(getProjectTypeName())
                        .setAuthorName(getMvpView().getModeService().getTemplateName())
                        .setTitle(getMvpView().getModeService().getTemplateId())
                        .setLink(EditorServiceFacade.getVvcId())
                        .build());
        videoExportFragment.setExportOptions(exportType, mFps, new ExportObserver() {
            @Override
            public void onExportStart() {
                if (getMvpView() != null && getMvpView().getPlayerService() != null) {
                    getMvpView().getPlayerService().rebuildStream();
                }
            }

            @Override
            public void onExportStop() {
                // When the export stops, the fragment is removed and the field cleared, so back
                // presses go back to the normal order.
                removeExportFragment();
            }
        });
        getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .add(R.id.fragment_container, videoExportFragment)
                .commitAllowingStateLoss();

        // Clearing the pending type keeps onEngineEvent from starting a second export for the same
        // request.
        this.exportType = -1;
    }

    public void setSnsInfo(String snsType, String snsText) {
        this.snsType = snsType;
        this.snsText = snsText;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    private boolean removeExportFragment() {
        if (videoExportFragment != null) {
            getMvpView().getHostActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .remove(videoExportFragment)
                    .commitAllowingStateLoss();
            // Returns true only when an export fragment was present; the field is cleared so the
            // other checks see no export.
            videoExportFragment = null;
            return true;
        }
        return false;
    }

    @Override
    public void onItemAction(View view, int requestCode, String arg) {
        if (permissionDialog == null) {
            // The service is looked up before the view check, so a missing service fails here, not
            // later.
            permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        }
        if (getMvpView() == null) {
            return;
        }
        permissionDialog.checkPermission(getMvpView().getHostActivity(), new PermissionCallback() {
            @Override
            public void onGrant() {
                if (getMvpView() == null || getMvpView().getHostActivity() == null) {
                    return;
                }
                FragmentActivity activity = getMvpView().getHostActivity();
                // Runs only after permission is granted, and checks the view and activity again
                // because the grant can arrive later. A null arg is passed on as "". A denial does
                // nothing.
                GalleryLauncher.launchGallery(activity, view, requestCode, arg == null ? "" : arg);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void checkVipStatusAsync() {
        // hasAdvancedEffects runs on the io scheduler; a true result on the main thread asks the
        // hover service to update the undo state. Errors are ignored.
        io.reactivex.disposables.Disposable d = buildProCheckObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(value -> onProFlagChangedCheck(value), EditorMainController::ignoreProCheckError);
        compositeDisposable.add(d);
    }

    final void onProFlagChangedCheck(Boolean value) throws Exception {
        if (value) {
            getMvpView().getHoverService().updateUndoState();
        }
    }

    //检查Pro状态
    final void checkProStatus() {
        // Logged-in pro users get both banners removed. Everyone else gets the async
        // advanced-effect check, and long projects (duration over 300000) also get a menu refresh.
        if (UserRouter.hasLogin() && IapRouter.isProUser()) {
            resetVipStatus();
        } else if (getMvpView() != null && getMvpView().getEngineService() != null) {
            checkVipStatusAsync();
            QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
            if (storyboard != null && storyboard.getDuration() > 300000) {
                getMvpView().getHoverService().refreshMenu();
            }
        }
    }

    void onEngineEvent(CommandEvent commandEvent) {
        // A pending export (exportType not -1) starts when a ClipStateAction with state 2 arrives.
        // This is how an export waits for the end-film clip after a purchase.
        if (commandEvent instanceof ClipStateAction
                && ((ClipStateAction) commandEvent).getState() == 2 && exportType != -1) {
            startExportTask(exportType);
        }
    }

    /**
     * Teardown for this screen. The guide removers are named after other callbacks:
     * hideKeyframeGuide removes the keyframe guide, hideMoveKeyframeGuide the long-click keyframe guide,
     * and hideGlitchGuide the long-press guide and hint image. hideZoomGuide stores zoom_tips false even
     * if no zoom guide was shown. Unregistering here ends onVipStatusChange and onReceiveIapEvent
     * delivery.
     */
    @Override
    public void onDataReady() {
        hideDraftGuide();
        hideZoomGuide();
        resetVipStatus();
        hideRatioAndMaskGuides();
        hideDraftPanel();
        removeExportFragment();
        hideKeyframeGuide();
        hideMoveKeyframeGuide();
        hideGlitchGuide();
        UserChangeObserver userChangeObserver = this.userObserver;
        if (userChangeObserver != null) {
            UserRouter.removeObserver(userChangeObserver);
        }
        unregisterEventBus();
    }

    @Override
    public void showDraftGuideIfEnabled() {
        // The draft guide needs all three conditions: draft_tips still true, tipShowOrNot equal to
        // 0, and the home page turned off.
        boolean showDraftTips = EditorPreferences.getInstance().getBoolean("draft_tips", true);
        int draftTipsConfig = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.tipShowOrNot);
        if (showDraftTips
                && draftTipsConfig == 0
                && !TestAbConfigRouter.isHomePageEnabled()) {
            showDraftGuide();
        }
        EditorPreferences.getInstance().getInt("ratio_tips", 0);
    }

    //显示缩放导航ui
    @Override
    public void showZoomGuide() {
        boolean showZoomTips = EditorPreferences.getInstance().getBoolean("zoom_tips", true);
        // Shown over the whole root layout while zoom_tips is true and no zoom guide exists;
        // tapping it calls hideZoomGuide, which stores the flag as false.
        if (zoomGuide == null && showZoomTips) {
            zoomGuide = new GuideZoomView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout relativeLayout = getMvpView().getRootContentLayout();
            relativeLayout.addView(zoomGuide, lp);
            zoomGuide.setOnClickListener(view -> onZoomGuideClose(view));
            zoomGuide.show();
        }
    }

    final void onZoomGuideClose(View view) {
        hideZoomGuide();
    }

    //显示添加
    @Override
    public void showCrossGuide() {
        boolean crossTips = EditorPreferences.getInstance().getBoolean("cross_tips", true);
        if (crossGuide == null && crossTips) {
            crossGuide = new GuideView(context);
            RelativeLayout.LayoutParams crossLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centered horizontally, 229 dp above the bottom of the root layout.
            crossLayoutParams.bottomMargin = DimenUtils.dpToPx(229.0F);
            crossLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            crossLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            crossGuide.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
            crossGuide.setTvTips(context.getString(R.string.ve_editor_guide_add_transition_tip));
            crossGuide.setOnClickListener(view -> onCrossGuideClick(view));
            getMvpView().getRootContentLayout().addView(crossGuide, crossLayoutParams);
            crossGuide.setOnClickListener(view -> onCrossGuideClose(view));
            crossGuide.show();
        }
    }

    final void onCrossGuideClick(View view) {
        hideMaskGuide();
    }

    final void onCrossGuideClose(View view) {
        hideCrossGuide(false);
    }

    @Override
    public void hideCrossGuide(boolean enabled) {
        // Only true stores cross_tips as false. Tapping the bubble passes false, which removes it
        // for now without keeping it from showing again.
        if (enabled) {
            EditorPreferences.getInstance().setBoolean("cross_tips", false);
        }
        if (crossGuide != null) {
            crossGuide.setVisibility(View.GONE);
            getMvpView().getRootContentLayout().removeView(crossGuide);
            crossGuide = null;
        }
    }

    private void clearProjectExtra() {
        ProjectItem projectItem = EngineState.getInstance().getCurrentProjectItem();
        if (projectItem == null) {
            return;
        }
        DataItemProject dataItem = projectItem.mProjectDataItem;
        if (dataItem == null) {
            return;
        }
        // Sets the extra data to the empty string and writes it to the storyboard; does nothing
        // without a current project item or data item.
        dataItem.strExtra = "";
        saveProjectExtra(EngineState.getInstance().getCurrentStoryboard(), dataItem.strExtra);
    }

    @Override
    public void showMessage(boolean enabled, String text) {
        ProjectItem projectItem = EngineState.getInstance().getCurrentProjectItem();
        if (projectItem == null) {
            return;
        }
        DataItemProject dataItem = projectItem.mProjectDataItem;
        if (dataItem == null) {
            return;
        }
        // Merges text into the existing extra data using the enabled flag, and saves the result to
        // the current storyboard.
        dataItem.strExtra = ProjectPropertyUtils.updateExtra(dataItem.strExtra, text, enabled);
        saveProjectExtra(EngineState.getInstance().getCurrentStoryboard(), dataItem.strExtra);
    }

    private void saveProjectExtra(QStoryboard storyboard, String projectExtra) {
        // A null string or storyboard skips the write. The string's bytes are put into a
        // QUserData(1) and set as property 12296 of the storyboard's data clip.
        if (projectExtra == null || storyboard == null) {
            return;
        }
        QUserData userData = new QUserData(1);
        userData.setUserData(projectExtra.getBytes());
        storyboard.getDataClip().setProperty(12296, userData);
    }

    private void hideZoomGuide() {
        // The flag is stored as false even when no zoom guide is shown.
        EditorPreferences.getInstance().setBoolean("zoom_tips", false);
        if (zoomGuide != null) {
            zoomGuide.setVisibility(View.GONE);
            getMvpView().getRootContentLayout().removeView(zoomGuide);
            zoomGuide = null;
        }
    }

    /**
     * 显示草稿新手引导
     */
    private void showDraftGuide() {
        // At most one draft guide exists; a second call returns early.
        if (draftGuide != null) {
            return;
        }
        draftGuide = new GuideView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        draftGuide.setTvTips(context.getString(R.string.ve_guide_creat_draft_tips));
        draftGuide.setBackGround(R.drawable.guide_bg_help_pop_center_top);
        RelativeLayout relativeLayout = getMvpView().getRootContentLayout();
        relativeLayout.addView(draftGuide, lp);
        // With the panel's draft entry present, the guide is placed after layout:
        // updateDraftMiddle finds the entry's center and layoutDraftGuide centers the guide on it.
        // Without it, a fixed 40 dp start margin and 36 dp top margin are used.
        if (draftPanel != null && draftPanel.getDraftLayout() != null) {
            RelativeLayout draftLayout = draftPanel.getDraftLayout();
            draftLayout.post(() -> updateDraftMiddle(draftLayout));
            draftGuide.post(() -> layoutDraftGuide(lp));
        } else {
            if (RtlUtils.isRtl()) {
                lp.rightMargin = DimenUtils.dpToPx(40.0F);
            } else {
                lp.leftMargin = DimenUtils.dpToPx(40.0F);
            }
            lp.topMargin = DimenUtils.dpToPx(36.0F);
            draftGuide.show();
        }
        draftGuide.setOnClickListener(view -> onDraftGuideClick(view));
    }

    // horizontal center of the draft entry, used to place the draft guide
    private int middle = 0;

    final void updateDraftMiddle(RelativeLayout layout) {
        // Example: left 100 and width 200 give a middle of 200.
        int width = layout.getWidth();
        middle = layout.getLeft() + width / 2;
    }

    final void layoutDraftGuide(RelativeLayout.LayoutParams lp) {
        // Example, LTR: middle 200 and guide width 300 (half 150) give a left margin of 50. If
        // middle is 100 the start of -50 becomes 1. RTL: with screen 1080, the right margin is
        // 1080 - (200 + 150) = 730, and the clamp is not applied.
        int halfWidth = draftGuide.getWidth() / 2;
        int start = middle - halfWidth;
        if (start < 0) {
            start = 1;
        }
        lp.topMargin = DimenUtils.dpToPx(36.0F);
        if (RtlUtils.isRtl()) {
            lp.rightMargin = DimenUtils.getScreenWidth() - (middle + halfWidth);
        } else {
            lp.leftMargin = start;
        }
        draftGuide.requestLayout();
        draftGuide.show();
    }

    final void onDraftGuideClick(View view) {
        hideDraftGuide();
    }

    private void hideDraftGuide() {
        // draft_tips is stored as false only when a guide was actually removed.
        if (draftGuide != null) {
            draftGuide.setVisibility(View.GONE);
            EditorPreferences.getInstance().setBoolean("draft_tips", false);
            getMvpView().getRootContentLayout().removeView(draftGuide);
            draftGuide = null;
        }
    }

    public void hideRatioGuide() {
        if (ratioGuide != null) {
            ratioGuide.setVisibility(View.GONE);
            getMvpView().getRootContentLayout().removeView(ratioGuide);
            // The ratio counter grows by one each time a shown ratio guide is removed, for example
            // 2 becomes 3.
            int showTips = EditorPreferences.getInstance().getInt("ratio_tips", 0);
            EditorPreferences.getInstance().setInt("ratio_tips", showTips + 1);
            ratioGuide = null;
        }
    }

    /**
     * Shown until hideMaskGuide stores mask_tips false. Its position is computed after layout.
     */
    @Override
    public void showMaskGuide(float offset, float maskRadius) {
        if (getMvpView().getRootContentLayout() == null) {
            return;
        }
        boolean maskTips = EditorPreferences.getInstance().getBoolean("mask_tips", true);
        // At most one mask guide exists, and it appears only while mask_tips is true. It is added
        // first and placed in a posted task, once its width is known.
        if (maskTips && maskGuide == null) {
            maskGuide = new GuideView(context);
            RelativeLayout.LayoutParams maskLayout = createBottomParams();
            RelativeLayout relativeLayout = getMvpView().getRootContentLayout();
            relativeLayout.addView(maskGuide, maskLayout);
            maskGuide.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
            maskGuide.setTvTips(context.getString(R.string.editor_mask_Inverse_select_tips));
            maskGuide.setOnClickListener(view -> onMaskGuideClick(view));
            maskGuide.post(() -> layoutMaskGuide(offset, maskRadius, maskLayout));
        }
    }

    final void onMaskGuideClick(View view) {
        hideMaskGuide();
    }

    /**
     * The null check covers a guide removed by hideMaskGuide before this posted task runs. Example,
     * LTR: screen 1080, offset 600, width 400 (half 200), 2 dp = 6 px at density 3 and radius 100
     * give 1080 - 806 - 50 = 224. A negative result becomes 14 dp with a corner-pointing
     * background.
     */
    void layoutMaskGuide(float offset, float maskRadius, RelativeLayout.LayoutParams layoutParams) {
        if (maskGuide == null) {
            return;
        }

        int width = maskGuide.getWidth() / 2;
        int value;
        if (RtlUtils.isRtl()) {
            value = (int) (offset - width - DimenUtils.dpToPxFloat(2.0F));
        } else {
            value = (int) (DimenUtils.getScreenWidth() - (offset + width + DimenUtils.dpToPxFloat(2.0F)) - maskRadius / 2.0F);
        }

        if (value < 0) {
            value = DimenUtils.dpToPx(14.0F);
            if (RtlUtils.isRtl()) {
                maskGuide.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
            } else {
                maskGuide.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
            }
        }

        if (RtlUtils.isRtl()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = value;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.rightMargin = value;
        }

        maskGuide.requestLayout();
        maskGuide.show();
    }

    @Override
    public void hideMaskGuide() {
        // Removes the view and stores mask_tips as false; does nothing when no guide is shown.
        if (maskGuide != null) {
            maskGuide.setVisibility(View.GONE);
            getMvpView().getRootContentLayout().removeView(maskGuide);
            EditorPreferences.getInstance().setBoolean("mask_tips", false);
            maskGuide = null;
        }
    }

    /**
     * Placed 5 dp from the end edge (the left edge in RTL) and 100 dp above the bottom. It shows
     * until hideKeyframeGuide stores clip_keyframe_flag false.
     */
    @Override
    public void showKeyframeGuide() {
        boolean showKeyframeTips = EditorPreferences.getInstance().getBoolean("clip_keyframe_flag", true);
        // The root layout is checked before the view is created, so a missing layout leaves
        // keyframeGuide null and a later call can try again.
        if (showKeyframeTips && keyframeGuide == null) {
            if (getMvpView().getRootContentLayout() == null) {
                return;
            }
            keyframeGuide = new GuideView(context);
            int value = DimenUtils.dpToPx(5.0F);
            RelativeLayout.LayoutParams keyframeLayout = createBottomParams();
            // 100 dp above the bottom, replacing the 59 dp from createBottomParams.
            keyframeLayout.bottomMargin = DimenUtils.dpToPx(100.0F);

            // The rules are added to the same params object after addView; they take effect at the
            // next layout pass.
            getMvpView().getRootContentLayout().addView(keyframeGuide, keyframeLayout);
            if (RtlUtils.isRtl()) {
                keyframeLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                keyframeLayout.leftMargin = value;
                keyframeGuide.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
            } else {
                keyframeLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
                keyframeLayout.rightMargin = value;
                keyframeGuide.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
            }
            keyframeGuide.setTvTips(context.getString(R.string.ve_editor_clip_keyframe_tips));
            keyframeGuide.setOnClickListener(view -> onKeyframeGuideClick(view));
            keyframeGuide.show();
        }
    }

    final void onKeyframeGuideClick(View view) {
        hideKeyframeGuide();
    }

    @Override
    public void hideKeyframeGuide() {
        // Stores clip_keyframe_flag as false only when a guide was removed.
        if (keyframeGuide != null) {
            keyframeGuide.setVisibility(View.GONE);
            getMvpView().getRootContentLayout().removeView(keyframeGuide);
            EditorPreferences.getInstance().setBoolean("clip_keyframe_flag", false);
            keyframeGuide = null;
        }
    }

    /**
     * hideGlitchGuide first removes any earlier long-press guide and its pending hide, so only one
     * exists. No preference is stored, so this guide shows on every call.
     */
    @Override
    public void showGlitchGuide(float positionX, float viewWidth, boolean needToDelayHide) {
        hideGlitchGuide();
        longPressGuide = new GuideView(context);
        RelativeLayout.LayoutParams longPressLayout = createBottomParams();
        // 59 + 6 = 65 dp above the bottom.
        longPressLayout.bottomMargin = longPressLayout.bottomMargin + DimenUtils.dpToPx(6.0F);
        RelativeLayout relativeLayout = getMvpView().getRootContentLayout();
        relativeLayout.addView(longPressGuide, longPressLayout);
        longPressGuide.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        longPressGuide.setTvTips(AppContextHolder.getContext().getString(R.string.ve_glitch_long_click_to_add));
        longPressGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGlitchGuide();
            }
        });
        longPressGuide.post(new Runnable() {
            @Override
            public void run() {
                // The guide may have been removed before this posted task runs.
                if (longPressGuide == null) {
                    return;
                }
                // Example, LTR: screen 1080, positionX 500, guide width 300 (half 150), 4 dp = 12
                // px at density 3, viewWidth 100 give 1080 - (500 + 150 - 12) - 50 = 392. A
                // negative result becomes 14 dp with a corner-pointing background.
                int mw = longPressGuide.getWidth() / 2;
                int marginPos;
                if (RtlUtils.isRtl()) {
                    marginPos = (int) (positionX - mw - DimenUtils.dpToPx(4.0F));
                } else {
                    marginPos = (int) (DimenUtils.getScreenWidth() - (positionX + mw - DimenUtils.dpToPx(4.0F)) - viewWidth / 2.0F);
                }
                if (marginPos < 0) {
                    marginPos = DimenUtils.dpToPx(14.0F);
                    if (RtlUtils.isRtl()) {
                        longPressGuide.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
                    } else {
                        longPressGuide.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
                    }
                }

                if (RtlUtils.isRtl()) {
                    longPressLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    longPressLayout.leftMargin = marginPos;
                } else {
                    longPressLayout.addRule(RelativeLayout.ALIGN_PARENT_END);
                    longPressLayout.rightMargin = marginPos;
                }
                longPressGuide.requestLayout();
                longPressGuide.show();
                // The auto-hide runs after 2000 ms. hideGlitchGuide cancels it through removeCallbacks
                // when the guide is removed earlier.
                if (needToDelayHide) {
                    longPressGuide.postDelayed(hideLongPressGuideTask, 2000L);
                }
            }
        });
    }

    /**
     * A single Runnable instance, so hideGlitchGuide can cancel exactly the pending auto-hide with
     * removeCallbacks.
     */
    private Runnable hideLongPressGuideTask = new Runnable() {
        @Override
        public void run() {
            hideGlitchGuide();
        }
    };

    @Override
    public void setMode(int bottomMargin) {
        // Shows the long-click keyframe guide, centered and bottomMargin pixels above the bottom.
        // Only one exists at a time. It hides itself after 3000 ms; only a tap stores
        // show_long_click_key_frame_tip_view as false, so a timeout does not keep it from showing
        // again.
        if (longClickKeyframeGuide != null) {
            return;
        }
        longClickKeyframeGuide = new GuideView(context);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.bottomMargin = bottomMargin;
        RelativeLayout relativeLayout = getMvpView().getRootContentLayout();
        relativeLayout.addView(longClickKeyframeGuide, layout);
        longClickKeyframeGuide.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        longClickKeyframeGuide.setTvTips(AppContextHolder.getContext().getString(R.string.ve_editor_long_click_to_move_key_frame));
        longClickKeyframeGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditorPreferences.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
                hideMoveKeyframeGuide();
            }
        });
        longClickKeyframeGuide.show();
        longClickKeyframeGuide.postDelayed(hideLongClickKeyframeTask, 3000L);
    }

    /**
     * A shared instance so hideMoveKeyframeGuide can cancel the 3000 ms auto-hide.
     */
    private Runnable hideLongClickKeyframeTask = new Runnable() {
        @Override
        public void run() {
            hideMoveKeyframeGuide();
        }
    };

    @Override
    public void hideMoveKeyframeGuide() {
        if (longClickKeyframeGuide != null) {
            // The pending auto-hide is cancelled before removal, so it cannot run against a newer
            // guide.
            longClickKeyframeGuide.removeCallbacks(hideLongClickKeyframeTask);
            getMvpView().getRootContentLayout().removeView(longClickKeyframeGuide);
            longClickKeyframeGuide = null;
        }
    }

    //是否正在导出
    public boolean isExportFragmentAdded() {
        // True only while an export fragment exists and is still added.
        return videoExportFragment != null && videoExportFragment.isAdded();
    }

    @Override
    public void setUndoEnabled(final boolean maybeShowTips) {
        if (permissionDialog == null) {
            permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        }

        // Export entry from the panel. After permission it reloads the storyboard, pauses playback
        // and sends export analytics in the background. Then it either shows the duration-limit
        // dialog or opens the frame-rate dialog. maybeShowTips only selects "template" or "edit"
        // in the analytics.
        permissionDialog.checkPermission(getMvpView().getHostActivity(), new PermissionCallback() {
            @Override
            public void onGrant() {
                if (EngineState.getInstance().getCurrentProject() == null) {
                    return;
                }
                if (getMvpView() == null) {
                    return;
                }
                EngineHost engineService = getMvpView().getEngineService();
                if (engineService == null) {
                    return;
                }

                engineService.reloadStoryboard();
                // Measured after the reload so the duration reflects the current storyboard.
                boolean longProject = isLongProject();
                getMvpView().getPlayerService().pause();
                processAsync(engineService, maybeShowTips, longProject);

                //弹窗
                if (showDurationLimitDialog(longProject)) {
                    return;
                }
                closeEditorPage();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    private void processAsync(EngineHost engineService, boolean maybeShowTips, boolean longProject) {
        // Fire-and-forget: the analytics run on the io scheduler, and the emitted value is not
        // used.
        Observable.<Boolean>create(emitter -> processAsync(engineService, longProject, maybeShowTips, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    void processAsync(EngineHost engineService, boolean longProject, boolean maybeShowTips, io.reactivex.ObservableEmitter<Boolean> m) throws Exception {
        QStoryboard storyboard = engineService.getStoryboard();
        // Reports which pro content the storyboard contains, the layer count and joined ids, with
        // "+" as separator. The music and sound flags count only when music is a pro feature.
        ExportAnalytics.reportExportButtonClick(FilterUtils.hasRestrictedClip(storyboard),
                TransitionHelper.hasProTransition(storyboard),
                CollageUtils.hasProCollage(storyboard),
                longProject,
                GlitchUtils.hasGlitchEffect(storyboard),
                StoryboardUtils.hasProContent(storyboard),
                StoryboardUtils.countLayers(storyboard),
                TransitionHelper.joinTtidHexStr(storyboard, "+"),
                TransitionHelper.joinPropertyStrings(storyboard, "+"),
                CollageUtils.getEffectIds(storyboard, 6, "+"),
                FilterUtils.joinTemplateIds(storyboard, "+"),
                CollageUtils.getEffectIds(storyboard, 8, "+"),
                CollageUtils.getEffectGroupIds(storyboard, new int[]{8, 20}, "+")
                , AppConfigRouter.isMusicAddPro() && CollageUtils.hasProAudio(storyboard, new int[]{1}),
                AppConfigRouter.isMusicAddPro() && CollageUtils.hasProAudio(storyboard, new int[]{4}),
                getProjectTypeName(),
                maybeShowTips ? "template" : "edit");
        m.onNext(true);
    }

    @Override
    public void showFragment(Fragment fragment) {
        addFragment(fragment);
    }

    /**
     * selStart and selEnd are used as dp values. Example: selEnd 20 puts the bubble 88 dp from the
     * bottom. Each call replaces the bubble shown before.
     */
    @Override
    public void showFinetuningGuide(int selStart, int selEnd) {
        hideFinetuningGuide();
        keyframeAnimGuide = new GuideView(context);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // leftMargin uses selStart in every direction; RTL changes only the background.
        layout.bottomMargin = DimenUtils.dpToPx(selEnd + 68);
        layout.leftMargin = DimenUtils.dpToPx(selStart);
        RelativeLayout relativeLayout = getMvpView().getRootContentLayout();
        relativeLayout.addView(keyframeAnimGuide, layout);
        if (RtlUtils.isRtl()) {
            keyframeAnimGuide.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
        } else {
            keyframeAnimGuide.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
        }
        keyframeAnimGuide.setTvTips(AppContextHolder.getContext().getString(R.string.ve_editor_key_frame_animator_finetuning_tip));
        keyframeAnimGuide.setOnClickListener(view -> onKeyframeAnimClick(view));
        keyframeAnimGuide.show();
    }

    /**
     * 点击关键帧动画微调引导后的事件
     */
    final void onKeyframeAnimClick(View view) {
        hideFinetuningGuide();
    }

    @Override
    public void hideFinetuningGuide() {
        if (keyframeAnimGuide != null) {
            getMvpView().getRootContentLayout().removeView(keyframeAnimGuide);
            keyframeAnimGuide = null;
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        // Any earlier gear guide is removed first, so only one exists. index is used as a dp
        // offset: index 20 puts the bubble 88 dp from the bottom, centered horizontally.
        hideGearGuide();
        keyframeGearGuide = new GuideView(context);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.bottomMargin = DimenUtils.dpToPx(index + 68);
        RelativeLayout relativeLayout = getMvpView().getRootContentLayout();
        relativeLayout.addView(keyframeGearGuide, layout);
        keyframeGearGuide.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
        keyframeGearGuide.setTvTips(AppContextHolder.getContext().getString(R.string.ve_editor_key_frame_gear_tip));
        keyframeGearGuide.setOnClickListener(view -> onKeyframeGearClick(view));
        keyframeGearGuide.show();
    }

    /**
     * 关键帧档位tip点击
     */
    final void onKeyframeGearClick(View view) {
        hideGearGuide();
    }

    @Override
    public void hideGearGuide() {
        if (keyframeGearGuide != null) {
            getMvpView().getRootContentLayout().removeView(keyframeGearGuide);
            keyframeGearGuide = null;
        }
    }

    @Override
    public void hideGlitchGuide() {
        // Cancels the pending auto-hide, removes the view when the host view still exists, and
        // always runs hideHintImage afterwards.
        if (longPressGuide != null) {
            longPressGuide.removeCallbacks(hideLongPressGuideTask);
            longPressGuide.setVisibility(View.GONE);
            if (getMvpView() != null) {
                getMvpView().getRootContentLayout().removeView(longPressGuide);
            }
            longPressGuide = null;
        }
        hideHintImage();
    }

    public void hideHintImage() {
        if (hintImage != null) {
            getMvpView().getRootContentLayout().removeView(hintImage);
            hintImage = null;
        }
    }

    @Override
    public void hideRatioAndMaskGuides() {
        // Removes the ratio guide (increasing ratio_tips) and the mask guide (storing mask_tips
        // false).
        hideRatioGuide();
        hideMaskGuide();
    }

    @Override
    public void updateUndoState() {
        // Adds banner B once for non-pro users; an existing banner is left as it is.
        if (vipStatusBView == null && !IapRouter.isProUser()) {
            showVipStatusB();
        }
    }

    private void showVipStatusB() {
        // A new banner is created and the field overwritten on each call, so callers check for
        // null first. It sits at the top end, 43 dp down and 12 dp from the end edge, and a tap
        // leads to onProExportTipClick.
        vipStatusBView = new VipStatusViewB(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.topMargin = DimenUtils.dpToPx(43.0F);
        params.setMarginEnd(DimenUtils.dpToPx(12.0F));
        String tips = getMvpView().getHostActivity().getString(R.string.ve_export_duration_limit_dialog_comfirm);
        vipStatusBView.setTvTips(tips);
        vipStatusBView.setTextBold(false);
        vipStatusBView.setOnClickListener(view -> onProExportTipClick(view));
        getMvpView().getRootContentLayout().addView(vipStatusBView, params);
    }

    final void onProExportTipClick(View view) {
        // The purchase page opens only when checkProAccess returns false.
        if (checkProAccess()) {
            return;
        }
        launchProHome(getMvpView().getHostActivity(), "Export_Pro_used_Tip", new ProFlagChangeListener(this));
    }

    final void onProFlagChanged(boolean isSuccess) {
        if (isSuccess) {
            resetVipStatus();
        }
    }

    private boolean checkProAccess() {
        // Returns the WatermarkHelper result; callers stop on true. When its download callback
        // reports success, the banners are removed.
        boolean isRestricted = WatermarkHelper.INSTANCE.handleRestrictedMaterial(getMvpView().getHostActivity(), EffectKind.NONE, "",
                new WatermarkHelper.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        resetVipStatus();
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
        return isRestricted;
    }

    /**
     * Ensures banner B exists, created hidden. It becomes visible 200 ms later unless fromType is
     * 4, where it stays hidden. The runnable re-checks the field because setSeekEnabled(true)
     * may null it before the delay ends.
     */
    @Override
    public void showLoading() {
        if (vipStatusBView == null) {
            showVipStatusB();
            vipStatusBView.setVisibility(View.GONE);
        }
        if (4 != getFromType()) {
            vipStatusBView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vipStatusBView != null) {
                        vipStatusBView.setVisibility(View.VISIBLE);
                    }
                }
            }, 200L);
        } else {
            vipStatusBView.setVisibility(View.GONE);
        }
    }

    private boolean hasAdvancedEffects() {
        if (getMvpView() == null || getMvpView().getEngineService() == null) {
            return false;
        }
        EngineHost engineService = getMvpView().getEngineService();
        QStoryboard storyboard = engineService.getStoryboard();
        QEngine engine = engineService.getEngine();
        boolean flag = false;

        // Short-circuits at the first match. Adjust counts only when adjust is a pro feature, and
        // audio (types 4 and 1 together) only when music is a pro feature.
        if (GlitchUtils.hasGlitchEffect(storyboard)
                || TransitionHelper.hasProTransition(storyboard)
                || FilterUtils.hasRestrictedClip(storyboard)
                || CollageUtils.hasProCollage(storyboard)
                || StoryboardUtils.hasProContent(storyboard)
                || (AppConfigRouter.isEditAdjustPro() && EditorClipUtils.hasNonDefaultEffect(engine, storyboard))
                || EditorClipUtils.hasColorCurve(engine, storyboard)
                || CollageUtils.hasCollageColorCurve(storyboard)
                || CollageUtils.hasStickerColorCurve(storyboard)
                || CollageUtils.hasProPlugin(storyboard)
                || (AppConfigRouter.isMusicAddPro() && CollageUtils.hasProAudio(storyboard, new int[]{4, 1}))) {
            flag = true;
        }
        return flag;
    }

    final Observable<Boolean> buildProCheckObservable() {
        return Observable.<Boolean>create(emitter -> emitProCheck(emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    final void emitProCheck(io.reactivex.ObservableEmitter<Boolean> m) throws Exception {
        // Emits one value and does not complete; only the first value matters to the subscriber.
        m.onNext(hasAdvancedEffects());
    }

    @Override
    public void setSeekEnabled(final boolean isShow) {
        // Does nothing without banner B.
        if (vipStatusBView == null) {
            return;
        }

        // true removes the banner and clears the field, so a later updateUndoState or showLoading
        // builds a new one. false only hides it after 200 ms and keeps the view.
        if (isShow) {
            vipStatusBView.setVisibility(View.GONE);
            getMvpView().getRootContentLayout().removeView(vipStatusBView);
            vipStatusBView = null;
        } else {
            vipStatusBView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vipStatusBView != null) {
                        vipStatusBView.setVisibility(View.GONE);
                    }
                }
            }, 200L);
        }
    }

    @Override
    public void refreshMenu() {
        // Added once for non-pro users, 342 dp above the bottom; restriction users get a different
        // tip text, and a tap leads to onDurationLimitClick.
        if (vipStatusView == null && !IapRouter.isProUser()) {
            vipStatusView = new VipStatusView(context);
            if (RestrictionRouter.INSTANCE.isRestrictionUser()) {
                vipStatusView.setTvTips(context.getString(R.string.iap_vip_restriction_remove_limit));
            } else {
                vipStatusView.setTvTips(context.getString(R.string.iap_vip_purchase_remove_limit));
            }
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout.bottomMargin = DimenUtils.dpToPx(342.0F);
            if (RtlUtils.isRtl()) {
                layout.leftMargin = DimenUtils.dpToPx(10.0F);
            } else {
                layout.rightMargin = DimenUtils.dpToPx(10.0F);
            }

            vipStatusView.setBackGround(R.drawable.editor_pro_guide_bg_pop_center_bottom);
            vipStatusView.setOnClickListener(view -> onDurationLimitClick(view));
            getMvpView().getRootContentLayout().addView(vipStatusView, layout);
        }
    }

    final void onDurationLimitClick(View view) {
        if (checkProAccess()) {
            return;
        }
        launchProHome(context, "Duration_limit", new ProFlagRefreshListener(this));
    }

    final void onProFlagRefresh(boolean isSuccess) {
        if (isSuccess) {
            resetVipStatus();
        }
    }

    @Override
    public void hideLoading() {
        // Removes the duration banner; a later refreshMenu can add it again.
        if (vipStatusView != null) {
            vipStatusView.setVisibility(View.GONE);
            getMvpView().getRootContentLayout().removeView(vipStatusView);
            vipStatusView = null;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(WatermarkPlaceholder checkEvent) {
        // Runs on the main thread for every WatermarkPlaceholder event and removes both banners.
        resetVipStatus();
        hideLoading();
    }

    private void resetVipStatus() {
        // setSeekEnabled(true) removes banner B and hideLoading removes the duration banner.
        setSeekEnabled(true);
        hideLoading();
    }

    private RelativeLayout.LayoutParams createBottomParams() {
        // A new object on each call, so rules and margins one guide adds do not affect another.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DimenUtils.dpToPx(59.0F);
        return params;
    }

    public void onRatioChangedEvent(int ratioPosition) {
        // Position 103 always increases ratio_tips. Any other position increases it only when the
        // project has no clips, for example 1 becomes 2.
        if (ratioPosition == 103) {
            int showTips = EditorPreferences.getInstance().getInt("ratio_tips", 0);
            EditorPreferences.getInstance().setInt("ratio_tips", showTips + 1);
        } else {
            EditorOperationListener clipManager = getMvpView().getEngineService().getClipManager();
            if (clipManager != null && clipManager.getClipList() != null && !clipManager.getClipList().isEmpty()) {
                return;
            }
            int showTips = EditorPreferences.getInstance().getInt("ratio_tips", 0);
            EditorPreferences.getInstance().setInt("ratio_tips", showTips + 1);
        }
    }

    final void launchProHome(Context context, String entryFlag, IapRouter.ProStatusListener listener) {
        // The storyboard's pro template ids are recorded before the purchase page opens.
        prepareProFeatures();
        IapRouter.launchProHome(context, entryFlag, listener);
    }

    private void prepareProFeatures() {
        if (EngineState.getInstance().getCurrentProject() == null) {
            return;
        }
        // Reloads the storyboard and pauses playback, then, for each pro category, records the
        // matching template ids in its numbered slot or clears that slot.
        EngineHost engineService = getMvpView().getEngineService();
        engineService.reloadStoryboard();
        getMvpView().getPlayerService().pause();
        QStoryboard storyboard = engineService.getStoryboard();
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

        if (CollageUtils.hasProOverlay(storyboard)) {
            IapRouter.recordTemplateId(3, CollageUtils.getProCollageIds(storyboard));
        } else {
            IapRouter.clearTemplateId(3);
        }

        if (CollageUtils.hasProCollageFilter(storyboard)) {
            IapRouter.recordTemplateId(1, CollageUtils.getProCollageIds(storyboard));
        } else {
            IapRouter.clearTemplateId(1);
        }

        if (GlitchUtils.hasGlitchEffect(storyboard)) {
            IapRouter.recordTemplateId(4, GlitchUtils.getGlitchTemplateCodes(storyboard));
        } else {
            IapRouter.clearTemplateId(4);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIapEvent(PurchaseResult stateEvent) {
        if (stateEvent.success) {
            // Only successful purchases count. The FHD_Export entry passes 2 and any other entry
            // passes 1.
            delayIapFlag("FHD_Export".equals(stateEvent.message) ? 2 : 1);
        }
    }

    private void delayIapFlag(int value) {
        // Finds the first end-film clip and applies the IAP state at its index, stopping after
        // that one clip; does nothing without a clip manager, a clip list or an end-film clip.
        if (getMvpView() == null || getMvpView().getEngineService() == null || getMvpView().getEngineService().getClipManager() == null) {
            return;
        }
        EditorOperationListener clipManager = getMvpView().getEngineService().getClipManager();
        List<ClipCacheEntry> clipCacheEntryList = clipManager.getClipList();
        if (clipCacheEntryList == null) {
            return;
        }

        for (ClipCacheEntry entry : clipCacheEntryList) {
            if (entry.isEndFilm()) {
                int offset = clipManager.getClipIndex(entry.getClipKey());
                clipManager.applyIapState(offset, clipCacheEntryList, value);
                return;
            }
        }
    }

    /**
     * Returns true when any clip entry reports isEndFilm, and false when the view, engine service,
     * clip manager or clip list is missing.
     */
    final boolean hasGlitchClip() {
        if (getMvpView() == null || getMvpView().getEngineService() == null || getMvpView().getEngineService().getClipManager() == null) {
            return false;
        }
        List<ClipCacheEntry> clipCacheEntryList = getMvpView().getEngineService().getClipManager().getClipList();
        if (clipCacheEntryList == null) {
            return false;
        }

        for (ClipCacheEntry entry : clipCacheEntryList) {
            if (entry.isEndFilm()) {
                return true;
            }
        }
        return false;
    }

    private void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        // The registration check lets teardown run more than once without an error.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Swallows the error, so a failing check leaves the banners as they are.
     */
    static void ignoreProCheckError(Throwable e) throws Exception {
    }

    static void ignoreProFuncError(Throwable e) throws Exception {
    }

    /**
     * Receives the hover panel's actions; each handler passes its action to the outer controller.
     */
    class PanelActionListener implements EditorHoverView.HoverViewListener {
        @Override
        public void onProIconClick() {
            HoverAnalytics.reportProIconClick(getMvpView().getEngineService().isProjectEmpty());
            // A true result from the watermark dialog stops here, before the purchase page with
            // entry Edit_Pro_icon.
            boolean isRestricted = EditorServiceFacade.showWaterMarkDialog(getMvpView().getHostActivity(), null);
            if (isRestricted) {
                return;
            }

            launchProHome(AppContextHolder.getContext(), "Edit_Pro_icon", new VipStatusListener(this));
        }

        final void onVipFlagChanged(boolean isSuccess) {
            if (isSuccess) {
                resetVipStatus();
            }
        }

        @Override
        public void onUndoToggled(boolean enabled) {
            // The undo toggle starts the export entry; the flag is passed on as maybeShowTips.
            setUndoEnabled(enabled);
        }

        @Override
        public void onDraftClick() {
            showDraftFragment();
            HoverAnalytics.reportDraftClick(getMvpView().getEngineService().isProjectEmpty());
            RelativeLayout.LayoutParams storyBoardLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            storyBoardLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        @Override
        public void onTutorialClick() {
            openTutorialOrLesson();
        }

        /**
         * Both branches leave the editor as the title bar's back. The auto-save toast appears only
         * when the mode is not 1.
         */
        @Override
        public void onClose() {
            if (getMvpView() == null || getMvpView().getHostActivity() == null) {
                return;
            }
            if (getMvpView().getModeService().getMode() != 1) {
                getMvpView().onBackAction(true);
                ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_auto_save_project);
            } else {
                getMvpView().onBackAction(true);
            }
        }
    }

    /**
     * Opens and closes the window in which engine commands reach onEngineEvent, and switches the
     * panel's enabled state at the same time.
     */
    private class EngineStateListener extends EmptyEditorListener {

        @Override
        public void onBoardClosed() {
            super.onBoardClosed();
            // On onBoardClosed the panel is enabled and engineEventListener is added when a clip
            // manager exists.
            if (draftPanel != null) {
                draftPanel.updateEnableState(true);
            }
            if (getMvpView() != null && getMvpView().getEngineService() != null && getMvpView().getEngineService().getClipManager() != null) {
                getMvpView().getEngineService().getClipManager().addObserver(engineEventListener);
            }
        }

        @Override
        public void setPanelVisible(boolean shouldShow) {
            // Disables the panel and removes engineEventListener, whatever shouldShow is.
            if (draftPanel != null) {
                draftPanel.updateEnableState(false);
            }

            if (engineEventListener != null && getMvpView() != null && getMvpView().getEngineService() != null
                    && getMvpView().getEngineService().getClipManager() != null) {
                getMvpView().getEngineService().getClipManager().removeObserver(engineEventListener);
            }
        }
    }
}
