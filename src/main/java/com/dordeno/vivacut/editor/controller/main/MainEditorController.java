/*
 * Drives the main editor screen: the title bar with its draft, export, help, pro and close
 * actions, the draft and export fragments, a set of one-shot guide tooltips, and the pro-feature
 * checks that sit between an export request and the native eC call. An export type picked in the
 * settings panel is kept in pendingExportType and routed through pro-user checks, purchase screens
 * and the pro dialog; a ClipRangeOp event in state 2 also replays it. Tooltips are GuideView
 * overlays added to the root content layout, held in fields while visible and nulled on hide, with
 * EditorPrefs flags or counters stopping repeats. Storyboard scans for pro features run on the io
 * scheduler and return to the main thread, their subscriptions collected in compositeDisposable.
 * onControllerReady sets up the panel, listeners and observers, and onRelease removes overlays,
 * the user observer and the EventBus registration taken in the constructor.
 */
package com.dordeno.vivacut.editor.controller.main;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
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

import io.reactivex.Observable;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.ClickUtils;
import com.dordeno.mobile.component.utils.DimensionUtils;
import com.dordeno.mobile.component.utils.PathUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.EditorBehavior;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.api.model.ProFuncResult;
import com.dordeno.vivacut.editor.common.ControllerManager;
import com.dordeno.vivacut.editor.common.Stage;
import com.dordeno.vivacut.editor.common.TitleBarEvents;
import com.dordeno.vivacut.editor.controller.IEditorView;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.callback.BaseEngineListener;
import com.dordeno.vivacut.editor.controller.callback.MainEditorApi;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.draft.DraftActionListener;
import com.dordeno.vivacut.editor.draft.DraftFragment;
import com.dordeno.vivacut.editor.draft.OnDraftCloseListener;
import com.dordeno.vivacut.editor.editlesson.EditLessonFragment;
import com.dordeno.vivacut.editor.engine.EngineLoader;
import com.dordeno.vivacut.editor.export.ExportBehavior;
import com.dordeno.vivacut.editor.export.ExportProDialog;
import com.dordeno.vivacut.editor.export.ProFeatureRemover;
import com.dordeno.vivacut.editor.export.VideoExportFragment;
import com.dordeno.vivacut.editor.exportv2.ExportItem;
import com.dordeno.vivacut.editor.exportv2.ExportSettingsPanel;
import com.dordeno.vivacut.editor.pro.ProGuideHelper;
import com.dordeno.vivacut.editor.pro.VipStatusChangeEvent;
import com.dordeno.vivacut.editor.stage.action.TemplateAction;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditEvents;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterHelper;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectBuilder;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchHelper;
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper;
import com.dordeno.vivacut.editor.util.EditorPrefs;
import com.dordeno.vivacut.editor.util.KeyboardUtils;
import com.dordeno.vivacut.editor.util.LaunchPrefs;
import com.dordeno.vivacut.editor.util.ProjectStatUtils;
import com.dordeno.vivacut.editor.util.StoryboardUtils;
import com.dordeno.vivacut.editor.widget.EditorTitleView;
import com.dordeno.vivacut.editor.widget.GuideView;
import com.dordeno.vivacut.editor.widget.GuideZoomView;
import com.dordeno.vivacut.editor.widget.VipStatusView;
import com.dordeno.vivacut.editor.widget.VipStatusViewB;
import com.dordeno.vivacut.editor.widget.dialog.LoadingDialog;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.AppMediaSource;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceInfo;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.iap.IapRouterService;
import com.dordeno.vivacut.router.iap.PurchaseResult;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.vivacut.router.testabconfig.AbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.AbConfigRouter;
import com.dordeno.vivacut.router.user.UserObserver;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.sdk.editor.ProFuncType;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.action.ClipRangeOp;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.ProjectExtraUtils;
import com.dordeno.xiaoying.sdk.utils.project.EngineLogger;
import com.dordeno.xiaoying.sdk.utils.project.ProjectVersionUtils;
import com.ixnoria.cut.biz.tutorial.page.TutorialLauncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QUserData;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Registers itself as its own HoverService in the constructor, so the tooltip and VIP-status
 * methods below are reached through that service interface as well as called directly.
 */
public class MainEditorController extends BaseEditorController<IEditorView, HoverService> implements MainEditorApi, HoverService {
  private static boolean defaultEnabled = true;
  private GuideView draftTipView;
  private GuideView ratioTipView;
  private GuideZoomView zoomTipView;
  private GuideView transitionTipView;
  private GuideView moveKeyframeTipView;
  private GuideView finetuningTipView;
  private GuideView gearTipView;
  private GuideView keyframeTipView;
  private GuideView maskTipView;
  private GuideView glitchTipView;
  /**
   * Bottom-centered limit tip built by showVipStatusView; separate from vipStatusB, the top-end
   * badge built by createVipStatusB.
   */
  private VipStatusView vipStatusView;
  VipStatusViewB vipStatusB;
  private ImageView guideImage;
  /**
   * Title bar view, built 300 ms after onControllerReady by addDraftPanel; it stays null if the
   * title container is missing, so every use checks it first.
   */
  private EditorTitleView draftPanel;
  private EditLessonFragment editLessonFragment;
  /**
   * Built once by showDraftFragment and reused afterwards; hideDraft hides it rather than removing
   * it.
   */
  private DraftFragment draftFragment;
  private IPermissionDialog permissionDialog;
  /**
   * Non-null only while the export screen is in place; removeExportFragment clears it, and
   * handleBackPressed lets it handle back before anything else.
   */
  private VideoExportFragment exportFragment;
  private LoadingDialog loadingDialog;
  /**
   * Export type picked in the settings panel; -1 until one is picked, which onEngineEvent checks
   * before replaying an export.
   */
  private int pendingExportType = -1;
  private String snsType;
  private String snsText;
  private String hashTag;
  /**
   * Frame rate sent with the last export choice; set back to -1 when the template option is
   * picked.
   */
  private int mFps = -1;
  /**
   * Settings-panel listener. Type 50 leaves the export path for template editing. Any other type
   * is tracked, stored in pendingExportType and mFps, and then passed to a() for pro users or to
   * e() for everyone else.
   */
  private ExportSettingsPanel.OnExportListener exportCallback = new ExportSettingsPanel.OnExportListener() {
    @Override
    public void onExport(ExportItem item, int fps) {
      FragmentActivity activity = getEditorView().getHostActivity();
      // Type 50 skips both the click tracking and the pro checks below.
      if (item.getExportType() == 50) {
        switchToTemplateMode();
        mFps = -1;
      } else {
        // The click is tracked together with whether the project lives in the projects directory,
        // the project type name, and the template id and category from IapNativeRouter.
        ExportBehavior.trackExportClick(activity, item.getExportType(), isCurrentProjectSaved(), getProjectTypeName(),
            IapNativeRouter.getTemplateId(), IapNativeRouter.getCategory());
        // Stored before any check, so a later ClipRangeOp event or retryPendingExport can replay
        // this type even if the flow stops below.
        pendingExportType = item.getExportType();
        mFps = fps;
        IapRouterService iapService = ServiceLocator.getService(IapRouterService.class);
        // With no IapRouterService registered the flow ends here, but the type stays stored.
        if (iapService == null) {
          return;
        } else if (iapService.isProUser()) {
          MainEditorController.this.a(iapService);
        } else {
          MainEditorController.this.e(activity, pendingExportType);
        }
      }
    }
  };

  /**
   * UserRouter calls this back once onControllerReady has registered it; each call reruns
   * checkProStatus so the VIP tips follow the user's login and pro state.
   */
  private UserObserver userObserver = () -> checkProStatus();

  /**
   * Attached to the clip API only between onEngineReady and onEngineStop; every command event it
   * receives goes to onEngineEvent.
   */
  private EngineEventListener engineObserver = action -> onEngineEvent(action);

  /**
   * Kept in a field so hideGlitchTip can cancel the pending 2-second auto-hide with
   * removeCallbacks; a new Runnable for each tip could not be matched and removed.
   */
  private Runnable hideGlitchTipTask = new Runnable() {
    @Override
    public void run() {
      hideGlitchTip();
    }
  };

  /**
   * Same role for the move-keyframe tip's 3-second auto-hide, which hideMoveKeyframeTip cancels.
   */
  private Runnable hideMoveKeyframeTipTask = new Runnable() {
    @Override
    public void run() {
      hideMoveKeyframeTip();
    }
  };

  /**
   * Horizontal center, in pixels, of the draft button's layout; captureDraftCenter writes it and
   * layoutDraftTip reads it.
   */
  private int middle = 0;

  /**
   * Serves as its own service and subscribes to the default EventBus right at construction;
   * onRelease is the matching unregister.
   */
  public MainEditorController(Context context, ControllerManager controllerManager, IEditorView editorRoot) {
    super(context, controllerManager, editorRoot);
    setService(this);
    registerEventBus();
  }

  /**
   * Runs once the controller manager is ready. It observes mode changes, schedules the title bar,
   * clears leftover fragments, and starts listening for engine and user changes.
   */
  @Override
  public void onControllerReady() {
    super.onControllerReady();
    getEditorView().getModeService().registerObserver(this);
    scheduleDelayedInit(context);
    removeAllFragments();
    getEditorView().getEngineService().addListener(new EngineStateListener());
    UserRouter.addObserver(userObserver);
    boolean isTablet = DeviceInfo.isTablet();
    int tutorialAbMode = AbConfigRouter.getAbValue(AbConfigKeys.Editor.AUTO_SHOW_DRAFT);
    // The draft list opens by itself only on a first launch, on a phone, when the AUTO_SHOW_DRAFT
    // AB value is 2. The engine loads on the io thread first, and the list appears 50 ms later on
    // the main thread.
    if (!isTablet && LaunchPrefs.isFirstLaunch() && tutorialAbMode == 2) {
      EngineLoader.load(context)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .delay(50, TimeUnit.MILLISECONDS)
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new io.reactivex.SingleObserver<String>() {
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            // First launch is marked done only after the list has been shown. onError leaves the
            // flag set, so the next launch tries again.
            public void onSuccess(String str) {
              showDraftFragment();
              LaunchPrefs.setFirstLaunchDone();
            }

            public void onError(Throwable e) {
            }
          });
    }
  }

  /**
   * Posts addDraftPanel 300 ms later on the main thread. The disposable joins compositeDisposable
   * with the controller's other subscriptions.
   */
  private void scheduleDelayedInit(Context context) {
    final Context appContext = context;
    io.reactivex.disposables.Disposable disposable =
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
          @Override
          public void run() {
            addDraftPanel(appContext);
          }
        }, 300, TimeUnit.MILLISECONDS);
    compositeDisposable.add(disposable);
  }

  /**
   * Builds the title bar with the engine's project state and the current mode, wires it to
   * ToolbarCallback and shows it. Without a title container nothing is built, and draftPanel stays
   * null.
   */
  final void addDraftPanel(Context context) {
    ViewGroup flDraft = getEditorView().getTitleContainer();
    if (flDraft != null) {
      draftPanel = new EditorTitleView(context, getEditorView().getEngineService().getProjectState());
      int mode = getEditorView().getModeService().getCurrentMode();
      draftPanel.setMode(mode);
      draftPanel.setCallback(new ToolbarCallback());
      flDraft.addView(draftPanel);
      draftPanel.show();
    }
  }

  /**
   * Leaves only Glide's fragments in the activity's FragmentManager; any other fragment it holds
   * at this point is removed, including ones it restored with the activity.
   */
  private void removeAllFragments() {
    FragmentManager fm = getEditorView().getHostActivity().getSupportFragmentManager();
    List<Fragment> fragments = fm.getFragments();
    if (!fragments.isEmpty()) {
      for (Fragment f : fragments) {
        // Glide keeps this headless fragment to follow the activity lifecycle, so it stays in
        // place.
        if (f instanceof SupportRequestManagerFragment) {
          continue;
        }
        // Each removal is its own transaction. commitAllowingStateLoss keeps the commit from
        // throwing when it runs after the activity has saved its state, and the same commit is
        // used for every fragment change in this class.
        fm.beginTransaction().remove(f).commitAllowingStateLoss();
      }
    }
  }

  /**
   * Refreshes the draft button's state on every resume, when the panel exists.
   */
  @Override
  public void onActivityResume() {
    super.onActivityResume();
    if (draftPanel != null) {
      draftPanel.refreshDraftState();
    }
  }

  /**
   * Back is consumed by the first layer able to close: the export fragment, then the topmost
   * visible fragment, then the edit-lesson fragment, then the draft list. False leaves back
   * handling to the caller. A visible draft list on top is removed by popTopFragment before
   * hideDraft is ever reached.
   */
  public boolean handleBackPressed() {
    if (exportFragment != null) {
      exportFragment.close(false);
      return true;
    } else if (popTopFragment()) {
      return true;
    } else if (hideEditLesson()) {
      return true;
    } else return hideDraft();
  }

  /**
   * Finds the last visible fragment that is not Glide's SupportRequestManagerFragment, a headless
   * fragment Glide adds to track lifecycle. Returns false for an empty list or a list holding only
   * Glide or hidden fragments.
   */
  private boolean popTopFragment() {
    FragmentManager fm = getEditorView().getHostActivity().getSupportFragmentManager();
    List<Fragment> listFragment = fm.getFragments();
    if (listFragment.size() > 0) {
      // Walks backwards from the most recently added fragment and stops at the first one that
      // qualifies.
      int i = listFragment.size() - 1;
      Fragment topFragment = null;
      for (; i >= 0; i--) {
        if (!(listFragment.get(i) instanceof SupportRequestManagerFragment) && !listFragment.get(i).isHidden()) {
          topFragment = listFragment.get(i);
          break;
        }
      }
      // Removes the fragment in a new transaction with the slide-out animation rather than popping
      // the back stack.
      if (topFragment != null) {
        fm.beginTransaction()
            .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
            .remove(topFragment)
            .commitAllowingStateLoss();
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Shows one shared dialog that cannot be cancelled and always schedules hideLoading 1200 ms
   * later on the main thread. The hide is purely timed, so two calls schedule two hides.
   */
  public void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getEditorView().getHostActivity());
      loadingDialog.setCancelable(false);
    }
    loadingDialog.show();
    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
      @Override
      public void run() {
        hideLoading();
      }
    }, 1200, TimeUnit.MILLISECONDS);
  }

  /**
   * Expects loadingDialog to exist, as it does when showLoading schedules this; it dismisses the
   * dialog and tells the editor view that loading has finished.
   */
  final void hideLoading() {
    loadingDialog.dismiss();
    getEditorView().onLoadingFinished();
  }

  @Override
  public void onFpsChanged(int fps) {
    if (draftPanel != null) {
      draftPanel.setMode(fps);
    }
  }

  /**
   * On the VideStar flavor (matched ignoring case), the lesson opens as a web page with
   * key_start_hybird_from set to 1, and the open is tracked. Every other flavor launches the
   * native tutorial.
   */
  public void openTutorial() {
    if (AppFlavor.VideStar.getFlavor().equalsIgnoreCase(DeviceInfo.getCurrentFlavor())) {
      Bundle bundle = new Bundle();
      bundle.putInt("key_start_hybird_from", 1);
      AppMediaSource.openWebPage(EditLessonFragment.getEditLessonUrl(), bundle);
      EditorBehavior.trackLessonOpen();
    } else {
      TutorialLauncher.launch(AppContextUtils.getContext());
    }
  }

  /**
   * Ties the export button and engineObserver to the engine's lifetime: enabled and attached when
   * the engine is ready, disabled and detached when it stops.
   */
  private class EngineStateListener extends BaseEngineListener {
    @Override
    public void onEngineReady() {
      super.onEngineReady();
      if (draftPanel != null) {
        draftPanel.setExportEnabled(true);
      }
      // The clip API may still be null when the engine is ready. In that case no observer is
      // attached, and onEngineEvent receives nothing for this engine.
      if (getEditorView() != null && getEditorView().getEngineService() != null) {
        if (getEditorView().getEngineService().getClipApi() != null) {
          getEditorView().getEngineService().getClipApi().addObserver(engineObserver);
        }
      }
    }

    @Override
    public void onEngineStop(boolean forceStop) {
      if (draftPanel != null) {
        draftPanel.setExportEnabled(false);
      }
      if (engineObserver != null && getEditorView() != null && getEditorView().getEngineService() != null) {
        if (getEditorView().getEngineService().getClipApi() != null) {
          getEditorView().getEngineService().getClipApi().removeObserver(engineObserver);
        }
      }
    }
  }

  /**
   * Hides the soft keyboard, then calls exitIfAlive with withAnim true and isClickBack false.
   */
  private void exitEditor() {
    KeyboardUtils.hideKeyboardForActivity(getEditorView().getHostActivity());
    exitIfAlive(getEditorView().getHostActivity(), true, false);
  }

  /**
   * Refreshes the draft button even when nothing is hidden. It returns true only if a visible
   * draft fragment was hidden, which lets handleBackPressed count back as handled. The fragment
   * stays added, so showDraftFragment later only has to show it.
   */
  public boolean hideDraft() {
    if (draftPanel != null) {
      draftPanel.refreshDraftState();
    }
    if (draftFragment != null && !draftFragment.isHidden()) {
      getEditorView().getHostActivity().getSupportFragmentManager()
          .beginTransaction()
          .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
          .hide(draftFragment)
          .commitAllowingStateLoss();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Same contract as hideDraft, for the edit-lesson fragment: true only when a visible one was
   * hidden.
   */
  public boolean hideEditLesson() {
    if (editLessonFragment != null && !editLessonFragment.isHidden()) {
      getEditorView().getHostActivity().getSupportFragmentManager()
          .beginTransaction()
          .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
          .hide(editLessonFragment)
          .commitAllowingStateLoss();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Queues a removal of this same instance before queuing its add, and the two transactions run in
   * order, so re-adding a fragment that is already added does not throw. The back stack entry is
   * named by the fragment's tag, which is null for a fragment that was never added with one.
   */
  private void showFragment(Fragment fragment) {
    if (fragment == null) {
      return;
    }
    FragmentManager fm = getEditorView().getHostActivity().getSupportFragmentManager();
    if (fm != null) {
      removeFragment(fragment);
      fm.beginTransaction()
          .addToBackStack(fragment.getTag())
          .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
          .add(R.id.fragment_container, fragment)
          .commitAllowingStateLoss();
    }
  }

  private void removeFragment(Fragment fragment) {
    getEditorView().getHostActivity().getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
        .remove(fragment)
        .commitAllowingStateLoss();
  }

  /**
   * Pauses playback and hides the keyboard first. The fragment is created and added once, without
   * a back stack entry; later calls show the same instance, adding it back if back removed it. The
   * draft tip is dismissed in every case.
   */
  private void showDraftFragment() {
    KeyboardUtils.hideKeyboardForActivity(getEditorView().getHostActivity());
    getEditorView().getPlayerService().pause();
    if (draftFragment == null) {
      draftFragment = new DraftFragment();
      draftFragment.setOnCloseListener(new OnDraftCloseListener() {
        @Override
        public void onClose() {
          hideDraft();
        }
      });

      draftFragment.setActionListener(new DraftActionListener() {
        @Override
        public void onCreateProject(View view) {
          // Saves the open project before the gallery starts, then launches the gallery with
          // request code 103 and the source "create".
          getEditorView().getEngineService().saveProject();
          openGallery(view, 103, "create");
          ClipEditEvents.trackCreateProject();
          EditorBehavior.setGalleryFrom("my_draft");
          EditorBehavior.setGalleryType("my_movie");
          // Clip statistics are tracked only while a project is open, that is, when the current
          // path is not empty.
          if (getEditorView().getEngineService() != null &&
              !TextUtils.isEmpty(getEditorView().getEngineService().getCurrentProjectPath())) {
            EditorBehavior.trackProjectClips(
                StoryboardUtils.getClipSummary(getEditorView().getEngineService().getStoryboard()));
          }
        }

        @Override
        public void onOpenDraft(String fetchPrjPath) {
          // Reopening the project that is already loaded does nothing. A draft that needs an
          // upgrade stops here when UpgradeHelper shows its dialog, and goes on to open otherwise.
          if (TextUtils.equals(getEditorView().getEngineService().getCurrentProjectPath(), fetchPrjPath)) {
            return;
          } else if (ProjectVersionUtils.needUpgrade(fetchPrjPath)
              && UpgradeHelper.showUpgradeDialog(getEditorView().getHostActivity())) {
            return;
          } else {
            // Statistics for the project being left are tracked before openProject replaces it,
            // and projectOpenFrom is set to 112 for this open.
            if (getEditorView().getEngineService() != null &&
                !TextUtils.isEmpty(getEditorView().getEngineService().getCurrentProjectPath())) {
              EditorBehavior.trackProjectClips(
                  StoryboardUtils.getClipSummary(getEditorView().getEngineService().getStoryboard()));
            }
            EditorBehavior.projectOpenFrom = 112;
            getEditorView().getEngineService().openProject(fetchPrjPath,
                true);
            ClipEditEvents.trackOpenDraft();
          }
        }

        @Override
        public void onDraftRemoved(String fetchPrjPath) {
          IEditorView manager = getEditorView();
          manager.getEngineService().removeProject(fetchPrjPath);
        }

        @Override
        public boolean onRenameDraft(String fetchPrjPath, String newName) {
          // Writes the new title into the project's data item and saves it through updateDataItem.
          // It returns false when there is no project manager or no item for the path.
          EngineLogger engineManager = getEditorView().getEngineService().getProjectManager();
          if (engineManager == null) {
            return false;
          }

          DataItemProject dataItemProject = engineManager.getDataItem(fetchPrjPath);
          if (dataItemProject == null) {
            return false;
          }

          dataItemProject.strPrjTitle = newName;
          engineManager.updateDataItem(dataItemProject);
          return true;
        }
      });

      // First show: the new instance goes into fragment_container with no back stack entry.
      getEditorView().getHostActivity().getSupportFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
          .add(R.id.fragment_container, draftFragment)
          .commitAllowingStateLoss();
    } else if (!draftFragment.isAdded()) {
      // Instance kept but no longer added, for example after popTopFragment removed it on back. It
      // is added again and shown, because a fragment keeps its hidden state across removal.
      getEditorView().getHostActivity().getSupportFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
          .add(R.id.fragment_container, draftFragment)
          .show(draftFragment)
          .commitAllowingStateLoss();
    } else {
      // Still added, so showing it undoes an earlier hideDraft.
      getEditorView().getHostActivity().getSupportFragmentManager().beginTransaction()
          .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
          .show(draftFragment)
          .commitAllowingStateLoss();
    }
    hideDraftTip();
  }

  /**
   * True only when the view, engine service and storyboard all exist and the duration exceeds 300
   * * 1000; any missing piece counts as within the limit. checkProStatus uses the same threshold.
   */
  private boolean isOverDuration() {
    return getEditorView() != null &&
        getEditorView().getEngineService() != null &&
        getEditorView().getEngineService().getStoryboard() != null &&
        getEditorView().getEngineService().getStoryboard().getDuration() > 300 * 1000;
  }

  /**
   * Shows the limit dialog only for non-pro users over the limit and reports whether it did, which
   * tells checkProAndExport to skip exitEditor. The title is formatted with "5" under Locale.US.
   * The positive button leads to onDurationLimitConfirm; the negative button has no handler of its
   * own.
   */
  private boolean showDurationLimitDialog(boolean isOverDuration) {
    if (!IapNativeRouter.isProUser() && isOverDuration) {
      String tipsStr = String.format(Locale.US, context.getString(R.string.ve_export_duration_limit_dialog_title), "5");
      new com.afollestad.materialdialogs.MaterialDialog.Builder(getEditorView().getHostActivity()).content(tipsStr)
          .positiveText(R.string.ve_export_duration_limit_dialog_comfirm)
          .positiveColor(AppContextUtils.getContext().getResources().getColor(R.color.main_color))
          .negativeColor(AppContextUtils.getContext().getResources().getColor(R.color.black))
          .onPositive((dialog, which) -> onDurationLimitConfirm(dialog, which))
          .negativeText(R.string.common_msg_cancel).show();
      return true;
    } else {
      return false;
    }
  }

  /**
   * When ProGuideHelper intercepts (checkDurationLimit returns true), the dialog just closes.
   * Otherwise the pro home opens with entrance Duration_limit, and onProPurchased receives the
   * result.
   */
  private void onDurationLimitConfirm(com.afollestad.materialdialogs.MaterialDialog dialog,
      com.afollestad.materialdialogs.DialogAction which) {
    if (checkDurationLimit()) {
      dialog.dismiss();
      return;
    }
    checkIapAndOpen(getEditorView().getHostActivity(), "Duration_limit", purchased -> onProPurchased(purchased));
    dialog.dismiss();
  }

  /**
   * After a successful purchase it calls exitEditor and clears both VIP tips; a declined purchase
   * changes nothing.
   */
  final void onProPurchased(boolean purchased) {
    if (purchased) {
      exitEditor();
      hideAllVipTips();
    }
  }

  // Starts the export natively.
  @LDPProtect
  private native void eC(int exportType);

  /**
   * Counts a project as saved when its URL starts with the projects directory path from PathUtils;
   * this is a plain string prefix test. No current item, or no URL, gives false.
   */
  public boolean isCurrentProjectSaved() {
    DataItemProject dataItem = EngineLogger.getInstance().getCurrentDataItem();
    if (dataItem != null && dataItem.strPrjURL != null) {
      String fetchPrjPath = PathUtils.getInstance().getProjectDir("");
      if (dataItem.strPrjURL.startsWith(fetchPrjPath)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Passes the stored type to eC again; if no type was ever picked, this passes -1.
   */
  final void retryPendingExport() {
    eC(pendingExportType);
  }

  public int getFromType() {
    return getEditorView().getFromType();
  }

  @LDPProtect
  private native void a(FragmentActivity act, boolean withAnim, boolean isClickBack);

  /**
   * Calls the native a() only while the activity exists and is not finishing.
   */
  private void exitIfAlive(FragmentActivity act, boolean withAnim, boolean isClickBack) {
    if (act != null && !act.isFinishing()) {
      a(act, withAnim, isClickBack);
    }
  }


  @LDPProtect
  private native void a(IapRouterService iapService);

  @LDPProtect
  private native void e(Activity activity, int exportType);

  /**
   * Used for export type 50. It hides the VIP badge, clears every stage, opens the template stage
   * with TemplateAction(2, 61) and switches the mode service to mode 2. Nothing happens without a
   * stage service, and the mode switch is skipped without a mode service.
   */
  private void switchToTemplateMode() {
    if (getEditorView().getStageService() != null) {
      if (vipStatusB != null) {
        vipStatusB.setVisibility(View.GONE);
      }
      getEditorView().getStageService().removeAllStages();
      getEditorView().getStageService().showStage(Stage.EDIT_MODE_TEMPLATE, new TemplateAction(2, 61));
      if (getEditorView().getModeService() != null) {
        getEditorView().getModeService().switchMode(2);
      }
    }
  }

  /**
   * A non-empty project type from AppMediaSource wins. Otherwise mode 1 gives "template", and any
   * other mode, or no mode service, gives "New_movie"; for example, no project type with mode 0
   * yields "New_movie".
   */
  private String getProjectTypeName() {
    String projectType = AppMediaSource.getProjectType();
    if (TextUtils.isEmpty(projectType)) {
      if (getEditorView() != null && getEditorView().getModeService() != null) {
        if (getEditorView().getModeService().getCurrentMode() == 1) {
          return "template";
        } else {
          return "New_movie";
        }
      } else {
        return "New_movie";
      }
    } else {
      return projectType;
    }
  }

  private static ProFuncResult buildProFuncResult(Map advFuncs, Map subFuncs) throws Exception {
    return new ProFuncResult(advFuncs, subFuncs);
  }

  /**
   * Unpacks a ProFuncResult into showProFuncDialog, passing funMap as the advanced map and
   * complexFunMap as the sub map.
   */
  private void onProFuncResult(Activity activity, int exportType, ProFuncResult result) throws Exception {
    showProFuncDialog(activity, exportType, result.funMap, result.complexFunMap);
  }

  /**
   * Decides what stands between an export request and eC. With no pro features in use, or when the
   * editor came from type 4, type 0 and unrestricted type 1 export at once; other types let
   * ProGuideHelper intercept, or else open the pro home with entrance FHD_Export and export
   * through delayedExport after a purchase. With pro features in use, the pro dialog lists them
   * and offers to buy or to remove them.
   */
  private void showProFuncDialog(Activity activity, int exportType, Map<ProFuncType, String> advFuncs,
      Map<ProFuncType, String> subFuncs) {
    // && binds tighter than ||, so from type 4 skips the dialog even when both maps hold features.
    if (advFuncs.isEmpty() && subFuncs.isEmpty() || 4 == getFromType()) {
      if (exportType != 0) {
        // Type 1 is gated only when AppConfigRouter marks HD export as pro; for example, type 1
        // with isHdExportPro false exports straight away.
        if (exportType == 1 && !AppConfigRouter.isHdExportPro()) {
          eC(exportType);
          return;
        }
        if (ProGuideHelper.INSTANCE.interceptPro(activity, ProFuncType.NONE, "",
            new ProGuideHelper.ProCallback() {
              @Override
              public void onSuccess() {
                hideAllVipTips();
              }

              @Override
              public void onFailed() {
              }
            })) {
          return;
        }
        checkIapAndOpen(getEditorView().getHostActivity(), "FHD_Export",
            purchased -> delayedExport(exportType, purchased));
      } else {
        eC(exportType);
      }
    } else {
      // ProGuideHelper gets the first chance here too, this time with no callback.
      if (ProGuideHelper.INSTANCE.interceptPro(activity, ProFuncType.NONE, "", null)) {
        return;
      }
      // Only advanced-feature labels are listed. The sub features reach the remove dialog but are
      // not shown.
      ArrayList<String> proItems = new ArrayList<>(advFuncs.values());
      // The HD label goes first for any type other than 0 and 1, and for type 1 only when HD
      // export is pro; for example, type 2 with features f1 and f2 gives [HD, f1, f2].
      if (exportType != 0 && exportType != 1) {
        addHdExportItem(proItems);
      } else if (exportType == 1 && AppConfigRouter.isHdExportPro()) {
        addHdExportItem(proItems);
      }
      ExportBehavior.trackProDialogShow(proItems.toString(), getProjectTypeName());
      ExportProDialog proDialog = new ExportProDialog(activity, new ExportProDialog.Callback() {
        @Override
        public void onBuy(int position, Dialog dialog) {
          // postDelayedExport exports only if the purchase succeeded and no clip has a pro source,
          // counted when the result arrives.
          checkIapAndOpen(getEditorView().getHostActivity(), "Export_Pro_used_Dialog",
              purchased -> postDelayedExport(exportType, purchased, hasAnyProClip()));
          dialog.dismiss();
          ExportBehavior.trackProDialogAction("buy_pro");
        }

        @Override
        public void onRemove(Dialog dialog) {
          // A tap refused by ClickUtils.canClick leaves the dialog open.
          if (!ClickUtils.canClick(true)) {
            return;
          }
          dialog.dismiss();
          showRemoveProDialog(advFuncs, subFuncs);
          ExportBehavior.trackProDialogAction("remove");
        }

        @Override
        public void onCancel() {
          ExportBehavior.trackProDialogAction("cancel");
        }
      }, getProjectTypeName());
      proDialog.setProList(proItems);
      proDialog.show();
    }
  }

  /**
   * Runs on the main thread after the 50 ms delay in postDelayedExport. hasProClip carries the
   * delayed true value and is not read.
   */
  final void onExportResult(int pendingType, Boolean hasProClip) throws Exception {
    eC(pendingType);
    hideAllVipTips();
  }

  /**
   * The button roles run opposite to the usual layout: the negative button carries the remove
   * label and calls onRemoveProConfirm, while the positive button is cancel and only dismisses.
   */
  private void showRemoveProDialog(Map<ProFuncType, String> advFuncs, Map<ProFuncType, String> subFuncs) {
    new com.afollestad.materialdialogs.MaterialDialog.Builder(getEditorView().getHostActivity())
        .negativeColor(ContextCompat.getColor(context, R.color.black))
        .positiveColor(ContextCompat.getColor(context, R.color.main_color))
        .negativeText(R.string.ve_pro_del_all_remove)
        .positiveText(R.string.common_msg_cancel)
        .content(R.string.ve_pro_del_all_sure)
        .onNegative((dialog, which) -> onRemoveProConfirm(advFuncs, subFuncs, dialog, which))
        .onPositive((dialog, which) -> dialog.dismiss())
        .build().show();
  }

  /**
   * Hands both key sets to ProFeatureRemover, then empties the project's extra string, which also
   * drops every flag updateProjectProFlag wrote, before closing the dialog.
   */
  final void onRemoveProConfirm(Map advFuncs, Map subFuncs, com.afollestad.materialdialogs.MaterialDialog dialog,
      com.afollestad.materialdialogs.DialogAction which) {
    Set<ProFuncType> advTypes = advFuncs.keySet();
    Set<ProFuncType> subTypes = subFuncs.keySet();
    ProFeatureRemover proRemoveHandler =
        new ProFeatureRemover(getEditorView().getEngineService(), advTypes, subTypes);
    proRemoveHandler.remove();
    clearProjectExtra();
    dialog.dismiss();
  }

  /**
   * Inserts the HD label at index 0 so it heads the dialog list.
   */
  private void addHdExportItem(ArrayList<String> proItems) {
    proItems.add(0, getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_hd_export));
  }

  /**
   * Cold observable: each subscription scans the storyboard again on the io scheduler and emits
   * one map.
   */
  private Observable<Map<ProFuncType, String>> observeAdvancedFuncs() {
    return Observable.<Map<ProFuncType, String>>create(e -> collectAdvancedFuncs(e)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  /**
   * A LinkedHashMap keeps the labels in the order of the checks below. Keys are unique, so the
   * filter entry appears once whether it comes from a clip filter, a collage filter or both.
   */
  private void collectAdvancedFuncs(io.reactivex.ObservableEmitter emitter) throws Exception {
    Map<ProFuncType, String> funcs = new LinkedHashMap<>();
    EngineService engineService = getEditorView().getEngineService();
    QStoryboard storyboard = engineService.getStoryboard();
    if (TransitionHelper.hasProTransition(storyboard)) {
      funcs.put(ProFuncType.Transition,
          getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_advanced_transition));
    }
    if (CollageEffectBuilder.hasProSticker(storyboard)) {
      funcs.put(ProFuncType.Sticker,
          getEditorView().getHostActivity().getString(R.string.iap_str_pro_sticker));
    }
    if (FilterHelper.hasProFilter(storyboard)
        || CollageEffectBuilder.hasProCollageFilter(storyboard)) {
      funcs.put(ProFuncType.Filter,
          getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_advanced_filter));
    }
    if (CollageEffectBuilder.hasProOverlay(storyboard)) {
      funcs.put(ProFuncType.Collage_Overlay,
          getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_overlay));
    }
    if (GlitchHelper.hasProGlitch(storyboard)) {
      funcs.put(ProFuncType.Glitch,
          getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_glitch));
    }
    // Adjust is listed only when AppConfigRouter also marks adjust as pro.
    if (EditorClipUtils.hasProAdjust(engineService.getEngine(), storyboard)
        && AppConfigRouter.isAdjustPro()) {
      funcs.put(ProFuncType.Adjust,
          getEditorView().getHostActivity().getString(R.string.ve_tool_adjust_title));
    }
    if (EditorClipUtils.hasProColorCurve(engineService.getEngine(), storyboard)) {
      funcs.put(ProFuncType.ColorCurve,
          getEditorView().getHostActivity().getString(R.string.ve_param_adjust_curve_title));
    }
    if (CollageEffectBuilder.hasProCollageColorCurve(storyboard)) {
      funcs.put(ProFuncType.CollageColorCurve,
          getEditorView().getHostActivity().getString(R.string.ve_param_adjust_curve_title));
    }
    if (CollageEffectBuilder.hasProStickerColorCurve(storyboard)) {
      funcs.put(ProFuncType.StickerColorCurve,
          getEditorView().getHostActivity().getString(R.string.ve_param_adjust_curve_title));
    }
    if (CollageEffectBuilder.hasProPlugin(storyboard)) {
      funcs.put(ProFuncType.CollagePlugin,
          getEditorView().getHostActivity().getString(R.string.ve_tools_plugin_title));
    }
    // Music entries need the music-pro switch. Effect group 4 is listed as Sound and group 1 as
    // Music.
    if (AppConfigRouter.isMusicPro()) {
      if (CollageEffectBuilder.hasProEffect(storyboard, new int[] {4})) {
        funcs.put(ProFuncType.Sound,
            getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_music_sound));
      }
      if (CollageEffectBuilder.hasProEffect(storyboard, new int[] {1})) {
        funcs.put(ProFuncType.Music,
            getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_music));
      }
    }
    // Emits the map, which may be empty, and does not call onComplete.
    emitter.onNext(funcs);
  }

  private Observable<Map<ProFuncType, String>> observeSubFuncs() {
    return Observable.<Map<ProFuncType, String>>create(e -> collectSubFuncs(e)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  /**
   * Same pattern as collectAdvancedFuncs, for the sub map. CollagePlugin can appear in both maps
   * for the same storyboard.
   */
  final void collectSubFuncs(io.reactivex.ObservableEmitter emitter) throws Exception {
    Map<ProFuncType, String> funcs = new LinkedHashMap<>();
    QStoryboard storyboard = getEditorView().getEngineService().getStoryboard();
    if (GlitchHelper.hasProSubGlitch(storyboard)) {
      funcs.put(ProFuncType.SubGlitch,
          getEditorView().getHostActivity().getString(R.string.iap_str_pro_home_privilege_glitch));
    }
    if (CollageEffectBuilder.hasProPlugin(storyboard)) {
      funcs.put(ProFuncType.CollagePlugin,
          getEditorView().getHostActivity().getString(R.string.ve_tools_plugin_title));
    }
    emitter.onNext(funcs);
  }

  public void setSnsInfo(String snsType, String snsText) {
    this.snsType = snsType;
    this.snsText = snsText;
  }

  public void setHashTag(String hashTag) {
    this.hashTag = hashTag;
  }

  /**
   * Returns ProGuideHelper's decision: true means it has taken over and the caller stops. If its
   * flow then succeeds, both VIP tips are removed; failure is ignored.
   */
  private boolean checkDurationLimit() {
    return ProGuideHelper.INSTANCE.interceptPro(getEditorView().getHostActivity(),
        ProFuncType.NONE, "", new ProGuideHelper.ProCallback() {
          @Override
          public void onSuccess() {
            hideAllVipTips();
          }

          @Override
          public void onFailed() {

          }
        });
  }

  /**
   * Makes sure the badge exists but starts hidden. For from type 4 it stays hidden. Otherwise, 200
   * ms later, a non-pro user's storyboard is scanned and the badge is either shown or removed for
   * good. For pro users the badge stays hidden.
   */
  @Override
  public void showVipStatusDelayed() {
    if (vipStatusB == null) {
      createVipStatusB();
      vipStatusB.setVisibility(View.GONE);
    }
    if (4 == getFromType()) {
      vipStatusB.setVisibility(View.GONE);
    } else {
      vipStatusB.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!IapNativeRouter.isProUser()) {
            // Scan errors go to an empty handler, which leaves the badge hidden.
            final io.reactivex.disposables.Disposable disposable =
                checkProFeaturesObservable()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(h -> onVipStatusResult(h),
                        throwable -> {
                        });
            compositeDisposable.add(disposable);
          }
        }

        // The badge can be removed elsewhere during the wait or the scan, hence the null checks
        // before touching it.
        final void onVipStatusResult(Boolean hasAdvancedFunc) throws Exception {
          if (hasAdvancedFunc) {
            if (vipStatusB != null) {
              vipStatusB.setVisibility(View.VISIBLE);
            }
          } else {
            if (vipStatusB != null) {
              vipStatusB.setVisibility(View.GONE);
              getEditorView().getRootContentLayout().removeView(vipStatusB);
              vipStatusB = null;
            }
          }
        }
      }, 200L);
    }
  }

  /**
   * Broader than the two collect methods: it also counts any pro collage and pro clip feature, and
   * checks music groups 4 and 1 together. It returns false without a view or engine service.
   */
  private boolean hasProFeatures() {
    boolean hasFeature = false;
    MvpView controller = getEditorView();
    if (controller != null && getEditorView().getEngineService() != null) {
      EngineService engineService = getEditorView().getEngineService();
      QStoryboard storyboard = engineService.getStoryboard();
      QEngine qEngine = engineService.getEngine();
      // The || chain stops at the first check that matches.
      if (GlitchHelper.hasProGlitch(storyboard)
          || TransitionHelper.hasProTransition(storyboard)
          || FilterHelper.hasProFilter(storyboard)
          || CollageEffectBuilder.hasProCollage(storyboard)
          || StoryboardUtils.hasProClipFeature(storyboard)
          || (AppConfigRouter.isAdjustPro() && EditorClipUtils.hasProAdjust(qEngine, storyboard))
          || EditorClipUtils.hasProColorCurve(qEngine, storyboard)
          || CollageEffectBuilder.hasProCollageColorCurve(storyboard)
          || CollageEffectBuilder.hasProStickerColorCurve(storyboard)
          || CollageEffectBuilder.hasProPlugin(storyboard)
          || (AppConfigRouter.isMusicPro() && CollageEffectBuilder.hasProEffect(storyboard,
          new int[] {4, 1}))) {
        hasFeature = true;
      }
    }
    return hasFeature;
  }

  /**
   * Runs hasProFeatures on the io scheduler and emits one Boolean; callers observe on the main
   * thread before touching views.
   */
  final Observable<Boolean> checkProFeaturesObservable() {
    return Observable.<Boolean>create(e -> emitProFeatures(e)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
  }

  final void emitProFeatures(io.reactivex.ObservableEmitter e) throws Exception {
    boolean hasFeature = hasProFeatures();
    e.onNext(hasFeature);
  }

  /**
   * Looks up IPermissionDialog once and caches it. The gallery launches only after permission is
   * granted and while the view and activity still exist, and a null source is passed as an empty
   * string. Denial does nothing.
   */
  @Override
  public void openGallery(View anchor, int requestCode, String source) {
    if (permissionDialog == null) {
      permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
    }
    if (getEditorView() == null) {
      return;
    }

    permissionDialog.checkPermission(getEditorView().getHostActivity(), new PermissionCallback() {
      @Override
      public void onGrant() {
        if (getEditorView() == null || getEditorView().getHostActivity() == null) {
          return;
        }
        FragmentActivity act = getEditorView().getHostActivity();
        GalleryLauncher.launchGallery(act, anchor, requestCode, source == null ? "" : source);
      }

      @Override
      public void onDenied() {

      }
    });
  }

  /**
   * Scans for pro features and, on a hit, asks the hover service to show the VIP badge. Errors go
   * to ignoreErrorB and are dropped.
   */
  private void subscribeVipCheck() {
    io.reactivex.disposables.Disposable disposable =
        checkProFeaturesObservable()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(h -> onHoverCheck(h), j -> ignoreErrorB(j));
    compositeDisposable.add(disposable);
  }

  /**
   * Called by the title bar's export button through ToolbarCallback.onExport. The work happens
   * only after storage permission is granted.
   */
  @Override
  public void checkProAndExport(boolean isGuideToHd) {
    if (permissionDialog == null) {
      permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
    }
    permissionDialog.checkPermission(getEditorView().getHostActivity(), new PermissionCallback() {
      @Override
      public void onGrant() {
        // Nothing happens without a current project, a view or an engine service.
        if (EngineLogger.getInstance().getCurrentDataItem() == null) {
          return;
        }
        if (getEditorView() == null) {
          return;
        }
        final EngineService engineService = getEditorView().getEngineService();
        if (engineService == null) {
          return;
        }

        boolean isOverLimit;

        // Saving comes before the duration check and before the tracking job reads the storyboard.
        engineService.saveProject();

        isOverLimit = isOverDuration();

        getEditorView().getPlayerService().pause();

        // runExport only starts a tracking job on the io thread and does not wait for it.
        runExport(engineService, isGuideToHd, isOverLimit);

        // When the limit dialog shows, exitEditor is left to that dialog's purchase path through
        // onProPurchased; otherwise it runs at once.
        if (showDurationLimitDialog(isOverLimit)) {
          return;
        } else {
          exitEditor();
        }
      }

      @Override
      public void onDenied() {

      }
    });
  }

  /**
   * Subscribes with no handlers, so the emitted value is ignored.
   */
  private void runExport(EngineService engineService, boolean isGuideToHd, boolean isOverLimit) {
    Observable.create(e -> buildExportParams(engineService, isOverLimit, isGuideToHd, e))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe();
  }

  private void buildExportParams(EngineService engineService, boolean isOverLimit, boolean isGuideToHd, io.reactivex.ObservableEmitter e) throws Exception {
    QStoryboard tempBoard = engineService.getStoryboard();
    // One tracking call carries the storyboard's pro flags, the clip summary, and ids and names
    // joined with "+". It also sends "template" or "edit" from isGuideToHd, and "own_VVC" when
    // EditorRouter has no VVC id or "imported_VVC" otherwise.
    ExportBehavior.trackExportParams(FilterHelper.hasProFilter(tempBoard),
        TransitionHelper.hasProTransition(tempBoard),
        CollageEffectBuilder.hasProCollage(tempBoard),
        isOverLimit,
        GlitchHelper.hasProGlitch(tempBoard),
        StoryboardUtils.hasProClipFeature(tempBoard),
        StoryboardUtils.getClipSummary(tempBoard),
        TransitionHelper.getTransitionIds(tempBoard, "+"),
        TransitionHelper.getTransitionNames(tempBoard, "+"),
        CollageEffectBuilder.getEffectIdsByGroup(tempBoard, 6, "+"),
        FilterHelper.getFilterIds(tempBoard, "+"),
        CollageEffectBuilder.getEffectIdsByGroup(tempBoard, 8, "+"),
        CollageEffectBuilder.getEffectIdsByGroups(tempBoard, new int[] {8, 20}, "+"),
        AppConfigRouter.isMusicPro() &&
            CollageEffectBuilder.hasProEffect(tempBoard, new int[] {1}),
        AppConfigRouter.isMusicPro() &&
            CollageEffectBuilder.hasProEffect(tempBoard, new int[] {4}),
        getProjectTypeName(),
        isGuideToHd ? "template" : "edit",
        ProjectStatUtils.getProjectInfo(getEditorView().getEngineService().getClipApi(),
            getEditorView().getEngineService().getEffectApi()),
        TextUtils.isEmpty(EditorRouter.getVvcId()) ? "own_VVC" : "imported_VVC");
    e.onNext(true);
  }

  /**
   * Removes the export fragment if there is one and clears the field, returning whether there was
   * one. EditorExportCallback.onExit and onRelease both call it.
   */
  final boolean removeExportFragment() {
    if (exportFragment != null) {
      getEditorView().getHostActivity().getSupportFragmentManager()
          .beginTransaction()
          .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
          .remove(exportFragment)
          .commitAllowingStateLoss();
      exportFragment = null;
      return true;
    }
    return false;
  }

  /**
   * Rewrites one flag, keyed by proType, inside the project's strExtra through
   * ProjectExtraUtils.updateFlag, then stores the result in the current storyboard. It is skipped
   * when there is no current project item or data item.
   */
  @Override
  public void updateProjectProFlag(boolean isClip, String proType) {
    ProjectItem projectItem = EngineLogger.getInstance().getCurrentProjectItem();
    if (projectItem == null) {
      return;
    }

    DataItemProject dataItem = projectItem.mProjectDataItem;
    if (dataItem == null) {
      return;
    }

    dataItem.strExtra = ProjectExtraUtils.updateFlag(dataItem.strExtra, proType, isClip);
    saveProjectExtra(EngineLogger.getInstance().getCurrentStoryboard(), dataItem.strExtra);
  }

  /**
   * Empties strExtra on the data item and writes it to the storyboard, wiping every flag that
   * updateProjectProFlag had set.
   */
  private void clearProjectExtra() {
    ProjectItem projectItem = EngineLogger.getInstance().getCurrentProjectItem();
    if (projectItem == null) {
      return;
    }
    DataItemProject dataItem = projectItem.mProjectDataItem;
    if (dataItem == null) {
      return;
    }
    dataItem.strExtra = "";
    saveProjectExtra(EngineLogger.getInstance().getCurrentStoryboard(), dataItem.strExtra);
  }

  // Writes the project extra string into the storyboard's user data.
  private void saveProjectExtra(QStoryboard storyboard, String strExtra) {
    if (strExtra == null || storyboard == null) {
      return;
    }
    // The string is stored as bytes in the platform default charset, under property id 12296 of
    // the storyboard's data clip.
    QUserData qUserData = new QUserData(1);
    qUserData.setUserData(strExtra.getBytes());
    storyboard.getDataClip().setProperty(12296, qUserData);
  }

  /**
   * Tears down the tracked tooltips and VIP views, hides the draft list without removing it,
   * removes the export fragment, and drops the user observer and the EventBus registration. The
   * engine observer is detached separately, in onEngineStop.
   */
  @Override
  public void onRelease() {
    hideDraftTip();
    hideZoomTip();
    hideAllVipTips();
    hideRatioAndMaskTips();
    hideDraft();
    removeExportFragment();
    hideKeyframeTip();
    hideMoveKeyframeTip();
    hideGlitchTip();
    if (userObserver != null) {
      UserRouter.removeObserver(userObserver);
    }

    unregisterEventBus();
  }

  /**
   * The draft tip shows only while draft_tips is still true, the DRAFT_TIP AB value is 0, and the
   * user is not in the test group.
   */
  @Override
  public void showDraftTipIfNeeded() {
    boolean showTip = EditorPrefs.getInstance().getBoolean("draft_tips", true);
    int abValue = AbConfigRouter.getAbValue(AbConfigKeys.Editor.DRAFT_TIP);
    if (showTip && abValue == 0 && !AbConfigRouter.isTestGroup()) {
      showDraftTip();
    }
    EditorPrefs.getInstance().getInt("ratio_tips", 0);
  }

  /**
   * Full-screen overlay shown at most once at a time. Tapping anywhere calls hideZoomTip, which
   * turns zoom_tips off so the overlay never returns.
   */
  @Override
  public void showZoomTip() {
    final boolean showTip = EditorPrefs.getInstance().getBoolean("zoom_tips", true);
    if (zoomTipView == null && showTip) {
      zoomTipView = new GuideZoomView(context);
      RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      getEditorView().getRootContentLayout().addView(zoomTipView, params1);
      zoomTipView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideZoomTip();
        }
      });
      zoomTipView.show();
    }
  }

  /**
   * Centered, 229 dp above the bottom. Tapping it hides it without turning cross_tips off, so it
   * can appear again; only hideTransitionTip(true) records it as seen.
   */
  @Override
  public void showTransitionTip() {
    final boolean showTip = EditorPrefs.getInstance().getBoolean("cross_tips", true);
    if (transitionTipView == null && showTip) {
      transitionTipView = new GuideView(context);
      RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params1.bottomMargin = DimensionUtils.dpToPx(229f);
      params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      transitionTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
      transitionTipView.setTvTips(context.getString(R.string.ve_editor_guide_add_transition_tip));
      transitionTipView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideMaskTip();
        }
      });
      getEditorView().getRootContentLayout().addView(transitionTipView, params1);
      transitionTipView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideTransitionTip(false);
        }
      });
      transitionTipView.show();
    }
  }

  /**
   * isTimeOut true is the only path that stores cross_tips as false.
   */
  @Override
  public void hideTransitionTip(boolean isTimeOut) {
    if (isTimeOut) {
      EditorPrefs.getInstance().setBoolean("cross_tips", false);
    }
    if (transitionTipView != null) {
      transitionTipView.setVisibility(View.GONE);
      getEditorView().getRootContentLayout().removeView(transitionTipView);
      transitionTipView = null;
    }
  }

  /**
   * Replaces any earlier instance, then places the tip left dp from the left and bottom + 68 dp
   * from the bottom; for example, left 20 and bottom 40 give margins of 20 dp and 108 dp. In RTL
   * only the background changes. No preference is written, so it shows on every call.
   */
  @Override
  public void showFinetuningTip(int left, int bottom) {
    hideFinetuningTip();
    finetuningTipView = new GuideView(context);
    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params1.bottomMargin = DimensionUtils.dpToPx(bottom + 68);
    params1.leftMargin = DimensionUtils.dpToPx(left);
    getEditorView().getRootContentLayout().addView(finetuningTipView, params1);
    if (RtlUtils.isRtl()) {
      finetuningTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
    } else {
      finetuningTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
    }
    finetuningTipView.setTvTips(AppContextUtils.getContext().getString(R.string.ve_editor_key_frame_animator_finetuning_tip));
    finetuningTipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideFinetuningTip();
      }
    });
    finetuningTipView.show();
  }

  @Override
  public void hideFinetuningTip() {
    if (finetuningTipView != null) {
      getEditorView().getRootContentLayout().removeView(finetuningTipView);
      finetuningTipView = null;
    }
  }

  /**
   * Same replace-then-show pattern, centered horizontally at bottomMargin + 68 dp from the bottom;
   * for example, 32 gives 100 dp.
   */
  @Override
  public void showGearTip(int bottomMargin) {
    hideGearTip();
    gearTipView = new GuideView(context);
    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params1.bottomMargin = DimensionUtils.dpToPx(bottomMargin + 68);
    getEditorView().getRootContentLayout().addView(gearTipView, params1);
    gearTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
    gearTipView.setTvTips(AppContextUtils.getContext().getString(R.string.ve_editor_key_frame_gear_tip));
    gearTipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideGearTip();
      }
    });
    gearTipView.show();
  }

  @Override
  public void hideGearTip() {
    if (gearTipView != null) {
      getEditorView().getRootContentLayout().removeView(gearTipView);
      gearTipView = null;
    }
  }

  /**
   * Writes zoom_tips false before removing the view, so the overlay does not come back once
   * dismissed.
   */
  private void hideZoomTip() {
    if (zoomTipView != null) {
      EditorPrefs.getInstance().setBoolean("zoom_tips", false);
      zoomTipView.setVisibility(View.GONE);
      getEditorView().getRootContentLayout().removeView(zoomTipView);
      zoomTipView = null;
    }
  }

  /**
   * At most one instance at a time. When the title bar's draft layout exists, the tip is
   * positioned under the draft button after layout; otherwise it falls back to a 40 dp side margin
   * and a 36 dp top margin.
   */
  private void showDraftTip() {
    if (draftTipView != null) {
      return;
    }
    draftTipView = new GuideView(context);
    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    draftTipView.setTvTips(context.getString(R.string.ve_guide_creat_draft_tips));
    draftTipView.setBackGround(R.drawable.guide_bg_help_pop_center_top);
    getEditorView().getRootContentLayout().addView(draftTipView, params1);
    if (draftPanel != null && draftPanel.getDraftLayout() != null) {
      RelativeLayout draftLayout = draftPanel.getDraftLayout();
      // Both runnables go to the main thread in this order, so captureDraftCenter normally sets
      // middle before layoutDraftTip reads it.
      draftLayout.post(new Runnable() {
        @Override
        public void run() {
          captureDraftCenter(draftLayout);
        }
      });
      draftTipView.post(new Runnable() {
        @Override
        public void run() {
          layoutDraftTip(params1);
        }
      });
    } else {
      if (RtlUtils.isRtl()) {
        params1.rightMargin = DimensionUtils.dpToPx(40f);
      } else {
        params1.leftMargin = DimensionUtils.dpToPx(40f);
      }
      params1.topMargin = DimensionUtils.dpToPx(36f);
      draftTipView.show();
    }
    draftTipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideDraftTip();
      }
    });
  }

  /**
   * middle = left + width / 2 in the parent's coordinates of the draft layout; for example, left
   * 600 and width 120 give 660.
   */
  final void captureDraftCenter(RelativeLayout draftLayout) {
    int triangleWidth = draftLayout.getWidth();
    middle = draftLayout.getLeft() + triangleWidth / 2;
  }

  /**
   * Centers the tip on middle. In LTR the left margin is middle minus half the tip width, clamped
   * to 1 when negative: middle 660 with a 400-wide tip gives 460, and middle 100 gives 1. RTL sets
   * the right margin to screen width − (middle + half width), for example 1080 − (660 + 200) =
   * 220, with no clamp.
   */
  final void layoutDraftTip(RelativeLayout.LayoutParams params1) {

    int width = draftTipView.getWidth() / 2;
    int padWidth = middle - width;
    if (padWidth < 0) {
      padWidth = 1;
    }
    params1.topMargin = DimensionUtils.dpToPx(36f);
    if (RtlUtils.isRtl()) {
      params1.rightMargin = DimensionUtils.getScreenWidth() - (middle + width);
    } else {
      params1.leftMargin = padWidth;
    }
    draftTipView.requestLayout();
    draftTipView.show();
  }

  /**
   * Marks draft_tips false, so showDraftTipIfNeeded never shows the tip again; showDraftFragment
   * also calls this.
   */
  private void hideDraftTip() {
    if (draftTipView != null) {
      draftTipView.setVisibility(View.GONE);
      EditorPrefs.getInstance().setBoolean("draft_tips", false);
      getEditorView().getRootContentLayout().removeView(draftTipView);
      draftTipView = null;
    }
  }

  /**
   * Counts dismissals in ratio_tips instead of storing a boolean; for example, 2 becomes 3.
   */
  public void hideRatioTip() {
    if (ratioTipView != null) {
      ratioTipView.setVisibility(View.GONE);
      getEditorView().getRootContentLayout().removeView(ratioTipView);
      int ratioTips = EditorPrefs.getInstance().getInt("ratio_tips", 0);
      EditorPrefs.getInstance().setInt("ratio_tips", ratioTips + 1);
      ratioTipView = null;
    }
  }

  /**
   * Shown once while mask_tips is true. lx and w are used only later, in layoutMaskTip, after the
   * tip has a width.
   */
  @Override
  public void showMaskTip(float lx, float w) {
    if (getEditorView().getRootContentLayout() == null) {
      return;
    }

    if (EditorPrefs.getInstance().getBoolean("mask_tips", true) && maskTipView == null) {
      maskTipView = new GuideView(context);
      RelativeLayout.LayoutParams params1 = createBottomLayoutParams();
      getEditorView().getRootContentLayout().addView(maskTipView, params1);
      maskTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
      maskTipView.setTvTips(context.getString(R.string.editor_mask_Inverse_select_tips));
      maskTipView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hideMaskTip();
        }
      });
      maskTipView.post(new Runnable() {
        @Override
        public void run() {
          layoutMaskTip(lx, w, params1);
        }
      });
    }
  }

  /**
   * In LTR the tip is pinned to the parent end with right margin = screen width − (lx + half tip
   * width + 2 dp) − w / 2; for example, 1080 − (500 + 150 + 4) − 60 = 366 for lx 500, tip width
   * 300, w 120 and 2 dp = 4 px. In RTL it is pinned left with margin lx − half width − 2 dp. A
   * negative result becomes 14 dp, and the arrow background switches to the side-pointing one.
   */
  final void layoutMaskTip(float lx, float w, RelativeLayout.LayoutParams params1) {
    // The tip may have been hidden before this posted task runs.
    if (maskTipView == null) {
      return;
    }

    int triangleWidth = maskTipView.getWidth();
    int left = triangleWidth / 2;
    int padWidth;
    if (RtlUtils.isRtl()) {
      padWidth = (int) (lx - left - DimensionUtils.dpToPxF(2f));
    } else {
      padWidth = (int) (DimensionUtils.getScreenWidth() - (lx + left + DimensionUtils.dpToPxF(2f)) - w / 2);
    }
    if (padWidth < 0) {
      padWidth = DimensionUtils.dpToPx(14f);
      if (RtlUtils.isRtl()) {
        maskTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
      } else {
        maskTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
      }
    }

    if (RtlUtils.isRtl()) {
      params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params1.leftMargin = padWidth;
    } else {
      params1.addRule(RelativeLayout.ALIGN_PARENT_END);
      params1.rightMargin = padWidth;
    }
    maskTipView.requestLayout();
    maskTipView.show();
  }

  /**
   * Marks mask_tips false when a tip is removed, so showMaskTip does not show it again.
   */
  @Override
  public void hideMaskTip() {
    if (maskTipView != null) {
      maskTipView.setVisibility(View.GONE);
      getEditorView().getRootContentLayout().removeView(maskTipView);
      EditorPrefs.getInstance().setBoolean("mask_tips", false);
      maskTipView = null;
    }
  }

  /**
   * Shown once while clip_keyframe_flag is true: 100 dp above the bottom and 5 dp from the end
   * side, which is the left side in RTL, with the arrow background chosen to match.
   */
  @Override
  public void showKeyframeTip() {
    final boolean showTip = EditorPrefs.getInstance().getBoolean("clip_keyframe_flag", true);
    if (!showTip || keyframeTipView != null) {
      return;
    }
    if (getEditorView().getRootContentLayout() == null) {
      return;
    }

    keyframeTipView = new GuideView(context);
    final int padding = DimensionUtils.dpToPx(5f);
    RelativeLayout.LayoutParams params1 = createBottomLayoutParams();
    params1.bottomMargin = DimensionUtils.dpToPx(100f);
    getEditorView().getRootContentLayout().addView(keyframeTipView, params1);
    if (RtlUtils.isRtl()) {
      params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      params1.leftMargin = padding;
      keyframeTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
    } else {
      params1.addRule(RelativeLayout.ALIGN_PARENT_END);
      params1.rightMargin = padding;
      keyframeTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
    }
    keyframeTipView.setTvTips(context.getString(R.string.ve_editor_clip_keyframe_tips));
    keyframeTipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyframeTip();
      }
    });
    keyframeTipView.show();
  }

  @Override
  public void hideKeyframeTip() {
    if (keyframeTipView != null) {
      keyframeTipView.setVisibility(View.GONE);
      getEditorView().getRootContentLayout().removeView(keyframeTipView);
      EditorPrefs.getInstance().setBoolean("clip_keyframe_flag", false);
      keyframeTipView = null;
    }
  }

  /**
   * Always replaces an existing tip, 59 + 6 = 65 dp above the bottom. In LTR the right margin is
   * screen width − (lx + half width − 4 dp) − w / 2; for example, 1080 − (500 + 150 − 8) − 60 =
   * 378 with 4 dp = 8 px. In RTL the left margin is lx − half width − 4 dp. Negative results
   * become 14 dp with a side arrow.
   */
  @Override
  public void showGlitchTip(final float lx, final float w, boolean autoHide) {
    hideGlitchTip();
    glitchTipView = new GuideView(context);
    RelativeLayout.LayoutParams params1 = createBottomLayoutParams();
    params1.bottomMargin += DimensionUtils.dpToPx(6f);
    getEditorView().getRootContentLayout().addView(glitchTipView, params1);
    glitchTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
    glitchTipView.setTvTips(AppContextUtils.getContext().getString(R.string.ve_glitch_long_click_to_add));
    glitchTipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideGlitchTip();
      }
    });
    glitchTipView.post(new Runnable() {
      @Override
      public void run() {
        // hideGlitchTip may have run before this task; then there is nothing to place.
        if (glitchTipView == null) {
          return;
        }

        int triangleWidth = glitchTipView.getWidth();
        int left = triangleWidth / 2;
        int padWidth;
        if (RtlUtils.isRtl()) {
          padWidth = (int) (lx - left - DimensionUtils.dpToPx(4f));
        } else {
          padWidth = (int) (DimensionUtils.getScreenWidth() - (lx + left - DimensionUtils.dpToPx(4f)) - w / 2);
        }
        if (padWidth < 0) {
          padWidth = DimensionUtils.dpToPx(14f);
          if (RtlUtils.isRtl()) {
            glitchTipView.setBackGround(R.drawable.editor_guide_bg_pop_left_down);
          } else {
            glitchTipView.setBackGround(R.drawable.editor_guide_bg_pop_right_down);
          }
        }

        if (RtlUtils.isRtl()) {
          params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          params1.leftMargin = padWidth;
        } else {
          params1.addRule(RelativeLayout.ALIGN_PARENT_END);
          params1.rightMargin = padWidth;
        }

        glitchTipView.requestLayout();
        glitchTipView.show();

        // The auto-hide after 2 seconds goes through hideGlitchTipTask, which hideGlitchTip
        // cancels if the tip goes away earlier.
        if (autoHide) {
          glitchTipView.postDelayed(hideGlitchTipTask, 2 * 1000);
        }
      }
    });
  }

  /**
   * bottomMargin is used as pixels here, unlike the dp-converted margins elsewhere. Only a tap
   * turns show_long_click_key_frame_tip_view off; the 3-second auto-hide leaves it set.
   */
  @Override
  public void showMoveKeyframeTip(int bottomMargin) {
    if (moveKeyframeTipView != null) {
      return;
    }

    moveKeyframeTipView = new GuideView(context);
    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params1.bottomMargin = bottomMargin;
    getEditorView().getRootContentLayout().addView(moveKeyframeTipView, params1);
    moveKeyframeTipView.setBackGround(R.drawable.editor_gudie_bg_pop_center_down);
    moveKeyframeTipView.setTvTips(AppContextUtils.getContext().getString(R.string.ve_editor_long_click_to_move_key_frame));
    moveKeyframeTipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EditorPrefs.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
        hideMoveKeyframeTip();
      }
    });
    moveKeyframeTipView.show();
    moveKeyframeTipView.postDelayed(hideMoveKeyframeTipTask, 3000);
  }

  /**
   * Cancels the pending auto-hide first, so a timer left over from this tip cannot remove a later
   * one early.
   */
  @Override
  public void hideMoveKeyframeTip() {
    if (moveKeyframeTipView != null) {
      moveKeyframeTipView.removeCallbacks(hideMoveKeyframeTipTask);
      getEditorView().getRootContentLayout().removeView(moveKeyframeTipView);
      moveKeyframeTipView = null;
    }
  }

  /**
   * Also runs from onRelease and from the timer, so it tolerates a missing editor view; the guide
   * image is removed with it.
   */
  @Override
  public void hideGlitchTip() {
    if (glitchTipView != null) {
      glitchTipView.removeCallbacks(hideGlitchTipTask);
      glitchTipView.setVisibility(View.GONE);
      if (getEditorView() != null) {
        getEditorView().getRootContentLayout().removeView(glitchTipView);
      }
      glitchTipView = null;
    }
    hideGuideImage();
  }

  public void hideGuideImage() {
    if (guideImage != null) {
      getEditorView().getRootContentLayout().removeView(guideImage);
      guideImage = null;
    }
  }

  @Override
  public void hideRatioAndMaskTips() {
    hideRatioTip();
    hideMaskTip();
  }

  /**
   * Needs both the field and an attached fragment, so a fragment whose add transaction is still
   * pending counts as not showing.
   */
  public boolean isExportShowing() {
    return exportFragment != null && exportFragment.isAdded();
  }

  @Override
  public void showFragmentOnStack(Fragment fragment) {
    showFragment(fragment);
  }

  /**
   * Creates a visible badge for non-pro users when none exists; an existing badge is left as it
   * is, hidden or not.
   */
  @Override
  public void showVipStatus() {
    if (vipStatusB == null && !IapNativeRouter.isProUser()) {
      createVipStatusB();
    }
  }

  /**
   * The badge sits 43 dp from the top and 12 dp from the end edge and reuses the limit dialog's
   * confirm text. A tap lets ProGuideHelper intercept; otherwise it opens the pro home with
   * entrance Export_Pro_used_Tip and removes both VIP tips after a purchase.
   */
  private void createVipStatusB() {
    vipStatusB = new VipStatusViewB(context);
    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params1.addRule(RelativeLayout.ALIGN_PARENT_END);
    params1.topMargin = DimensionUtils.dpToPx(43f);
    params1.setMarginEnd(DimensionUtils.dpToPx(12f));
    final String tips = getEditorView().getHostActivity().getString(R.string.ve_export_duration_limit_dialog_comfirm);
    vipStatusB.setTvTips(tips);
    vipStatusB.setTextBold(false);
    vipStatusB.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (checkDurationLimit()) return;

        checkIapAndOpen(getEditorView().getHostActivity(), "Export_Pro_used_Tip", e -> {
          if (e) {
            hideAllVipTips();
          }
        });
      }
    });
    getEditorView().getRootContentLayout().addView(vipStatusB, params1);
  }

  /**
   * forceHide removes the badge at once. Otherwise, after 200 ms, the project's fx and transition
   * pro flags are cleared for a non-pro user when those features are gone, and the badge is
   * removed if the user is now pro or no pro feature remains. This method never shows the badge.
   */
  @Override
  public void hideVipStatusB(boolean forceHide) {
    if (vipStatusB == null) {
      return;
    }
    if (forceHide) {
      vipStatusB.setVisibility(View.GONE);
      getEditorView().getRootContentLayout().removeView(vipStatusB);
      vipStatusB = null;
      return;
    }
    vipStatusB.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!IapNativeRouter.isProUser()) {
          if (getEditorView() == null || getEditorView().getEngineService() == null) {
            return;
          }
          // Flags are only cleared here, never set; a project still using a pro glitch or pro
          // transition keeps its flag.
          QStoryboard storyboard = getEditorView().getEngineService().getStoryboard();

          if (!GlitchHelper.hasProGlitch(storyboard)) {
            updateProjectProFlag(false, "prj_pro_fx_flag");
          }

          if (!TransitionHelper.hasProTransition(storyboard)) {
            updateProjectProFlag(false, "prj_pro_transition_flag");
          }
        }
        final io.reactivex.disposables.Disposable disposable =
            checkProFeaturesObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(h -> onVipStatusResult(h),
                    throwable -> {
                    });
        compositeDisposable.add(disposable);
      }

      final void onVipStatusResult(Boolean hasAdvancedFunc) throws Exception {
        // Pro status is read again when the scan result arrives, not when the task was scheduled.
        if (IapNativeRouter.isProUser() || !hasAdvancedFunc) {
          if (vipStatusB != null) {
            vipStatusB.setVisibility(View.GONE);
            getEditorView().getRootContentLayout().removeView(vipStatusB);
            vipStatusB = null;
          }
        }
      }
    }, 200);
  }

  /**
   * Creates one bottom tip for non-pro users, 342 dp above the bottom; restriction users see
   * different text. Taps go to onDurationTipClick.
   */
  @Override
  public void showVipStatusView() {
    if (vipStatusView == null && !IapNativeRouter.isProUser()) {
      vipStatusView = new VipStatusView(context);

      if (RestrictionRouter.INSTANCE.isRestrictionUser()) {
        vipStatusView.setTvTips(context.getString(R.string.iap_vip_restriction_remove_limit));
      } else {
        vipStatusView.setTvTips(context.getString(R.string.iap_vip_purchase_remove_limit));
      }

      RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params1.bottomMargin = DimensionUtils.dpToPx(342f);
      if (RtlUtils.isRtl()) {
        params1.leftMargin = DimensionUtils.dpToPx(10f);
      } else {
        params1.rightMargin = DimensionUtils.dpToPx(10f);
      }
      vipStatusView.setBackGround(R.drawable.editor_pro_guide_bg_pop_center_bottom);
      vipStatusView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onDurationTipClick(v);
        }
      });
      getEditorView().getRootContentLayout().addView(vipStatusView, params1);
    }
  }

  @Override
  public void hideVipStatus() {
    if (vipStatusView != null) {
      vipStatusView.setVisibility(View.GONE);
      getEditorView().getRootContentLayout().removeView(vipStatusView);
      vipStatusView = null;
    }
  }

  /**
   * Delivered on the main thread. hideAllVipTips already hides the status view, so the second call
   * finds nothing to do.
   */
  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onVipStatusChange(VipStatusChangeEvent event) {
    hideAllVipTips();
    hideVipStatus();
  }

  /**
   * Forced badge removal plus the status view: the response to every successful purchase in this
   * class.
   */
  private void hideAllVipTips() {
    hideVipStatusB(true);
    hideVipStatus();
  }

  /**
   * Wrap-content params pinned to the bottom with a 59 dp margin. Callers add their own horizontal
   * rules and may change the margin, as the glitch tip (+6 dp) and the keyframe tip (100 dp) do.
   */
  private RelativeLayout.LayoutParams createBottomLayoutParams() {
    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params1.bottomMargin = DimensionUtils.dpToPx(59f);
    return params1;
  }

  /**
   * Ratio 103 always bumps ratio_tips by one; any other ratio bumps it only while the clip list is
   * missing or empty.
   */
  public void onRatioTipUpdate(int ratio) {
    if (ratio == 103) {
      int tipShowedCount = EditorPrefs.getInstance().getInt("ratio_tips", 0);
      EditorPrefs.getInstance().setInt("ratio_tips", tipShowedCount + 1);
    } else {
      EditorOperationListener dataClipSet = getEditorView().getEngineService().getClipApi();
      if (dataClipSet == null || dataClipSet.getClipList() == null || dataClipSet.getClipList().isEmpty()) {
        int tipShowedCount = EditorPrefs.getInstance().getInt("ratio_tips", 0);
        EditorPrefs.getInstance().setInt("ratio_tips", tipShowedCount + 1);
      }
    }
  }

  /**
   * Refreshes the pro-function ids that IapNativeRouter holds for the current storyboard, then
   * opens the pro home tagged with the entrance; the callback receives the purchase result.
   */
  private void checkIapAndOpen(Context context, String entrance, IapNativeRouter.ProStatusCallback callback) {
    updateIapFeatureFlags();
    IapNativeRouter.launchProHome(context, entrance, callback);
  }

  /**
   * Saves the project and pauses playback before reading the storyboard, then sets or clears each
   * of pro-function slots 1 to 4 from the matching storyboard check. It is skipped entirely when
   * there is no current project.
   */
  private void updateIapFeatureFlags() {
    if (EngineLogger.getInstance().getCurrentDataItem() == null) {
      return;
    }
    EngineService engineService = getEditorView().getEngineService();
    engineService.saveProject();
    getEditorView().getPlayerService().pause();
    QStoryboard storyboard = engineService.getStoryboard();
    if (FilterHelper.hasProFilter(storyboard)) {
      IapNativeRouter.setProFunction(1, FilterHelper.getProFilterIds(storyboard));
    } else {
      IapNativeRouter.clearProFunction(1);
    }

    if (TransitionHelper.hasProTransition(storyboard)) {
      IapNativeRouter.setProFunction(2, TransitionHelper.getProTransitionIds(storyboard));
    } else {
      IapNativeRouter.clearProFunction(2);
    }

    if (CollageEffectBuilder.hasProOverlay(storyboard)) {
      IapNativeRouter.setProFunction(3, CollageEffectBuilder.getProCollageIds(storyboard));
    } else {
      IapNativeRouter.clearProFunction(3);
    }

    if (CollageEffectBuilder.hasProCollageFilter(storyboard)) {
      IapNativeRouter.setProFunction(1, CollageEffectBuilder.getProCollageIds(storyboard));
    } else {
      IapNativeRouter.clearProFunction(1);
    }

    if (GlitchHelper.hasProGlitch(storyboard)) {
      IapNativeRouter.setProFunction(4, GlitchHelper.getProGlitchIds(storyboard));
    } else {
      IapNativeRouter.clearProFunction(4);
    }

  }


  /**
   * Only successful purchases mark clips: message FHD_Export maps to flag 2, and any other message
   * to flag 1.
   */
  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveIapEvent(PurchaseResult result) {
    if (result.success) {
      applyProClipsFlag("FHD_Export".equals(result.message) ? 2 : 1);
    }
  }

  /**
   * Updates only the first clip with a pro source, passing its index and the whole list to
   * updateClipFlag. A null list, or no pro clip, changes nothing.
   */
  private void applyProClipsFlag(int flag) {
    if (getEditorView() != null) {
      if (getEditorView().getEngineService() != null && getEditorView().getEngineService().getClipApi() != null) {
        EditorOperationListener clipSet = getEditorView().getEngineService().getClipApi();
        List<ClipCacheEntry> clipCaches = clipSet.getClipList();
        if (clipCaches == null) {
          return;
        }
        for (ClipCacheEntry clipCache : clipCaches) {
          if (EditorClipUtils.isProSource(clipCache.getSourceType())) {
            clipSet.updateClipFlag(clipSet.getClipIndex(clipCache.getClipKey()), clipCaches, flag);
            break;
          }
        }
      }
    }
  }

  /**
   * Returns true as soon as one clip has a pro source; false without a view, engine service, clip
   * API or list.
   */
  final boolean hasAnyProClip() {
    if (getEditorView() != null) {
      if (getEditorView().getEngineService() != null && getEditorView().getEngineService().getClipApi() != null) {
        EditorOperationListener clipSet = getEditorView().getEngineService().getClipApi();
        List<ClipCacheEntry> clipCaches = clipSet.getClipList();
        if (clipCaches == null) {
          return false;
        }
        for (ClipCacheEntry clipCache : clipCaches) {
          if (EditorClipUtils.isProSource(clipCache.getSourceType())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Purchase callback for the FHD_Export entrance; pro clips are counted at the moment the result
   * arrives.
   */
  final void delayedExport(int pendingType, boolean hasProClip) {
    postDelayedExport(pendingType, hasProClip, hasAnyProClip());
  }

  /**
   * Exports only when hasProClip is true and no clip has a pro source; for example, a purchase
   * with one pro clip in the project does nothing. The 50 ms delay runs on RxJava's computation
   * scheduler, and observeOn brings onExportResult back to the main thread.
   */
  private void postDelayedExport(int pendingType, boolean hasProClip, boolean hasAnyProClip) {
    if (hasProClip && !hasAnyProClip) {
      io.reactivex.Single.just(true)
          .delay(50, TimeUnit.MILLISECONDS)
          .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> onExportResult(pendingType, result));
    }
  }

  /**
   * Same intercept-then-purchase flow as the badge, with entrance Duration_limit; onVipResult
   * clears the tips after a purchase.
   */
  final void onDurationTipClick(View v) {
    if (checkDurationLimit()) return;
    checkIapAndOpen(context, "Duration_limit", purchased -> onVipResult(purchased));
  }

  final void onVipResult(boolean purchased) {
    if (purchased) {
      hideAllVipTips();
    }
  }

  /**
   * Only ever shows the badge; a false result does not hide an existing one.
   */
  final void onHoverCheck(Boolean hasAdvanceFunc) throws Exception {
    if (hasAdvanceFunc) {
      getEditorView().getHoverService().showVipStatus();
    }
  }

  /**
   * A logged-in pro user loses all VIP tips; a pro user who is not logged in takes the second
   * branch. With an engine service, the badge check runs in the background, and the limit tip
   * shows at once when the storyboard exceeds 300 * 1000, the same threshold as isOverDuration.
   */
  final void checkProStatus() {
    if (UserRouter.hasLogin() && IapNativeRouter.isProUser()) {
      hideAllVipTips();
    } else if (getEditorView() != null && getEditorView().getEngineService() != null) {
      subscribeVipCheck();

      QStoryboard storyboard = getEditorView().getEngineService().getStoryboard();
      if (storyboard != null && storyboard.getDuration() > 300 * 1000) {
        getEditorView().getHoverService().showVipStatusView();
      }
    }
  }

  /**
   * A ClipRangeOp in state 2 replays the pending export type through eC. Other events, and a
   * pendingExportType of -1, are ignored.
   */
  private void onEngineEvent(CommandEvent action) {
    if (action instanceof ClipRangeOp) {
      ClipRangeOp rangeOp = (ClipRangeOp) action;
      if (rangeOp.getState() == 2) {
        if (pendingExportType != -1) {
          eC(pendingExportType);
        }
      }
    }
  }

  /**
   * From here on, both Subscribe methods of this class receive events from the default bus on the
   * main thread.
   */
  private void registerEventBus() {
    org.greenrobot.eventbus.EventBus.getDefault().register(this);
  }

  private void unregisterEventBus() {
    if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
      org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
  }

  static void ignoreErrorA(Throwable t) throws Exception {
  }

  /**
   * Error handler for subscribeVipCheck; failed scans are dropped.
   */
  static void ignoreErrorB(Throwable t) throws Exception {
  }

  /**
   * Title bar actions routed back into the controller.
   */
  class ToolbarCallback implements EditorTitleView.EditorTitleCallback {
    private ToolbarCallback() {
    }

    /**
     * The tap is tracked first. If EditorRouter shows the watermark dialog, that dialog takes over
     * and the pro home does not open.
     */
    public void onVip() {
      TitleBarEvents.onProIconClick(getEditorView().getEngineService().getProjectSource());
      if (EditorRouter.showWaterMarkDialog(getEditorView().getHostActivity(), null)) {
        return;
      }

      checkIapAndOpen(AppContextUtils.getContext(), "Edit_Pro_icon", purchased -> onProCheckResult(purchased));
    }

    public void onExport(boolean isGuideHd) {
      checkProAndExport(isGuideHd);
    }

    public void onHelp() {
      openTutorial();
    }

    /**
     * Opens the draft list and tracks the tap along with the project source.
     */
    public void onDraft() {
      showDraftFragment();
      TitleBarEvents.onDraftClick(getEditorView().getEngineService().getProjectSource());
      RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Mode 0 shows an auto-save toast before closing, and closeEditor receives false only in mode
     * 2. Nothing happens without an activity or a mode service.
     */
    public void onClose() {
      if (getEditorView() != null && getEditorView().getHostActivity() != null && getEditorView().getModeService() != null) {
        if (getEditorView().getModeService().getCurrentMode() == 0) {
          ToastUtils.show(AppContextUtils.getContext(), R.string.ve_editor_auto_save_project);
        }
        getEditorView().closeEditor(getEditorView().getModeService().getCurrentMode() != 2);
      }
    }

    final void onProCheckResult(boolean hasPurchased) {
      if (hasPurchased) {
        hideAllVipTips();
      }
    }
  }
}
