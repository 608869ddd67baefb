/*
 * Manages one editing project from start to teardown. At pre-init it either prepares and opens a
 * demo project or scans and loads the saved project list. It loads a project through
 * ProjectService and learns the outcome from a local broadcast receiver. Once a project is ready,
 * it prepares the storyboard and builds the clip, timeline and effect editors around one shared
 * command executor. The executor's callbacks push each new storyboard into the project item and
 * the player, schedule timeline refreshes on the main thread, and feed a debounced stream that
 * updates the stored project. projectUrl is the shared key that most lookups resolve through, and
 * registerLoadReceiver must run before bindProjectToReceiver, which uses the receiver it creates.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.HashUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.runtime.RuntimeInfo;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.ControllerType;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;
import com.dordeno.vivacut.editor.common.ReloadProjectEvent;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.listener.EditorListener;
import com.dordeno.vivacut.editor.controller.listener.observer.ObserverRegistry;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.engine.DemoProjectHelper;
import com.dordeno.vivacut.editor.engine.ProjectService;
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodo;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEndFilmHelper;
import com.dordeno.vivacut.editor.util.ActivityCrashDetector;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.LaunchPrefs;
import com.dordeno.vivacut.router.app.crash.CrashException;
import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.event.ProjectLoadedEvent;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.base.operate.CommandExecutor;
import com.dordeno.xiaoying.base.operate.ExecutorCallback;
import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.DefaultCommandExecutor;
import com.dordeno.xiaoying.base.operate.result.ResultListener;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.config.SdkConfig;
import com.dordeno.xiaoying.sdk.editor.clip.ClipOperator;
import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipTransformAction;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManagerImpl;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.proxy.DefaultProxy;
import com.dordeno.xiaoying.sdk.editor.proxy.ProxyApi;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.SizeUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The controller passes itself to setModel, so it is both controller and EngineHost. Most host
 * getters look up the project item or storyboard by projectUrl at call time, so their results
 * follow whichever project is current.
 */
public class EditorEngineController extends BaseEditorController<FromTypeProvider, EngineHost> implements EngineHost {
    private static final String TAG = "EditorEngineController";
    /**
     * The three editors are created together in initProjectRegistry. releaseProject sets
     * clipEditor and timelineEditor to null, but effectEditor keeps its last instance.
     */
    private EditorOperationListener clipEditor;
    private EditorOperateManager timelineEditor;
    private ProxyApi effectEditor;

    /**
     * This is the command executor shared by all three editors. Undo, redo, save, prepare and
     * event observers all go through it. It stays null until a project becomes ready, and
     * prepareEngine, saveProject and addEventListener call it without a null check, so they need a
     * ready project.
     */
    private CommandExecutor storyboardManager;
    private EngineHolder engineHolder;
    private EngineState projectManager;// 工程管理器

    /**
     * The width is the screen width and the height is the screen height minus the bottom bar.
     * updateEditSize changes this same object in place, so a reference returned by getEditSize
     * sees later changes.
     */
    private VeMSize screenSize;// 编辑区尺寸

    /**
     * This is set only on the demo-project path. trackDemoLoadCost reads it to measure how long
     * the demo load took.
     */
    private static long startTime;
    private boolean projectReady;// 工程加载完成
    private io.reactivex.disposables.Disposable projectLoadDisposable;
    /**
     * The receiver is created once and reused for every later load or scan. The URL it stores
     * tells onProjectLoaded which path the load broadcast refers to.
     */
    private volatile ProjectLoadReceiver loadReceiver;// 工程加载广播
    /**
     * This is assigned when the stream built in initProjectRegistry is subscribed. Each onNext
     * call feeds the debounced stream that ends in onSaveComplete.
     */
    private io.reactivex.ObservableEmitter<Boolean> readyEmitter;
    /**
     * These observers get onBoardClosed when a project becomes ready and setPanelVisible when it
     * is released.
     */
    private ObserverRegistry<EditorListener> listeners = new ObserverRegistry<>();
    private String projectUrl;
    private boolean insertingClip = false;
    /**
     * insertClipsAt sets this when it creates a project. onSaveComplete consumes it and then
     * resets it, so the creation is reported once.
     */
    private boolean newProjectCreated = false;
    /**
     * This holds the last isModified value from the executor. reloadStoryboard passes it on to
     * ProjectService.saveProject.
     */
    private boolean modified = false;

    public EditorEngineController(Context context, ControllerType type, FromTypeProvider provider) {
        super(context, type, provider);
        setModel(this);
        // The EventBus registration lets onReloadProject receive events. onDataReady removes it
        // again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();

        projectManager = EngineState.getInstance();
        engineHolder = EngineHolder.getInstance();

        // Worked example: a screen 2400 high with a bottom bar of 600 gives an edit height of
        // 1800.
        int tabHeight = DimenUtils.getScreenHeight() - EditorAnimConfig.bottomBarHeight;
        screenSize = new VeMSize(DimenUtils.getScreenWidth(), tabHeight);

        int landingTab = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.landingPage);
        // The demo project is chosen only when all four conditions hold: the user is not a
        // returning user, this is the first launch, the landing-page config is 0, and the user is
        // not a restricted user. Any other case takes the normal path.
        if (!DeviceUserRouter.isReturningUser() && LaunchPrefs.isFirstLaunch()
                && landingTab == 0 && !TestAbConfigRouter.isRestrictionUser()) {
            // 演示工程
            LogUtils.e(TAG, "-----Load Demo Project------");
            startTime = System.currentTimeMillis();
            // The demo project is prepared on the io thread. The result is delayed 50 ms and then
            // delivered to openProject on the main thread with the prepared project path.
            io.reactivex.disposables.Disposable disposable = DemoProjectHelper.prepareDemoProject(context)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .delay(50, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::openProject);
            compositeDisposable.add(disposable);
        } else {
            // 普通工程
            openOrCreateProject();
        }

    }

    // 加载演示工程
    void openProject(String prjPath) throws Exception {
        EditorAnalytics.pageAlphaMode = 111;
        // With false, the load is delayed 50 ms. The first-launch flag is marked done right after
        // the load is scheduled, before its result broadcast arrives.
        applyTemplate(prjPath, false);
        LaunchPrefs.setFirstLaunchDone();
    }

    // 加载普通工程
    private void openOrCreateProject() {
        // With status 0, only the project list is loaded, on an io thread, and no receiver is
        // registered. Otherwise, restricted users stop here, and other users scan only when sdcard
        // permission is granted.
        if (SdkConfig.getStatus() == 0) {
            io.reactivex.disposables.Disposable disposable = io.reactivex.Single.just(true)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(this::initSdkStorage);
            compositeDisposable.add(disposable);
        } else {
            if (TestAbConfigRouter.isRestrictionUser()) {
                return;
            }
            IPermissionDialog iPermissionDialog = ServiceLocator.getService(IPermissionDialog.class);
            if (iPermissionDialog.hasSdcardPermission()) {
                // The receiver is registered before the scan starts, so the scan-feedback
                // broadcast has a listener when it arrives.
                registerLoadReceiver();
                ProjectService.scanProjects(context);
            }
        }
    }

    /**
     * The Boolean argument only comes from the Single and is ignored. The project list is loaded
     * with false as the second argument.
     */
    void initSdkStorage(Boolean bool) throws Exception {
        EngineState.getInstance()
                .loadProjectList(context, false);
    }

    /**
     * Back on top, after another editor (one that the draft panel opens) made its project the
     * engine's current one: this editor's project is the current one again, for export and save.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // An empty URL is not pushed, so a cleared editor does not overwrite the current project
        // that another editor set.
        if (!TextUtils.isEmpty(projectUrl)) {
            projectManager.setCurrentProjectUrl(projectUrl);
        }
    }

    //清空当前工程的信息
    public void clearProjectUrl() {
        // An empty URL is what isProjectEmpty, getProjectItem and reloadStoryboard treat as no
        // project.
        projectUrl = "";
        // Pushing the empty URL keeps the engine's current project in step with this controller.
        projectManager.setCurrentProjectUrl(projectUrl);
    }

    // region clip opertion

    public void insertClips(List<ClipCacheEntry> cacheList, ClipSource listener) {
        // A position of -1 tells addClipsAtPosition to pick the insertion point from the playhead.
        insertClipsAt(cacheList, listener, -1);
    }

    // 插入剪辑列表
    private void insertClipsAt(List<ClipCacheEntry> cacheList, ClipSource listener, int position) {
        // If no project file exists at projectUrl, a new project is created and made ready
        // synchronously. That builds clipEditor before the delayed insert runs; without it,
        // addClipsAtPosition would find clipEditor null and return.
        if (!FileUtils.isFileExisted(projectUrl)) {
            projectUrl = projectManager.createProject(context, null, null);
            newProjectCreated = true;
            ActivityCrashDetector.setCurrentProjectPath(projectUrl);
            // 新建工程准备
            onProjectReady();
        }
        LogUtils.i(TAG, "--------Insert_clip from gallery");
        // isInsertingClip reports this flag. It is reset only inside addClipsAtPosition.
        insertingClip = true;

        // The insert is handed to EngineListTask on the main thread after 100 ms, along with this
        // controller, the position, the clip list and the source.
        io.reactivex.disposables.Disposable disposable = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                .scheduleDirect(new EngineListTask(this, position, cacheList, listener), 100, TimeUnit.MILLISECONDS);
        compositeDisposable.add(disposable);

    }


    void addClipsAtPosition(int position, List<ClipCacheEntry> cacheList, ClipSource listener) {
        // This early return leaves insertingClip set to true, because only the line below resets
        // it.
        if (clipEditor == null){
            return;
        }

        int pos = 0;
        // Worked example: with -1 and three clips, the index of the clip under the playhead goes
        // to findInsertIndex. If that returns 4, which is past the size of 3, it is reduced to 3.
        // With an empty clip list, pos stays 0.
        if (position == -1 && clipEditor.getClipList().size() != 0) {
            // 按播放位置计算插入点
            long time = getMvpView().getPlayerService().getPlayerCurrentTime();
            int clipIndex = clipEditor.indexOfTime(time);
            pos = ClipEndFilmHelper.companion.findInsertIndex(clipIndex, clipEditor.getClipList());
            if (pos > clipEditor.getClipList().size()){
                pos--;
            }
        }

        // An explicit position p inserts after clip p. For example, position 2 inserts at index 3.
        clipEditor.insertClips(position != -1 ? position + 1 : pos, cacheList, listener);
        insertingClip = false;
    }


    // endregion


    // region Project
    private void onProjectReady() {
        // A non-zero result means the URL, the project item or its storyboard is missing. Clearing
        // the URL then makes isProjectEmpty report true.
        if (prepareProjectStoryboard() != 0) {
            clearProjectUrl();
            return;
        }

        // The project is registered, marked ready and announced to listeners only after its
        // storyboard was prepared.
        projectManager.registerProject(projectUrl);
        LogUtils.e(TAG, "------ProjectReady------");
        projectReady = true;

        if (listeners.hasObservers()) {
            for (EditorListener item : listeners.getObservers()) {
                item.onBoardClosed();
            }
        }
    }

    /**
     * Returns 1 when the URL, the project item or its storyboard is missing, and 0 after the
     * stream size is set and the storyboard is prepared. Without a project data item, a default
     * VeMSize is used as the stream size.
     */
    private int prepareProjectStoryboard() {
        int nResult = 1;

        if (TextUtils.isEmpty(projectUrl)) {
            return nResult;
        }

        ProjectItem projectItem = projectManager.getProjectItem(projectUrl);
        if (projectItem == null) {
            return nResult;
        }

        QStoryboard newStoryboard = projectItem.mStoryBoard;
        if (newStoryboard == null) {
            return nResult;
        }

        VeMSize curStreamSize = new VeMSize();
        if (null != projectItem.mProjectDataItem) {
            curStreamSize = new VeMSize(projectItem.mProjectDataItem.streamWidth, projectItem.mProjectDataItem.streamHeight);
        }
        ClipUtils.setStreamSize(newStoryboard, curStreamSize);

        ClipUtils.prepareStoryboard(newStoryboard);

        // Each successful preparation builds a fresh executor and a fresh set of editors.
        initProjectRegistry();

        nResult = 0;
        return nResult;
    }

    private void initProjectRegistry() {
        LogUtils.i(TAG, "------initProjectRegistry------");
        // One ResultListener and one executor are shared by all three editors, so their commands
        // share one undo history.
        ResultListener resultListener = new ResultListener();
        // Each method here calls back into the controller at call time. The editors therefore
        // always see the storyboard, sizes and timeline editor for the projectUrl that is current
        // at that moment.
        EditorContext editorContext = new EditorContext() {
            @Override
            public EngineState getAudioHelper() {
                return projectManager;
            }

            @Override
            public EngineHolder getAssetHelper() {
                return engineHolder;
            }

            @Override
            public QStoryboard getStoryboard() {
                return EditorEngineController.this.getStoryboard();
            }

            @Override
            public VeMSize getStreamSize() {
                return EditorEngineController.this.getStreamSize();
            }

            @Override
            public VeMSize getDisplaySize() {
                return EditorEngineController.this.getSurfaceSize();
            }

            @Override
            public EditorOperateManager getClipHelper() {
                return EditorEngineController.this.getProjectManager();
            }

            @Override
            public QEngine getEngine() {
                return EditorEngineController.this.getEngine();
            }
        };

        storyboardManager = new DefaultCommandExecutor();
        clipEditor = new ClipOperator(editorContext, resultListener, storyboardManager);
        timelineEditor = new EditorOperateManagerImpl(editorContext, resultListener, storyboardManager);
        effectEditor = new DefaultProxy(editorContext, resultListener, storyboardManager);


        // region 注册信号处理
        storyboardManager.setCallback(new ExecutorCallback() {
            @Override
            public void onStoryboardUpdate(QStoryboard newStoryboard, CommandEvent event) {
                // Each executed command hands back its resulting storyboard, which is stored and
                // shown before the timeline is refreshed.
                onStoryboardChanged(newStoryboard, event);
            }

            @Override
            public void onStateChanged(QStoryboard newStoryboard, boolean isModified, boolean isReady) {
                // The flag is stored so that reloadStoryboard can tell ProjectService whether the
                // project changed.
                modified = isModified;
                storyboardManager.getState();

                // Only ready states reach the emitter. Before the stream is subscribed the emitter
                // is null, and the signal is dropped.
                if (!isReady) {
                    return;
                }
                if (readyEmitter != null) {
                    readyEmitter.onNext(true);
                }
            }

            @Override
            public QStoryboard copyCurrentStoryboard() {
                // The copy comes from the engine's current project item rather than from
                // projectUrl. It is null when there is no item or storyboard, or when duplicate
                // returns non-zero, in which case the partial copy is uninitialised first.
                ProjectItem projectItem = EngineState.getInstance().getCurrentProjectItem();
                if (projectItem == null || projectItem.mStoryBoard == null) {
                    return null;
                }
                QStoryboard newStoryboard = new QStoryboard();
                if (projectItem.mStoryBoard.duplicate(newStoryboard) != 0) {
                    newStoryboard.unInit();
                    newStoryboard = null;
                }
                return newStoryboard;
            }
        });
        // endregion


        if (projectLoadDisposable != null) {
            // In RxJava, CompositeDisposable.remove also disposes the subscription, so the old
            // stream ends before its replacement starts.
            compositeDisposable.remove(projectLoadDisposable);
            projectLoadDisposable = null;
        }

        // The debounce folds bursts of ready signals into one onSaveComplete call. For example,
        // signals at 0, 100 and 200 ms produce a single call about 455 ms after the first, once
        // 255 ms pass with no new signal.
        projectLoadDisposable = Observable.create(this::setReadyEmitter)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .debounce(255L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onSaveComplete);
        compositeDisposable.add(projectLoadDisposable);
    }

    void setReadyEmitter(io.reactivex.ObservableEmitter<Boolean> mEmitter) throws Exception {
        readyEmitter = mEmitter;
    }

    /**
     * Runs on an io thread. The current project is updated with the new-project flag, the
     * analytics parameters are added only for a newly created project, and the flag is then
     * cleared so later saves skip both.
     */
    void onSaveComplete(Boolean bool) throws Exception {
        long cuurent = System.currentTimeMillis();

        projectManager.updateCurrentProject(newProjectCreated);

        if (newProjectCreated) {
            addProjectAnalytics(projectUrl);
        }
        newProjectCreated = false;
    }


    private void onStoryboardChanged(QStoryboard newStoryboard, CommandEvent event) {
        // The storyboard is stored in the project item and the player right away on the callback's
        // thread. Only the timeline refresh is posted to the main thread.
        setStoryboard(newStoryboard);
        getMvpView().getPlayerService().setStoryboard(newStoryboard);

        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> {
            updateTimeline(event);
        });
    }

    /**
     * Clips and effects are always refreshed first. Then an effect event updates only that effect,
     * a clip transform action leaves the timeline as it is, and every other clip action or event
     * redraws the whole timeline.
     */
    void updateTimeline(CommandEvent event) {
        if (clipEditor != null) {
            clipEditor.refreshClips();
        }
        if (timelineEditor != null) {
            timelineEditor.refreshEffects();
        }

        if (event instanceof EditorEventData) {
            EffectDataModel editEffectDataModel = ((EditorEventData) event).getEffectDataModel();
            if (editEffectDataModel == null || timelineEditor == null) {
                return;
            }
            String effectPath = editEffectDataModel.getUniqueId();
            int groupId = editEffectDataModel.groupId;
            // The model is fetched again by unique id and group, so the timeline receives the
            // refreshed effect rather than the one carried by the event.
            EffectDataModel effect = timelineEditor.getEffect(effectPath, groupId);
            if (effect == null) {
                return;
            }
            getMvpView().getBoardService().getTimelineService().updateEffect(effect);
        } else if (event instanceof ClipAction) {
            if (!(event instanceof ClipTransformAction)) {
                getMvpView().getBoardService().refreshTimeline();
            }
        } else {
            getMvpView().getBoardService().refreshTimeline();
        }
    }

    /**
     * clearIfCurrent calls this with false and onProjectLoaded calls it with true. Listeners
     * receive the value before the editor service releases the project and the clip and timeline
     * editors are set to null.
     */
    public void releaseProject(boolean panelVisble) {
        LogUtils.e(TAG, "------ProjectRelease------");
        projectReady = false;
        if (listeners.hasObservers()) {
            for (EditorListener item : listeners.getObservers()) {
                item.setPanelVisible(panelVisble);
            }
        }
        IEditorService editorService = ServiceLocator.getService(IEditorService.class);
        if (editorService != null) {
            editorService.releaseProject();
        }
        clipEditor = null;
        timelineEditor = null;
    }

    @Override
    public boolean isProjectEmpty() {
        // 空工程判断
        if (TextUtils.isEmpty(projectUrl)) {
            return true;
        }
        // A non-empty URL still counts as empty when its stored storyboard is empty.
        boolean isProjectEmpaty = EditorUtils.isStoryboardEmpty(projectManager.getStoryboard(projectUrl));
        LogUtils.i("isProjectEmpaty", "isProjectEmpaty =" + isProjectEmpaty);
        return isProjectEmpaty;
    }

    // endregion

    /**
     * Project Loader
     */
    // region Project Loader

    // region 外部调用

    /**
     * 加载工程，在加载成功前显示loading
     *
     * @param fileth 工程路径
     * @param onAty  为 true 时延时更长
     */
    @Override
    public void applyTemplate(String fileth, boolean onAty) {
        // A non-forced load ignores a path equal to the current projectUrl.
        loadProjectInternal(fileth, onAty, false);
    }

    /**
     * 强制重新加载工程
     *
     * @param fileth 工程路径
     */
    public void reloadProject(String fileth) {
        EditorAnalytics.pageAlphaMode = 120;
        // A forced load runs even when the path equals the current projectUrl.
        loadProjectInternal(fileth, false, true);
    }


    /**
     * An empty path is ignored, and an unchanged path is ignored unless the load is forced. A
     * missing view or host activity is logged as a crash and stops the load before the loading
     * dialog appears. On success, the dialog stays until onProjectLoaded dismisses it.
     */
    private void loadProjectInternal(String fileth, boolean onAty, boolean forceReload) {
        if (TextUtils.isEmpty(fileth)) {
            return;
        }
        if (!forceReload && TextUtils.equals(fileth, projectUrl)) {
            return;
        }
        if (getMvpView() == null || getMvpView().getHostActivity() == null) {
            CrashException exception = new CrashException("getMvpView is null,loadProject failed");
            CrashRouter.logException(exception);
            return;
        }
        DialogUtils.showLoading(getMvpView().getHostActivity());

        LogUtils.i(TAG, "execute loadProject url:" + fileth + ",current project url:" + projectUrl);
        // The receiver must exist before bindProjectToReceiver runs, because that method uses it
        // directly.
        registerLoadReceiver();

        // The load starts after 300 ms when onAty is true and after 50 ms otherwise, and it always
        // starts on the main thread.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Single.just(true)
                .delay(onAty ? 300 : 50, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(i -> {
                    bindProjectToReceiver(fileth, i);
                });
        compositeDisposable.add(disposable);
    }

    // endregion

    // region 回调
    void bindProjectToReceiver(String filePath, Boolean bool) throws Exception {
        // The path is stored before the load starts, so the callback broadcast is matched to it. A
        // second load started before the first broadcast arrives overwrites the stored path.
        loadReceiver.setProjectUrl(filePath);
        ProjectService.loadProject(context, filePath);
    }

    /**
     * The receiver is created and registered only once. The scan action is added only for users
     * who are not restricted, which matches the early return in openOrCreateProject.
     */
    private void registerLoadReceiver() {
        if (loadReceiver == null) {
            loadReceiver = new ProjectLoadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("prj_load_callback_action");
            if (!TestAbConfigRouter.isRestrictionUser()) {
                intentFilter.addAction("project_sacn_feedback_action");
            }

            LocalBroadcastManager.getInstance(context).registerReceiver(loadReceiver, intentFilter);
        }
    }

    /**
     * 删除当前工程
     */
    @Override
    public void deleteCurrentProject() {
        // deleteCurrentProject deletes the current project through deleteProject.
        deleteProject(projectUrl);
    }

    /**
     * 删除指定工程
     *
     * @param filePath 工程路径
     */
    @Override
    public void deleteProject(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        LogUtils.i(TAG, "execute deleteProject url:" + filePath + ",current project url:" + projectUrl);
        // Clearing runs on the UI thread while file removal runs on an io thread. The two are
        // scheduled independently, so their order is not fixed.
        getMvpView().getHostActivity().runOnUiThread(() -> clearIfCurrent(filePath));
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() ->
                removeProject(filePath));
    }


    // 清空工程信息，删除的是当前工程时释放工程
    void clearIfCurrent(String filePath) {
        // The comparison must happen before clearProjectUrl empties projectUrl. The URL is cleared
        // for any deleted path, but the project is released only when the deleted path was the
        // current one.
        boolean removeCur = TextUtils.equals(filePath, projectUrl);
        clearProjectUrl();
        if (removeCur) {
            releaseProject(false);
        }
    }

    // 删除工程的文件
    void removeProject(String filePath) {
        removeProjectData(context, filePath);
    }

    private void removeProjectData(Context context, String strPrjUrl) {
        // 删除演示工程时，同时删除其目录下的模板
        if (strPrjUrl != null && strPrjUrl.contains("demovvc")) {
            // The search for .xyt files covers the directory that contains the project file.
            TemplateManager.removeTemplates(FileUtils.findFilesBySuffix(new File(strPrjUrl).getParentFile(), ".xyt"));
        }

        EngineState.getInstance()
                .deleteProject(context, strPrjUrl, 1, true);
    }

    // endregion

    @Override
    public boolean isProjectReady() {
        return projectReady;
    }

    @Override
    public String getProjectPath() {
        return projectUrl;
    }

    @Override
    public void prepareEngine() {
        // This needs a ready project, because storyboardManager is null until initProjectRegistry
        // runs.
        storyboardManager.prepare();
    }

    @Override
    public void saveProject() {
        storyboardManager.save();
    }

    @Override
    public boolean isInsertingClip() {
        return insertingClip;
    }

    // endregion

    class ProjectLoadReceiver extends BroadcastReceiver {
        /**
         * Holds the path of the load in progress, as set by bindProjectToReceiver.
         */
        private String loadingProjectUrl;

        public ProjectLoadReceiver() {}

        public void setProjectUrl(String prjUrl) {
            loadingProjectUrl = prjUrl;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are dropped when there is no view or when the host activity is missing or
            // finishing.
            if (getMvpView() == null) {
                return;
            }
            Activity activity = getMvpView().getHostActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            String action = intent.getAction();
            if ("prj_load_callback_action".equals(action)) {
                // A missing result extra counts as a successful load.
                boolean loadResult = intent.getBooleanExtra("prj_load_cb_intent_data_flag", true);
                onProjectLoaded(loadingProjectUrl, loadResult);
            } else if ("project_sacn_feedback_action".equals(action)) {
                onProjectScanFeedback(intent);
            }
            // This runs after every received action, including scan feedback.
            trackDemoLoadCost(intent);
        }

        private void trackDemoLoadCost(Intent intent) {
            // Cost is reported only in runtime mode 1 and only for the demo project file. For
            // example, 2500 ms is sent as "2.5".
            if (RuntimeInfo.isModeEnabled(1)) {
                if (TextUtils.isEmpty(loadingProjectUrl) || !loadingProjectUrl.endsWith("Project_demo.prj")) {
                    return;
                }

                long timeCost = System.currentTimeMillis() - startTime;
                boolean res = intent.getBooleanExtra("prj_load_cb_intent_data_flag", true);
                HashMap<String, String> map = new HashMap<>();
                map.put("timecost", timeCost / 1000f + "");
                map.put("result", res + "");
                UserBehaviourRouter.onKVEvent("Dev_Event_DemoPrj_LoadCost", map);
            }
        }

        private void onProjectScanFeedback(Intent intent) {
            // The count defaults to 0 when the extra is missing and is only logged. The project
            // list is then reloaded on an io thread.
            int projectCount = intent.getIntExtra("project_sacn_feedback_intent_data_key", 0);
            LogUtils.e(TAG, "Project scan result count:" + projectCount);
            io.reactivex.disposables.Disposable disposable = io.reactivex.Single.just(true)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(this::initStorage);
            compositeDisposable.add(disposable);
        }

        void initStorage(Boolean bool) throws Exception {
            EngineState.getInstance()
                    .loadProjectList(context, false);
        }

    }

    private void onProjectLoaded(String loadingProjectUrl, boolean projectResult) {
        // The loading dialog is dismissed for both success and failure.
        DialogUtils.dismissLoading();

        LogUtils.e(TAG, "Project load result:" + projectResult);
        if (projectResult) {
            // isProjectEmpty returns true only for an empty URL or an empty storyboard. A non-empty
            // current project is therefore released, with listeners told the panel is visible,
            // before projectUrl switches.
            if (!isProjectEmpty()) {
                releaseProject(true);
            }
            // projectUrl and the engine's current project must be switched before onProjectReady,
            // which prepares the storyboard for projectUrl.
            projectUrl = loadingProjectUrl;
            projectManager.setCurrentProjectUrl(projectUrl);

            onProjectReady();
            // When the engine reports a pending change, a ready signal is sent so the debounced
            // onSaveComplete runs and updates the stored project.
            if ((readyEmitter != null) && (projectManager.hasPendingChange())) {
                readyEmitter.onNext(true);
            }
            // The source is reported after the URL switch, because it reads projectUrl.
            reportProjectSource();
            ActivityCrashDetector.setCurrentProjectPath(loadingProjectUrl);
            addProjectAnalytics(loadingProjectUrl);

            // ProjectLoadedEvent is posted only on success. A failed load shows a toast instead.
            EventBus.getDefault().post(new ProjectLoadedEvent());
        } else {
            ToastUtils.show(context, R.string.ve_project_load_fail);
        }
    }

    /**
     * The MD5 of the path and the VVC id are added as common analytics parameters. The id is an
     * empty string when IEditorService is unavailable, and an empty path adds nothing.
     */
    private static void addProjectAnalytics(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        IEditorService editorService = ServiceLocator.getService(IEditorService.class);
        String vvcId = "";
        if (editorService != null) {
            vvcId = editorService.getVvcId();
        }
        HashMap<String, String> map = new HashMap<>();
        String md5 = HashUtils.md5(path);
        map.put("com_projectPathMD5", md5);
        map.put("VVC_ID", vvcId);
        UserBehaviourRouter.addCommonParam(map);
    }

    /**
     * The checks run in order of precedence: the demo file name first, then a pending template id,
     * then a non-zero from type, and otherwise the project counts as a draft.
     */
    private void reportProjectSource() {
        if (!TextUtils.isEmpty(projectUrl) && projectUrl.endsWith("Project_demo.prj")) {
            EditorAnalytics.setProjectSource("Demo");
        } else if (!TextUtils.isEmpty(EditorPromotionTodo.Companion.getInstance().getTemplateId())) {
            EditorAnalytics.setProjectSource("Template");
        } else if (getMvpView().getFromType() != 0) {
            EditorAnalytics.setProjectSource("Other");
        } else {
            EditorAnalytics.setProjectSource("My_draft");
        }
    }

    public int getStoryboardState() {
        if (storyboardManager != null) {
            // Returns 0 when no executor exists yet.
            return storyboardManager.getState();
        }
        return 0;
    }


    @Override
    public boolean undo() {
        // Returns false when no executor exists.
        return storyboardManager != null && storyboardManager.undo();
    }

    @Override
    public boolean redo() {
        return storyboardManager != null && storyboardManager.redo();
    }

    @Override
    public EditorOperationListener getClipManager() {
        // Returns null before a project becomes ready and after releaseProject.
        return clipEditor;
    }

    @Override
    public EditorOperateManager getProjectManager() {
        return timelineEditor;
    }

    @Override
    public ProxyApi getEffectManager() {
        return effectEditor;
    }

    @Override
    public EngineState getDataManager() {
        return projectManager;
    }

    @Override
    public QStoryboard getStoryboard() {
        return projectManager.getStoryboard(projectUrl);
    }

    public void setStoryboard(QStoryboard storyboard) {
        // The storyboard is written into the item found by projectUrl. Nothing happens when no
        // item is found.
        ProjectItem project = EngineState.getInstance().getProjectItem(projectUrl);
        if (project == null) {
            return;
        }
        project.setStoryboard(storyboard);
    }

    @Override
    public QEngine getEngine() {
        return engineHolder.getEngine();
    }

    // region 预览尺寸处理
    @Override
    public VeMSize getStreamSize() {
        // Returns null when there is no project item, and a default VeMSize when the item has no
        // data item.
        ProjectItem project = projectManager.getProjectItem(projectUrl);
        if (project == null) {
            return null;
        }
        DataItemProject dataItemProject = project.mProjectDataItem;
        if (dataItemProject == null) {
            return new VeMSize();
        }
        return new VeMSize(dataItemProject.streamWidth, dataItemProject.streamHeight);
    }

    @Override
    public VeMSize getSurfaceSize() {
        // The stream size is first fitted into the edit area, and that result is then passed to
        // calcDisplaySize together with the full device size and the edit area.
        VeMSize streamSize = getStreamSize();
        streamSize = SizeUtils.fitSize(streamSize, screenSize);
        VeMSize deviceSize = new VeMSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight());

        return SizeUtils.calcDisplaySize(streamSize, deviceSize, screenSize);
    }

    @Override
    public VeMSize getEditSize() {
        return screenSize;
    }

    @Override
    public boolean updateEditSize(int width, int height) {// 编辑区尺寸变化
        // Returns false for a missing edit size, a zero dimension or unchanged dimensions. It
        // returns true only after writing the new size into the shared screenSize object.
        if (screenSize == null || width == 0 || height == 0) {
            return false;
        }
        if (screenSize.height == height && screenSize.width == width) {
            return false;
        }

        screenSize.height = height;
        screenSize.width = width;
        return true;
    }
    // endregion

    @Override
    public void reloadStoryboard() {
        if (!TextUtils.isEmpty(projectUrl) && !isProjectEmpty()) {
            // Saves only a non-empty project, passing along the last modified flag from the
            // executor.
            ProjectService.saveProject(context, projectUrl, modified);
        }
    }

    @Override
    public void onDataReady() {

        // 解除广播
        if (loadReceiver != null) {
            // Unregisters the load receiver, leaves EventBus and releases the executor. This tears
            // down everything that loading registered.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loadReceiver);
        }
        // 停止订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (storyboardManager != null) {
            storyboardManager.release();// 停止订阅
        }
    }

    @Override
    public ProjectItem getProjectItem() {
        if (projectManager == null || TextUtils.isEmpty(projectUrl)) {
            return null;
        }
        return projectManager.getProjectItem(projectUrl);
    }

    @Override
    public void addEventListener(EngineEventListener playbackListener) {
        // Observers attach to the current executor instance, and initProjectRegistry replaces that
        // instance each time a project becomes ready.
        storyboardManager.addObserver(playbackListener);
    }

    @Override
    public void addEngineListener(EditorListener listener) {
        // Observers added here get onBoardClosed when a project becomes ready and setPanelVisible
        // when it is released.
        listeners.addObserver(listener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadProject(ReloadProjectEvent reloadProjectEvent) {
        // Runs on the main thread and forces a reload of any non-empty URL, even when it is the
        // current project.
        if (!TextUtils.isEmpty(reloadProjectEvent.projectUrl)) {
            reloadProject(reloadProjectEvent.projectUrl);
        }
    }
}
