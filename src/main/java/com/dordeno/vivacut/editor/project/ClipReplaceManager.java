/*
 * Replaces the media behind a project's clips and effects with media the user picks, in two passes
 * that share the state of one manager. buildVideoSpecs reads the storyboard and groups clips and
 * effects that count as the same. It returns one VideoSpec per group and fills indexMap with each
 * item's group position. The caller then supplies mediaList in that spec order, and
 * applyReplacement reloads the same items and looks up each item's media through indexMap. It
 * writes the replacements into the storyboard and saves the project. projectId and projectResult
 * must be set before either pass, and applyReplacement clears projectResult when it finishes.
 */
package com.dordeno.vivacut.editor.project;

import android.util.SparseArray;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.util.ClipOperationChecker;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.SizeUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.utils.project.KeyframeManager;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ClipReplaceManager {

    /**
     * Access point for the shared manager: getInstance reads the lazy holder, so every caller
     * works on the same indexMap and lists.
     */
    public static final ReplaceManagerCompanion companion = new ReplaceManagerCompanion();
    /**
     * Kotlin lazy holder fed by ReplaceManagerFactory; the manager is built on the first getValue
     * and reused after that.
     */
    private static final Lazy holder = LazyKt.lazy(ReplaceManagerFactory.INSTANCE);

    private String projectId;
    private List<? extends MediaMissionModel> mediaList;
    private StoryboardResult projectResult;

    // Keys: clip positions, then collage positions offset by the clip count; values: index of the media to use
    private SparseArray<Integer> indexMap = new SparseArray<>();
    /**
     * After applyReplacement, holds every clip loaded from the storyboard; the entries that were
     * replaced carry the new file paths.
     */
    private List<? extends ClipCacheEntry> clipList = new ArrayList<>();
    /**
     * After applyReplacement, holds every queried effect; the replaced entries carry the new
     * effect paths.
     */
    private List<? extends EffectDataModel> effectList = new ArrayList<>();

    /**
     * Package-private, so code outside the package reaches the manager through
     * companion.getInstance().
     */
    ClipReplaceManager() {
    }

    public final String getProjectId() {
        return this.projectId;
    }

    public final void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Must follow the order of the specs returned by buildVideoSpecs, because applyReplacement
     * indexes it with the indexMap values.
     */
    public final void setMediaList(List<? extends MediaMissionModel> list) {
        this.mediaList = list;
    }

    public final void setProjectResult(StoryboardResult storyboardResult) {
        this.projectResult = storyboardResult;
    }

    public final SparseArray<Integer> getIndexMap() {
        return this.indexMap;
    }

    public final void setIndexMap(SparseArray<Integer> sparseArray) {
        this.indexMap = sparseArray;
    }

    public final List<ClipCacheEntry> getClipList() {
        return (List<ClipCacheEntry>) this.clipList;
    }

    public final void setClipList(List<? extends ClipCacheEntry> list) {
        this.clipList = list;
    }

    public final List<EffectDataModel> getEffectList() {
        return (List<EffectDataModel>) this.effectList;
    }

    public final void setEffectList(List<? extends EffectDataModel> list) {
        this.effectList = list;
    }

    /**
     * Second pass; it returns without changes unless mediaList, projectResult and a ProjectItem
     * for projectId all exist. It relies on indexMap from buildVideoSpecs on the same storyboard,
     * because it filters items the same way and keys them by their positions in that filtered
     * order.
     */
    public final void applyReplacement() {
        if (this.mediaList == null) {
            return;
        }
        if (this.projectResult != null) {
            EngineState engineState = EngineState.getInstance();
            String projectId = this.projectId;
            ProjectItem projectItem = engineState.getProjectItem(projectId);
            if (projectItem != null) {
                DataItemProject dataItemProject = projectItem.mProjectDataItem;
                VeMSize streamSize = new VeMSize(dataItemProject.streamWidth, dataItemProject.streamHeight);
                // The preview area is the screen minus the editor toolbar height, and fitSize and
                // realSurfaceSize are derived here exactly as in buildVideoSpecs.
                int screenHeight = DimenUtils.getScreenHeight() - EditorAnimConfig.toolbarHeight;
                VeMSize previewSize = new VeMSize(DimenUtils.getScreenWidth(), screenHeight);
                VeMSize fitSize = SizeUtils.getFitInSize(streamSize, previewSize);
                VeMSize realSurfaceSize = SizeUtils.getRealSurfaceSize(fitSize,
                        new VeMSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()), previewSize);
                HashMap<Integer, ClipCacheEntry> clipMap = new HashMap<>();
                StoryboardResult storyboardResult = this.projectResult;
                // Reloads all clips; the filter below keeps those that ClipOperationChecker
                // allows, in the same order buildVideoSpecs saw them.
                CopyOnWriteArrayList<ClipCacheEntry> loadAllClipItems = EditorClipUtils.loadAllClipItems(storyboardResult.storyboard);
                this.clipList = loadAllClipItems;
                Iterable iterable = this.clipList;
                Collection arrayList = new ArrayList();
                for (Object obj : iterable) {
                    if (ClipOperationChecker.canOperate(((ClipCacheEntry) obj).getClipKey(), 1)) {
                        arrayList.add(obj);
                    }
                }
                List list = (List) arrayList;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // The key is the position in the filtered list and the value picks the media;
                    // with indexMap {0:0, 1:1, 2:0}, clips 0 and 2 both take mediaList item 0.
                    Integer num = this.indexMap.get(i);
                    List<? extends MediaMissionModel> mediaModels = this.mediaList;
                    MediaMissionModel mediaMissionModel = mediaModels.get(num.intValue());
                    // Builds a new clip from the chosen media and crops it against the storyboard;
                    // it is collected by clip index and applied later in a single replaceClips
                    // call.
                    ClipCacheEntry newClip = EditorUtils.copyClipSpec(mediaMissionModel, (ClipCacheEntry) list.get(i));
                    StoryboardResult storyboardResult2 = this.projectResult;
                    EditorUtils.applyCropForClip(storyboardResult2.storyboard, newClip,
                            KeyframeManager.getInstance().getEngine(), mediaMissionModel.getFilePath());
                    clipMap.put(newClip.getClipIndex(), newClip);
                    // The cached entry gets the new path, so clipList reflects the replacement.
                    ClipCacheEntry clipCacheEntry = (ClipCacheEntry) list.get(i);
                    if (clipCacheEntry != null) {
                        clipCacheEntry.setClipFilePath(newClip.getClipFilePath());
                    }
                }
                StoryboardResult storyboardResult3 = this.projectResult;
                CopyOnWriteArrayList<EffectDataModel> effects = EffectQueryUtils.queryEffects(storyboardResult3.storyboard, 20, realSurfaceSize);
                this.effectList = effects;
                HashMap<Integer, EffectDataModel> effectMap = new HashMap<>();
                Iterable iterable2 = this.effectList;
                Collection collection = new ArrayList();
                for (Object obj2 : iterable2) {
                    if (ClipOperationChecker.canOperate(((EffectDataModel) obj2).getUniqueId(), 1)) {
                        collection.add(obj2);
                    }
                }
                List list3 = (List) collection;
                int size2 = list3.size();
                for (int i = 0; i < size2; i++) {
                    EffectDataModel effectDataModel = (EffectDataModel) list3.get(i);
                    // Effect keys start after the operable clip count: with 3 such clips, effect 0
                    // reads key 3. An effect without an entry stays as it is.
                    Integer num2 = this.indexMap.get(list.size() + i);
                    if (num2 != null) {
                        int intValue = num2.intValue();
                        List<? extends MediaMissionModel> mediaModels = this.mediaList;
                        MediaMissionModel mediaMissionModel2 = mediaModels.get(intValue);
                        // A rotate state built from the media file and surface size feeds
                        // replaceCollage, which makes the new effect against fitSize; the result
                        // is keyed by the original effect index.
                        ScaleRotateViewState rotateState = CollageUtils.createRotateState(mediaMissionModel2.getFilePath(),
                                KeyframeManager.getInstance().getEngine(), realSurfaceSize);
                        StoryboardResult storyboardResult4 = this.projectResult;
                        EffectDataModel newEffect = CollageUtils.replaceCollage(fitSize, storyboardResult4.storyboard,
                                effectDataModel, mediaMissionModel2, rotateState, true);
                        Integer effectIndex = effectDataModel.getEffectIndex();
                        effectMap.put(effectIndex, newEffect);
                        ((EffectDataModel) list3.get(i)).setEffectPath(newEffect.getEffectPath());
                    }
                }
                StoryboardResult storyboardResult5 = this.projectResult;
                // Clips are written first, then effects, then the storyboard is saved under
                // projectId.
                ClipUtils.replaceClips(clipMap, storyboardResult5.storyboard);
                StoryboardResult storyboardResult6 = this.projectResult;
                ClipUtils.replaceEffects(effectMap, storyboardResult6.storyboard, realSurfaceSize, streamSize);
                StoryboardResult storyboardResult7 = this.projectResult;
                StoryboardLoader.saveProject(storyboardResult7.storyboard, this.projectId);
                // Cleared, so a repeated call returns early until setProjectResult supplies a
                // storyboard again.
                this.projectResult = null;
            }
        }
    }

    /**
     * First pass; it returns null if projectId, projectResult or the ProjectItem is missing.
     * Otherwise it clears indexMap and rebuilds it while collecting one spec per distinct clip or
     * effect, each with -1 in its first four values and the item's length last.
     */
    public final ArrayList<VideoSpec> buildVideoSpecs() {
        String str = this.projectId;
        if (str == null || this.projectResult == null) {
            return null;
        }
        this.indexMap.clear();
        StoryboardResult storyboardResult2 = this.projectResult;
        // Only operable clips are kept; their positions in this filtered list become the indexMap
        // keys.
        CopyOnWriteArrayList<ClipCacheEntry> loadAllClipItems = EditorClipUtils.loadAllClipItems(storyboardResult2 == null ? null : storyboardResult2.storyboard);
        Iterable iterable = loadAllClipItems;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            ClipCacheEntry clipCacheEntry = (ClipCacheEntry) obj;
            if (ClipOperationChecker.canOperate(clipCacheEntry.getClipKey(), 1)) {
                arrayList.add(obj);
            }
        }
        List list = (List) arrayList;
        EngineState engineState = EngineState.getInstance();
        String currentProjectId = this.projectId;
        ProjectItem projectItem = engineState.getProjectItem(currentProjectId);
        if (projectItem == null) {
            return null;
        }
        DataItemProject dataItemProject = projectItem.mProjectDataItem;
        VeMSize streamSize = new VeMSize(dataItemProject.streamWidth, dataItemProject.streamHeight);
        int screenHeight = DimenUtils.getScreenHeight() - EditorAnimConfig.toolbarHeight;
        VeMSize previewSize = new VeMSize(DimenUtils.getScreenWidth(), screenHeight);
        VeMSize fitSize = SizeUtils.getFitInSize(streamSize, previewSize);
        VeMSize realSurfaceSize = SizeUtils.getRealSurfaceSize(fitSize,
                new VeMSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()), previewSize);
        StoryboardResult storyboardResult3 = this.projectResult;
        // Effects are queried with the same realSurfaceSize that applyReplacement uses.
        CopyOnWriteArrayList<EffectDataModel> effects = EffectQueryUtils.queryEffects(storyboardResult3 == null ? null : storyboardResult3.storyboard, 20, realSurfaceSize);
        iterable = effects;
        Collection arrayList2 = new ArrayList();
        for (Object obj2 : iterable) {
            EffectDataModel effectDataModel = (EffectDataModel) obj2;
            if (ClipOperationChecker.canOperate(effectDataModel.getUniqueId(), 1)) {
                arrayList2.add(obj2);
            }
        }
        List list2 = (List) arrayList2;
        ArrayList<VideoSpec> arrayList3 = new ArrayList<>();
        int size = list.size();
        // Each clip scans the clips before it; on a match it reuses that clip's spec position,
        // otherwise a new spec is appended and its position recorded. Clips A, B, A' with A' the
        // same as A give 0→0, 1→1, 2→0 and two specs.
        for (int i = 0; i < size; i++) {
            int j = 0;
            int found = 0;
            while (j < i) {
                if (EffectUtils.isSameClip((ClipCacheEntry) list.get(j), (ClipCacheEntry) list.get(i))) {
                    this.indexMap.put(i, this.indexMap.get(j));
                    found = 1;
                    break;
                }
                j++;
            }
            if (found == 0) {
                this.indexMap.put(i, arrayList3.size());
                Object obj3 = list.get(i);
                arrayList3.add(new VideoSpec(-1, -1, -1, -1, ((ClipCacheEntry) obj3).getClipLength()));
            }
        }
        size = list2.size();
        // Effects follow the same scheme, with keys offset by the clip count and spec positions
        // continuing after the clip specs; after the example above, one distinct effect gets 3→2
        // and the third spec.
        for (int i4 = 0; i4 < size; i4++) {
            boolean found = false;
            for (int i5 = 0; i5 < i4; i5++) {
                if (EffectSubItemUtils.isSameEffect((EffectDataModel) list2.get(i4), (EffectDataModel) list2.get(i5))) {
                    this.indexMap.put(list.size() + i4, this.indexMap.get(list.size() + i5));
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.indexMap.put(i4 + list.size(), arrayList3.size());
                // An effect's spec length comes from its time range.
                arrayList3.add(new VideoSpec(-1, -1, -1, -1, ((EffectDataModel) list2.get(i4)).getTimeRange().getmTimeLength()));
            }
        }
        // The positions in this list are the values stored in indexMap, so the media the caller
        // supplies must come back in this order.
        return arrayList3;
    }

    public static final class ReplaceManagerCompanion {

        private ReplaceManagerCompanion() {
        }

        /**
         * Returns the lazily created shared manager.
         */
        public final ClipReplaceManager getInstance() {
            return (ClipReplaceManager) holder.getValue();
        }
    }

}
