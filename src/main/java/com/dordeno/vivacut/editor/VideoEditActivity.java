/*
 * Hosts the video editor screen: it builds five controllers plus an EditorState, and passes this
 * activity to each as the host that supplies layout containers and the other controllers'
 * services. It routes the launch intent, a restored project key, activity results and EventBus
 * events to those controllers. Exit runs as back press, optional confirm dialog, a delayed
 * finishEditing, then reporting in onPrepareExit. The controller fields, the static
 * glideLoaderAppended flag and the static PromotionManager.promotionDisabled flag are shared
 * state. bindViews must run before initControllers, and both must run before the intent or a saved
 * project is handled.
 */
package com.dordeno.vivacut.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.IntentUtils;
import com.dordeno.mobile.component.utils.runtime.RuntimeUtils;
import com.dordeno.vivacut.editor.common.ControllerType;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.glide.GlideSticker;
import com.dordeno.vivacut.editor.glide.GlideStickerLoaderFactory;
import com.dordeno.vivacut.editor.glide.GlideXytLoaderFactory;
import com.dordeno.vivacut.editor.glide.model.XytModel;
import com.dordeno.vivacut.editor.controller.EditorBoardController;
import com.dordeno.vivacut.editor.controller.EditorEngineController;
import com.dordeno.vivacut.editor.controller.EditorPlayerController;
import com.dordeno.vivacut.editor.controller.EditorStageController;
import com.dordeno.vivacut.editor.controller.BoardViewHost;
import com.dordeno.vivacut.editor.controller.EditorState;
import com.dordeno.vivacut.editor.controller.FromTypeProvider;
import com.dordeno.vivacut.editor.controller.HoverLayoutHost;
import com.dordeno.vivacut.editor.controller.LayoutHost;
import com.dordeno.vivacut.editor.controller.ViewGroupHost;
import com.dordeno.vivacut.editor.controller.presenter.EditorMainController;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TemplateHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.prefs.EditorPrefs;
import com.dordeno.vivacut.editor.promotion.PromotionManager;
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodo;
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodoCodeHelper;
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodoCodeModel;
import com.dordeno.vivacut.editor.promotion.editor.PromotionEditorHost;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEndFilmHelper;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
import com.dordeno.vivacut.editor.upgrade.UpgradeBroadcastReceiver;
import com.dordeno.vivacut.editor.upgrade.UpgradeChecker;
import com.dordeno.vivacut.editor.util.ActivityCrashDetector;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.StoryboardUtils;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.editor.widget.toast.ExitToast;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.event.EditorAlertEvent;
import com.dordeno.vivacut.router.event.EditorPromotionEvent;
import com.dordeno.vivacut.router.ads.AdConstants;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.alarm.AlarmRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.push.PushRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbKvReporter;
import com.dordeno.vivacut.router.todocode.TodoJsonKeys;
import com.dordeno.vivacut.router.user.UserChangeObserver;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

public class VideoEditActivity extends AppCompatActivity
        implements HoverLayoutHost, FromTypeProvider, BoardViewHost, ViewGroupHost,
        LayoutHost, PromotionEditorHost {

    /**
     * Filled by bindViews and handed to controllers through the host getters: title by
     * getContainer2, player by getContainer, board by getLayout2, stage by getLayout and content
     * by getRootContentLayout.
     */
    RelativeLayout titleContainer;
    RelativeLayout playerContainer;
    RelativeLayout boardContainer;
    RelativeLayout stageContainer;
    RelativeLayout contentLayout;

    /**
     * Null until initControllers runs and set back to null by releaseControllers; the service
     * getters below return null in that window.
     */
    private EditorEngineController engineController;
    private EditorPlayerController playerController;
    private EditorMainController hoverController;
    private EditorBoardController boardController;
    private EditorStageController stageController;
    /**
     * Exposed as the TemplateHost through getModeService; a template count of exactly 1 triggers
     * both the exit confirm dialog and deletion of the current project on exit.
     */
    private EditorState modeController;


    /**
     * Together with lastBackPressTime this drives the press-twice-to-exit rule with a 2000 ms
     * window; it is used only when the home page config is off.
     */
    private boolean backPressedOnce = false;
    private long lastBackPressTime = 0;

    private int fromType;

    /**
     * Held only when registered by initUpgradeReceiver, so onDestroy unregisters just what this
     * instance registered.
     */
    private UpgradeBroadcastReceiver upgradeReceiver;
    /**
     * Static, so it is shared by every instance in the process; once initGlideLoaders has run,
     * later onCreate calls skip registering the idle handler.
     */
    private static boolean glideLoaderAppended = false;

    /**
     * Registers with EventBus before super.onCreate so events posted during creation reach this
     * instance. A restored project returns early, so the launch intent is not handled on that
     * path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stage 1 of the editor enter record; onResume records stage 2.
        EditorServiceFacade.recordEditorEnter(1);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        ServiceLocator.getService(IAppService.class).fitSystemUi(this, null);

        getLifecycle().addObserver(new ActivityCrashDetector());

        // bindViews comes first because initControllers hands contentLayout to
        // boardController.bindRootLayout, which would otherwise get null.
        bindViews();
        initControllers();

        // The upgrade receiver and check are skipped entirely for this flavor, so upgradeReceiver
        // stays null and onDestroy has nothing to unregister.
        if (!DeviceUserRouter.isVMixFlavor()) {
            initUpgradeReceiver();
        }
        initStartupTasks();

        if (savedInstanceState != null) {
            // The key holds the project URL written by onSaveInstanceState; the 113 request code
            // marks a restored session, while handleIntent uses 114 for a project URL and
            // handleTodoEvent uses 115 for a template file.
            String projectKey = savedInstanceState.getString(activity_save_state_project_key);
            if (!TextUtils.isEmpty(projectKey)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("prjpath", projectKey);
                UserBehaviourRouter.onKVEvent("Dev_Event_Saved_InstanceState", map);

                EditorAnalytics.editorRequestCode = 113;
                engineController.applyTemplate(projectKey, false);

                // Promotions are disabled on both paths while the editor is open; onPause clears
                // the flag only when the activity is finishing.
                PromotionManager.promotionDisabled = true;
                registerIdleGlideInit();
                return;
            }
        }
        // Runs only when no saved project key was found, and needs the controllers built above
        // because it calls into engine and hover controllers.
        handleIntent(getIntent());
        PromotionManager.promotionDisabled = true;
        registerIdleGlideInit();
    }

    /**
     * Run through userObserver whenever the user state changes; it logs the login state and
     * refreshes the push tag.
     */
    final void logLoginAndPushTag() {
        LogUtilsV2.d("hasLogin=" + UserRouter.hasLogin());
        PushRouter.setPushTag(getApplicationContext());
    }

    /**
     * Shared by onSaveInstanceState and onCreate, so the saved project URL and the restore lookup
     * use the same key.
     */
    private final static String activity_save_state_project_key = "activity_save_state_project_key";

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the project URL is saved; with no engine controller, project item or data item
        // nothing is written, and the next onCreate falls through to handleIntent.
        super.onSaveInstanceState(outState);
        if (null != engineController) {
            ProjectItem projectItem = engineController.getProjectItem();
            if (null != projectItem && null != projectItem.mProjectDataItem) {
                outState.putString(activity_save_state_project_key, projectItem.mProjectDataItem.strPrjURL);
            }
        }
    }

    /**
     * Registers userObserver here; onDestroy removes it. Purchases are restored only for the dome
     * flavor with a logged-in user.
     */
    private void initStartupTasks() {
        UserRouter.addObserver(userObserver);
        applyTestAbConfig();
        if (AlarmRouter.getIsNewUser(this)) {
            AlarmRouter.setNewUserAlarm(this);
        }
        if (DeviceUserRouter.isDomeFlavor() && UserRouter.hasLogin()) {
            IapRouter.restore();
        }

        recordAppsflyerStatus();

        IEditorServiceImpl.organicStatusCheck();
    }

    private void registerIdleGlideInit() {
        // Checked again inside the handler's effect: initGlideLoaders sets the flag, so only
        // instances created before it first runs can add the handler.
        if (!glideLoaderAppended) {
            // Register the custom Glide loaders once, when the main thread is idle
            Looper.myQueue().addIdleHandler(VideoEditActivity::initGlideLoaders);
        }
    }

    /**
     * Used as a MessageQueue.IdleHandler: returning false removes the handler after its first run,
     * so the loaders are appended once per registration. It appends Bitmap loaders for XytModel
     * and GlideSticker to the shared Glide registry and logs the elapsed milliseconds.
     */
    static boolean initGlideLoaders() {
        long s = System.currentTimeMillis();
        Glide.get(AppContextHolder.getAppContext()).getRegistry().append(XytModel.class, Bitmap.class, new GlideXytLoaderFactory());
        Glide.get(AppContextHolder.getAppContext()).getRegistry().append(GlideSticker.class, Bitmap.class, new GlideStickerLoaderFactory());
        glideLoaderAppended = true;
        Log.d("\u8017\u65f6\u7edf\u8ba1", "glideAppendXytLoaderFactory: " + (System.currentTimeMillis() - s));
        return false;
    }

    private void recordAppsflyerStatus() {
        // The flag lives in editor prefs, so the report happens at most once per install rather
        // than once per launch.
        boolean isAppsflyerAlreadyRecorded = EditorPrefs.getBoolean("mmkv_event_record_flag", false);
        // Reports only when checkRunCount(1) passes and the flag is unset; the flag is written
        // before reporting, so a failure while reporting still prevents a repeat.
        if (RuntimeUtils.checkRunCount(1) && !isAppsflyerAlreadyRecorded) {
            EditorPrefs.putBoolean("mmkv_event_record_flag", true);

            boolean isAppsflyerDataLoaded = AppsflyerRouter.isDataLoaded();

            HashMap<String, String> reqHashMap = new HashMap<>();
            reqHashMap.put("result", isAppsflyerDataLoaded + "");
            UserBehaviourRouter.onKVEvent("Dev_Event_Edit_Enter_Appsflyer_DataLoaded", reqHashMap);

            // The organic result is reported only when the attribution data has loaded, since
            // isOrganic is asked only after isDataLoaded returned true.
            if (isAppsflyerDataLoaded) {
                boolean isAppsflyerOrganic = AppsflyerRouter.isOrganic();

                HashMap<String, String> reqHashMap2 = new HashMap<>();
                reqHashMap2.put("from", isAppsflyerOrganic + "");
                UserBehaviourRouter.onKVEvent("Dev_Event_Edit_Enter_Appsflyer_DataLoaded_Success", reqHashMap2);
            }
        }
    }

    /**
     * Reports the current integer values of the landing page and tip display configs as strings,
     * each on every editor creation.
     */
    private void applyTestAbConfig() {
        TestAbKvReporter.reportLandingPageResult(String.valueOf(TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.landingPage)));
        TestAbKvReporter.reportTipShowOrNotResult(String.valueOf(TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.tipShowOrNot)));
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.content_layout);
        titleContainer = findViewById(R.id.title_container);
        boardContainer = findViewById(R.id.board_container);
        stageContainer = findViewById(R.id.stage_container);
        playerContainer = findViewById(R.id.player_container);
    }

    /**
     * releaseControllers runs first so a repeated call replaces old controllers instead of leaking
     * them. onPreInit runs in engine, player, hover, board, stage order, while lifecycle observers
     * are added as engine, player, hover, stage, board, which sets the order they get lifecycle
     * callbacks.
     */
    private void initControllers() {
        releaseControllers();
        modeController = new EditorState();

        engineController = new EditorEngineController(getApplicationContext(), ControllerType.ENGINE, this);
        playerController = new EditorPlayerController(getApplicationContext(), ControllerType.PLAYER, this);
        hoverController = new EditorMainController(getApplicationContext(), ControllerType.HOVER, this);
        stageController = new EditorStageController(getApplicationContext(), ControllerType.STAGE, this);
        boardController = new EditorBoardController(getApplicationContext(), ControllerType.BOARD, this);

        engineController.onPreInit();
        playerController.onPreInit();
        hoverController.onPreInit();
        boardController.onPreInit();
        stageController.onPreInit();

        getLifecycle().addObserver(engineController);
        getLifecycle().addObserver(playerController);
        getLifecycle().addObserver(hoverController);
        getLifecycle().addObserver(stageController);
        getLifecycle().addObserver(boardController);

        boardController.bindRootLayout(contentLayout);
    }

    /**
     * Calls onDataReady on each existing controller and then nulls its field; on the first call
     * from initControllers every field is null and nothing runs. modeController is released but
     * not nulled, and initControllers replaces it right after.
     */
    private void releaseControllers() {
        if (engineController != null) {
            engineController.onDataReady();
            engineController = null;
        }

        if (playerController != null) {
            playerController.onDataReady();
            playerController = null;
        }

        if (hoverController != null) {
            hoverController.onDataReady();
            hoverController = null;
        }

        if (boardController != null) {
            boardController.onDataReady();
            boardController = null;
        }

        if (stageController != null) {
            stageController.onDataReady();
            stageController = null;
        }

        if (modeController != null) {
            modeController.release();
        }
    }

    @Override
    public void closePanel() {
        // Finishes with the custom transition from finish() and then posts an AdConstants event
        // for subscribers elsewhere.
        finish();
        EventBus.getDefault().post(new AdConstants());
    }

    /**
     * Each service getter returns the matching controller's model, or null when controllers are
     * not built or have been released.
     */
    @Override
    public ViewCallbacks getHoverService() {
        if (hoverController != null) {
            return hoverController.getModel();
        }
        return null;
    }

    @Override
    public EngineHost getEngineService() {
        if (engineController != null) {
            return engineController.getModel();
        }
        return null;
    }

    @Override
    public TimelineHost getBoardService() {
        if (boardController != null) {
            return boardController.getModel();
        }
        return null;
    }

    @Override
    public PlayerView getPlayerService() {
        if (playerController != null) {
            return playerController.getModel();
        }
        return null;
    }

    @Override
    public StageHost getStageService() {
        if (stageController != null) {
            return stageController.getModel();
        }
        return null;
    }

    @Override
    public RelativeLayout getRootContentLayout() {
        return contentLayout;
    }

    @Override
    public TemplateHost getModeService() {
        return modeController;
    }

    @Override
    public ViewGroup getContainer2() {
        return titleContainer;
    }

    @Override
    public void onBackAction(boolean fromTemplate) {
        handleBackPress(fromTemplate);
    }

    @Override
    public int getFromType() {
        return fromType;
    }

    @Override
    public RelativeLayout getLayout2() {
        return boardContainer;
    }

    @Override
    public RelativeLayout getLayout() {
        return stageContainer;
    }

    @Override
    public ViewGroup getContainer() {
        return playerContainer;
    }

    @Override
    public void onBackPressed() {
        // The system back key always goes through handleBackPress with fromTemplate false, so
        // panels may consume it unless the template stage rule applies.
        handleBackPress(false);
    }

    /**
     * Decides in order: whether panels may consume the press, the double-press gate, then a
     * confirm dialog or direct finishEditing. Example with the home page off: a press at t=0 shows
     * the toast and returns; a press at t=1500 passes because 1500 is not over 2000, hides the
     * toast and continues; a press at t=2500 instead restarts the window and shows the toast
     * again.
     */
    private void handleBackPress(boolean fromTemplate) {
        boolean letPanelsHandleBack = true;
        // In the template stage (unless the hover panel reports otherwise) or when called from a template,
        // the hover and stage panels don't get to consume the back press
        if (stageController.getLastStageView() != null && stageController.getLastStageView().getStage() ==
                EditorStage.EDIT_MODE_TEMPLATE && !hoverController.isExportFragmentAdded()) {
            letPanelsHandleBack = false;
        } else if (fromTemplate) {
            letPanelsHandleBack = false;
        }
        if (letPanelsHandleBack) {
            // Hover is asked first; if it consumes the press the stage controller is not asked at
            // all.
            if (hoverController.handleBackPress() || stageController.handleBackPress()) {
                return;
            }
        }

        if (!TestAbConfigRouter.isHomePageEnabled()) {
            // After the gate is passed once, backPressedOnce stays true, so only the time since
            // lastBackPressTime decides later presses.
            if (!backPressedOnce || System.currentTimeMillis() - lastBackPressTime > 2000) {
                backPressedOnce = true;
                lastBackPressTime = System.currentTimeMillis();
                ExitToast.show(getApplicationContext());
                return;
            } else {
                ExitToast.hide();
            }
        }

        // With exactly one template the user must confirm, since exiting deletes that project; the
        // dialog is not cancelable and Cancel has no callback, so editing continues.
        if (modeController != null && modeController.getTemplateCount() == 1) {
            MaterialDialog exitDialog = new MaterialDialog.Builder(getHostActivity())
                    .title(R.string.ve_editor_template_exit_confirm)
                    .positiveText(R.string.app_commom_msg_ok)
                    .positiveColor(ContextCompat.getColor(this, R.color.main_color))
                    .cancelable(false)
                    .negativeText(R.string.common_msg_cancel)
                    .negativeColor(ContextCompat.getColor(this, R.color.color_212121))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finishEditing();
                        }
                    })
                    .build();

            exitDialog.show();
        } else {
            finishEditing();
        }
    }

    /**
     * A storyboard state above 0 is treated as pending engine work: a loading dialog is shown and
     * exit waits 700 ms instead of 10 ms. Single.delay runs the timer off the main thread, so
     * observeOn moves the result back to the main thread before BooleanResultConsumer, built
     * around this activity, receives it.
     */
    void finishEditing() {
        boolean isPopupVisible = engineController.getStoryboardState() > 0;

        if (isPopupVisible) {
            DialogUtils.showLoading(VideoEditActivity.this);
        }
        Single.just(true)
                .delay(isPopupVisible ? 700 : 10, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BooleanResultConsumer(this));
    }

    /**
     * Reloads the storyboard before counting layers, so the reported layer count reflects the
     * current state; layers are reported only when a project path is set. The exit report flags
     * projects whose path contains "demovvc". resumeTemplateEdit may delete the project
     * afterwards, so reports come first. With the home page off the activity is not finished here;
     * the hover loading dialog is shown instead. The final dismissLoading pairs with the loading
     * shown in finishEditing.
     */
    void onPrepareExit(Boolean aBoolean) {
                        engineController.reloadStoryboard();
                        if (getEngineService() != null && !TextUtils.isEmpty(getEngineService().getProjectPath())) {
                            EditorAnalytics.reportLayersAmount(StoryboardUtils.countLayers(getEngineService().getStoryboard()));
                        }
                        EditorAnalytics.reportEngineQueueSize(engineController.getStoryboardState());
                        EditorAnalytics.reportEditExit(engineController.getProjectPath() != null && engineController.getProjectPath().contains("demovvc"));
                        resumeTemplateEdit();
                        if (!TestAbConfigRouter.isHomePageEnabled()) {
                            hoverController.showLoadingDialog();
                        } else {
                            finish();
                            EventBus.getDefault().post(new AdConstants());
                        }
                        DialogUtils.dismissLoading();
    }

    /**
     * Deletes the current project only when there is exactly one template and an engine service
     * exists; with no mode service nothing happens.
     */
    private void resumeTemplateEdit() {
        if (getModeService() != null) {
            if (getModeService().getTemplateCount() == 1) {
                if (getEngineService() != null) {
                    getEngineService().deleteCurrentProject();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        UserBehaviourRouter.onResume(this);
        EditorServiceFacade.recordEditorEnter(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Promotions are turned back on only when the editor is really leaving; a pause while
        // staying alive keeps them disabled.
        if (isFinishing()) {
            PromotionManager.promotionDisabled = false;
        }

        UserBehaviourRouter.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped here, even successful ones, so handleActivityResult
        // never sees a null intent from this path.
        if (data == null) {
            return;
        }
        handleActivityResult(requestCode, resultCode, data);
    }

    private void handleGalleryResult(int requestCode, int resultCode, List<MediaMissionModel> missionList, MediaMissionModel mission, int todoCode) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 101
                || requestCode == 103
                || requestCode == 105) {
            // The ratio event is sent for all three codes even when the media list is empty; clips
            // are inserted only for a non-empty list.
            hoverController.onRatioChangedEvent(requestCode);

            if (missionList != null && missionList.size() > 0) {
                // Code 103 starts a new movie: the current project is released, its URL cleared
                // and the draft panel hidden before clips are inserted.
                if (requestCode == 103) {
                    engineController.releaseProject(true);
                    engineController.clearProjectUrl();
                    hoverController.hideDraftPanel();
                }

                if (requestCode == 103
                        || requestCode == 101) {
                    EditorAnalytics.editorRequestCode = requestCode;
                    EditorAnalytics.reportEditorEnter("New_movie");
                }

                // The end film picture is appended for 101 and 103 only, and only when the
                // watermark feature is off.
                if (requestCode != 105 && !WaterMarkView.isFeatureEnabled()) {
                    ClipEndFilmHelper.companion.addEndFilmPicture(missionList);
                }
                List<ClipCacheEntry> clipList = new ArrayList<>(missionList.size());
                for (MediaMissionModel media : missionList) {
                    clipList.add(EditorUtils.fillSpecFromMission(media, null));
                }
                // Code 105 inserts into the open project as EDITOR_INSERT; 101 and 103 use
                // CREATE_INSERT.
                ClipSource insertType = requestCode == 105
                        ? ClipSource.EDITOR_INSERT
                        : ClipSource.CREATE_INSERT;
                engineController.insertClips(clipList, insertType);

                AlarmRouter.setProjectUnExportAlarm(this);
                AlarmRouter.setNoExportProjectUrl(engineController.getProjectPath());
            }
        } else if (requestCode == 102) {
            stageController.dispatchSingleFile(mission, todoCode);
        } else if (requestCode == 106 || requestCode == 108) {
            stageController.dispatchSingleFile(mission, 106);
        } else if (requestCode == 104) {
            // Rebuild on resume is turned off before leaving for extraction, so the player is not
            // rebuilt when the editor comes back.
            playerController.setRebuildOnResume(false);
            VideoEditorNavigator.openVideoExtract(this, mission.getFilePath(), -1);
        } else if (requestCode == 107) {
            stageController.dispatchFiles(missionList, todoCode);
        } else if (requestCode == 109) {
            // The single mission wins; the list is used only when there is no single mission and
            // the list is not empty.
            if (mission != null) {
                stageController.dispatchSingleFile(mission, todoCode);
            } else if (!(missionList == null || missionList.isEmpty())) {
                stageController.dispatchFiles(missionList, todoCode);
            }
        }
    }

    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        List<MediaMissionModel> missionList = data.getParcelableArrayListExtra("intent_result_key_media_list");
        MediaMissionModel mission = getMediaFromResult(requestCode, data);
        int todoCode = data.getIntExtra("intent_result_key_single_todo_code", -1);
        LogUtils2.d("VideoEditActivity",  "gallery------------Activity onActivityResult------------todoCode: " +  todoCode);

        handleGalleryResult(requestCode, resultCode, missionList, mission, resolveTodoCode(todoCode, mission));
    }

    /**
     * Code 108 returns its media under a different extra key than every other request code.
     */
    private MediaMissionModel getMediaFromResult(int requestCode, Intent data) {
        return requestCode != 108
                ? data.getParcelableExtra("intent_result_key_single_media")
                : data.getParcelableExtra("intent_back_key_video_model");
    }

    private int resolveTodoCode(int todoCode, MediaMissionModel mission) {
        if (mission != null && mission.getTodoModel() != null && mission.getTodoModel().templateEventCode != -1) {
            return mission.getTodoModel().templateEventCode;
        }
        return todoCode;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (handleTodoEvent(intent)) {
            return;
        }
        String prjUrl = IntentUtils.getString(intent, "intent_key_prj_url");
        if (!TextUtils.isEmpty(prjUrl)) {
            // The unexported project alarm is set from the intent URL only when the home page
            // config is on.
            if (TestAbConfigRouter.isHomePageEnabled()) {
                AlarmRouter.setProjectUnExportAlarm(this);
                AlarmRouter.setNoExportProjectUrl(IntentUtils.getString(intent, "intent_key_prj_url"));
            }
            EditorAnalytics.editorRequestCode = 114;
            engineController.applyTemplate(prjUrl, false);
            return;
        }
        int requestCode = IntentUtils.getInt(intent, "intent_key_request_code", 0);
        int resultCode = IntentUtils.getInt(intent, "intent_key_result_code", 0);
        if (resultCode != RESULT_OK) {
            return;
        }
        Bundle b = IntentUtils.getBundle(intent, "intent_key_media_bundle");
        if (b != null) {
            MediaMissionModel mission = b.getParcelable("intent_result_key_single_media");
            List<MediaMissionModel> missionList = b.getParcelableArrayList("intent_result_key_media_list");
            AndroidSchedulers.mainThread().scheduleDirect(
                    () -> onGalleryResult(requestCode, resultCode, missionList, mission), 50, TimeUnit.MILLISECONDS);
            hoverController.setSnsInfo(b.getString("intent_key_sns_type"), b.getString("intent_key_sns_text"));
            hoverController.setHashTag(b.getString("intent_key_hashtag"));
        }

    }

    /**
     * Accepts a raw List so the lambda in handleIntent can pass the bundle list straight to
     * handleGalleryResult.
     */
    final void onGalleryResult(int requestCode, int resultCode, List missionList, MediaMissionModel mission) {
        handleGalleryResult(requestCode, resultCode, missionList, mission, 0);
    }

    /**
     * Returns true only for code 101 with an existing file, which ends handleIntent. Code 100
     * opens the tutorial but returns false, so handleIntent goes on to the project URL and media
     * bundle. Bad JSON is printed and counts as not dispatched.
     */
    private boolean handleTodoEvent(@NonNull Intent intent) {
        String todoJsonStr = IntentUtils.getString(intent, "intent_key_todo_event");
        boolean dispatched = false;
        if (!TextUtils.isEmpty(todoJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(todoJsonStr);
                int todoCode = jsonObject.optInt(TodoJsonKeys.todoCodeKey, 0);
                if (todoCode == 100) {
                    if (hoverController != null) {
                        AlarmRouter.setNewUserBehavior(this);
                        hoverController.openTutorialOrLesson();
                    }
                } else if (todoCode == 101) {
                    String tempFilePath = jsonObject.optString(TodoJsonKeys.jsonParamKey, "");
                    if (FileUtils.isFileExisted(tempFilePath)) {
                        EditorAnalytics.editorRequestCode = 115;
                        getEngineService().applyTemplate(tempFilePath, true);
                        AlarmRouter.setProjectNoExportBehavior(this);
                        dispatched = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dispatched;
    }

    private void initUpgradeReceiver() {
        // With the home page config on nothing is registered and no check is made; onDestroy uses
        // the same condition before unregistering.
        if (TestAbConfigRouter.isHomePageEnabled()) {
            return;
        }
        // The receiver is a shared singleton; this instance registers it and sets itself as
        // listener only when its own field is still empty, but the upgrade check runs on every
        // call.
        if (upgradeReceiver == null) {
            upgradeReceiver = UpgradeBroadcastReceiver.getInstance();
            upgradeReceiver.register();
            UpgradeBroadcastReceiver.getInstance().setListener(this);
        }
        UpgradeChecker.checkUpgrade();
    }

    /**
     * Receives the joined feature labels emitted by createEventObservable and passes them to
     * IapRouter.logProInfo.
     */
    static void saveProInfo(String inAppKey) throws Exception {
        IapRouter.logProInfo(inAppKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditorAlertEvent event) {
        // The storyboard scan runs on the io scheduler; the result goes to saveProInfo and
        // failures go to EditorErrorConsumer.INSTANCE.
        createEventObservable().subscribe(VideoEditActivity::saveProInfo, EditorErrorConsumer.INSTANCE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditorPromotionEvent event) {
        IEditorService service = ServiceLocator.getService(IEditorService.class);
        if (service == null) {
            return;
        }

        String todoJson = service.getEditorPromotionTodoContent();
        int todoCode = service.getEditorPromotionTodoCode();

        boolean todoEvent = !TextUtils.isEmpty(todoJson) && todoCode != 0;
        if (todoEvent) {
            try {
                JSONObject object = new JSONObject(todoJson);
                fromType = object.getInt("downlaod_pop_type");

                getModeService().setAuthorName(EditorPromotionTodo.Companion.getInstance().getAuthorName());
                getModeService().setTemplateId(EditorPromotionTodo.Companion.getInstance().getTemplateId());
                getModeService().setTemplateType(EditorPromotionTodo.Companion.getInstance().getTemplateType());
                getHoverService().showLoading();
            } catch (Exception err) {
            }

            EditorPromotionTodoCodeHelper codeHelper = new EditorPromotionTodoCodeHelper(this, todoCode, todoJson);
            codeHelper.loadNextTodo();
            // The helper is added as a lifecycle observer after loadNextTodo starts, so it follows
            // this activity's lifecycle from then on.
            getLifecycle().addObserver(codeHelper);
        }

        service.setEditorPromotionTodoInfo(0, null);
        EditorPromotionTodo.Companion.getInstance().setAuthorName(null);
        EditorPromotionTodo.Companion.getInstance().setTemplateId(null);
        EditorPromotionTodo.Companion.getInstance().setTemplateType(-1);
    }

    private Observable<String> createEventObservable() {
        // Each subscription runs a fresh scan on the io scheduler; the emitted value is the labels
        // string, or an empty string if the scan throws.
        return Observable.create(this::collectAdvancedFeatures).subscribeOn(Schedulers.io());
    }

    /**
     * A LinkedHashMap keyed by EffectKind keeps insertion order and allows one label per kind, so
     * labels come out in check order. The last three color curve kinds share the same label text,
     * so the list can repeat it. Example: if only a pro transition and a glitch effect are found,
     * the emitted string has the form "[label1, label2]"; with no matches it is "[]".
     */
    final void collectAdvancedFeatures(ObservableEmitter<String> observer) throws Exception {
        try {
            Map<EffectKind, String> kindMap = new LinkedHashMap<>();
            EngineHost engineService = getEngineService();
            QStoryboard storyboard = engineService.getStoryboard();
            QEngine qEngine = engineService.getEngine();

            if (TransitionHelper.hasProTransition(storyboard)) {
                kindMap.put(EffectKind.Transition, "\u9ad8\u7ea7\u8f6c\u573a");
            }
            if (FilterUtils.hasRestrictedClip(storyboard) || CollageUtils.hasCollageFilter(storyboard)) {
                kindMap.put(EffectKind.Filter, "\u9ad8\u7ea7\u6ee4\u955c");
            }
            if (CollageUtils.hasCollageOverlay(storyboard)) {
                kindMap.put(EffectKind.Collage_Overlay, "\u9ad8\u7ea7\u6df7\u5408\u6a21\u5f0f");
            }
            if (GlitchUtils.hasGlitchEffect(storyboard)) {
                kindMap.put(EffectKind.Glitch, "\u9ad8\u7ea7\u7279\u6548");
            }
            if (EditorClipUtils.hasNonDefaultEffect(qEngine, storyboard)) {
                kindMap.put(EffectKind.Adjust, "\u53c2\u6570\u8c03\u6574");
            }
            if (EditorClipUtils.hasColorCurve(qEngine, storyboard)) {
                kindMap.put(EffectKind.ColorCurve, "\u989c\u8272\u66f2\u7ebf");
            }
            if (CollageUtils.hasCollageColorCurve(storyboard)) {
                kindMap.put(EffectKind.CollageColorCurve, "\u989c\u8272\u66f2\u7ebf");
            }
            if (CollageUtils.hasStickerColorCurve(storyboard)) {
                kindMap.put(EffectKind.StickerColorCurve, "\u989c\u8272\u66f2\u7ebf");
            }
            observer.onNext(new ArrayList<>(kindMap.values()).toString());
        } catch (Exception e) {
            observer.onNext("");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no EventBus event reaches this instance during
        // teardown.
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        // After the activity is destroyed the feature scan runs once more on io and its result is
        // saved locally; the scan still reads the engine service through the controller fields,
        // which are not cleared here.
        createEventObservable().subscribe(VideoEditActivity::saveProInfoLocal, ThrowableConsumer.INSTANCE);
        // Unregistered only under the same home page condition used when registering, and the
        // field is cleared so this cannot repeat.
        if (upgradeReceiver != null && !TestAbConfigRouter.isHomePageEnabled()) {
            upgradeReceiver.unregister();
            upgradeReceiver = null;
        }

        if (null != userObserver) {
            UserRouter.removeObserver(userObserver);
            userObserver = null;
        }
    }

    static void ignoreError(Throwable throwable) {
    }

    /**
     * Receives the joined feature labels from the scan in onDestroy and stores them through
     * AppRouter.
     */
    static void saveProInfoLocal(String inAppKey) throws Exception {
        AppRouter.saveGlobleProInfoToLocal(inAppKey);
    }

    /**
     * Registered in initStartupTasks and removed and nulled in onDestroy; each user change runs
     * logLoginAndPushTag.
     */
    UserChangeObserver userObserver = () -> logLoginAndPushTag();

    @Override
    public void finish() {
        // Every finish, including those from closePanel and onPrepareExit, uses the editor's
        // custom exit animation.
        super.finish();
        overridePendingTransition(R.anim.anim_main_enter, R.anim.anim_main_exit);
    }

    @Override
    public void dismissPromotion() {
        // Shows the shared loading dialog on this activity; showPromotion below dismisses the same
        // dialog.
        DialogUtils.showLoading(VideoEditActivity.this);
    }

    @Override
    public void showPromotion() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void handleMediaMission(MediaMissionModel mission) {
        stageController.dispatchSingleFile(mission, -1);
    }


    @Override
    public void handleTodoCode(EditorPromotionTodoCodeModel todoCodeModel) {
        hoverController.setSnsInfo(todoCodeModel.getSnsType(), todoCodeModel.getSnsText());
        hoverController.setHashTag(todoCodeModel.getHashTag());
        // The string comparison puts the literal first, so a null edit mode simply skips the
        // block. Modes "60" and "61" set editor mode 1 and start playback.
        if ("60".equals(todoCodeModel.getEditMode()) || "61".equals(todoCodeModel.getEditMode())) {
            modeController.setEditorMode(1);
            playerController.play();
        }
    }

    @NonNull
    @Override
    public FragmentActivity getHostActivity() {
        // Used as the dialog host for the exit confirmation and by promotion helpers that need a
        // FragmentActivity.
        return this;
    }
}
