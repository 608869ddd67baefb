package com.dordeno.vivacut.editor.promotion.editor;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.onlinegallery.GreenScreenFiles;
import com.dordeno.vivacut.editor.promotion.editor.params.TemplateParams;
import com.dordeno.vivacut.editor.promotion.editor.params.MusicParams;
import com.dordeno.vivacut.editor.promotion.editor.params.CollageParams;
import com.dordeno.vivacut.editor.promotion.editor.params.StickerParams;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontDownloadUtils;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.utils.VideoInfoUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyframeManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditorPromotionTodoCodeHelper implements LifecycleObserver {
    /**
     * Supplies the stage, engine, board and player services, any of which may be null. Most
     * handlers return without scheduling anything when no stage service is available.
     */
    private final PromotionEditorHost editor;

    private final int todoCode;

    /**
     * Must parse as a JSON object, or the load ends in the empty onError with nothing dispatched.
     */
    private final String todoContent;

    private CompositeDisposable compositeDisposable;

    public EditorPromotionTodoCodeHelper(PromotionEditorHost promotionEditorHost, int todoCode, String todoContent) {
        this.editor = promotionEditorHost;
        this.todoCode = todoCode;
        this.todoContent = todoContent;
        this.compositeDisposable = new CompositeDisposable();
    }

    public final void loadNextTodo() {
        Observable.<EditorPromotionTodoCodeModel>create(this::emitTodoModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EditorPromotionTodoCodeModel>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Registering here lets onActivityDestroy cancel a load still in flight. Once the
                // composite is disposed, a subscription added here is disposed immediately.
                compositeDisposable.add(disposable);
            }

            @Override
            public void onNext(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
                // Dispatch comes first, so the timers started by the handler are already pending
                // when the host's handleTodoCode runs.
                dispatchTodo(editorPromotionTodoCodeModel);
                editor.handleTodoCode(editorPromotionTodoCodeModel);
            }
        });
    }

    // Emits the todo chained under "nextevent" when present, otherwise the todo of this helper itself.
    private void emitTodoModel(ObservableEmitter<EditorPromotionTodoCodeModel> it) throws JSONException {
        String next = new JSONObject(this.todoContent).optString("nextevent");
        Gson gson = new Gson();
        if (next.length() > 0) {
            JSONObject nextJson = new JSONObject(next);
            String nextTodoCode = nextJson.optString("todocode");
            EditorPromotionTodoCodeModel nextTodoModel = gson.fromJson(nextJson.optString("todocontent"), EditorPromotionTodoCodeModel.class);
            nextTodoModel.setTodoCode(Integer.parseInt(nextTodoCode));
            it.onNext(nextTodoModel);
            return;
        }
        EditorPromotionTodoCodeModel todoModel = gson.fromJson(this.todoContent, EditorPromotionTodoCodeModel.class);
        todoModel.setTodoCode(this.todoCode);
        it.onNext(todoModel);
    }

    /**
     * Each code from 290000 to 290007 shares its handler with the code 10000 higher, from 300000
     * to 300007. 290008 leads to handleDelayedStage alone, and 290009 and 300008 both lead to
     * handleTransition. A null model, a null code or any other code does nothing. Because the
     * method is public, a caller can also dispatch a model directly without loadNextTodo.
     */
    public final void dispatchTodo(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        if (editorPromotionTodoCodeModel != null) {
            Integer todoCode = editorPromotionTodoCodeModel.getTodoCode();
            if (todoCode != null && todoCode.intValue() == 290000) {
                downloadVideo(editorPromotionTodoCodeModel.getUrl());
            } else if (todoCode != null && todoCode.intValue() == 300000) {
                downloadVideo(editorPromotionTodoCodeModel.getUrl());
            } else if (todoCode != null && todoCode.intValue() == 290001) {
                handleFxKeyFrames(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 300001) {
                handleFxKeyFrames(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 290002) {
                handleStickerEntry(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 300002) {
                handleStickerEntry(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 290003) {
                handleMusic(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 300003) {
                handleMusic(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 290004) {
                handleTextKeyFrame(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 300004) {
                handleTextKeyFrame(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 290005) {
                applyClipRatio(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 300005) {
                applyClipRatio(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 290006) {
                applyBackground(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 300006) {
                applyBackground(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 290007) {
                handleIndexKeyFrames(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 300007) {
                handleIndexKeyFrames(editorPromotionTodoCodeModel);
            } else if (todoCode != null && todoCode.intValue() == 290008) {
                handleDelayedStage(editorPromotionTodoCodeModel);
            } else if ((todoCode != null && todoCode.intValue() == 290009) || (todoCode != null && todoCode.intValue() == 300008)) {
                handleTransition(editorPromotionTodoCodeModel);
            }
        }
    }

    /**
     * After 300 ms it calls detachStageView with EFFECT_TRANSITION and ClipStageParams(24, 0).
     * After another 500 ms it posts CollageParams with the group and template codes, so the event
     * follows dispatch by about 800 ms. Errors are dropped by IgnoreErrorConsumer2.
     */
    private final void handleTransition(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            List<ClipCacheEntry> clipList = null;
            EngineHost engineHost = this.editor.getEngineService();
            EditorOperationListener projectManager = engineHost != null ? engineHost.getClipManager() : null;
            if (projectManager != null) {
                clipList = projectManager.getClipList();
            }
            // A missing engine, clip manager or clip list counts as size 0. Three clips start the
            // chain, while two or fewer schedule nothing.
            if ((clipList != null ? clipList.size() : 0) > 2) {
                Disposable d = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .flatMap(it -> openTransitionStage(stageHost))
                        .subscribe(aLong -> postTransitionSelect(editorPromotionTodoCodeModel), IgnoreErrorConsumer2.INSTANCE);
                this.compositeDisposable.add(d);
            }
        }
    }

    private static Observable<Long> openTransitionStage(StageHost stageHost) {
        stageHost.detachStageView(EditorStage.EFFECT_TRANSITION, new ClipStageParams.Builder(24, 0).build());
        return Observable.timer(500, TimeUnit.MILLISECONDS);
    }

    private static void postTransitionSelect(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        EventBus.getDefault().post(new CollageParams(editorPromotionTodoCodeModel.getGroupCode(), editorPromotionTodoCodeModel.getTemplateCode()));
    }

    /**
     * Waits 50 ms, then EditModeHandler chooses the stage from the model's edit mode. The
     * Disposable that subscribe returns is not kept, so the subscription reaches the composite
     * through doOnSubscribe instead.
     */
    private final void handleDelayedStage(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            Observable.timer(50, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this.compositeDisposable::add)
                    .subscribe(new EditModeHandler(editorPromotionTodoCodeModel, stageHost));
        }
    }

    /**
     * After a 300 ms delay on the main thread, showIndexKeyFrameStage picks and opens the key
     * frame stage.
     */
    private final void handleIndexKeyFrames(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            Disposable it = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> showIndexKeyFrameStage(editorPromotionTodoCodeModel, stageHost));
            this.compositeDisposable.add(it);
        }
    }

    /**
     * The collage, sticker and text indexes are tried in that order, and only the first non-empty
     * one is used. Each branch first calls its seek helper, which attaches a plain effect stage,
     * then attaches the key frame animator stage with the same index and group. For example, a
     * collageIndex of "2" selects effect 2 of group 20 and then attaches
     * EFFECT_COLLAGE_KEY_FRAME_ANIMATOR with index 2 and group 20. A non-numeric index makes
     * Integer.parseInt throw. With all three indexes empty, nothing is attached.
     */
    private void showIndexKeyFrameStage(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel, StageHost stageHost) {
        String collageIndex = editorPromotionTodoCodeModel.getCollageIndex();
        if (collageIndex != null && collageIndex.length() > 0) {
            int index = 0;
            String collageIndex2 = editorPromotionTodoCodeModel.getCollageIndex();
            if (collageIndex2 != null) {
                index = Integer.parseInt(collageIndex2);
            }
            seekCollageTimeline(index);
            stageHost.attachStageView(EditorStage.EFFECT_COLLAGE_KEY_FRAME_ANIMATOR, new MediaMissionStageParams.Builder(222, index).setGroupId(20).build());
            return;
        }
        String stickerIndex = editorPromotionTodoCodeModel.getStickerIndex();
        if (stickerIndex != null && stickerIndex.length() > 0) {
            String stickerIndex2 = editorPromotionTodoCodeModel.getStickerIndex();
            int index2 = stickerIndex2 != null ? Integer.parseInt(stickerIndex2) : 0;
            seekStickerTimeline(index2);
            stageHost.attachStageView(EditorStage.EFFECT_COLLAGE_KEY_FRAME_ANIMATOR, new MediaMissionStageParams.Builder(222, index2).setGroupId(8).build());
            return;
        }
        String textIndex = editorPromotionTodoCodeModel.getTextIndex();
        if (textIndex != null && textIndex.length() > 0) {
            String textIndex2 = editorPromotionTodoCodeModel.getTextIndex();
            int index3 = textIndex2 != null ? Integer.parseInt(textIndex2) : 0;
            seekTextTimeline(index3);
            stageHost.attachStageView(EditorStage.EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR, new MediaMissionStageParams.Builder(240, index3).setGroupId(3).build());
        }
    }

    /**
     * The model is not read. Only the 300 ms delay and the CLIP_RATIO clip item matter.
     */
    private final void applyClipRatio(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            Disposable it = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> openClipRatioStage(stageHost));
            this.compositeDisposable.add(it);
        }
    }

    private static void openClipRatioStage(StageHost stageHost) {
        stageHost.addClipItem(EditorStage.CLIP_RATIO);
    }

    /**
     * As with applyClipRatio, the model is ignored. After 300 ms the BACKGROUND stage is attached
     * with ClipStageParams(10, 0).
     */
    private final void applyBackground(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            Disposable it = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> openBackgroundStage(stageHost));
            this.compositeDisposable.add(it);
        }
    }

    private static void openBackgroundStage(StageHost stageHost) {
        stageHost.attachStageView(EditorStage.BACKGROUND, new ClipStageParams.Builder(10, 0).build());
    }

    /**
     * Unlike the other handlers, this one does not check for a stage service. It seeks to the text
     * item after 300 ms, waits another 300 ms, then posts all three indexes in an TextParams.
     */
    private final void handleTextKeyFrame(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        Disposable d = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(it -> seekTextFromModel(editorPromotionTodoCodeModel))
                .subscribe(new IndexEventHandler(editorPromotionTodoCodeModel));
        this.compositeDisposable.add(d);
    }

    /**
     * A null text index seeks item 0, and a non-numeric one makes Integer.parseInt throw. The
     * returned 300 ms timer delays IndexEventHandler until after the subtitle stage has been
     * attached.
     */
    private Observable<Long> seekTextFromModel(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        String textIndex = editorPromotionTodoCodeModel.getTextIndex();
        seekTextTimeline(textIndex != null ? Integer.parseInt(textIndex) : 0);
        return Observable.timer(300, TimeUnit.MILLISECONDS);
    }

    /**
     * After 300 ms it calls detachStageView with EFFECT_MUSIC and null params. After another 300
     * ms it posts MusicParams with the group code, template code, music type and extract-music
     * value.
     */
    private final void handleMusic(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            Disposable d = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(it -> openMusicStage(stageHost))
                    .subscribe(aLong -> postMusicEvent(editorPromotionTodoCodeModel));
            this.compositeDisposable.add(d);
        }
    }

    private static Observable<Long> openMusicStage(StageHost stageHost) {
        stageHost.detachStageView(EditorStage.EFFECT_MUSIC, null);
        return Observable.timer(300, TimeUnit.MILLISECONDS);
    }

    private static void postMusicEvent(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        EventBus.getDefault().post(new MusicParams(editorPromotionTodoCodeModel.getGroupCode(), editorPromotionTodoCodeModel.getTemplateCode(), editorPromotionTodoCodeModel.getMusicType(), editorPromotionTodoCodeModel.getExtractMusic()));
    }

    /**
     * After 300 ms a sticker entry clip item is added, and 300 ms later StickerParams is posted
     * with the group code, template code and sticker type.
     */
    private final void handleStickerEntry(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            Disposable d = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(it -> openStickerEntryStage(stageHost))
                    .subscribe(aLong -> postStickerEvent(editorPromotionTodoCodeModel));
            this.compositeDisposable.add(d);
        }
    }

    /**
     * Which clip item is added depends on DeviceUserRouter.isDomeFlavor. Both paths return the
     * same 300 ms timer.
     */
    private static Observable<Long> openStickerEntryStage(StageHost stageHost) {
        if (DeviceUserRouter.isDomeFlavor()) {
            stageHost.addClipItem(EditorStage.EFFECT_MULTI_ADD_COLLAGE);
        } else {
            stageHost.addClipItem(EditorStage.EFFECT_STICKER_ENTRY);
        }
        return Observable.timer(300, TimeUnit.MILLISECONDS);
    }

    private static void postStickerEvent(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        EventBus.getDefault().post(new StickerParams(editorPromotionTodoCodeModel.getGroupCode(), editorPromotionTodoCodeModel.getTemplateCode(), editorPromotionTodoCodeModel.getStickerType()));
    }

    /**
     * After 300 ms openFxStage opens EFFECT_FX, and 500 ms later TemplateParams is posted with the
     * group and template codes. Errors raised inside flatMap, such as a non-numeric index, go to
     * IgnoreErrorConsumer, so the event is simply not posted.
     */
    private final void handleFxKeyFrames(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            Disposable d = Observable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(it -> openFxStage(editorPromotionTodoCodeModel, stageHost))
                    .subscribe(aLong -> postFxEvent(editorPromotionTodoCodeModel), IgnoreErrorConsumer.INSTANCE);
            this.compositeDisposable.add(d);
        }
    }

    /**
     * Uses the same collage, sticker and text priority as showIndexKeyFrameStage. When all indexes
     * are empty, it adds EFFECT_FX as a clip item instead of attaching it to an effect. Every
     * branch returns the same 500 ms delay.
     */
    private Observable<Long> openFxStage(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel, StageHost stageHost) {
        String collageIndex = editorPromotionTodoCodeModel.getCollageIndex();
        if (collageIndex != null && collageIndex.length() > 0) {
            String collageIndex2 = editorPromotionTodoCodeModel.getCollageIndex();
            int index = collageIndex2 != null ? Integer.parseInt(collageIndex2) : 0;
            seekCollageTimeline(index);
            stageHost.attachStageView(EditorStage.EFFECT_FX, new MediaMissionStageParams.Builder(50, index).setGroupId(20).build());
            return Observable.timer(500, TimeUnit.MILLISECONDS);
        }
        String stickerIndex = editorPromotionTodoCodeModel.getStickerIndex();
        if (stickerIndex != null && stickerIndex.length() > 0) {
            String stickerIndex2 = editorPromotionTodoCodeModel.getStickerIndex();
            int index2 = stickerIndex2 != null ? Integer.parseInt(stickerIndex2) : 0;
            seekStickerTimeline(index2);
            stageHost.attachStageView(EditorStage.EFFECT_FX, new MediaMissionStageParams.Builder(50, index2).setGroupId(8).build());
            return Observable.timer(500, TimeUnit.MILLISECONDS);
        }
        String textIndex = editorPromotionTodoCodeModel.getTextIndex();
        if (textIndex != null && textIndex.length() > 0) {
            String textIndex2 = editorPromotionTodoCodeModel.getTextIndex();
            int index3 = textIndex2 != null ? Integer.parseInt(textIndex2) : 0;
            seekTextTimeline(index3);
            stageHost.attachStageView(EditorStage.EFFECT_FX, new MediaMissionStageParams.Builder(239, index3).setGroupId(3).build());
            return Observable.timer(500, TimeUnit.MILLISECONDS);
        }
        stageHost.addClipItem(EditorStage.EFFECT_FX);
        return Observable.timer(500, TimeUnit.MILLISECONDS);
    }

    private static void postFxEvent(EditorPromotionTodoCodeModel editorPromotionTodoCodeModel) {
        EventBus.getDefault().post(new TemplateParams(editorPromotionTodoCodeModel.getGroupCode(), editorPromotionTodoCodeModel.getTemplateCode()));
    }

    /**
     * The video is stored in the GreenScreenFiles directory under a name derived from the URL by
     * FontDownloadUtils.getMd5Path, so a URL already downloaded skips the network. With no cached
     * file and no network, nothing happens. While downloading, the promotion is dismissed, and it
     * is shown again on both success and error. Only success passes the video to
     * handleMediaMission.
     */
    private final void downloadVideo(String url) {
        String subMd5Path = FontDownloadUtils.getMd5Path(url);
        GreenScreenFiles.FileHelper fileHelper = GreenScreenFiles.helper;
        if (FileUtils.isFileExisted(fileHelper.getFilePath(subMd5Path))) {
            this.editor.handleMediaMission(buildMissionModel(subMd5Path));
        } else if (NetworkUtils.isNetworkAvailable(false)) {
            this.editor.dismissPromotion();
            AndroidNetworking.download(url, GreenScreenFiles.helper.getDirPath(), subMd5Path).setTag(url).setPriority(Priority.MEDIUM).build().startDownload(new DownloadListener() {

                @Override
                public void onDownloadComplete() {
                    editor.showPromotion();
                    editor.handleMediaMission(buildMissionModel(subMd5Path));
                }

                @Override
                public void onError(ANError anError) {
                    editor.showPromotion();
                }
            });
        }
    }

    /**
     * The duration comes from the engine held by KeyframeManager, and the range covers the whole
     * file. For example, a duration of 5000 gives GRange(0, 5000).
     */
    private final MediaMissionModel buildMissionModel(String fileName) {
        String filePath = GreenScreenFiles.helper.getFilePath(fileName);
        int duration = VideoInfoUtils.getVideoDuration(KeyframeManager.getInstance().getEngine(), filePath);
        return new MediaMissionModel.Builder().duration(duration).filePath(filePath).isVideo(true).rangeInFile(new GRange(0, duration)).build();
    }

    /**
     * Disposing the composite cancels pending timers, so no stage opens after destroy. Anything
     * added later, including a new loadNextTodo, is disposed at once, so the helper cannot be
     * reused after this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onActivityDestroy() {
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
    }

    /**
     * Returns null when the engine service, project manager or effect list is missing, or when the
     * index is outside the list. For example, index 3 in a list of three effects gives null. The
     * seek helpers pass that null on to selectClip and then seek the player to 0.
     */
    private final EffectDataModel findClip(int groupId, int index) {
        EngineHost engineHost = this.editor.getEngineService();
        if (engineHost == null) {
            return null;
        }
        EditorOperateManager projectManager = engineHost.getProjectManager();
        if (projectManager != null) {
            List<EffectDataModel> effectList = projectManager.getEffectList(groupId);
            if (effectList != null) {
                return index >= 0 && index < effectList.size() ? effectList.get(index) : null;
            }
        }
        return null;
    }

    /**
     * Selects the indexed effect of group 20 on the timeline and attaches EFFECT_COLLAGE for it.
     * It then seeks the player to the effect range's getmPosition value, or to 0 when the effect
     * or its range is missing. Without a stage service, nothing is selected or seeked.
     */
    private final void seekCollageTimeline(int index) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            TimelineHost boardService = this.editor.getBoardService();
            TimelineListener timelineService = boardService != null ? boardService.getTimelineService() : null;
            EffectDataModel findClip = findClip(20, index);
            if (timelineService != null) {
                timelineService.selectClip(findClip);
            }
            stageHost.attachStageView(EditorStage.EFFECT_COLLAGE, new MediaMissionStageParams.Builder(21, index).setGroupId(20).build());
            PlayerView playerService = this.editor.getPlayerService();
            if (playerService != null) {
                playerService.seekPlayer(findClip == null || findClip.getRange() == null ? 0 : findClip.getRange().getmPosition(), false);
            }
        }
    }

    /**
     * Follows the same steps as seekCollageTimeline, but with effect group 8.
     */
    private final void seekStickerTimeline(int index) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            TimelineHost boardService = this.editor.getBoardService();
            TimelineListener timelineService = boardService != null ? boardService.getTimelineService() : null;
            EffectDataModel findClip = findClip(8, index);
            if (timelineService != null) {
                timelineService.selectClip(findClip);
            }
            stageHost.attachStageView(EditorStage.EFFECT_COLLAGE, new MediaMissionStageParams.Builder(21, index).setGroupId(8).build());
            PlayerView playerService = this.editor.getPlayerService();
            if (playerService != null) {
                playerService.seekPlayer(findClip == null || findClip.getRange() == null ? 0 : findClip.getRange().getmPosition(), false);
            }
        }
    }

    /**
     * Uses effect group 3 and attaches EFFECT_SUBTITLE. Unlike the two helpers above, its stage
     * params carry no group id.
     */
    private final void seekTextTimeline(int index) {
        StageHost stageHost = this.editor.getStageService();
        if (stageHost != null) {
            TimelineHost boardService = this.editor.getBoardService();
            TimelineListener timelineService = boardService != null ? boardService.getTimelineService() : null;
            EffectDataModel findClip = findClip(3, index);
            if (timelineService != null) {
                timelineService.selectClip(findClip);
            }
            stageHost.attachStageView(EditorStage.EFFECT_SUBTITLE, new MediaMissionStageParams.Builder(23, index).build());
            PlayerView playerService = this.editor.getPlayerService();
            if (playerService != null) {
                playerService.seekPlayer(findClip == null || findClip.getRange() == null ? 0 : findClip.getRange().getmPosition(), false);
            }
        }
    }
}
