/*
 * Splits one storyboard clip in two at newStart and gives each part its own trim window, key
 * frames and transition. splitClip records every clip's transition, derives the two parts' caches
 * from originalCache, inserts a duplicate carrying the second part's ranges and key frames right
 * after the clip, trims the original to the first part with TrimOldClipAction, then gives the
 * first part a default transition and rebuilds the rest with AutoTransitionAction.
 * createUndoAction uses the recorded transitions and the trim bounds to join the parts again.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipDefaults;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.storyboard.QStoryboard;

public class SplitClipAction extends EffectAction {
    private int mClipIndex;
    /**
     * Bounds of the clip's trim window before the split, used for both parts' lengths and for the
     * undo.
     */
    private int trimStart;
    private int trimEnd;
    /**
     * Trim start of the second part, which is also where the first part ends.
     */
    private int newStart;
    private int relativeTime;
    private boolean focused;
    private SparseArray<ClipCacheEntry.CacheItem> entries = new SparseArray<>();
    /**
     * Set once the second part's key frames have been shifted.
     */
    private boolean shifted;

    /**
     * Copy of the cache given at construction; splitClip turns it into the first part's cache and
     * the undo copies it again. A failed copy leaves it null.
     */
    private ClipCacheEntry originalCache;

    /** Every clip's transition before the split, which the undo gives back. */
    private final List<ClipCacheEntry.CacheItem> transitions = new ArrayList<>();

    public SplitClipAction(EditContext editContext,
            ClipCacheEntry cache, int clipIndex,
            int trimStart, int trimEnd, int newTrimStart,
            int newClipRelativeTime, boolean focused) {
        super(editContext);

        if (cache != null) {
            try {
                this.originalCache = cache.copy();
            } catch (Throwable e) {

            }
        }
        this.mClipIndex = clipIndex;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        this.newStart = newTrimStart;
        this.relativeTime = newClipRelativeTime;
        this.focused = focused;
    }


    @Override
    public boolean apply() {
        return applySplit();
    }


    private boolean applySplit() {
        if (getEditContext() == null) {
            return false;
        }

        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QClip clip = ClipUtils.getClip(storyboard, mClipIndex);
        if (clip == null) {
            return false;
        }

        return splitClip(storyboard, clip);
    }

    private boolean splitClip(QStoryboard streamData, QClip clip) {
        // Cleared first so a repeated apply records only the current transitions.
        transitions.clear();
        for (ClipCacheEntry entry : EditorClipUtils.loadAllClipItems(streamData)) {
            transitions.add(entry.getTransition());
        }
        // Copied before originalCache is shortened below, so the second part starts from the full
        // clip's values.
        ClipCacheEntry newClipCache = new ClipCacheEntry();
        newClipCache.copyFrom(originalCache);
        QRange srcRange = (QRange) clip.getProperty(12318);
        int srcStart = srcRange.get(0);
        int srcLen = srcRange.get(1);

        // Example: trimStart 1000, trimEnd 9000 and newStart 4000 give the first part length 3000
        // and the second part start 4000 and length 5000; both keep the same source range.
        originalCache.setTrimLength(newStart - trimStart);
        originalCache.setSrcStart(srcStart);
        originalCache.setSrcLength(srcLen);

        //新分段的起点一定是新传入的值
        newClipCache.setTrimStart(newStart);
        newClipCache.setTrimLength(trimEnd - newStart);
        newClipCache.setSrcStart(srcStart);
        int newEndPos = originalCache.getSrcLength();
        newClipCache.setSrcLength(newEndPos);
        if (newClipCache.getKeyFrames() != null) {
            // The offset is the cache's own trim start minus newStart; with 1000 and 4000 a key
            // frame at 3500 moves to 500, counted from the second part's start.
            shiftKeyFrames(
                    newClipCache,
                    false,
                    originalCache.getTrimEnd(),
                    newClipCache.getTrimEnd(),
                    originalCache.getTrimStart() - newClipCache.getTrimStart()
            );
        }

        //生成新的片段
        QClip newClip = ClipPropertyUtils.duplicateClip(clip);
        if (newClip == null) {
            return false;
        }

        // Any non-zero engine code abandons the split before anything is inserted.
        if (newClip.setProperty(
                12348,
                ClipDefaults.getDefault()
        ) != 0) {
            return false;
        }

        int newIndex = mClipIndex + 1;
        // Ranges and key frames go on before insertion, so the clip enters the storyboard already
        // set to the second part.
        applyCacheToClip(newClip, newClipCache);
        // Inserted right after the original, so every later clip moves up one position.
        if (ClipUtils.insertClip(streamData, newClip, newIndex) != 0) {
            // The duplicate never joined the storyboard, so it is released here.
            newClip.unInit();
            return false;
        }

        //更新分段前半区域的数据信息，包括sourceRange/trimRange
        updateOldClip(getEditContext(), originalCache);

        //设置转场。
        ClipCacheEntry.CacheItem clipSource = createTransition(mClipIndex, originalCache);
        //更新数据后重构转场
        AutoTransitionAction autoTransitionAction = new AutoTransitionAction(getEditContext());
        autoTransitionAction.apply();
        entries = autoTransitionAction.transitionCache;
        // The first part's item from createTransition overrides what the rebuild stored at
        // mClipIndex, even when that item is null.
        entries.put(mClipIndex, clipSource);
        return true;
    }

    /**
     * The undo removes the part that the split inserted and gives the first part its whole range
     * back.
     */
    @Override
    protected CommandEvent createUndoAction() {
        return createUndoAction(Collections.emptyList());
    }

    /**
     * The undo of the split with these clips put between its parts (a freeze's frame): they and
     * the second part go, the first part gets its whole range back, and every clip the transition
     * it had (the split takes the first part's off and shortens one that no longer fits).
     */
    CommandEvent createUndoAction(List<ClipCacheEntry> inserted) {
        // The full clip: originalCache's other values with the trim window from before the split.
        ClipCacheEntry whole = new ClipCacheEntry();
        whole.copyFrom(originalCache);
        whole.setTrimStart(trimStart);
        whole.setTrimLength(trimEnd - trimStart);
        ClipSplitAction restore = new ClipSplitAction(getContext(), mClipIndex, whole);
        // Inserted clips first, then the second part; second stays empty until execute fills it.
        List<ClipCacheEntry> removed = new ArrayList<>(inserted);
        ClipCacheEntry second = new ClipCacheEntry();
        removed.add(second);
        // Deletes from mClipIndex + 1, the first position after the first part.
        return new ClipDeleteAction(getContext(), mClipIndex + 1, removed, 0, 0) {
            @Override
            public boolean execute() {
                // the second part as it stands: a redone split gives it a new id
                second.copyFrom(new ClipCacheEntry(ClipUtils.getClip(getEditContext().getStoryboard(), mClipIndex + 1 + inserted.size())));
                // Short-circuit: nothing is deleted when restoring the first part fails, and the
                // transitions go back only when both steps succeed.
                boolean done = restore.execute() && super.execute();
                // Each recorded transition is set again on the clip at the position splitClip
                // recorded it for, and reported through getAffectedClips.
                for (int i = 0; done && i < transitions.size(); i++) {
                    ClipPropertyUtils.setClipTransition(ClipUtils.getClip(getEditContext().getStoryboard(), i),
                            transitions.get(i).filePath, transitions.get(i).duration, 0);
                    getAffectedClips().put(i, transitions.get(i));
                }
                return done;
            }
        };
    }

    /**
     * 对当前的cache设置转场。
     */
    private ClipCacheEntry.CacheItem createTransition(int index, ClipCacheEntry trimDataCache) {
        // Returns null, adding no transition, when the cache has no media or the media duration is
        // not positive.
        if (trimDataCache.getMedia() == null) {
            return null;
        }

        int duration = trimDataCache.getMedia().duration;
        if (duration <= 0) {
            return null;
        }

        String KEY_DEFAULT_THEME = "assets_android://xiaoying/transition/0x0300000000000000.xyt";
        List<String> themes = new ArrayList<>(1);
        themes.add(KEY_DEFAULT_THEME);
        TransitionAction transitionAction = new TransitionAction(
                this.getEditContext(),
                index,
                themes,
                0,
                null,
                false,
                false
        );
        // On success the item records this theme with duration 0; a failed apply gives null.
        if (transitionAction.apply()) {
            return new ClipCacheEntry.CacheItem(KEY_DEFAULT_THEME, 0);
        }
        return null;
    }

    /**
     * @param newClip    应用在了新生成的后半区域
     * @param newClipCache
     */
    private void applyCacheToClip(QClip newClip, ClipCacheEntry newClipCache) {
        // Nothing is written when either argument is null or either cached length is 0.
        if (newClip == null || newClipCache == null || newClipCache.getTrimLength() == 0
                || newClipCache.getSrcLength() == 0) {
            return;
        }

        QRange srcRange = new QRange();
        srcRange.set(0, newClipCache.getSrcStart());
        srcRange.set(1, newClipCache.getSrcLength());
        newClip.setProperty(12318, srcRange);

        QRange trimRange = new QRange();
        trimRange.set(0, newClipCache.getTrimStart());
        trimRange.set(1, newClipCache.getTrimLength());
        newClip.setProperty(12292, trimRange);

        //首先需要把特效对应的cache添加到clip中
        if (newClipCache.getKeyFrames() != null && !newClipCache.getKeyFrames().isEmpty()) {
            // Without the effect at -10, 0 the ranges stay set but no key frames are written.
            QEffect effect = ClipPropertyUtils.getEffect(newClip,
                    -10,
                    0);
            if (effect == null) {
                return;
            }

            ArrayList<ClipKeyFrameModel> tempKeyframeList = newClipCache.getKeyFrames();
            QKeyFrameTransformData data = new QKeyFrameTransformData();
            data.values = new QKeyFrameTransformData.Value[tempKeyframeList.size()];
            for (int i = 0; i < tempKeyframeList.size(); i++) {
                ClipKeyFrameModel frame = tempKeyframeList.get(i);
                data.values[i] = new QKeyFrameTransformData.Value();
                // ts takes the already shifted time, so the engine key frames count from the
                // second part's trim start.
                data.values[i].ts = frame.relativeTime;
                data.values[i].x = frame.centerX;
                data.values[i].y = frame.centerY;
                data.values[i].widthRatio = frame.widthRatio;
                data.values[i].heightRatio = frame.heightRatio;
                data.values[i].rotation = frame.rotation;
                data.values[i].method = 3;
            }

            // The whole array replaces the effect's key frame data in one write.
            effect.setProperty(4198, data);
        }
    }

    private void updateOldClip(EditContext editContext, ClipCacheEntry originalCache) {
        // The original is trimmed only after the duplicate was made and inserted, so the duplicate
        // starts from the untrimmed clip; the result of apply() is not checked.
        TrimOldClipAction trimOldClipAction = new TrimOldClipAction(editContext, mClipIndex, originalCache);
        trimOldClipAction.apply();
    }

    /**
     * @param newTrimCache：需要的数据支持
     * @param isCurrentGroup，   为true时不平移keyFrame的时间
     */
    private ArrayList<ClipKeyFrameModel> shiftKeyFrames(ClipCacheEntry newTrimCache,
            boolean isCurrentGroup, int originalTrimEnd, int newTrimEnd, int originalTrimStart) {
        // Drops null entries first, then adds the offset to every time unless isCurrentGroup is
        // set. The list is changed in place and set back on the cache; shifted is set even when
        // isCurrentGroup skips every shift.
        ArrayList<ClipKeyFrameModel> updateKeyList = newTrimCache.getKeyFrames();
        if (updateKeyList == null) {
            return null;
        }

        Iterator<ClipKeyFrameModel> iterator = updateKeyList.iterator();
        while (iterator.hasNext()) {
            ClipKeyFrameModel keyFrame = iterator.next();
            if (keyFrame == null) {
                iterator.remove();
            }
        }

        for (ClipKeyFrameModel updateKeyPoint : updateKeyList) {
            if (updateKeyPoint == null) {
                continue;
            }

            if (isCurrentGroup) {
                continue;
            }
            updateKeyPoint.relativeTime += originalTrimStart;
        }
        newTrimCache.setKeyFrames(updateKeyList);
        shifted = true;
        return updateKeyList;
    }

    @Override
    public int getIndex() {
        return mClipIndex;
    }

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getEntries() {
        return entries;
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean isShifted() {
        return shifted;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getAffectedClips() {
        return getEntries();
    }

    /**
     * Whether the clip that was split carried key frames, which the split shared out.
     */
    public boolean hasKeyFrames() {
        return originalCache != null && originalCache.getKeyFrames() != null && !originalCache.getKeyFrames().isEmpty();
    }
}
