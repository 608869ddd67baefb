/*
 * Builds and caches the item lists of a template-replace screen and keeps selection and focus in
 * step with a presenter. List mode 0 merges storyboard clips and type-20 effects in timeline
 * order, and list mode 1 lists type-3 subtitle effects. Each list is built once into modeItems;
 * selectedPositions holds the focused index per list, and linkedKeys ties a first occurrence's key
 * to its duplicates for unlockItem and getLinkedKeys. Subtitle edits flow from the adapters
 * through updateSubtitle into the view state, the storyboard effect and the editor data.
 * startExport checks the lists and the project size, then runs a delayed background zip whose path
 * goes to ExportResultSubscriber; release drops the caches and cancels pending exports.
 */
package com.dordeno.vivacut.editor.stage.mode;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.mode.contract.TemplateReplacePresenter;
import com.dordeno.vivacut.editor.stage.mode.view.TemplateReplaceView;
import com.dordeno.vivacut.editor.stage.mode.clip.TemplateClipAdapter;
import com.dordeno.vivacut.editor.stage.mode.model.ModelStatus;
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel;
import com.dordeno.vivacut.editor.stage.mode.subtitle.SubtitleTemplateAdapter;
import com.dordeno.vivacut.editor.util.ClipSorter;
import com.dordeno.vivacut.editor.util.ClipOperationChecker;
import com.dordeno.vivacut.editor.util.TextBubbleUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.ClipModelContainer;
import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.fullexport.FullExportManager;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.ListUtils;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.RectUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EngineLogger;
import com.dordeno.xiaoying.sdk.utils.engine.GeometryUtils;
import com.dordeno.xiaoying.sdk.utils.engine.TextPrepareUtils;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

public final class TemplateModeController implements TemplateClipAdapter.ItemSelectListener {

    /**
     * Controller-wide mode, fixed at construction and separate from the list mode most methods
     * take. Value 2 keeps every clip and effect in the lists and enables unlockItem; value 1 makes
     * reselecting the focused item in selectItem return early.
     */
    private final int mode;
    /**
     * Presenter that receives every selection, item-change and view-state notification from this
     * controller.
     */
    private final TemplateReplacePresenter templateBoard;

    /**
     * Holds the export subscriptions so that release can cancel an export still in flight.
     */
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private final TemplateReplaceView stageHost;

    /**
     * Adapter lists keyed by list mode (0 clips and collages, 1 subtitles); a list is built on
     * first request and then returned as-is until release clears it.
     */
    private SparseArray<List<RecyclerItemAdapter<TemplateReplaceItemModel>>> modeItems;
    /**
     * Focused item index per list mode; no entry means nothing is focused in that list.
     */
    private SparseArray<Integer> selectedPositions;

    /**
     * Maps the key of the first matching clip or effect to the keys of later duplicates, which get
     * no item of their own.
     */
    private HashMap<String, ArrayList<String>> linkedKeys;
    /**
     * Shared by every clip adapter that buildItemList creates; release sets it to null.
     */
    private EffectThumbnailLoader replaceHelper;

    public TemplateModeController(int mode, TemplateReplacePresenter templateBoard) {
        Intrinsics.checkParameterIsNotNull(templateBoard, "templateBoard");
        this.mode = mode;
        this.templateBoard = templateBoard;

        modeItems = new SparseArray<>();
        selectedPositions = new SparseArray<>();
        linkedKeys = new HashMap<>();
        replaceHelper = new EffectThumbnailLoader();
        // The view is read once here, and every later engine or player lookup goes through its
        // stage controller, which may be absent.
        stageHost = templateBoard.getReplaceView();
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Clears every cache. The isDisposed check keeps a
     * second call from disposing again.
     */
    public final void release() {
        modeItems.clear();
        selectedPositions.clear();
        linkedKeys.clear();
        replaceHelper = null;

        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
    }

    /**
     * Returns the duplicate keys recorded under key, leaving out key itself, as a new list;
     * returns null when key was never linked as a first occurrence. For example, with linkedKeys
     * {A: [B, C]}, A gives [B, C] and B gives null.
     */
    public final List<String> getLinkedKeys(String key) {
        ArrayList<String> links;
        if ((links = linkedKeys.get(key)) == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String link : links) {
            if (!TextUtils.equals(link, key)) {
                result.add(link);
            }
        }
        return result;
    }

    /**
     * Player surface size, or null when there is no stage controller or player service; most
     * callers then treat the surface as 0 by 0 or skip the step.
     */
    private final VeMSize getSurfaceSize() {
        StageHost stageController = stageHost.getStageController();
        PlayerService playerService;
        if (stageController != null) {
            playerService = stageController.getPlayerService();
        } else {
            playerService = null;
        }
        return (playerService != null) ? playerService.getSurfaceSize() : null;
    }


    /**
     * Finds the editor-data model for the item at position in list modeType, using the item's
     * engine id and effectType. Returns null when the list is not built, no engine or editor data
     * exists, or position is out of range; the IndexOutOfBoundsException from list.get is caught
     * for that case.
     */
    public final EffectDataModel getEffectCache(int modeType, int position, int effectType) {
        List<RecyclerItemAdapter<TemplateReplaceItemModel>> list;
        EffectDataModel effectCache = null;
        if ((list = modeItems.get(modeType)) != null) {
            try {
                StageHost stageController = stageHost.getStageController();
                EngineService engineService;
                if (stageController != null) {
                    engineService = stageController.getEngineService();
                } else {
                    engineService = null;
                }
                if (engineService != null) {
                    EditorData editorData = engineService.getEditorData();
                    if (editorData != null) {
                        TemplateReplaceItemModel model = list.get(position).getModel();
                        final String id;
                        if (model != null) {
                            id = model.getEngineId();
                        } else {
                            id = null;
                        }
                        // A null model passes a null id to the lookup rather than returning early.
                        effectCache = editorData.findEffectModel(id, effectType);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return effectCache;
    }

    /**
     * Fetches the live storyboard effect by type and index; with no stage or engine, a null
     * storyboard is passed to EffectEditor.getEffect.
     */
    private final QEffect getStoryboardEffect(int type, int index) {
        StageHost stageController = stageHost.getStageController();
        EngineService engineService;
        QStoryboard storyboard = null;
        if (stageController != null && (engineService = stageController.getEngineService()) != null) {
            storyboard = engineService.getStoryboard();
        }
        return EffectEditor.getEffect(storyboard, type, index);
    }

    /**
     * Storyboard index of the item's effect, or -1 when no cached model is found.
     */
    private final int getEffectLayer(int modeType, int position, int effectType) {
        int layer = -1;
        EffectDataModel effectCache = getEffectCache(modeType, position, effectType);
        if (effectCache != null) {
            layer = effectCache.getEffectIndex();
        }
        return layer;
    }


    /**
     * timelineTime is an absolute timeline time, and negative values give null. It is made
     * relative to the effect start before the keyframe is read.
     */
    private final QKeyFrameTransformData.Value getKeyframeValue(int modeType, int position, int effectType, int timelineTime) {
        if (timelineTime < 0) {
            return null;
        }
        EffectDataModel effectCache = getEffectCache(modeType, position, effectType);
        if (effectCache == null) {
            return null;
        }
        // For example, an effect that starts at 2000 and is read at timeline 2500 is queried at
        // 500.
        final int relativeTime = timelineTime - effectCache.getRange().getmPosition();
        QEffect effect = getStoryboardEffect(effectType, effectCache.getEffectIndex());
        if (effect != null) {
            return effect.getKeyframeTransformValue(relativeTime);
        }
        return null;
    }

    /**
     * Applies the keyframe to the effect's base rectangle from property 4208, then passes the
     * result through fitToSurface with the current surface size. Returns null at the first missing
     * piece: keyframe, effect, base rectangle or keyframe result.
     */
    private final Rect toPreviewRect(QKeyFrameTransformData.Value keyValue, int effectType, int effectIndex) {
        if (keyValue == null) {
            return null;
        }
        QEffect effect = getStoryboardEffect(effectType, effectIndex);
        if (effect == null) {
            return null;
        }
        QRect qRect = (QRect) effect.getProperty(4208);
        if (qRect == null) {
            return null;
        }
        final QRect result = EffectPropertyUtils.applyKeyframe(keyValue, qRect);
        if (result == null) {
            return null;
        }
        // The QRect is copied field by field into an Android Rect before fitting.
        Rect rect = new Rect(result.left, result.top, result.right, result.bottom);
        VeMSize surfaceSize = getSurfaceSize();
        int surfaceWidth = 0;
        if (surfaceSize != null) {
            surfaceWidth = surfaceSize.width;
        }
        VeMSize surfaceSize2 = getSurfaceSize();
        // A missing surface gives 0 for both width and height.
        return GeometryUtils.fitToSurface(rect, surfaceWidth, surfaceSize2 != null ? surfaceSize2.height : 0);
    }

    /**
     * The mode parameter here is the list mode and shadows the field. Values other than 0 and 1
     * return an empty list that is not cached.
     */
    public final List<RecyclerItemAdapter<TemplateReplaceItemModel>> getItemsByMode(int mode, Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (mode == 0) {
            return getClipItems(context);
        }
        if (mode == 1) {
            return getCollageItems(context);
        }
        return kotlin.collections.CollectionsKt.emptyList();
    }

    /**
     * Returns the cached mode-0 list, or builds it. It gathers clips and type-20 effects, filters
     * or registers their keys according to the controller mode, sorts the effects by start
     * position, merges both kinds in buildItemList and caches the result. A missing stage or
     * engine returns early without caching, so a later call tries again.
     */
    public final List<RecyclerItemAdapter<TemplateReplaceItemModel>> getClipItems(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        List<RecyclerItemAdapter<TemplateReplaceItemModel>> cached;
        if ((cached = modeItems.get(0)) != null) {
            return cached;
        }
        ArrayList itemList = new ArrayList<RecyclerItemAdapter<TemplateReplaceItemModel>>();
        StageHost stageController = stageHost.getStageController();
        if (stageController == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        EngineService engine = stageController.getEngineService();

        if (engine == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        // The editor's cached models are preferred, and the storyboard is read only when there are none.
        List<ClipCacheEntry> allClip = engine.getClipManager().getClipList();
        if (ListUtils.isEmptyList(allClip)) {
            allClip = EditorClipUtils.getClipModelList(engine.getStoryboard());
        }
        // Controller mode 2 keeps every clip and runs each key through updateKeyOperable. Other
        // modes drop clips whose key fails canOperate(key, 1).
        if (mode == 2) {
            for (ClipCacheEntry clipModel : allClip) {
                String clipKey = clipModel.getClipKey();
                Intrinsics.checkExpressionValueIsNotNull(clipKey, "it.clipKey");
                updateKeyOperable(clipKey);
            }
        } else {
            List<ClipCacheEntry> operableClips = new ArrayList<>();
            for (ClipCacheEntry clip : allClip) {
                if (ClipOperationChecker.canOperate(clip.getClipKey(), 1)) {
                    operableClips.add(clip);
                }
            }
            allClip = operableClips;
        }

        // Effects use the same fallback as clips: the project manager's list first, and the
        // storyboard only when that list is empty.
        List<EffectDataModel> allCollage = engine.getProjectManager().getEffectList(20);
        if (ListUtils.isEmptyList(allCollage)) {
            allCollage = EffectEditor.getEffectInfos(engine.getStoryboard(), 20, engine.getPreviewSize());
        }
        if (mode == 2) {
            for (EffectDataModel effectModel : allCollage) {
                String uniqueID = effectModel.getUniqueId();
                Intrinsics.checkExpressionValueIsNotNull(uniqueID, "it.uniqueID");
                updateKeyOperable(uniqueID);
            }
        } else {
            List<EffectDataModel> operableCollages = new ArrayList<>();
            for (EffectDataModel collage : allCollage) {
                if (ClipOperationChecker.canOperate(collage.getUniqueId(), 1)) {
                    operableCollages.add(collage);
                }
            }
            allCollage = operableCollages;
        }

        // Only the effects are sorted by start position here; clips stay in the order the clip
        // list gives.
        var sortedCollages = ClipSorter.sortByPosition(allCollage);
        buildItemList(context, engine, allClip, sortedCollages, itemList);
        // The list is cached even when it is empty or buildItemList stopped early, so later calls
        // return it unchanged.
        modeItems.put(0, itemList);
        return itemList;
    }

    /**
     * Two-pointer merge of clips and collages by start position into itemList, with items numbered
     * from 1. Type 0 marks clips and 1 marks collages.
     */
    private final void buildItemList(
            Context context,
            EngineService engine,
            List<? extends ClipCacheEntry> allClip,
            List<? extends EffectDataModel> allCollage,
            final List<RecyclerItemAdapter<TemplateReplaceItemModel>> itemList
    ) {
        int clipIndex = 0;
        int effectIndex = 0;
        int itemIndex = 0;
        // Merge clips and collages in timeline order; repeated entries are linked to their first occurrence
        while (clipIndex < allClip.size() && effectIndex < allCollage.size()) {
            boolean sameClip = false;
            // A clip that isSameClip matches with any earlier clip is linked under the first such
            // earlier clip's key and skipped.
            for (int subIndex = 0; subIndex < clipIndex; subIndex++) {
                if (ClipPropertyUtils.isSameClip(allClip.get(subIndex), allClip.get(clipIndex))) {
                    linkKeys(allClip.get(subIndex).getClipKey(), allClip.get(clipIndex).getClipKey());
                    clipIndex++;
                    sameClip = true;
                    break;
                }
            }
            boolean sameEffect = false;
            // Effects follow the same rule, with isSameEffect given the current effect first and
            // the earlier one second.
            for (int subIndex = 0; subIndex < effectIndex; subIndex++) {
                if (EffectPropertyUtils.isSameEffect(allCollage.get(effectIndex), allCollage.get(subIndex))) {
                    linkKeys(allCollage.get(subIndex).getUniqueId(), allCollage.get(effectIndex).getUniqueId());
                    effectIndex++;
                    sameEffect = true;
                    break;
                }
            }
            // An item is added only when neither head was a duplicate in this pass, so one pass
            // can advance both indices and add nothing.
            if (!sameClip && !sameEffect) {
                ClipCacheEntry clipModel = allClip.get(clipIndex);
                var collageModel = allCollage.get(effectIndex);
                // The clip's start comes from the storyboard by clip index, while the effect's
                // start comes from its cached range.
                int clipPosition = ClipUtils.getClipPosition(engine.getStoryboard(), clipModel.getClipIndex());
                var collagePosition = collageModel.getRange().getmPosition();
                // On equal start positions the clip goes first.
                if (clipPosition <= collagePosition) {
                    var newClipModel = EditorClipUtils.createClip(engine.getStoryboard(), clipModel.getClipIndex());
                    // If the storyboard cannot produce the clip, the build ends here and itemList
                    // keeps only the items added so far.
                    if (newClipModel == null) {
                        return;
                    }
                    String clipFile = newClipModel.getClipFilePath();
                    Intrinsics.checkExpressionValueIsNotNull(clipFile, "newClipModel.clipFilePath");
                    String clipKey = clipModel.getClipKey();
                    Intrinsics.checkExpressionValueIsNotNull(clipKey, "clipModel.clipKey");
                    int clipDuration = clipModel.getTimeLength();
                    int clipPostion = ClipUtils.getClipPosition(engine.getStoryboard(), clipModel.getClipIndex());
                    // In controller mode 2, duplicates and locked keys still become items, and
                    // this flag records whether the key currently passes the check.
                    boolean isOperable = isKeyOperable(clipModel.getClipKey());
                    // Skipped duplicates take no number, so item numbers stay consecutive.
                    var itemModel = new TemplateReplaceItemModel(clipFile, clipKey, ++itemIndex, 0,
                            clipDuration, clipPostion, isOperable, clipModel.isReversed(), false, false, "");
                    // The controller is passed as the adapter's selection listener, so a clip
                    // adapter's selection changes reach onSelectChanged.
                    itemList.add(new TemplateClipAdapter(context, itemModel, mode, this, replaceHelper));
                    clipIndex++;
                } else {
                    final VeRange range = collageModel.getRange();
                    collagePosition = range != null ? range.getmPosition() : 0;
                    // The file path comes from the storyboard effect first and falls back to the
                    // cached model's path when that lookup gives null.
                    String filePath = EffectPropertyUtils.getEffectFilePath(engine.getStoryboard(),
                            collageModel.groupId, collageModel.getEffectIndex());
                    if (filePath == null) {
                        filePath = collageModel.getFilePath();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(filePath, "filePath");
                    String effectIdKey = collageModel.getUniqueId();
                    Intrinsics.checkExpressionValueIsNotNull(effectIdKey, "collageModel.uniqueID");
                    int effectDuration = collageModel.getRange().getmTimeLength();
                    boolean isOperable = isKeyOperable(collageModel.getUniqueId());
                    var itemModel = new TemplateReplaceItemModel(filePath, effectIdKey, ++itemIndex, 1,
                            effectDuration, collagePosition, isOperable, false, false, false, "");
                    itemList.add(new TemplateClipAdapter(context, itemModel, mode, this, replaceHelper));
                    effectIndex++;
                }
            }
        }
        // The while loop ends only when one index reaches its list's size, so at most one tail
        // branch runs. That branch appends the rest of the other list with the same duplicate
        // check.
        boolean sameEffect;
        if (effectIndex < allCollage.size()) {
            for (int i = effectIndex; i < allCollage.size(); i++) {
                sameEffect = false;
                // The tail check compares against every earlier effect, including those already
                // added or skipped in the merge loop.
                for (int subIndex = 0; subIndex < i; subIndex++) {
                    if (EffectPropertyUtils.isSameEffect(allCollage.get(i), allCollage.get(subIndex))) {
                        linkKeys(allCollage.get(subIndex).getUniqueId(), allCollage.get(i).getUniqueId());
                        sameEffect = true;
                        break;
                    }
                }
                if (!sameEffect) {
                    var collageModel = allCollage.get(i);
                    final VeRange range = collageModel.getRange();
                    final int collagePosition = range != null ? range.getmPosition() : 0;
                    String filePath = EffectPropertyUtils.getEffectFilePath(engine.getStoryboard(),
                            collageModel.groupId, collageModel.getEffectIndex());
                    if (filePath == null) {
                        filePath = collageModel.getFilePath();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(filePath, "filePath");
                    String effectIdKey = collageModel.getUniqueId();
                    Intrinsics.checkExpressionValueIsNotNull(effectIdKey, "collage.uniqueID");
                    int effectDuration = collageModel.getRange().getmTimeLength();
                    boolean isOperable = isKeyOperable(collageModel.getUniqueId());
                    var itemModel = new TemplateReplaceItemModel(filePath, effectIdKey, ++itemIndex, 1,
                            effectDuration, collagePosition, isOperable, false, false, false, "");
                    itemList.add(new TemplateClipAdapter(context, itemModel, mode, this, replaceHelper));
                }
            }
        } else if (clipIndex < allClip.size()) {
            for (int i = clipIndex; i < allClip.size(); i++) {
                boolean sameClip = false;
                for (int subIndex = 0; subIndex < i; subIndex++) {
                    if (ClipPropertyUtils.isSameClip(allClip.get(subIndex), allClip.get(i))) {
                        linkKeys(allClip.get(subIndex).getClipKey(), allClip.get(i).getClipKey());
                        sameClip = true;
                        break;
                    }
                }
                if (!sameClip) {
                    ClipCacheEntry clipModel = allClip.get(i);
                    // As in the merge loop, a clip the storyboard cannot produce ends the build
                    // with the items added so far.
                    var newClipModel = EditorClipUtils.createClip(engine.getStoryboard(), clipModel.getClipIndex());
                    if (newClipModel == null) {
                        return;
                    }
                    String clipFile = newClipModel.getClipFilePath();
                    Intrinsics.checkExpressionValueIsNotNull(clipFile, "newClipModel.clipFilePath");
                    String clipKey = clipModel.getClipKey();
                    Intrinsics.checkExpressionValueIsNotNull(clipKey, "clipModel.clipKey");
                    int clipDuration = clipModel.getTimeLength();
                    var clipPostion = ClipUtils.getClipPosition(engine.getStoryboard(), clipModel.getClipIndex());
                    boolean isOperable = isKeyOperable(clipModel.getClipKey());
                    var itemModel = new TemplateReplaceItemModel(clipFile, clipKey, ++itemIndex, 0,
                            clipDuration, clipPostion, isOperable, clipModel.isReversed(), false, false, "");
                    itemList.add(new TemplateClipAdapter(context, itemModel, mode, this, replaceHelper));
                }
            }
        }
    }

    /**
     * Builds the mode-1 list once from the storyboard's type-3 effects, read directly with no
     * cached fallback, and sorted by start position. Items carry type 2 and the current bubble
     * text, and they use SubtitleTemplateAdapter, whose two callbacks send text edits to
     * updateSubtitle and selection changes to notifySelectionState.
     */
    public final List<RecyclerItemAdapter<TemplateReplaceItemModel>> getCollageItems(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        List<RecyclerItemAdapter<TemplateReplaceItemModel>> modelList;
        if ((modelList = modeItems.get(1)) != null) {
            return modelList;
        }
        var modelList2 = new ArrayList<RecyclerItemAdapter<TemplateReplaceItemModel>>();
        StageHost stageController = stageHost.getStageController();
        if (stageController == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        EngineService engine = stageController.getEngineService();
        if (engine == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        var originSubs = EffectEditor.getEffectInfos(engine.getStoryboard(), 3, engine.getPreviewSize());
        List<EffectDataModel> allSubs;
        // Controller mode 2 keeps every effect and runs each key through updateKeyOperable. Other
        // modes keep only effects whose key passes canOperate(key, 1).
        if (mode == 2) {
            for (EffectDataModel it : originSubs) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                String uniqueID = it.getUniqueId();
                Intrinsics.checkExpressionValueIsNotNull(uniqueID, "it.uniqueID");
                updateKeyOperable(uniqueID);
            }
            allSubs = originSubs;
        } else {
            Intrinsics.checkExpressionValueIsNotNull(originSubs, "originSubs");
            allSubs = new ArrayList<>();
            for (EffectDataModel it : originSubs) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                if (ClipOperationChecker.canOperate(it.getUniqueId(), 1)) {
                    allSubs.add(it);
                }
            }
        }
        Intrinsics.checkExpressionValueIsNotNull(allSubs, "if (templateMode == IMod\u2026TE_REPLACE)\n      }\n    }");
        List<EffectDataModel> sortedEffects = ClipSorter.sortByPosition(allSubs);
        int i = 0;
        for (EffectDataModel it : sortedEffects) {
            var filePath = EffectPropertyUtils.getEffectFilePath(engine.getStoryboard(), it.groupId, it.getEffectIndex());
            if (filePath == null) {
                filePath = it.getFilePath();
            }
            // The editor-data model supplies the current view state, whose bubble text starts the
            // item's subtitle; without that model the text stays empty.
            EditorData editorData = engine.getEditorData();
            EffectDataModel effect;
            if (editorData != null) {
                effect = editorData.findEffectModel(it.getUniqueId(), it.groupId);
            } else {
                effect = null;
            }
            Intrinsics.checkExpressionValueIsNotNull(filePath, "filepath");
            String effectIdKey = it.getUniqueId();
            Intrinsics.checkExpressionValueIsNotNull(effectIdKey, "it.uniqueID");
            int effectDuration = it.getRange().getmTimeLength();
            int collagePosition = it.getRange().getmPosition();
            boolean isOperable = isKeyOperable(it.getUniqueId());
            String subtitleText = "";
            if (effect != null) {
                ScaleRotateViewState viewState = effect.getViewState();
                String bubbleText;
                if (viewState != null && (bubbleText = viewState.getTextBubbleText()) != null) {
                    subtitleText = bubbleText;
                }
            }
            // i++ numbers these items from 0, unlike the clip list, which starts at 1.
            var itemModel = new TemplateReplaceItemModel(filePath, effectIdKey, i++, 2,
                    effectDuration, collagePosition, isOperable, false, false, false, subtitleText);
            modelList2.add(new SubtitleTemplateAdapter(context, stageHost.getRootContentLayout(), itemModel, mode,
                    (Function2) (position, text) -> {
                        updateSubtitle(((Number) position).intValue(), (CharSequence) text);
                        return Unit.INSTANCE;
                    },
                    (Function2) (position, selected) -> {
                        notifySelectionState(((Number) position).intValue(), (Boolean) selected);
                        return Unit.INSTANCE;
                    }));
        }
        modeItems.put(1, modelList2);
        return modelList2;
    }

    /**
     * Acts only in controller mode 2: it calls setOperable when canOperate(key, 1) already holds,
     * then returns canOperate(key, 1). Every other mode returns false without touching the
     * checker.
     */
    private final boolean updateKeyOperable(String key) {
        boolean z = false;
        if (mode == 2) {
            if (ClipOperationChecker.canOperate(key, 1)) {
                ClipOperationChecker.setOperable(key, 1);
            }
            return ClipOperationChecker.canOperate(key, 1);
        }
        return z;
    }

    private final boolean isKeyOperable(String key) {
        return ClipOperationChecker.canOperate(key, 1);
    }

    /**
     * Appends linkedKey under key and creates the list on first use. The list does not remove
     * repeats, so a key linked twice appears twice.
     */
    private final void linkKeys(String key, String linkedKey) {
        var linkedKeys = this.linkedKeys.get(key);
        if (linkedKeys == null) {
            linkedKeys = new ArrayList<>();
            this.linkedKeys.put(key, linkedKeys);
        }
        linkedKeys.add(linkedKey);
    }

    /**
     * Forwards a clip adapter's selection change straight to the presenter and leaves
     * selectedPositions unchanged.
     */
    @Override
    public void onSelectChanged(int index, boolean select) {
        templateBoard.setItemSelected(index, select);
    }

    /**
     * Moves focus, or toggles selection, within list targetMode and reports each changed item to
     * the presenter as a ModelStatus. With onlySelect false, the previous focused item loses focus
     * and index gains focus and is recorded; with onlySelect true, index's selected flag flips and
     * focus is left alone. An index of -1 only clears. Returns true only when controller mode 1
     * reselects the focused index, and false otherwise, including when the list is not built.
     */
    public final boolean selectItem(int currentMode, int targetMode, int index, boolean onlySelect) {
        List<RecyclerItemAdapter<TemplateReplaceItemModel>> modeItemList;
        Integer lastSelectedIndex = selectedPositions.get(targetMode);
        boolean itemSelected = true;
        if ((modeItemList = modeItems.get(targetMode)) != null) {
            if (lastSelectedIndex != null && lastSelectedIndex == index && mode == 1) {
                return true;
            }
            // The condition reduces to: a previous index exists, is not -1, differs from index,
            // and onlySelect is false.
            if ((lastSelectedIndex == null || lastSelectedIndex != -1) && lastSelectedIndex != null && lastSelectedIndex != index && !onlySelect) {
                RecyclerItemAdapter<TemplateReplaceItemModel> lastView = modeItemList.get(lastSelectedIndex);
                TemplateReplaceItemModel lastModelView;
                if (lastView != null && (lastModelView = lastView.getModel()) != null) {
                    lastModelView.setFocusable(false);
                }
                boolean lastSelected = lastView != null && (lastModelView = lastView.getModel()) != null && lastModelView.getSelected();
                boolean lastFocusable = lastView != null && (lastModelView = lastView.getModel()) != null && lastModelView.getFocusable();
                var lastModel = new ModelStatus(lastSelected, lastFocusable);
                // The record is removed before the presenter is told; it is set again below only
                // when index is not -1.
                selectedPositions.remove(targetMode);
                templateBoard.notifyItemChanged(lastSelectedIndex, lastModel);
            }
            if (index != -1) {
                RecyclerItemAdapter<TemplateReplaceItemModel> view = modeItemList.get(index);
                TemplateReplaceItemModel modelView;
                if (onlySelect) {
                    // Toggle: a selected item becomes unselected and an unselected one becomes
                    // selected, while focus stays as it was.
                    var selected = view != null && (modelView = view.getModel()) != null && modelView.getSelected();
                    if (view != null && (modelView = view.getModel()) != null) {
                        modelView.setSelected(!selected);
                    }
                } else {
                    if (view != null && (modelView = view.getModel()) != null) {
                        modelView.setFocusable(true);
                    }
                    // Only a focus move records the index; a toggle with onlySelect leaves
                    // selectedPositions alone.
                    selectedPositions.put(targetMode, index);
                }
                if (view != null && (modelView = view.getModel()) != null) {
                    // itemSelected starts as true, so an item with no model is reported as
                    // selected.
                    itemSelected = modelView.getSelected();
                }
                boolean focusable = view != null && (modelView = view.getModel()) != null && modelView.getFocusable();
                var itemStatus = new ModelStatus(itemSelected, focusable);
                templateBoard.notifyItemChanged(index, itemStatus);
            }
            modeItems.remove(targetMode);
            modeItems.put(targetMode, modeItemList);
            // When the call switches to another list without onlySelect, the focused item of the
            // current list loses focus and its record is dropped. The presenter is not notified
            // about that item.
            if (currentMode != targetMode && (lastSelectedIndex = selectedPositions.get(currentMode)) != null && (lastSelectedIndex != -1) && !onlySelect) {
                var currentItems = modeItems.get(currentMode);
                if (currentItems != null) {
                    RecyclerItemAdapter<TemplateReplaceItemModel> lastView = currentItems.get(lastSelectedIndex);
                    TemplateReplaceItemModel lastModelView2;
                    if (lastView != null && (lastModelView2 = lastView.getModel()) != null) {
                        lastModelView2.setFocusable(false);
                    }
                }
                selectedPositions.remove(currentMode);
            }
        }
        return false;
    }

    /**
     * Only in controller mode 2. It marks the item's key operable under type 1, then every
     * key linked to it, so duplicates merged into this item unlock with it.
     */
    public final void unlockItem(int currentMode, int index) {
        if (mode == 2) {
            var itemList = modeItems.get(currentMode);
            if (itemList != null) {
                // An index outside the list throws IndexOutOfBoundsException here; unlike
                // getEffectCache, this method does not catch it.
                var adapter = itemList.get(index);
                TemplateReplaceItemModel itemModel;
                if (adapter != null && (itemModel = adapter.getModel()) != null) {
                    String key = itemModel.getEngineId();
                    ClipOperationChecker.setOperable(key, 1);
                    var values = linkedKeys.get(itemModel.getEngineId());
                    if (values != null) {
                        Iterator<String> iterator = values.iterator();
                        while (iterator.hasNext()) {
                            ClipOperationChecker.setOperable(iterator.next(), 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches list mode 0 whatever currentMode is, and resets the first item whose engine id
     * equals engineLinkId to filePath. On a match it drops currentMode's focus record and tells
     * the presenter that the recorded item is neither selected nor focused. The reset item itself
     * is not reported.
     */
    public final void replaceItemFile(int currentMode, String engineLinkId, String filePath) {
        Intrinsics.checkParameterIsNotNull(engineLinkId, "engineId");
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        var modeItem = modeItems.get(0);
        if (ListUtils.isEmptyList(modeItem)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < modeItem.size(); i++) {
            RecyclerItemAdapter<TemplateReplaceItemModel> timelineItem = modeItem.get(i);
            if (Intrinsics.areEqual(timelineItem.getModel().getEngineId(), engineLinkId)) {
                timelineItem.getModel().resetModel(filePath);
                index = i;
                break;
            }
        }
        if (index >= 0) {
            Integer lastIndex = selectedPositions.get(currentMode);
            if (lastIndex != null) {
                templateBoard.notifyItemChanged(lastIndex, new ModelStatus(false, false));
                selectedPositions.remove(currentMode);
            }
        }
    }

    /**
     * Reads the keyframe of the item's effect at timelineTime, turns it into a surface rectangle,
     * and gives it with the keyframe's rotation to the player's fake view. Any null step leaves
     * the preview unchanged. The mode parameter is the list mode and shadows the field.
     */
    public final void updatePreviewRect(int mode, int position, int effectType, int timelineTime) {
        var keyValue = getKeyframeValue(mode, position, effectType, timelineTime);
        if (keyValue != null) {
            // The effect index is looked up again through getEffectLayer, so a missing cache gives
            // -1 and toPreviewRect then finds no effect.
            var frameRect = toPreviewRect(keyValue, effectType, getEffectLayer(mode, position, effectType));
            float rotation = keyValue.rotation;
            if (frameRect != null) {
                templateBoard.getPlayerFakeView().setPreviewRect(new android.graphics.RectF(frameRect), rotation);
            }
        }
    }

    /**
     * Called from a subtitle adapter. It finds the type-3 model for the item at index in list 1
     * and passes its view state with the flag to the presenter. A missing engine, editor data,
     * model or view state makes the call do nothing.
     */
    private final void notifySelectionState(int index, boolean flag) {
        List<RecyclerItemAdapter<TemplateReplaceItemModel>> modeItemList;
        if ((modeItemList = modeItems.get(1)) != null) {
            StageHost stageController = stageHost.getStageController();
            EngineService engineService;
            if (stageController != null) {
                engineService = stageController.getEngineService();
            } else {
                engineService = null;
            }
            if (engineService != null) {
                var data = engineService.getEditorData();
                if (data != null) {
                    var itemModel = modeItemList.get(index).getModel();
                    EffectDataModel effect = data.findEffectModel(itemModel != null ? itemModel.getEngineId() : null, 3);
                    if (effect != null) {
                        var state = effect.getViewState();
                        if (state != null) {
                            templateBoard.applyViewState(index, flag, state);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies edited subtitle text in this order: compute the scale, store the text on the item,
     * prepare and restyle the state, move the storyboard effect's rectangle, save to editor data,
     * then notify the presenter. Text equal to the current bubble text returns before any engine
     * work.
     */
    private final void updateSubtitle(int index, CharSequence text) {
        List<RecyclerItemAdapter<TemplateReplaceItemModel>> modeItemList;
        if ((modeItemList = modeItems.get(1)) != null) {
            StageHost stageController = stageHost.getStageController();
            EngineService engineService;
            if (stageController != null) {
                engineService = stageController.getEngineService();
            } else {
                engineService = null;
            }
            if (engineService != null) {
                var data = engineService.getEditorData();
                if (data != null) {
                    var itemModel = modeItemList.get(index).getModel();
                    EffectDataModel effect = data.findEffectModel(itemModel != null ? itemModel.getEngineId() : null, 3);
                    if (effect != null) {
                        var viewState = effect.getViewState();
                        if (viewState != null) {
                            if (Intrinsics.areEqual(viewState.getTextBubbleText(), text)) {
                                return;
                            }
                            // The scale is taken from the state before the new text is set, and
                            // the restyle and the rectangle resize both use this same value.
                            float scale = TextBubbleUtils.computeBubbleScale(viewState, getSurfaceSize());
                            var itemModel2 = modeItemList.get(index).getModel();
                            if (itemModel2 != null) {
                                itemModel2.setSubtitle(text);
                            }
                            // The cast needs text to be a String; any other CharSequence type
                            // throws ClassCastException.
                            viewState.setTextBubbleText((String) text);
                            applyTextToState(viewState, scale);
                            updateEffectPosition(effect.getEffectIndex(), viewState, scale);
                            saveEffectState(effect.getEffectIndex(), effect, viewState);
                            modeItems.put(1, modeItemList);
                            templateBoard.updateViewState(index, viewState);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the text through prepareText when bNeedTranslate is set, writes it back, then
     * reapplies the style at the given scale. Without a surface, the style step is skipped.
     */
    private final void applyTextToState(ScaleRotateViewState state, float scale) {
        var utils = new TextPrepareUtils();
        var text = state.getTextBubbleText();
        if (state.bNeedTranslate) {
            text = utils.prepareText(text);
            Intrinsics.checkExpressionValueIsNotNull(text, "textPrepareUtils.prepareText(newText)");
        } else {
            Intrinsics.checkExpressionValueIsNotNull(text, "newText");
        }
        state.setTextBubbleText(text);
        var surfaceSize = getSurfaceSize();
        if (surfaceSize != null) {
            GeometryUtils.applyStyle(state, state.mStylePath, surfaceSize, scale);
        }
    }

    /**
     * Builds a RectF from the state's position with width and height divided by scale, converts it
     * to an integer rect on the surface (0 by 0 when the surface is unknown), and writes it to the
     * type-3 storyboard effect's property 4208. Example: width 400 and height 100 with scale 2
     * pass 200 and 50 to toRectF.
     */
    private final void updateEffectPosition(int index, ScaleRotateViewState state, float scale) {
        QStoryboard storyboard = null;
        StageHost stageController = stageHost.getStageController();
        if (stageController != null) {
            EngineService engineService = stageController.getEngineService();
            if (engineService != null) {
                storyboard = engineService.getStoryboard();
            }
        }
        var effect = EffectEditor.getEffect(storyboard, 3, index);
        if (effect != null && state.mPosInfo != null) {
            StylePositionModel mPosInfo = state.mPosInfo;
            RectF rectF = GeometryUtils.toRectF(mPosInfo, mPosInfo.getmWidth() / scale, mPosInfo.getmHeight() / scale);
            VeMSize surfaceSize = getSurfaceSize();
            int surfaceWidth = surfaceSize != null ? surfaceSize.width : 0;
            VeMSize surfaceSize2 = getSurfaceSize();
            var rect = RectUtils.toRect(rectF, surfaceWidth, surfaceSize2 != null ? surfaceSize2.height : 0);
            if (rect != null) {
                effect.setProperty(4208, new QRect(rect.left, rect.top, rect.right, rect.bottom));
            }
        }
    }

    /**
     * Stores the state and its style path on the model first, then passes the model as both model
     * arguments of updateEffect. With no engine or editor data, only the model changes.
     */
    private final void saveEffectState(int index, EffectDataModel dataModel, ScaleRotateViewState state) {
        dataModel.setViewState(state);
        dataModel.setStylePath(state.mStylePath);
        StageHost stageController = stageHost.getStageController();
        if (stageController != null) {
            EngineService engineService = stageController.getEngineService();
            if (engineService != null) {
                EditorData data = engineService.getEditorData();
                if (data != null) {
                    data.updateEffect(index, dataModel, dataModel, 0, 0, false, null, null, null);
                }
            }
        }
    }

    /**
     * Checks in order for a current project, a stage controller, an engine and a live activity;
     * any miss returns silently. It then builds both lists if needed and shows a toast instead of
     * exporting when no item in either list passes canOperate(engineId, 1).
     */
    public final void startExport(FragmentActivity hostActivity) {
        Intrinsics.checkParameterIsNotNull(hostActivity, "hostActivity");
        var projectMgr = EngineLogger.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(projectMgr, "ProjectMgr.getInstance()");
        if (projectMgr.getCurrentProject() == null) {
            return;
        }
        var stageController = stageHost.getStageController();
        if (stageController == null) {
            return;
        }
        EngineService engineService = stageController.getEngineService();
        if (engineService == null) {
            return;
        }
        if (hostActivity.isFinishing()) {
            return;
        }
        Context context = hostActivity;
        // noneMatch is true for an empty list, so a project with no items also gets the toast.
        boolean clipLock = getClipItems(context).stream().noneMatch(item -> {
            TemplateReplaceItemModel model = item.getModel();
            return ClipOperationChecker.canOperate(model != null ? model.getEngineId() : null, 1);
        });
        var collageItems = getCollageItems(context);
        boolean collageLock = collageItems.stream().noneMatch(item -> {
            TemplateReplaceItemModel model = item.getModel();
            return ClipOperationChecker.canOperate(model != null ? model.getEngineId() : null, 1);
        });
        if (clipLock && collageLock) {
            ToastUtils.showToast(context, R.string.export_vvc_no_clip_sub);
            return;
        }
        String prjUrl = engineService.getCurEditPrjUrl();
        Intrinsics.checkExpressionValueIsNotNull(prjUrl, "iEngineService.curEditPrjUrl");
        // The project URL must be non-null here, and its file size decides whether a confirmation
        // dialog comes first.
        long fileSize = FullExportManager.INSTANCE.getFileSize(prjUrl);
        // Ask for confirmation before exporting projects larger than 5 MB
        if (fileSize > 5242880) {
            Application application = AppContextUtils.getApp();
            Intrinsics.checkExpressionValueIsNotNull(application, "VivaBaseApplication.getIns()");
            // The dialog message is this resource text followed directly by the formatted size.
            var str = application.getResources().getString(R.string.ve_editor_export_zip_size);
            Intrinsics.checkExpressionValueIsNotNull(str, "VivaBaseApplication.getI\u2026e_editor_export_zip_size)");
            new com.afollestad.materialdialogs.MaterialDialog.Builder(context)
                    .content((CharSequence) (str + FileUtils.formatSize(fileSize)))
                    .positiveText(R.string.app_commom_msg_ok)
                    .negativeText(R.string.common_msg_cancel)
                    .onPositive((com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback) new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                com.afollestad.materialdialogs.DialogAction action) {
                            Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
                            Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
                            // The loading dialog is shown before the export Single is created;
                            // ExportResultSubscriber or the error callback dismisses it.
                            DialogUtils.showLoading(hostActivity);
                            var disposable = buildExportSingle(engineService, hostActivity);
                            // The subscription is added to compositeDisposable so release can
                            // cancel it.
                            compositeDisposable.add(disposable);
                        }
                    }).build().show();
        } else {
            // Small projects go straight to the same export path without a dialog.
            DialogUtils.showLoading(context);
            var disposable = buildExportSingle(engineService, hostActivity);
            compositeDisposable.add(disposable);
        }
    }

    /**
     * The emitted Boolean is ignored. It only starts one createZip call after a 300 ms step. The
     * zip path goes to ExportResultSubscriber; a failure only dismisses the loading.
     */
    private final io.reactivex.disposables.Disposable buildExportSingle(EngineService engineService, FragmentActivity activity) {
        // The 300 ms delay runs on RxJava's default computation scheduler. observeOn then moves
        // the zip onto the io scheduler, and the result is handed back to the main thread for the
        // fragment transaction.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Single.just(true).delay(300L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map((io.reactivex.functions.Function) new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object t) {
                        return createZip((Boolean) t);
                    }

                    public final String createZip(Boolean it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        var pve = buildProjectInfo();
                        // The project URL and the project info are read on the io thread when the
                        // zip is made, not when the export was requested.
                        return EditorServiceFacade.createSharePrjZip(engineService.getCurEditPrjUrl(), pve);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer) new ExportResultSubscriber<>(engineService, activity), throwable -> DialogUtils.dismissLoading());
        Intrinsics.checkExpressionValueIsNotNull(disposable, "Single.just(true)\n      \u2026wingStateLoss()\n        }");
        return disposable;
    }

    /**
     * Collects the storyboard duration (0 without a storyboard) and a count of operable items. The
     * count covers each clip in the clip container plus each recent effect of type 20 and type 8
     * whose key passes canOperate(key, 1). Example: 3 operable clips, 2 operable type-20 effects
     * and 1 of type 8 give a scene count of 6. A missing stage or engine returns the object
     * without calling either setter.
     */
    private final ProjectVvcExtends buildProjectInfo() {
        ProjectVvcExtends projectVvcExtends = new ProjectVvcExtends();
        StageHost stageController = stageHost.getStageController();
        if (stageController == null) {
            return projectVvcExtends;
        }
        EngineService engineService = stageController.getEngineService();
        if (engineService == null) {
            return projectVvcExtends;
        }
        QStoryboard findStoryboard = engineService.getStoryboard();
        int duration = 0;
        if (findStoryboard != null) {
            duration = findStoryboard.getDuration();
        }
        ClipModelContainer clipContainer = engineService.getClipModelContainer();
        int original = 0;
        if (clipContainer != null) {
            List<ClipCacheEntry> clipList = clipContainer.getClipList();
            if (clipList != null) {
                for (ClipCacheEntry it : clipList) {
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    if (ClipOperationChecker.canOperate(it.getClipKey(), 1)) {
                        original++;
                    }
                }
            }
        }
        EditorData editorData = engineService.getEditorData();
        if (editorData != null) {
            List<EffectDataModel> recentEffects = editorData.getRecentEffects(20);
            if (recentEffects != null) {
                for (EffectDataModel it2 : recentEffects) {
                    Intrinsics.checkExpressionValueIsNotNull(it2, "it");
                    if (ClipOperationChecker.canOperate(it2.getUniqueId(), 1)) {
                        original++;
                    }
                }
            }
        }
        EditorData editorData2 = engineService.getEditorData();
        if (editorData2 != null) {
            List<EffectDataModel> recentEffects2 = editorData2.getRecentEffects(8);
            if (recentEffects2 != null) {
                for (EffectDataModel it3 : recentEffects2) {
                    Intrinsics.checkExpressionValueIsNotNull(it3, "it");
                    if (ClipOperationChecker.canOperate(it3.getUniqueId(), 1)) {
                        original++;
                    }
                }
            }
        }
        // The duration comes from the storyboard, while the count comes from the clip container
        // and editor data, which are checked separately for null.
        projectVvcExtends.setmDuration(duration);
        projectVvcExtends.setmMaxScenes(original);
        return projectVvcExtends;
    }

}
