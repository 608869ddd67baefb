/*
 * Drives the transition editor for the transition between the clip at the stage's index and the
 * clip after it. The constructor derives a duration limit and a starting duration from both clips.
 * It then loads template groups from the server, or builds a local list when offline or on
 * failure, and pushes them to the TransitionView. User actions such as picking a template, moving
 * the duration slider or applying to all go through applyTransitionToClip, which asks the view to
 * run the change. An engine listener, added in the constructor and removed in release, refreshes
 * the pro hover and the focused template after transition commands.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.time.TimeUtils;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.mobile.platform.template.api.TemplateApi;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.api.TemplateQuery;
import com.dordeno.mobile.platform.template.db.TemplateConverter;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.prefs.EditorPrefs;
import com.dordeno.vivacut.editor.watermark.WatermarkHelper;
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.action.clip.TransitionCommand;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class TransitionClipPresenter {

    /**
     * Index of the clip in front of the transition; the clip at mClipIndex + 1 is the one after
     * it.
     */
    private int mClipIndex = 0;
    private TransitionView stageView;

    // 转场窗口模型集合
    private LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageTemplates = new LinkedHashMap<>();
    /**
     * Collects every RxJava subscription this presenter starts, so they can be disposed together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private String transitionPath; // 当前转场模板路径
    private int mDuration; // 当前转场的时间
    private TemplateItem noneTemplate;   // 空转场项
    private TemplatePackageItem noneItem;  // 添加一个空的分组

    /**
     * Set once in initDuration to a value in [34, 5000], rounded down to whole hundreds unless the
     * floor of 34 applies.
     */
    private int transitionDuration; // 转场时长的上限

    /**
     * Matches the floor that initDuration uses both to flag a clip as too short and to clamp the
     * limit.
     */
    int getMinDuration() {
        return 34;
    }

    private int lastResult;
    private boolean loaded = false;
    /**
     * Set only in initDuration; when true, applyTransition, setDurationSeconds and applyToAllClips
     * show a toast and do nothing else.
     */
    volatile boolean clipTooShort = false;

    /**
     * File path of the transition already cached on the front clip, or empty when there is none;
     * it is focused once the template list is shown.
     */
    private String pendingFilePath = "";
    /**
     * Set by buildTemplateList, so once a local list has been built, later calls to
     * loadDefaultTemplates return at once.
     */
    private boolean templatesLoaded = false;

    /**
     * Needs a clip at getClipIndex() + 1 in the view's clip models, since initDuration reads both
     * neighbours. The order matters: transitionPath must be read before any template is applied,
     * and initDuration runs before the fetch, whose callback previews pendingFilePath.
     */
    TransitionClipPresenter(TransitionView stageView) {
        this.stageView = stageView;
        mClipIndex = stageView.getClipIndex();
        transitionPath = ClipUtils.getClipTransitionPath(stageView.getIEngineService().getStoryboard(), mClipIndex);
        List<ClipCacheEntry> clipModels = stageView.getClipModels();
        initDuration(clipModels.get(mClipIndex), clipModels.get(mClipIndex + 1));
        loadTemplates(false);
        stageView.getIClipApi().addListener(engineListener);
    }

    // 初始化当前截止时间
    private void initDuration(ClipCacheEntry front, ClipCacheEntry back) {
        // Half of the shorter clip. For example, clips of 3000 and 5250 give min(1500, 2625) =
        // 1500.
        transitionDuration = Math.min(front.getClipLength() / 2, back.getClipLength() / 2);

        // Uses the value before rounding. Clips of 50 and 400 give 25, so the clip counts as too
        // short even though the clamp below lifts the limit to 34.
        if (transitionDuration < 34) {
            clipTooShort = true;
        }

        // 转场的精度，以百毫秒为单位。
        transitionDuration = transitionDuration / 100 * 100;
        // Clamps to [34, 5000]; for example, 0 rises to 34 and 7000 falls to 5000.
        transitionDuration = Math.max(34, Math.min(5000, transitionDuration));
        // With no cached transition file or a zero cached duration, the default is 1000 or the
        // limit if that is smaller. Otherwise the cached duration is kept as it is, without
        // clamping to the limit.
        if (TextUtils.isEmpty(front.getCacheItem().filePath) || front.getCacheItem().duration == 0) {
            mDuration = Math.min(1000, transitionDuration);
        } else {
            pendingFilePath = front.getCacheItem().filePath;
            mDuration = front.getCacheItem().duration;
            // Plays only the span of the existing transition; a position of 0 or less skips
            // playback.
            int transitionPosition = ClipUtils.getTransitionPosition(stageView.getIEngineService().getStoryboard(), mClipIndex);
            if (transitionPosition > 0) {
                stageView.getIPlayerService().playSegment(transitionPosition, mDuration, false, transitionPosition);
            }
        }
        if (stageView != null) {
            stageView.onTemplateResult(mDuration, pendingFilePath);
        }
    }


    // 添加转场给clip
    void applyTransition(String ttidPath, String message) {
        if (clipTooShort) {
            ToastUtils.show(AppContextHolder.getContext(), R.string.ve_clip_too_short_to_add_transition, Toast.LENGTH_SHORT);
            return;
        }
        if (transitionPath.equals(ttidPath)) {
            if (stageView != null && stageView.getIPlayerService() != null) {
                if (!stageView.getIPlayerService().isPlaying()) {
                    stageView.getIPlayerService().play();
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(ttidPath) && FileUtils.isFileExisted(ttidPath)) {
            // Uses the current mDuration, so switching templates keeps the duration the slider
            // last set.
            applyTransitionToClip(ttidPath, mDuration, false, -1, false, message);
            XytInfo xytInfo = TemplateManager.getXytInfo(ttidPath);
            long ttidLong = 0;
            if (xytInfo != null) {
                ttidLong = xytInfo.getTtidLong();
            }
            saveTemplateForClip(ttidLong);
            TransitionAnalytics.logApplyEvent(ttidLong, false, TransitionHelper.requiresPurchase(ttidPath));
        }
    }

    /**
     * Stores the group code of the given template id in the editor prefs, keyed by the front
     * clip's key. Nothing is stored when the index is out of range or the clip has no key.
     */
    private void saveTemplateForClip(long ttidPath) {
        String templateCode = TemplateService.getInstance().getGroupCode(ttidPath);
        List<ClipCacheEntry> clipModels = stageView.getClipModels();
        if (CollectionUtils.isValidIndex(clipModels, mClipIndex)) {
            ClipCacheEntry clip = clipModels.get(mClipIndex);
            if (!TextUtils.isEmpty(clip.getClipKey())) {
                EditorPrefs.putString(clip.getClipKey(), templateCode);
            }
        }
    }

    // 设置时间给clip
    int setDurationSeconds(float seconds, float lastSeconds) {
        if (clipTooShort) {
            ToastUtils.show(AppContextHolder.getContext(), R.string.ve_clip_too_short_to_add_transition, Toast.LENGTH_SHORT);
            return -1;
        }
        // seconds becomes milliseconds, e.g. 1.5 gives 1500. lastSeconds is scaled only
        // when it is positive, so 0 or -1 passes through unchanged.
        int duration = (int) (seconds * 1000);
        if (lastSeconds > 0) {
            lastSeconds *= 1000;
        }
        if (mDuration == duration) {
            return lastResult;
        }
        XytInfo xytInfo = TemplateManager.getXytInfo(transitionPath);
        if (xytInfo != null) {
            TransitionAnalytics.logClickEvent(xytInfo.ttidLong, TemplateService.getInstance().getGroupCode(xytInfo.ttidLong));
        }
        return applyTransitionToClip(transitionPath, duration, true, (int) lastSeconds, false, "");
    }

    // 应用当前选中的taid 到每个视频
    void applyToAllClips() {
        if (clipTooShort) {
            ToastUtils.show(AppContextHolder.getContext(), R.string.ve_clip_too_short_to_add_transition, Toast.LENGTH_SHORT);
            return;
        }
        ToastUtils.show(AppContextHolder.getContext(),
                R.string.ve_undoredo_fun_name_transition_all, Toast.LENGTH_SHORT);

        if (isSameForAllClips()) {
            return;
        }
        applyTransitionToClip(transitionPath, mDuration, false, -1, true, "");
        XytInfo xytInfo = TemplateManager.getXytInfo(transitionPath);
        TransitionAnalytics.logApplyEvent(xytInfo != null ? xytInfo.getTtidLong() : 0, true, TransitionHelper.requiresPurchase(transitionPath));
    }

    /**
     * Compares the front clip's cache item with every clip's item except the last clip's; the last
     * clip is skipped because it has no following transition. Returns false for a null or empty
     * list or a null front item. It returns true for a list of one clip only if that clip is not
     * skipped, which cannot happen, so a single clip gives true through the empty loop.
     */
    public boolean isSameForAllClips() {
        List<ClipCacheEntry> clipModels = stageView.getClipModels();
        if (clipModels == null || clipModels.isEmpty()) {
            return false;
        }
        ClipCacheEntry.CacheItem cacheItem = clipModels.get(mClipIndex).getCacheItem();
        if (cacheItem == null) {
            return false;
        }
        for (int i = 0; i < clipModels.size(); i++) {
            if (i == clipModels.size() - 1) {
                continue;
            }
            if (!(cacheItem).equals(clipModels.get(i).getCacheItem())) {
                return false;
            }
        }
        return true;
    }


    /**
     * The view decides whether the change runs. mDuration and transitionPath are updated only when
     * it reports success, so a refused change leaves the presenter's state as it was. The stored
     * duration is the requested one even for the no-transition template.
     */
    private int applyTransitionToClip(String tmpTaid, int duration, boolean force, int oldDuration, boolean applyAll, String uuid) {
        int result = 0;

        // The no-transition template, as the engine names it or as the None item holds it (the copy
        // installed at start), is always sent with duration 0, whatever the slider holds.
        XytInfo none = getNoneTemplate().getXytInfo();
        boolean isNoTransition = "assets_android://xiaoying/transition/0x0300000000000000.xyt".equals(tmpTaid)
                || none != null && none.filePath.equals(tmpTaid);
        boolean applied = stageView.canApplyTransition(mClipIndex, tmpTaid, isNoTransition ? 0 : duration, force, oldDuration, applyAll, uuid);
        if (applied) {
            this.mDuration = duration;
            this.transitionPath = tmpTaid;
        }
        return result;
    }

    /**
     * Must be called when the stage closes, so the engine no longer holds the listener field and
     * this presenter.
     */
    void release() {
        stageView.getIClipApi().removeEngineListener(engineListener);
    }

    private EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent commandEvent) {
            onEngineEvent(commandEvent);
        }
    };

    /**
     * Ignores commands that report no effect. The pro hover is refreshed for every effective
     * transition command. The preview and loading state are reloaded only for undo types other
     * than normal, since normal commands start from this presenter, which already holds the new
     * state.
     */
    final void onEngineEvent(CommandEvent event) {
        if (event instanceof TransitionCommand) {
            TransitionCommand command = (TransitionCommand) event;
            if (!command.isEffective()) {
                return;
            }

            String ttidPath = command.getTransitionPath();
            updateProHover(ttidPath);

            if (event.undoType != CommandEvent.UndoType.normal) {
                loadTransitionPreview(ttidPath, true);
                stageView.showLoadingState(command.isLoading(), command.getDuration());
            }
        }

    }

    /**
     * Shows the pro flag only when the template needs a purchase and the user is not pro. Clearing
     * first replaces any hover already showing; in every other case the hover is hidden.
     */
    private void updateProHover(String ttidPath) {
        if (stageView != null && stageView.getIHoverService() != null) {
            if (TransitionHelper.requiresPurchase(ttidPath) && !IapRouter.isProUser()) {
                stageView.getIHoverService().clearHover();
                stageView.getIHoverService().showHover(true, "prj_pro_transition_flag");
            } else {
                stageView.getIHoverService().setHoverVisible(false);
            }
        }
    }


    /**
     * Local tab shows every cached template. For a server group, cached items are shown when
     * present, and the group is fetched when the cache is empty or has no entry for it. The
     * fallbacks pass a null group with localTab true, which this branch never reads.
     */
    public void onGroupSelected(boolean localTab, QETemplatePackage templateGroup) {
        if (localTab) {
            showAllTemplates();
        } else {
            if (packageTemplates.isEmpty()) {
                loadGroupTemplates(templateGroup.groupCode);
            } else {
                ArrayList<TemplateItem> data = packageTemplates.get(templateGroup);
                if (data == null) {
                    loadGroupTemplates(templateGroup.groupCode);
                } else {
                    stageView.showTemplateList(data);
                }
            }
        }
    }

    /**
     * With nothing cached, starts a fetch whose result is shown as one flat list. Otherwise it
     * flattens the groups in map order, putting the none item first.
     */
    private void showAllTemplates() {
        if (packageTemplates.isEmpty()) {
            loadTemplates(true);
        } else {
            ArrayList<TemplateItem> allTemplateList = new ArrayList<>();
            for (ArrayList<TemplateItem> arrayList : packageTemplates.values()) {
                allTemplateList.addAll(arrayList);
            }
            allTemplateList.add(0, getNoneTemplate());
            stageView.showAllTemplates(allTemplateList);
        }
    }

    /**
     * Fetched items are converted and shown but not added to packageTemplates. On error the view
     * falls back to the all-templates list.
     */
    private void loadGroupTemplates(String groupCode) {
        TemplateApi.fetchTemplatesByGroup(
                groupCode,
                TimeUtils.getCurrentTime(),
                DeviceUserRouter.getCountryCode()
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<QETemplateInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(List<QETemplateInfo> qeTemplateInfos) {
                        ArrayList<TemplateItem> convert = TemplateConverter.convert(qeTemplateInfos, TemplateCategory.TRANSITION);
                        stageView.showTemplateList(convert);
                    }


                    @Override
                    public void onError(Throwable e) {
                        onGroupSelected(true, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Offline, or when the server returns nothing, falls back to the local templates. With show
     * false, the groups are listed and the front clip's existing transition is then focused; with
     * show true, the flat template list is shown instead.
     */
    private void loadTemplates(boolean show) {
        if (!NetworkUtils.isNetworkConnected(false)) {
            loadDefaultTemplates();
            return;
        }
        TemplateApi.fetchTemplateGroups(TemplateCategory.TRANSITION, TimeUtils.getCurrentTime(), DeviceUserRouter.getCountryCode(), (TemplateQuery) null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
                        if (map == null || map.isEmpty()) {
                            loadDefaultTemplates();
                            // An empty result is reported with an empty message, while a thrown
                            // error below reports the exception's message.
                            EditorAnalytics.reportTemplateDataError(
                                    "api/rest/tc/getSpecificTemplateGroup",
                                    TimeUtils.getCurrentTime(),
                                    DeviceUserRouter.getCountryCode(),
                                    TemplateCategory.TRANSITION.getValue(), ""
                            );
                        } else {
                            showTemplateGroups(show, map);
                            if (!show) {
                                loadTransitionPreview(pendingFilePath, false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        EditorAnalytics.reportTemplateDataError("api/rest/tc/getSpecificTemplateGroup", TimeUtils.getCurrentTime(), DeviceUserRouter.getCountryCode(), TemplateCategory.TRANSITION.getValue(), e.getMessage());
                        loadDefaultTemplates();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Resolves the path on the io scheduler and hands the model to the view on the main thread. A
     * null model is ignored, and any error switches the view to the all-templates list. forceApply
     * is true for undo-type events and false for the initial focus.
     */
    private int loadTransitionPreview(String path, boolean forceApply) {
        Observable.create(new ObservableOnSubscribe<TemplateFocusModel>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateFocusModel> emitter) throws Exception {
                fetchTransitionTemplate(path, emitter);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<TemplateFocusModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(TemplateFocusModel model) {
                        handleModel(model);
                    }

                    private void handleModel(TemplateFocusModel model) {
                        if (model == null) {
                            return;
                        }
                        stageView.applyTemplate(model, forceApply);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGroupSelected(true, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return 0;
    }

    /**
     * An empty path maps to the engine's no-transition asset with an empty group code. A path with
     * no XytInfo emits an error instead of an item. Otherwise the template's hex id is looked up
     * in the template database: if it is found, the model carries its group code and false; if
     * not, an empty code and true.
     */
    private static void fetchTransitionTemplate(String path, ObservableEmitter<TemplateFocusModel> emitter) throws Exception {
        if (TextUtils.isEmpty(path)) {
            emitter.onNext(new TemplateFocusModel("assets_android://xiaoying/transition/0x0300000000000000.xyt", "", true));
        } else {
            XytInfo xytInfo = TemplateManager.getXytInfo(path);
            if (xytInfo == null) {
                emitter.onError(new NullPointerException("XytInfo is null"));
            } else {
                String ttidHexStr = xytInfo.getTtidHexStr();
                QETemplateInfo info = TemplateDbManager.getInstance().getInfoRepository().findByCode(ttidHexStr);
                if (info == null) {
                    emitter.onNext(new TemplateFocusModel(xytInfo.filePath, "", true));
                } else {
                    emitter.onNext(new TemplateFocusModel(xytInfo.filePath, info.groupCode, false));
                }
            }
        }
    }

    /**
     * A null or empty map leaves the cache untouched. Otherwise the cache is replaced before
     * either view is built, so later group selections read this result. Package items are
     * deduplicated with contains, and the none item is placed first in both lists.
     */
    private void showTemplateGroups(boolean show, LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
        if (map == null || map.keySet().size() == 0) {
            return;
        }

        packageTemplates.clear();
        packageTemplates.putAll(map);

        if (show) {
            ArrayList<TemplateItem> originList = new ArrayList<>();
            Collection<ArrayList<TemplateItem>> values = packageTemplates.values();
            for (ArrayList<TemplateItem> list : values) {
                originList.addAll(list);
            }
            originList.add(0, getNoneTemplate());
            stageView.showTemplateList(originList);
        } else {
            ArrayList<TemplatePackageItem> result = new ArrayList<>();
            Set<QETemplatePackage> keySet = map.keySet();
            for (QETemplatePackage group : keySet) {
                TemplatePackageItem item = new TemplatePackageItem(group);
                if (!result.contains(item)) {
                    result.add(item);
                }
            }
            result.add(0, getNoneItem());
            stageView.showPackageList(result);
        }
    }

    /**
     * Builds the list on the io scheduler and shows it on the main thread. The group list holds
     * only the none item, so the local templates appear under it, and the front clip's transition
     * is then focused. Errors are dropped silently.
     */
    private void loadDefaultTemplates() {
        if (templatesLoaded) {
            return;
        }
        Observable.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Boolean, ArrayList<TemplateItem>>() {
                    @Override
                    public ArrayList<TemplateItem> apply(Boolean aBoolean) throws Exception {
                        return buildTemplateList(aBoolean);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<TemplateItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<TemplateItem> list) {
                        handleItems(list);
                    }

                    private void handleItems(ArrayList<TemplateItem> list) {
                        ArrayList<TemplatePackageItem> groupList = new ArrayList<>();
                        groupList.add(0, getNoneItem());
                        stageView.showPackageList(groupList);
                        stageView.showTemplateList(list);
                        loadTransitionPreview(pendingFilePath, false);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Keeps local XytInfo entries of template type 3, leaving out the no-transition asset, and
     * puts the none item first. The rest follow HashMap iteration order, so their order is not
     * fixed. It marks the defaults as loaded before returning.
     */
    final ArrayList buildTemplateList(Boolean fromError) throws Exception {
        HashMap<Long, XytInfo> map = TemplateManager.getAllXytInfo();
        ArrayList<TemplateItem> list = new ArrayList<>();
        Collection<XytInfo> values = map.values();
        for (XytInfo xytInfo : values) {
            if (xytInfo.fromType == FromType.Local.value() && xytInfo.templateType == 3 && !"assets_android://xiaoying/transition/0x0300000000000000.xyt".equals(xytInfo.filePath)) {
                list.add(new TemplateItem(xytInfo));
            }
        }
        list.add(0, getNoneTemplate());
        templatesLoaded = true;
        return list;
    }

    /**
     * Looked up by a fixed template id and created once; every list and the no-transition check
     * reuse this one instance, even when the lookup returned null.
     */
    public TemplateItem getNoneTemplate() {
        if (noneTemplate == null) {
            XytInfo noneXytInfo = TemplateManager.getXytInfo(216172782113783808L);
            noneTemplate = new TemplateItem(noneXytInfo, TemplateMode.None);
        }
        return noneTemplate;
    }

    /**
     * A package item with no package, preselected; reusing one instance keeps its selection across
     * both package-list paths.
     */
    public TemplatePackageItem getNoneItem() {
        if (noneItem == null) {
            noneItem = new TemplatePackageItem(null);
            noneItem.setSelected(true);
        }
        return noneItem;
    }

    /**
     * True until a server fetch has filled the cache; the local fallback never fills it.
     */
    public boolean hasNoTemplates() {
        return packageTemplates.isEmpty();
    }

    boolean isLoaded() {
        return loaded;
    }

    // 当前转场的时间
    int getDuration() {
        return mDuration;
    }

    // 当前转场可设置的最长时间
    int getDurationLimit() {
        return transitionDuration;
    }

    // 当前taid
    long getTtid() {
        XytInfo xytInfo = TemplateManager.getXytInfo(transitionPath);
        if (xytInfo == null) {
            return 0;
        }
        return xytInfo.ttidLong;
    }

    /**
     * Returns whatever the watermark helper returns for this transition template id, passing it
     * the activity and download callback.
     */
    boolean openTransitionPicker(Activity activity, String ttid, WatermarkHelper.DownloadCallback downloadCallback) {
        return WatermarkHelper.INSTANCE.handleRestrictedMaterial(activity, EffectKind.Transition, ttid, downloadCallback);
    }
}
