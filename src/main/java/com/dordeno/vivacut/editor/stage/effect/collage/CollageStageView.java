/*
 * Runs the editing stage for one collage effect, which is a sticker or an overlay, on top of the
 * player preview. setupViews builds the presenter, the horizontal tool strip and a PlayerFakeView
 * with a scale-rotate frame. It then either selects an existing effect by index or adds the media
 * carried in stageData, deferring that until the player has media when needed. Tool clicks either
 * start a sub-stage for the current effect or toggle one of three slider overlays for opacity,
 * volume and level. Presenter callbacks and player state changes then keep the frame's visibility
 * and the enabled state of the split, opacity, level and audio tools in step with the playhead.
 * releaseViews undoes the registrations, overlays and subscription made along the way.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.keyframe.AnimateMakerTracker;
import com.dordeno.vivacut.editor.controller.listener.EmptyGestureListener;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayTodo;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.ProgressCallback;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.plugin.PluginStageData;
import com.dordeno.vivacut.editor.stage.toolbar.ToolListFactory;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.nps.NpsManager;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;
import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.MediaInfoUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * collageEffect, stageData, playerFakeView, scaleRotateOverlay, effectDataModel,
 * selectedKeyFrameIndex and overlayLayout are not declared here, so they are inherited. The
 * CollagePresenter created in setupViews reports back through the CollageStageListener methods
 * below.
 */
public class CollageStageView extends BaseCollageStageView<CollagePresenter> implements CollageStageListener {

    /**
     * Receives level slider reports whose eventType is not 2, feeding the debounced stream built
     * in scheduleLevelUpdate. It stays null until setProgressEmitter is called.
     */
    private ObservableEmitter<Integer> levelProgressEmitter;

    /**
     * Subscription made by scheduleLevelUpdate. releaseViews disposes it and sets it back to null.
     */
    private io.reactivex.disposables.Disposable levelTimerDisposable;

    /**
     * One-shot listener, set only when the stage opens with no target index and no current player
     * media. It is nulled when it fires or in releaseViews, whichever comes first.
     */
    private GestureListener pendingMediaListener;

    /**
     * Horizontal tool strip. toolAdapter holds its items, and the stored item indexes below point
     * into that adapter.
     */
    RecyclerView recyclerView;

    CustomRecyclerViewAdapter toolAdapter;

    /**
     * The three slider overlays are created on the first click of their tool and added to the
     * timeline container, and later clicks toggle their visibility. removeOpacityOverlay can also
     * destroy the opacity overlay and set it to null, so a later click builds a fresh one. The
     * volume and level overlays are kept until releaseViews.
     */
    OverlayBoardView opacityOverlay;

    OverlayBoardView volumeOverlay;

    OverlayBoardView levelOverlay;

    /**
     * Index of the tool whose overlay was last opened; -1 means none. selectToolItem uses it to
     * clear the previous item's focus.
     */
    private int lastSelectedToolIndex = -1;

    /**
     * Filled by refreshTools from the tool modes 212, 220 and 228. Each index stays -1 when its
     * mode is not in the built list.
     */
    private int opacityItemIndex = -1;

    private int volumeItemIndex = -1;

    private int levelItemIndex = -1;

    /**
     * Copied from stageData in addCurrentMedia and read by handleTodoCode. openChromaStage resets
     * it to 0, so the chroma stage is not reopened on the next effect selection.
     */
    private int todoCode = 0;

    /**
     * True only when stageData's group id is 8. It chooses group id 8 or 20 for the sub-stages and
     * tags the tracker events.
     */
    protected boolean isStickerGroup = false;

    public CollageStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    protected void setupViews() {
        // -1 means no existing effect is targeted, so initPlayerView adds media from stageData
        // instead of selecting one.
        int targetIndex = -1;
        if (stageData != null) {
            targetIndex = stageData.getTargetIndex();
            isStickerGroup = stageData.getGroupId() == 8;
        }
        // The presenter gets this view as its listener, which is why collageEffect must exist
        // before anything that can trigger a presenter callback.
        collageEffect = new CollagePresenter(getEngineService().getEffectOperator(), this, isStickerGroup);

        recyclerView = findViewById(R.id.rc_view);
        // The strip's size does not depend on its items, so adapter changes need not re-measure
        // the RecyclerView.
        recyclerView.setHasFixedSize(true);
        // Horizontal, non-reversed layout whose override allows horizontal scrolling
        // unconditionally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        toolAdapter = new CustomRecyclerViewAdapter();
        recyclerView.setAdapter(toolAdapter);

        // Registered for the stage's whole lifetime and removed in releaseViews.
        getPlayerService().addGestureListener(playerStateListener);

        // Must run after collageEffect is created and before refreshTools. Tool building reads the
        // effect that loadEffectAt selects, for example through isVideoEffect.
        initPlayerView(targetIndex);
        refreshTools();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    /**
     * Puts a PlayerFakeView over the player preview, sized to the player surface, and wires the
     * delete, move, replace, gesture and align listeners. It then chooses one of three paths to
     * get an effect to edit: select the target index, add media now, or wait for the player.
     */
    private void initPlayerView(final int targetIndex) {
        playerFakeView = new PlayerFakeView(getContext());
        getPlayerService().getPreviewLayout().addView(playerFakeView);
        playerFakeView.initSurface(getPlayerService().getSurfaceSize(), true);
        playerFakeView.setEnableFlip(true);
        // The corner delete icon clears the effect flag before removing the current effect, the
        // same order used by the toolbar delete tool. Only the tracker label differs.
        playerFakeView.setOnDelListener(new PlayerFakeView.PlayerListener() {
            @Override
            public void onDelete() {
                collageEffect.updateEffectFlag(false);
                collageEffect.removeEffectAt(collageEffect.getCurEditEffectIndex());
                CollageEventTracker.reportDelete("corner_icon", isStickerGroup);
            }
        });
        playerFakeView.setOnMoveListener(moveListener);
        playerFakeView.setOnReplaceListener(replaceListener);
        playerFakeView.setGestureListener(gestureListener);
        playerFakeView.setAlignListener(alignListener);

        // A target index wins over media. Media is added right away only when the player already
        // has current media; otherwise adding waits for the listener below.
        if (targetIndex > -1) {
            loadEffectAt(targetIndex);
        } else if (getPlayerService().hasCurrentMedia()) {
            addCurrentMedia();
        } else {
            // Adds the media on the first player state change of type 2. The listener unregisters
            // itself and clears the field before adding, so addCurrentMedia runs at most once
            // through it.
            pendingMediaListener = new EmptyGestureListener() {
                @Override
                public void onPlayerStateChanged(int type, int currentPosition, boolean isUser) {
                    super.onPlayerStateChanged(type, currentPosition, isUser);
                    if (type == 2) {
                        getPlayerService().removeGestureListener(this);
                        pendingMediaListener = null;
                        addCurrentMedia();
                    }
                }
            };
            getPlayerService().addGestureListener(pendingMediaListener);
        }
    }

    /**
     * The edit index is set before the lookup, so getCurEffectDataModel and the list entry refer
     * to the same effect. The list is read by the presenter's group id, and the method stops early
     * if that entry is null or no fake view exists.
     */
    private void loadEffectAt(final int targetIndex) {
        // select specific index
        collageEffect.setCurEditEffectIndex(targetIndex);
        final EffectDataModel effect = getEngineService().getEffectOperator().getEffectList(collageEffect.getGroupId()).get(targetIndex);
        if (effect == null) {
            return;
        }
        if (playerFakeView == null) {
            return;
        }
        final ScaleRotateViewState state = effect.getScaleState();
        getBoardService().getTimelineService().selectClip(collageEffect.getCurEffectDataModel());

        // The frame is shown only when the playhead lies inside the effect's range or equals its
        // limit value. This second test covers the case where contains does not include that end
        // value.
        if (effect.getTimeRange().contains(getPlayerService().getPlayerCurrentTime()) || effect.getTimeRange().getLimitValue() == getPlayerService().getPlayerCurrentTime()) {
            // The scale state is applied through a posted runnable, so it takes effect on a later
            // pass of the UI message queue rather than inside setupViews.
            post(new CollageStageRunnable(this, state));
        }
        // Writes the effect's stored scale state back with a null model, code 0 and the flag true.
        collageEffect.editEffectStateFlag(collageEffect.getCurEditEffectIndex(), null, state, 0, true);

        collageEffect.updateEffectFlag(true);
        if (collageEffect.getCurEffectDataModel() != null) {
            setKeyFrames(collageEffect.getCurEffectDataModel().getEffectId(), collageEffect.getCurEffectDataModel().keyFrameCollection);
        }
        // The selection is reported with the stage label, or an empty string when no stageData
        // exists.
        CollageEventTracker.reportSelect(stageData == null ? "" : stageData.getLabel(), isStickerGroup);
    }

    /**
     * Package-visible final wrapper that simply calls the inherited applyScaleState with the given
     * state.
     */
    final void applyScaleState2(final ScaleRotateViewState state) {
        applyScaleState(state);
    }

    private void addCurrentMedia() {
        if (stageData == null) {
            return;
        }
        MediaMissionModel mediaMissionModel = stageData.getMission();
        todoCode = stageData.getTodoCode();
        String openFrom = stageData.getLabel();
        if (mediaMissionModel == null) {
            List<MediaMissionModel> mediaList = stageData.getMissions();
            if (mediaList != null && !mediaList.isEmpty()) {
                addMediaList(mediaList, openFrom);
            }
        } else {
            addMediaMission(mediaMissionModel, openFrom);
        }
    }

    /**
     * Places the missions end to end starting at the playhead, then adds all built models in one
     * presenter call. For example, with the playhead at 1000, a still image followed by a 2000 ms
     * video gives ranges (1000, 3000) and (4000, 2000). lastStartTime finishes at 6000.
     */
    private void addMediaList(List<MediaMissionModel> mediaMissionModels, String openFrom) {
        if (mediaMissionModels == null || mediaMissionModels.isEmpty()) {
            return;
        }

        List<EffectDataModel> models = new ArrayList<>();
        int lastStartTime = getPlayerService().getPlayerCurrentTime();
        for (int position = 0; position < mediaMissionModels.size(); position++) {
            MediaMissionModel model = mediaMissionModels.get(position);
            if (model != null) {
                ScaleRotateViewState state = collageEffect.buildViewState(model.getFilePath());
                // A file with no view state is skipped entirely and does not advance
                // lastStartTime, so the next item starts where this one would have.
                if (state == null) {
                    continue;
                }
                //设置原始时长
                int duration;
                if (model.isVideo()) {
                    duration = (int) model.getDuration();
                    // Crossing the limit only shows the tip dialog; the video is still added below
                    // with its full duration.
                    if (CollageUtils.isVideoLimitReached(lastStartTime, lastStartTime + duration, 2, getStoryBoard(), getSurfaceSize())) {
                        showVideoLimitTip();
                    }
                } else {
                    if (MediaFileUtils.isGifFile(model.getFilePath())) {
                        duration = MediaInfoUtils.getFileDuration(getEngineService().getEngine(), model.getFilePath());
                    } else {
                        // A still image that is not a GIF always gets 3000 ms. A GIF gets the
                        // duration the engine reads from the file.
                        duration = 3000;
                    }
                }
                VeRange timeRange = new VeRange(lastStartTime, duration);

                lastStartTime = lastStartTime + duration;

                // The source and trim ranges are the same. They come from the gallery's range in
                // the file when there is no raw file path and that range exists, and otherwise
                // cover the whole file from 0 to its duration.
                if (model.isVideo()) {
                    VeRange rangeInFile;
                    if (TextUtils.isEmpty(model.getRawFilepath())) {
                        GRange sourceRange = model.getRangeInFile();
                        if (sourceRange != null) {
                            rangeInFile = new VeRange(sourceRange.getPosition(), model.getRangeInFile().getLength());
                        } else {
                            rangeInFile = new VeRange(0, (int) model.getDuration());
                        }
                    } else {
                        rangeInFile = new VeRange(0, (int) model.getDuration());
                    }
                    EffectDataModel effectModel = collageEffect.buildEffectModel(state, timeRange, 1);
                    effectModel.setSourceRange(rangeInFile);
                    effectModel.setTrimRange(rangeInFile);
                    models.add(effectModel);
                } else {
                    // Non-video files get type 2 when the lower-cased path ends in .gif and 0
                    // otherwise. Videos get type 1 above, which is what isVideoEffect tests.
                    models.add(collageEffect.buildEffectModel(state, timeRange, model.getFilePath().toLowerCase().endsWith(".gif") ? 2 : 0));
                }
            }
        }
        //添加批量贴纸
        collageEffect.addEffectModels(models, true);
    }

    /**
     * Builds the view state from the file path, and then addMediaWithState does the rest. A null
     * state there means nothing is added.
     */
    protected void addMediaMission(MediaMissionModel mediaMissionModel, String openFrom) {
        if (mediaMissionModel == null) {
            return;
        }
        ScaleRotateViewState state = collageEffect.buildViewState(mediaMissionModel.getFilePath());
        addMediaWithState(mediaMissionModel, state, openFrom);
    }

    /**
     * Single-item counterpart of addMediaList. The effect always starts at the current playhead,
     * and the add event is reported with the media kind. Videos are reported with their index plus
     * one, and pictures and GIFs with -1.
     */
    protected void addMediaWithState(MediaMissionModel mediaMissionModel, ScaleRotateViewState state, String openFrom) {
        if (state == null) {
            return;
        }
        //设置原始时长
        int duration;
        if (mediaMissionModel.isVideo()) {
            duration = (int) mediaMissionModel.getDuration();
            if (CollageUtils.isVideoLimitReached(getPlayerService().getPlayerCurrentTime(), getPlayerService().getPlayerCurrentTime() + duration, 2, getStoryBoard(), getSurfaceSize())) {
                showVideoLimitTip();
            }
            CollageEventTracker.reportOverlayAdd("video", CollageUtils.getVideoIndex(getPlayerService().getPlayerCurrentTime(), getStoryBoard(), getSurfaceSize()) + 1);
        } else {
            if (MediaFileUtils.isGifFile(mediaMissionModel.getFilePath())) {
                duration = MediaInfoUtils.getFileDuration(getEngineService().getEngine(), mediaMissionModel.getFilePath());
                CollageEventTracker.reportOverlayAdd("gif", -1);
            } else {
                duration = 3000;
                CollageEventTracker.reportOverlayAdd("pic", -1);
            }
        }
        // Start is the playhead time and length is the duration chosen above. For example, a
        // picture added at 5000 gets the range (5000, 3000).
        VeRange timeRange = new VeRange(getPlayerService().getPlayerCurrentTime(), duration);

        if (mediaMissionModel.isVideo()) {
            VeRange rangeInFile;
            if (TextUtils.isEmpty(mediaMissionModel.getRawFilepath())) {
                GRange sourceRange = mediaMissionModel.getRangeInFile();
                if (sourceRange != null) {
                    rangeInFile = new VeRange(sourceRange.getPosition(), mediaMissionModel.getRangeInFile().getLength());
                } else {
                    rangeInFile = new VeRange(0, (int) mediaMissionModel.getDuration());
                }
            } else {
                rangeInFile = new VeRange(0, (int) mediaMissionModel.getDuration());
            }
            // Videos pass the same range as both source and trim range, with file type 1.
            collageEffect.addEffectWithRanges(state, timeRange, rangeInFile, rangeInFile, 1);
        } else {
            // The last argument is -1 when openFrom is empty and 1 otherwise. A null label also
            // counts as empty for TextUtils.isEmpty.
            collageEffect.addEffect(state, timeRange, mediaMissionModel.getFilePath().toLowerCase().endsWith(".gif") ? 2 : 0, TextUtils.isEmpty(openFrom) ? -1 : 1);
        }
    }

    /**
     * The dialog has autoDismiss off, so the OK button does not close it by itself. Clearing the
     * preference makes the replay check in onEffectSelected skip the tip afterwards, although
     * addMediaList and addMediaWithState show it whenever the limit is crossed.
     */
    private void showVideoLimitTip() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(getHostActivity())
                .content(R.string.ve_collage_video_add_limit_tip_content)
                .positiveText(R.string.app_commom_msg_ok)
                .positiveColor(ContextCompat.getColor(getContext(), R.color.main_color))
                .autoDismiss(false)
                .build()
                .show();
        CollageSharedPrefs.getCollageSharedPref().setBoolean("collage_video_add_limit_tip", false);
    }

    /**
     * Builds the tool list for a video or non-video effect and records where the opacity, volume
     * and level tools landed. With a target index the video flag comes from the selected effect.
     * Otherwise it comes from the single mission, and a mission list gives false.
     */
    private void refreshTools() {
        boolean video = false;
        if (stageData != null) {
            if (stageData.getTargetIndex() > -1) {
                video = isVideoEffect();
            } else {
                if (stageData.getMission() != null) {
                    video = stageData.getMission().isVideo();
                }
            }
        }
        final List<RecyclerItem> toolItems = ToolListFactory.buildToolItems(stageToolListener, video, collageEffect.isMuted(), isStickerGroup);

        // Item width mode depends only on how many tools were built.
        int mode = CommonToolAdapter.calculateItemWidth(toolItems.size(), false);
        toolAdapter.setViewMode(mode);
        toolAdapter.setData(toolItems);

        // Items without data are skipped. If a mode appears more than once, the last matching
        // index is kept.
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            if (toolAdapter.getItemAt(i).getData() == null) {
                continue;
            }
            if (((ToolItem) toolAdapter.getItemAt(i).getData()).getMode() == 212) {
                opacityItemIndex = i;
            }
            if (((ToolItem) toolAdapter.getItemAt(i).getData()).getMode() == 220) {
                volumeItemIndex = i;
            }
            if (((ToolItem) toolAdapter.getItemAt(i).getData()).getMode() == 228) {
                levelItemIndex = i;
            }
        }
        onToolsRefreshed();

        // Runs after the indexes are known, because updateLevelItemState reads the level item
        // through levelItemIndex.
        updateLevelItemState();
    }

    private void onToolsRefreshed() {
    }

    /**
     * Disables and unfocuses the level tool unless more than one effect is counted at the playhead
     * and the current effect covers the playhead. Example: a count of 1 disables it; a count of 3
     * with the playhead inside the effect leaves it alone. It returns early when there is no
     * current effect or the tool is already disabled.
     */
    private void updateLevelItemState() {
        int min = collageEffect.countEffects(getPlayerService().getPlayerCurrentTime());
        EffectDataModel currentModel = collageEffect.getCurEffectDataModel();
        if (currentModel == null) {
            return;
        }
        if ((min > 1 && currentModel.getTimeRange().contains(getPlayerService().getPlayerCurrentTime())) || !((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).isEnable()) {
            return;
        }
        ((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).setEnable(false);
        ((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
        toolAdapter.notifyItemChanged(levelItemIndex);
    }

    /**
     * File type 1 is the value given to video effects when they are added in this stage. No
     * current effect counts as not video.
     */
    private boolean isVideoEffect() {
        EffectDataModel currentModel = collageEffect.getCurEffectDataModel();
        if (currentModel == null) {
            return false;
        }
        return collageEffect.getCurEffectDataModel().fileType == 1;
    }

    private void addOverlayStage(int todoCode) {
        getStageService().startStage(EditorStage.EFFECT_COLLAGE_OVERLAY,
                new MediaMissionStageParams.Builder(211, collageEffect.getCurEditEffectIndex())
                        .setTodoCode(todoCode)
                        .setGroupId(isStickerGroup ? 8 : 20)
                        .build());
        if (removeOpacityOverlay()) {
            CollageEventTracker.reportOpacityChosen(collageEffect.getDefaultLevel() + "", isStickerGroup);
        }
        CollageEventTracker.reportToolbarClick("blending", isStickerGroup);
    }

    /**
     * Asks for permission before opening the gallery in replace mode with request code 106, which
     * onMediaAction later matches. Nothing happens when the activity is gone or finishing, or when
     * permission is denied. sourceIndex is passed through unchanged.
     */
    void openReplaceGallery(View view, int sourceIndex) {
        final FragmentActivity activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final View anchor = view;
        ServiceLocator.getService(IPermissionDialog.class).checkPermission(activity, new PermissionCallback() {
            @Override
            public void onGrant() {
                GalleryLauncher.launchGalleryWithSpec(
                        activity,
                        0,
                        anchor,
                        106,
                        true,
                        sourceIndex,
                        "replace");
            }

            @Override
            public void onDenied() {
            }
        });
    }

    /**
     * The presenter is told the mode first, then the switch acts on it. Every sub-stage gets the
     * current edit index, and most also get group id 8 for the sticker group or 20 otherwise.
     */
    private void onToolClick(ToolItem item) {
        collageEffect.onEffectCode(item.getMode());
        switch (item.getMode()) {
            case 221:
                collageEffect.duplicateEffectAt(collageEffect.getCurEditEffectIndex());
                CollageEventTracker.reportToolbarClick("copy", isStickerGroup);
                CollageEventTracker.reportCopy(isStickerGroup);
                break;
            // The chosen file comes back through onMediaAction with request code 106.
            case 225:
                openReplaceGallery(this, collageEffect.getCurEffectDuration());
                break;
            // Splits the current effect at the playhead. isToolEnabled and playerStateListener
            // keep this tool disabled while the playhead is outside the effect's range.
            case 226:
                collageEffect.splitEffectAt(collageEffect.getCurEditEffectIndex(), getPlayerService().getPlayerCurrentTime());
                CollageEventTracker.reportToolbarClick("Split", isStickerGroup);
                break;
            // The clip sub-stages get setFromTime 2 for the sticker group and 1 otherwise.
            case 227:
                getStageService().startStage(EditorStage.CLIP_ADJUST,
                        new ClipStageParams.Builder(15, collageEffect.getCurEditEffectIndex())
                                .setFromTime(isStickerGroup ? 2 : 1)
                                .build());
                break;
            case 218:
                getStageService().startStage(EditorStage.CLIP_FILTER,
                        new ClipStageParams.Builder(11, collageEffect.getCurEditEffectIndex())
                                .setFromTime(isStickerGroup ? 2 : 1)
                                .build());
                CollageEventTracker.reportToolbarClick("Filter", isStickerGroup);
                break;
            // The scale-rotate overlay view is hidden before the effect stage starts, if that view
            // exists.
            case 219:
                if (scaleRotateOverlay != null && scaleRotateOverlay.getView() != null) {
                    scaleRotateOverlay.getView().setVisibility(View.GONE);
                }
                getStageService().startStage(EditorStage.EFFECT_FX,
                        new MediaMissionStageParams.Builder(50, collageEffect.getCurEditEffectIndex())
                                .setGroupId(isStickerGroup ? 8 : 20)
                                .build());
                CollageEventTracker.reportToolbarClick("Glitch", isStickerGroup);
                break;
            // Same steps as the corner delete icon, but tracked as "toolbar_icon" and also as a
            // toolbar click.
            case 214:
                collageEffect.updateEffectFlag(false);
                collageEffect.removeEffectAt(collageEffect.getCurEditEffectIndex());
                CollageEventTracker.reportDelete("toolbar_icon", isStickerGroup);
                CollageEventTracker.reportToolbarClick("delete", isStickerGroup);
                break;
            case 222:
                getStageService().startStage(EditorStage.EFFECT_COLLAGE_KEY_FRAME_ANIMATOR,
                        new MediaMissionStageParams.Builder(222, collageEffect.getCurEditEffectIndex())
                                .setGroupId(isStickerGroup ? 8 : 20)
                                .build());
                CollageEventTracker.reportToolbarClick("Animator", isStickerGroup);
                break;
            // The other two overlays are hidden first, so at most one slider shows. The volume
            // falls back to 100 when there is no current effect. Later clicks reset the slider to
            // the model's volume before toggling it.
            case 220:
                selectToolItem(volumeItemIndex);
                if (opacityOverlay != null) {
                    opacityOverlay.setVisibility(View.GONE);
                }
                if (levelOverlay != null) {
                    levelOverlay.setVisibility(View.GONE);
                }
                int volume = collageEffect.getCurEffectDataModel() == null ? 100 : collageEffect.getCurEffectDataModel().volume;
                if (volumeOverlay == null) {
                    volumeOverlay = new OverlayBoardView(getContext(), overlayChangeListener, 220, 0, 200, 100);
                    volumeOverlay.setVisibility(View.VISIBLE);
                    getBoardService().getTimelineContainer().addView(volumeOverlay);
                    volumeOverlay.setProgress(volume);
                    toolAdapter.notifyItemChanged(volumeItemIndex, volume + "");
                } else {
                    int oldVisibility = volumeOverlay.getVisibility();
                    volumeOverlay.setProgress(volume);
                    volumeOverlay.setVisibility(oldVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                CollageEventTracker.reportToolbarClick("volume", isStickerGroup);
                break;
            // Unlike volume, a later click only toggles visibility and keeps the slider's own
            // progress. The default level seeds only a newly created overlay.
            case 212:
                selectToolItem(opacityItemIndex);
                if (volumeOverlay != null) {
                    volumeOverlay.setVisibility(View.GONE);
                }
                if (levelOverlay != null) {
                    levelOverlay.setVisibility(View.GONE);
                }
                if (opacityOverlay == null) {
                    opacityOverlay = new OverlayBoardView(getContext(), overlayChangeListener, 212);
                    opacityOverlay.setVisibility(View.VISIBLE);
                    getBoardService().getTimelineContainer().addView(opacityOverlay);
                    opacityOverlay.setProgress(collageEffect.getDefaultLevel());
                    toolAdapter.notifyItemChanged(opacityItemIndex, collageEffect.getDefaultLevel() + "");
                } else {
                    int oldVisibility = opacityOverlay.getVisibility();
                    opacityOverlay.setVisibility(oldVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                CollageEventTracker.reportToolbarClick("opacity", isStickerGroup);
                break;
            case 211:
                addOverlayStage(-1);
                break;
            // maxLevel and minLevel are read fresh at the playhead on each click. The debounced
            // stream is started just before the first level overlay is created, because the slider
            // listener pushes non-final reports into levelProgressEmitter. The range is reset only
            // when reopening a hidden overlay.
            case 228:
                selectToolItem(levelItemIndex);
                if (opacityOverlay != null) {
                    opacityOverlay.setVisibility(View.GONE);
                }
                if (volumeOverlay != null) {
                    volumeOverlay.setVisibility(View.GONE);
                }
                int maxLevel = collageEffect.indexOfCurrentEffect(getPlayerService().getPlayerCurrentTime());
                int minLevel = collageEffect.countEffects(getPlayerService().getPlayerCurrentTime());

                if (levelOverlay == null) {
                    scheduleLevelUpdate();
                    levelOverlay = new OverlayBoardView(getContext(), overlayChangeListener, 228, 1, minLevel, maxLevel);
                    levelOverlay.setVisibility(View.VISIBLE);
                    getBoardService().getTimelineContainer().addView(levelOverlay);
                } else {
                    int oldVisibility = levelOverlay.getVisibility();
                    if (oldVisibility == View.GONE) {
                        levelOverlay.setSeekRange(1, minLevel, maxLevel);
                    }
                    levelOverlay.setVisibility(oldVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                CollageEventTracker.reportToolbarClick("level", isStickerGroup);
                break;
            case 224:
                getStageService().startStage(EditorStage.EFFECT_COLLAGE_ANIMATOR_QRCODE,
                        new MediaMissionStageParams.Builder(224, collageEffect.getCurEditEffectIndex())
                                .setGroupId(isStickerGroup ? 8 : 20)
                                .build());
                removeOpacityOverlay();
                CollageEventTracker.reportToolbarClick("Animator QRcode", isStickerGroup);
                break;
            case 216:
                getStageService().startStage(EditorStage.EFFECT_COLLAGE_MASK,
                        new MediaMissionStageParams.Builder(216, collageEffect.getCurEditEffectIndex())
                                .setGroupId(isStickerGroup ? 8 : 20)
                                .build());
                removeOpacityOverlay();
                CollageEventTracker.reportToolbarClick("Mask", isStickerGroup);
                break;
            // Reads the muted state before flipping it. For example, when muted is true the toast
            // shows the audio-open tip, the click is tracked as "mute", the switch as "unmuted",
            // and muted becomes false.
            case 213:
                boolean muted = collageEffect.isMuted();
                String action = muted ? "unmuted" : "muted";
                String eventValue = muted ? "mute" : "unmute";
                ToastUtils.show(AppContextHolder.getAppContext(),
                        muted ? R.string.ve_basic_clip_video_state_audio_open_tip : R.string.ve_basic_clip_video_state_mute_tip,
                        0);
                CollageEventTracker.reportToolbarClick(eventValue, isStickerGroup);
                collageEffect.setMuted(!muted);
                CollageEventTracker.reportMuteSwitch(action);
                break;
            case 215:
                openChromaStage();
                break;
            case 217:
                getStageService().startStage(EditorStage.EFFECT_COLLAGE_TRANSFORM,
                        new MediaMissionStageParams.Builder(217, collageEffect.getCurEditEffectIndex())
                                .setGroupId(isStickerGroup ? 8 : 20)
                                .build());
                CollageEventTracker.reportToolbarClick("transform", isStickerGroup);
                break;
            case 223:
                getStageService().startStage(EditorStage.EFFECT_MOTION_TILE,
                        new MediaMissionStageParams.Builder(223, collageEffect.getCurEditEffectIndex())
                                .setGroupId(isStickerGroup ? 8 : 20)
                                .build());
                removeOpacityOverlay();
                CollageEventTracker.reportToolbarClick("Motion Tile", isStickerGroup);
                break;
            // The plugin stage takes PluginStageData, with mode 21, instead of
            // MediaMissionStageParams.
            case 240:
                getStageService().startStage(EditorStage.EFFECTFRAMWORK,
                        new PluginStageData.Builder()
                                .setEffectIndex(collageEffect.getCurEditEffectIndex())
                                .setMode(21)
                                .setGroupId(isStickerGroup ? 8 : 20)
                                .build());
                removeOpacityOverlay();
                CollageEventTracker.reportToolbarClick("Plugin", isStickerGroup);
                break;
            // Unlisted modes do nothing here beyond the earlier onEffectCode call.
            default:
                break;
        }
    }

    /**
     * Only the previously selected item loses focus; the new index is just recorded. Passing the
     * current index does nothing.
     */
    private void selectToolItem(int itemIndex) {
        if (lastSelectedToolIndex != itemIndex) {
            toolAdapter.setItemFocus(lastSelectedToolIndex, false);
            lastSelectedToolIndex = itemIndex;
        }
    }

    /**
     * Returns whether an overlay existed. Callers use this to decide whether to report the chosen
     * opacity or refresh the last item. The view is removed from the container before being
     * destroyed and dropped.
     */
    private boolean removeOpacityOverlay() {
        if (opacityOverlay != null) {
            getBoardService().getTimelineContainer().removeView(opacityOverlay);
            opacityOverlay.destroy();
            opacityOverlay = null;
            return true;
        } else {
            return false;
        }
    }


    /** A failed level update is only logged. */
    static void handleError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Debounces level reports by 500 ms on the main thread. For example, reports at 0, 100 and 200
     * ms followed by a pause yield only the last value, about 700 ms in. It runs only when the
     * level overlay is first created, so each view holds at most one such subscription.
     */
    private void scheduleLevelUpdate() {
        levelTimerDisposable = Observable.create(new CollageStageObserver(this))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CollageIntConsumer(this), CollageErrorConsumer.INSTANCE);
    }

    /**
     * Keeps the stream's emitter so overlayChangeListener can push non-final level values into it.
     */
    final void setProgressEmitter(ObservableEmitter e) throws Exception {
        levelProgressEmitter = e;
    }

    /**
     * Applies a debounced level at the current playhead with the flag false. It does nothing if
     * the presenter is gone.
     */
    final void seekOverlayProgress(Integer p) throws Exception {
        if (collageEffect != null) {
            collageEffect.reorderEffects(getPlayerService().getPlayerCurrentTime(), p, false);
        }
    }

    static void onLevelUpdateError(Throwable e) throws Exception {
    }

    /**
     * The base class handles every result first. Only request code 106 with a model replaces the
     * current effect's media, using a view state built from the new file, and then restyles it
     * from the same path.
     */
    @Override
    public void onMediaAction(MediaMissionModel model, int requestCode, int groupId) {
        super.onMediaAction(model, requestCode, groupId);
        if (requestCode == 106 && model != null) {
            ScaleRotateViewState state = collageEffect.buildViewState(model.getFilePath());
            collageEffect.replaceEffectMedia(model, state);
            collageEffect.setEffectStyle(model.getFilePath());
        }
    }

    /**
     * Both branches clear the level tool's focus and redraw it. Disabling also hides the level
     * overlay; enabling leaves the overlay's visibility alone.
     */
    private void setLevelItemEnabled(boolean enabled) {
        if (!enabled) {
            ((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).setEnable(false);
            ((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
            if (levelOverlay != null) {
                levelOverlay.setVisibility(View.GONE);
            }
            toolAdapter.notifyItemChanged(levelItemIndex);
        } else {
            ((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).setEnable(true);
            ((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
            toolAdapter.notifyItemChanged(levelItemIndex);
        }
    }

    /**
     * Re-reads both bounds at the playhead, and applies them only while the level overlay is
     * showing.
     */
    private void refreshLevelOverlay() {
        if (getPlayerService() == null) {
            return;
        }
        int maxLevel = collageEffect.indexOfCurrentEffect(getPlayerService().getPlayerCurrentTime());
        int minLevel = collageEffect.countEffects(getPlayerService().getPlayerCurrentTime());
        if (levelOverlay != null && levelOverlay.getVisibility() == View.VISIBLE) {
            levelOverlay.setSeekRange(1, minLevel, maxLevel);
        }
    }

    /**
     * Tears down what setupViews, initPlayerView and the tool clicks created. It clears the effect
     * flag, removes the fake view and all overlays, and drops the presenter's observer and both
     * player listeners. An opacity overlay that still exists reports the final opacity.
     */
    @Override
    protected void releaseViews() {
        collageEffect.updateEffectFlag(false);
        getPlayerService().getPreviewLayout().removeView(playerFakeView);

        if (opacityOverlay != null) {
            opacityOverlay.destroy();
            getBoardService().getTimelineContainer().removeView(opacityOverlay);
            CollageEventTracker.reportOpacityChosen(collageEffect.getDefaultLevel() + "", isStickerGroup);
        }
        if (volumeOverlay != null) {
            getBoardService().getTimelineContainer().removeView(volumeOverlay);
        }
        if (levelOverlay != null) {
            getBoardService().getTimelineContainer().removeView(levelOverlay);
        }
        collageEffect.removeObserver();
        // Removes the listener added in setupViews, and the one-shot listener from initPlayerView
        // if it has not fired yet.
        getPlayerService().removeGestureListener(playerStateListener);
        if (pendingMediaListener != null) {
            getPlayerService().removeGestureListener(pendingMediaListener);
            pendingMediaListener = null;
        }
        if (overlayLayout != null) {
            getRootContentLayout().removeView(overlayLayout);
        }
        // Unregisters this view as the effect stage.
        getStageService().setEffectStage(null);

        // The timeline is refreshed only when the presenter is in mask mode.
        if (collageEffect.maskMode) {
            getBoardService().refreshTimeline();
        }

        // Disposed last, so no debounced level update reaches seekOverlayProgress after teardown.
        if (levelTimerDisposable != null && !levelTimerDisposable.isDisposed()) {
            levelTimerDisposable.dispose();
            levelTimerDisposable = null;
        }
    }

    /**
     * Any pause change, whichever value it carries, hides the frame and leaves the stage.
     */
    @Override
    public void onPauseChanged(boolean isOnPause) {
        if (playerFakeView != null) {
            playerFakeView.hideScaleRotateView();
        }
        getStageService().exitStage();
    }

    @Override
    public void onEffectSelected(EffectDataModel model, boolean isReplay) {
        if (model == null) {
            return;
        }
        if (scaleRotateOverlay != null) {
            scaleRotateOverlay.setInEffectRange(isCurrentTimeInRange());
        }
        if (isReplay) {
            if (collageEffect.getCurEffectDataModel() != null) {
                setKeyFrames(collageEffect.getCurEffectDataModel().getEffectId(), collageEffect.getCurEffectDataModel().keyFrameCollection);
            }
            if (model.fileType == 1 && CollageSharedPrefs.getCollageSharedPref().getBoolean("collage_video_add_limit_tip", true)) {
                showVideoLimitTip();
            }
        }
        applyScaleState(model.getScaleState());
        getBoardService().getTimelineService().selectClip(model);
        collageEffect.updateEffectFlag(true);
        handleTodoCode();
    }

    /**
     * Leaves the stage when the deleted effect is the one being edited, or when no current effect
     * remains. Deleting any other effect is ignored.
     */
    @Override
    public void onEffectDeleted(String effectId) {
        if (collageEffect.getCurEffectDataModel() == null || TextUtils.equals(collageEffect.getCurEffectDataModel().getEffectId(), effectId)) {
            if (playerFakeView != null) {
                playerFakeView.hideScaleRotateView();
            }
            getStageService().exitStage();
        }
    }

    /**
     * Same work as refreshLevelOverlay, without its check for a null player service.
     */
    @Override
    public void onPlayheadMoved() {
        int maxLevel = collageEffect.indexOfCurrentEffect(getPlayerService().getPlayerCurrentTime());
        int minLevel = collageEffect.countEffects(getPlayerService().getPlayerCurrentTime());
        if (levelOverlay != null && levelOverlay.getVisibility() == View.VISIBLE) {
            levelOverlay.setSeekRange(1, minLevel, maxLevel);
        }
    }

    @Override
    public void onTimeUpdated() {
        syncLevelItemState();
    }

    /**
     * Keeps the level tool enabled only while the playhead is inside the current effect and more
     * than one effect is counted there. Examples: inside with a count of 1 disables it, and inside
     * with a count of 3 enables it if needed. If it is already enabled, the visible slider's range
     * is refreshed instead. Outside the effect it is disabled if it was enabled.
     */
    private void syncLevelItemState() {
        EffectDataModel currentModel = collageEffect.getCurEffectDataModel();
        if (currentModel == null) {
            return;
        }
        int currentTime = getPlayerService().getPlayerCurrentTime();
        if (currentModel.getTimeRange().contains(currentTime)) {
            int min = collageEffect.countEffects(getPlayerService().getPlayerCurrentTime());
            if (min <= 1) {
                if (((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).isEnable()) {
                    setLevelItemEnabled(false);
                }
            } else if (!((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).isEnable()) {
                setLevelItemEnabled(true);
            } else {
                refreshLevelOverlay();
            }
        } else {
            if (!((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).isEnable()) {
                return;
            }
            setLevelItemEnabled(false);
        }
    }

    /**
     * Codes other than 260001 and 260002 are ignored.
     */
    private void handleTodoCode() {
        if (todoCode == 260001) {
            openChromaStage();
        } else if (todoCode == 260002) {
            applyOverlayTodo();
        }
    }

    private void applyOverlayTodo() {
        MediaMissionModel mediaMissionModel = stageData.getMission();
        if (mediaMissionModel == null || mediaMissionModel.getTodoModel() == null) {
            return;
        }
        OverlayTodo model = Utils.parse(mediaMissionModel.getTodoModel().templateEventContent, OverlayTodo.class);
        if (model != null) {
            addOverlayStage(model.overlay);
        }
        mediaMissionModel.setTodoCode(null);
    }

    private void openChromaStage() {
        playerFakeView.getScaleRotateView().setVisibility(View.GONE);
        getStageService().startStage(EditorStage.EFFECT_COLLAGE_CHROMA,
                new MediaMissionStageParams.Builder(215, collageEffect.getCurEditEffectIndex())
                        .setGroupId(isStickerGroup ? 8 : 20)
                        .build());
        if (removeOpacityOverlay()) {
            toolAdapter.notifyItemChanged(lastSelectedToolIndex, false);
        }
        todoCode = 0;
        CollageEventTracker.reportToolbarClick("Chroma", isStickerGroup);
    }

    /**
     * The slider moves only when the presenter reports success. The tool label and the frame
     * opacity always follow the slider's current progress, divided by 100 for the frame, so 40
     * becomes 0.4. Without an overlay the label shows curProgress directly.
     */
    @Override
    public void onOpacityChanged(boolean visibility, int curProgress, boolean isSuccess) {
        if (opacityOverlay != null) {
            if (isSuccess) {
                opacityOverlay.setProgress(curProgress);
            }
            toolAdapter.notifyItemChanged(opacityItemIndex, opacityOverlay.getProgress() + "");
            if (scaleRotateOverlay != null) {
                scaleRotateOverlay.setOpacity(opacityOverlay.getProgress() / 100F);
            }
        } else {
            toolAdapter.notifyItemChanged(opacityItemIndex, curProgress + "");
        }
    }

    /**
     * The tool label always shows the new volume. The slider is moved only for changes that did
     * not come from the user.
     */
    @Override
    public void onVolumeChanged(int volume, boolean fromUser) {
        toolAdapter.notifyItemChanged(volumeItemIndex, volume + "");
        if (volumeOverlay != null && !fromUser) {
            volumeOverlay.setProgress(volume);
        }
    }

    /**
     * After the base handling, the audio tools are enabled only when the current effect is a
     * video.
     */
    @Override
    protected void onEffectModelChanged(EffectDataModel model) {
        super.onEffectModelChanged(model);
        setAudioItemEnabled(isVideoEffect());
    }

    /**
     * True enables the volume and mute tools. False also hides the volume overlay.
     */
    private void setAudioItemEnabled(boolean enabled) {
        setVolumeItemState(enabled, false);
        toolAdapter.notifyItemChanged(volumeItemIndex);
        int audioItemIndex = findItemIndexByMode(213);
        ((ToolItem) toolAdapter.getItemAt(audioItemIndex).getData()).setEnable(enabled);
        toolAdapter.notifyItemChanged(audioItemIndex);
    }

    /**
     * A missing item or missing data is skipped. Disabling still hides the volume overlay either
     * way.
     */
    private void setVolumeItemState(boolean enabled, boolean focus) {
        if (toolAdapter.getItemAt(volumeItemIndex) != null) {
            ToolItem item = (ToolItem) toolAdapter.getItemAt(volumeItemIndex).getData();
            if (item != null) {
                item.setEnable(enabled);
                item.setFocus(focus);
            }
        }
        if (!enabled && volumeOverlay != null) {
            volumeOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * isFast true disables the volume tool and focuses the mode 213 tool; false does the reverse.
     * The mode 213 item is redrawn only when its focus actually changes.
     */
    @Override
    public void setAudioFocus(boolean isFast) {
        setVolumeItemState(!isFast, false);
        if (toolAdapter == null) {
            return;
        }
        toolAdapter.notifyItemChanged(volumeItemIndex);
        int audioItemIndex = findItemIndexByMode(213);
        if (((ToolItem) toolAdapter.getItemAt(audioItemIndex).getData()).isFocused() != isFast) {
            ((ToolItem) toolAdapter.getItemAt(audioItemIndex).getData()).setFocus(isFast);
            toolAdapter.notifyItemChanged(audioItemIndex);
        }
    }

    /**
     * Hides all three sliders and clears focus on the level tool and on the last selected tool.
     * lastSelectedToolIndex itself is left unchanged.
     */
    @Override
    public void hideOverlays() {
        if (opacityOverlay != null) {
            opacityOverlay.setVisibility(View.GONE);
        }
        if (volumeOverlay != null) {
            volumeOverlay.setVisibility(View.GONE);
        }
        if (levelOverlay != null) {
            if (toolAdapter.getItemAt(levelItemIndex) != null) {
                ((ToolItem) toolAdapter.getItemAt(levelItemIndex).getData()).setFocus(false);
            }
            levelOverlay.setVisibility(View.GONE);
        }
        toolAdapter.setItemFocus(lastSelectedToolIndex, false);
    }

    /**
     * The open opacity slider's progress wins over the presenter's default level.
     */
    @Override
    protected int getOverlayDegree() {
        if (opacityOverlay != null) {
            return opacityOverlay.getProgress();
        }
        return collageEffect.getDefaultLevel();
    }

    /**
     * Shows the frame from the current effect's scale state when the playhead is inside the
     * model's range and the frame is hidden. It hides the frame when the playhead is outside and
     * the frame is visible. A null model or a null range does nothing.
     */
    @Override
    protected void onEffectSelected(EffectDataModel model) {
        if (model != null && model.getTimeRange() != null) {
            if (model.getTimeRange().contains(getPlayerService().getPlayerCurrentTime()) && playerFakeView.getScaleRotateView().getVisibility() != View.VISIBLE) {
                if (collageEffect.getCurEffectDataModel() != null) {
                    applyScaleState(collageEffect.getCurEffectDataModel().getScaleState());
                }
            } else if (!model.getTimeRange().contains(getPlayerService().getPlayerCurrentTime()) && playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                playerFakeView.hideScaleRotateView();
            }
        }
    }

    /**
     * The key frame add event carries "sticker" or "overlay" according to the group.
     */
    @Override
    protected void onMaskEvent(String action, String mode) {
        AnimateMakerTracker.trackKeyframeAdd(action, isStickerGroup ? "sticker" : "overlay", mode);
    }

    /**
     * Returns the first item whose mode matches, or -1 when none does. Unlike refreshTools it
     * casts each item's data directly, so every item must carry a ToolItem.
     */
    private int findItemIndexByMode(int mode) {
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            int id = ((ToolItem) toolAdapter.getItemAt(i).getData()).getMode();
            if (id == mode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handed to ToolListFactory in refreshTools. Tool taps go straight to onToolClick.
     */
    private ToolItemListener stageToolListener = new ToolItemListener() {
        @Override
        public void onToolSelected(ToolItem item) {
            onToolClick(item);
        }

        @Override
        public int getToolWidth(int mode) {
            // Mode 212 gives the default level. Mode 220 gives the volume of a video effect and 0
            // without a current effect; for a non-video effect it falls through to the default and
            // also gives 0.
            switch (mode) {
                case 212:
                    return collageEffect.getDefaultLevel();
                case 220:
                    EffectDataModel model = collageEffect.getCurEffectDataModel();
                    if (model == null) {
                        return 0;
                    }
                    if (model.fileType == 1) {
                        return model.volume;
                    }

                default:
                    return 0;
            }
        }

        @Override
        public boolean isToolEnabled(int mode) {
            // Only the split tool can be disabled here, and only when the current effect, its
            // range and the player service are all present and the playhead is outside the range.
            switch (mode) {
                case 226:
                    if (collageEffect.getCurEffectDataModel() != null && collageEffect.getCurEffectDataModel().getTimeRange() != null && getPlayerService() != null) {
                        return collageEffect.getCurEffectDataModel().getTimeRange().contains(getPlayerService().getPlayerCurrentTime());
                    } else {
                        return true;
                    }
                default:
                    return true;
            }
        }
    };

    /**
     * Shared by all three sliders and told apart by their mode. Opacity is never written as 0: a
     * report of 0 becomes 1. The last argument tells updateOpacity whether eventType is 2.
     */
    private ProgressCallback overlayChangeListener = new ProgressCallback() {
        @Override
        public void notifyProgress(int progress, int oldProgress, int eventType, int mode) {
            if (mode == 212) {
                if (progress == 0) {
                    progress = 1;
                }
                collageEffect.updateOpacity(collageEffect.getCurEditEffectIndex(), progress, oldProgress, true, eventType == 2);
            } else if (mode == 220) {
                // Volume keeps the real oldProgress only when eventType is 2 and uses -1
                // otherwise. The volume-adjust event is reported only in that same case.
                if (eventType != 2) {
                    oldProgress = -1;
                }
                collageEffect.updateVolume(collageEffect.getCurEditEffectIndex(), progress, oldProgress);
                if (eventType == 2) {
                    CollageEventTracker.reportVolumeAdjust();
                }
            } else if (mode == 228) {
                //关键帧操作
                if (eventType == 2) {
                    // With eventType 2, the key frame is written directly with the flag set to
                    // true. seekOverlayProgress writes the same key frame with the flag set to
                    // false.
                    collageEffect.reorderEffects(getPlayerService().getPlayerCurrentTime(), progress, true);
                } else {
                    // Any report where eventType is not 2 goes through levelProgressEmitter
                    // instead of writing the key frame directly. That field is set only by
                    // setProgressEmitter, so it relies on scheduleLevelUpdate having run first.
                    levelProgressEmitter.onNext(progress);
                }
            }
        }
    };

    /**
     * A move writes the frame's current view state to the current effect with code 1. It also
     * passes the state to the last stage view, with a boolean telling whether moveMode is 64.
     */
    PlayerFakeView.MoveListener moveListener = new PlayerFakeView.MoveListener() {
        @Override
        public void onMove(RectF rect, float scale, int moveMode) {
            collageEffect.editEffectState(collageEffect.getCurEditEffectIndex(), null, playerFakeView.getScaleRotateView().getScaleViewState(), 1);
            AbstractStageView lastStageView = getStageService().getLastStageView();
            if (lastStageView != null) {
                lastStageView.onTransformChanged(playerFakeView.getScaleRotateView().getScaleViewState(), selectedKeyFrameIndex, moveMode == 64);
            }
        }

        @Override
        public void onMoveState(int moveType, boolean isParam, boolean fromUser) {
            // A move that is not a parameter change only reapplies the current effect's key frames
            // and stops there.
            if (!isParam) {
                if (collageEffect.getCurEffectDataModel() != null) {
                    collageEffect.applyKeyFrames(null, collageEffect.getCurEffectDataModel().keyFrameCollection, null, false, false, -1);
                    LogUtils2.d("moveKeyframe", "onMoveStop--------> updateEffectKeyFrame");
                }
                return;
            }
            boolean isFromAnimator = getStageService().getLastStageView() instanceof CollageKeyFrameAnimatorStageView;
            if (scaleRotateOverlay != null) {
                // Maps move types to overlay modes: 32 to 4, 4096 to 2, 8192 to 6, and anything
                // else to 1. For example, moveType 64 gives mode 1.
                int mode = moveType == 32 ? 4
                        : moveType == 4096 ? 2
                        : moveType == 8192 ? 6 : 1;
                scaleRotateOverlay.setMode(mode);
                if (isFromAnimator) {
                    if (fromUser) {
                        NpsManager.Companion.incrementCount(0);
                    }
                    // effectDataModel here is the copy taken in onDown, so the key frame refresh
                    // uses the effect as it was when the touch began.
                    scaleRotateOverlay.refreshKeyFrame(true, selectedKeyFrameIndex, effectDataModel);
                } else {
                    BaseFakeViewModel viewModel = playerFakeView.getScaleRotateView().getOffsetModel();
                    scaleRotateOverlay.updateOffset(viewModel, false);
                    LogUtils2.d("Kestrel", "当前偏移量==" + viewModel.toString() + moveType);
                }
            }
            // The state is written as a key frame change when the animator stage is open or the
            // effect already has key frames.
            boolean isKeyFrame = isFromAnimator || (collageEffect.getCurEffectDataModel() != null && KeyFrameHelper.hasKeyFrames(collageEffect.getCurEffectDataModel().keyFrameCollection, null));
            collageEffect.editEffectStateFlag(collageEffect.getCurEditEffectIndex(), effectDataModel, playerFakeView.getScaleRotateView().getScaleViewState(),
                    2, isKeyFrame);

            // Only move types 32 and 64 are tracked, as scale and move. The animator trackers
            // below also require fromUser.
            if (moveType == 32) {
                CollageEventTracker.reportScale(isStickerGroup);
            } else if (moveType == 64) {
                CollageEventTracker.reportMove(isStickerGroup);
            }

            if (fromUser && getStageService().getLastStageView() instanceof CollageKeyFrameAnimatorStageView) {
                if (moveType == 32) {
                    AnimateMakerTracker.trackScaleAdjust("gesture");
                    AnimateMakerTracker.trackRotateAdjust("gesture");
                } else if (moveType == 64) {
                    AnimateMakerTracker.trackPositionAdjust("gesture");
                }
            }
        }

        // On touch-down this prepares the presenter for an instant move, records the playhead as
        // the selected key frame time, and snapshots the current effect. If the copy fails,
        // including when there is no current effect, the error is printed and the previous
        // snapshot stays.
        @Override
        public void onDown() {
            collageEffect.prepareInstantMove();
            LogUtils2.d("moveKeyframe", "onDown--------> removeAndSaveKeyFrameBeforeInstantMove");
            selectedKeyFrameIndex = getPlayerService().getPlayerCurrentTime();
            try {
                effectDataModel = collageEffect.getCurEffectDataModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    PlayerFakeView.ReplaceListener replaceListener = new PlayerFakeView.ReplaceListener() {

        @Override
        public void onReplaceCancel() {
        }

        // Applies the replacement with the frame's state, using code 2 when the user triggered it
        // and 1 otherwise.
        @Override
        public void onReplace(EffectDataModel replaceModel, boolean isUser) {
            collageEffect.applyEffectEdit(collageEffect.getCurEditEffectIndex(), replaceModel, playerFakeView.getScaleRotateView().getScaleViewState(), 0, isUser ? 2 : 1, false, null, null, null);
        }

        @Override
        public EffectDataModel getReplaceModel() {
            return collageEffect.getCurEffectDataModel();
        }
    };

    /**
     * Only touch-down does anything. It passes the touch point with the current effect's group and
     * layer ids to the active stage view, so another effect under the finger can be selected.
     */
    ScaleRotateView.GestureCallback gestureListener = new ScaleRotateView.GestureCallback() {

        @Override
        public void onTouchDown(MotionEvent e) {
            if (collageEffect.getCurEffectDataModel() == null) {
                return;
            }
            Point point = new Point((int) e.getX(), (int) e.getY());
            getStageService().getActiveStageView().selectCacheAt(point, collageEffect.getCurEffectDataModel().groupId, collageEffect.getCurEffectDataModel().layerId);
        }

        @Override
        public void onTouchMove(MotionEvent e) {
            // A move of the finger selects nothing: the selection follows the touch-down only.
        }

        @Override
        public void onTouchCancel(MotionEvent e) {
        }

        @Override
        public void onTouchUp() {
        }

        @Override
        public void onHorizontalFlip(boolean isFlip) {
        }

        @Override
        public void onVerticalFlip(boolean isFlip) {
        }
    };

    /**
     * Forwards each align type to the lock tracker.
     */
    PlayerFakeView.AlignListener alignListener = new PlayerFakeView.AlignListener() {
        @Override
        public void onAlign(String type) {
            CollageEventTracker.reportLock(type, isStickerGroup);
        }
    };

    /**
     * Keeps the frame and the split, opacity and level tools in step with the player. It returns
     * early when there is no current effect, fake view or scale-rotate view.
     */
    GestureListener playerStateListener = new EmptyGestureListener() {

        @Override
        public void onPointSelected(int type, Point point) {
        }

        @Override
        public void onPlayerStateChanged(int type, int currentPosition, boolean isUser) {
            final EffectDataModel effectDataModel = collageEffect.getCurEffectDataModel();
            if (effectDataModel == null || playerFakeView == null || playerFakeView.getScaleRotateView() == null) {
                return;
            }
            if (scaleRotateOverlay != null) {
                scaleRotateOverlay.setInEffectRange(isTimeInEffectRange());
            }
            // State type 3 always hides the frame and moves the overlay's time, whatever the
            // range. Other states show or hide the frame by whether the position lies in the
            // effect's range.
            if (type == 3) {
                if (playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                    playerFakeView.hideScaleRotateView();
                }
                if (scaleRotateOverlay != null) {
                    scaleRotateOverlay.updateTime(getPlayerService().getPlayerCurrentTime());
                }
            } else if (effectDataModel.getTimeRange().contains(currentPosition)) {
                if (playerFakeView.getScaleRotateView().getVisibility() != View.VISIBLE) {
                    if (collageEffect.getCurEffectDataModel() != null) {
                        applyScaleState(collageEffect.getCurEffectDataModel().getScaleState());
                    }
                }
                if (scaleRotateOverlay != null) {
                    scaleRotateOverlay.updateTime(getPlayerService().getPlayerCurrentTime());
                }
            } else if (!effectDataModel.getTimeRange().contains(currentPosition) && playerFakeView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                playerFakeView.hideScaleRotateView();
            }

            // The split tool is enabled exactly while the position lies inside the effect's range.
            // It is redrawn only when its state flips.
            int splicItemIndex = findItemIndexByMode(226);
            boolean third_platforEnabled = ((ToolItem) toolAdapter.getItemAt(splicItemIndex).getData()).isEnable();
            ToolItem splitItem = (ToolItem) toolAdapter.getItemAt(findItemIndexByMode(226)).getData();
            if (effectDataModel.getTimeRange().contains(currentPosition)) {
                if (!third_platforEnabled) {
                    splitItem.setEnable(true);
                    toolAdapter.notifyItemChanged(splicItemIndex);
                }
            } else {
                if (third_platforEnabled) {
                    splitItem.setEnable(false);
                    toolAdapter.notifyItemChanged(splicItemIndex);
                }
            }

            // The opacity tool is re-enabled inside the range. Outside the range it is disabled
            // only when the effect has opacity key frames; without them it stays enabled.
            if (effectDataModel.getTimeRange().contains(currentPosition)) {
                if (!((ToolItem) toolAdapter.getItemAt(opacityItemIndex).getData()).isEnable()) {
                    ((ToolItem) toolAdapter.getItemAt(opacityItemIndex).getData()).setEnable(true);
                    ((ToolItem) toolAdapter.getItemAt(opacityItemIndex).getData()).setFocus(false);
                    toolAdapter.notifyItemChanged(opacityItemIndex);
                }
            } else if (effectDataModel.keyFrameCollection != null
                    && effectDataModel.keyFrameCollection.getOpacityList() != null
                    && effectDataModel.keyFrameCollection.getOpacityList().size() > 0
                    && ((ToolItem) toolAdapter.getItemAt(opacityItemIndex).getData()).isEnable()) {
                ((ToolItem) toolAdapter.getItemAt(opacityItemIndex).getData()).setEnable(false);
                ((ToolItem) toolAdapter.getItemAt(opacityItemIndex).getData()).setFocus(false);
                if (opacityOverlay != null) {
                    opacityOverlay.setVisibility(View.GONE);
                }
                toolAdapter.notifyItemChanged(opacityItemIndex);
            }
            // The level tool is synced last, after the other tools.
            syncLevelItemState();
        }
    };

}
