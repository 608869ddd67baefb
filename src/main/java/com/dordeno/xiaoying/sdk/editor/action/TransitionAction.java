/*
 * Sets a clip transition (a file path and a duration) either on one clip or on every clip that has
 * a following clip, and records what it set. In single mode apply() sets the first path on
 * mClipIndex. In apply-to-all mode it walks the clip list and skips pairs where either clip is
 * shorter than 68. It caps the duration at half the shorter neighbour, picks a path (at random if
 * randomPick) and sets it. Successful settings go into transitionCache by index. createRedoAction
 * builds the inverse from the source item, and getEffectiveRange gives the time span the change
 * covers.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.action.clip.TransitionCommand;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipRangeAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class TransitionAction extends EffectAction implements ClipRangeAction, TransitionCommand {

    /**
     * A transition template entry; isLoading and isParentReady read its ready flag through parent.
     */
    public static class Entry {
        public String name;
        public boolean ready;
        public boolean selected;
        /**
         * The template's extra settings, as its panel gives them.
         */
        public String extraInfo;

        public Entry(String name, boolean ready) {
            this.name = name;
            this.ready = ready;
        }
    }

    /**
     * Record applied transition clip.<br>
     * <code>Key: clip index</code><br>
     * <code>Value: clip transition cache</code>
     */
    private SparseArray<ClipCacheEntry.CacheItem> transitionCache;

    /**
     * Also makes the action persistent and widens the reported range to the whole storyboard.
     */
    private boolean applyToAll;

    /**
     * Only consulted in apply-to-all mode; single mode always uses the first path.
     */
    private boolean randomPick;

    private List<String> transitionPaths;

    private int mClipIndex;

    private int mDuration;

    /**
     * Null unless given by the second constructor; with no parent the action is never loading.
     */
    public Entry parent;

    /**
     * Created on first use by randomIndex and then reused for later picks.
     */
    private Random random;

    /**
     * The transition in place before this action; when null, no inverse is built, and hasChanges()
     * is false unless applyToAll is set.
     */
    private ClipCacheEntry.CacheItem source;

    public TransitionAction(EditContext context, int clipIndex, List<String> transitionPaths,
                            int duration, ClipCacheEntry.CacheItem source, boolean applyAll, boolean randomPick) {
        super(context);
        this.transitionCache = new SparseArray<>();
        this.mClipIndex = clipIndex;
        this.transitionPaths = transitionPaths;
        this.mDuration = duration;
        this.source = source;
        this.applyToAll = applyAll;
        this.randomPick = randomPick;
    }

    /**
     * Same as the first constructor but also sets parent, which the redo copy passes along.
     */
    public TransitionAction(EditContext context, int clipIndex, List<String> transitionPaths,
                            int duration, ClipCacheEntry.CacheItem source, boolean applyAll, boolean randomPick, Entry parent) {
        super(context);
        this.transitionCache = new SparseArray<>();
        this.mClipIndex = clipIndex;
        this.transitionPaths = transitionPaths;
        this.mDuration = duration;
        this.source = source;
        this.applyToAll = applyAll;
        this.randomPick = randomPick;
        this.parent = parent;
    }

    public int getActionType() {
        return 4;
    }

    @Override
    public int getIndex() {
        return mClipIndex;
    }

    @Override
    public boolean hasChanges() {
        // An apply-to-all action counts as a change even without a source.
        return source != null || applyToAll;
    }

    @Override
    public boolean isPersistent() {
        return applyToAll;
    }

    @Override
    public boolean isEffective() {
        return hasChanges();
    }

    @Override
    public String getTransitionPath() {
        return getFirstPath();
    }

    @Override
    public boolean isLoading() {
        return parent != null && !parent.ready;
    }

    public boolean isParentReady() {
        return parent != null && parent.ready;
    }

    /** Pick a transition path. */
    private String pickPath() {
        // pickPath is reached only from apply(), after transitionPaths was checked for null and
        // emptiness.
        if (transitionPaths.size() <= 0) {
            return "";
        }
        if (randomPick) {
            int i = transitionPaths.size();
            if (i <= 0) {
                return "";
            }
            // Example: three paths give nextInt(3), an index from 0 to 2.
            int index = randomIndex(i);
            return transitionPaths.get(index);
        } else {
            return transitionPaths.get(0);
        }
    }

    /** Generate random number. */
    private int randomIndex(int maxIndex) {
        if (random == null) {
            random = new Random();
        }
        return random.nextInt(maxIndex);
    }

    public int getEffectiveDuration() {
        // During undo the source duration is reported, so source must then be non-null.
        if (undoType == UndoType.undo) {
            return source.duration;
        }
        return mDuration;
    }

    @Override
    protected CommandEvent createRedoAction() {
        // The redo action re-applies the source path with the source duration and records this
        // action's path and duration as its own source, so the two restore each other.
        if (source != null) {
            // Example: source (a.xyt, 500) and this action (b.xyt, 800) give a redo that sets
            // a.xyt at 500 and holds (b.xyt, 800) as its source.
            List<String> list = new ArrayList<>(1);
            list.add(source.filePath);
            ClipCacheEntry.CacheItem clipSource = new ClipCacheEntry.CacheItem(getFirstPath(), mDuration);
            // The copy is always single-clip and non-random, even when this action applied to all
            // clips.
            return new TransitionAction(getContext(), mClipIndex, list, source.duration, clipSource, false, false, this.parent);
        } else {
            return null;
        }
    }

    @Override
    public boolean apply() {
        // A null or empty list fails before any clip is touched.
        if (transitionPaths == null || transitionPaths.isEmpty()) {
            return false;
        } else {
            boolean isSuccess;
            if (!applyToAll) {
                // Single mode ignores randomPick and the clip lengths; the given duration is used
                // as is.
                isSuccess = applyTransition(mClipIndex, transitionPaths.get(0), mDuration);
                if (isSuccess) {
                    transitionCache.put(mClipIndex, new ClipCacheEntry.CacheItem(transitionPaths.get(0), mDuration));
                }
            } else {
                List<ClipCacheEntry> clipCaches = EditorClipUtils.loadAllClipItems(getContext().getStoryboard());
                int duration = mDuration;
                for (int i = 0; i < clipCaches.size(); i++) {
                    // Only clips with a following clip are given a transition, so the last clip is
                    // never changed.
                    int j = i + 1;
                    if (j < clipCaches.size()) {
                        ClipCacheEntry current = clipCaches.get(i);
                        ClipCacheEntry next = clipCaches.get(j);
                        if (current == null || next == null) {
                            continue;
                        }
                        // Pairs with a clip shorter than 68 are left as they are and get no cache
                        // entry.
                        if (current.getClipLength() < 68 || next.getClipLength() < 68) {
                            continue;
                        }
                        // Example: mDuration 1000 with lengths 1200 and 3000 gives min(1000,
                        // min(600, 1500)) = 600.
                        duration = Math.min(mDuration, Math.min(current.getClipLength() / 2, next.getClipLength() / 2));
                        String randomTransform = pickPath();
                        // The engine gets current.getClipIndex(), while the cache key below is the
                        // list position i.
                        isSuccess = applyTransition(current.getClipIndex(), randomTransform, duration);
                        if (isSuccess) {
                            transitionCache.put(i, new ClipCacheEntry.CacheItem(randomTransform, duration));
                        }
                    }
                }
                // Apply-to-all reports success even when every pair was skipped or failed.
                isSuccess = true;
            }
            return isSuccess;
        }
    }

    private boolean applyTransition(int clipIndex, String transitionPath, int duration) {
        if (getContext() == null) {
            return false;
        } else {
            QStoryboard storyboard = getContext().getStoryboard();
            if (storyboard == null) {
                return false;
            }
            QClip qClip = storyboard.getClip(clipIndex);
            if (qClip == null) {
                return false;
            }
            // An empty path falls back to the fixed transition asset, so a path of "" from
            // pickPath still sets a transition.
            return ClipPropertyUtils.setClipTransition(
                qClip,
                TextUtils.isEmpty(transitionPath)
                    ? "assets_android://xiaoying/transition/0x0300000000000000.xyt"
                    : transitionPath,
                duration,
                0
            );
        }
    }

    public SparseArray<ClipCacheEntry.CacheItem> getTransitionCache() {
        return transitionCache;
    }

    public VeRange getEffectiveRange() {
        if (isApplyToAll()) {
            // Apply-to-all covers the whole storyboard from time 0.
            return new VeRange(0, getContext().getStoryboard().getDuration());
        } else {
            int position = ClipUtils.getClipStartPosition(getContext().getStoryboard(), mClipIndex);
            VeRange s = ClipUtils.getStoryboardRange(getContext().getStoryboard());
            // One past the duration, or 1001 when the duration is 0.
            int fromLen = mDuration + 1;
            if (mDuration == 0) {
                fromLen = 1001;
            }
            // A start outside the storyboard range is moved to the range start, and a span that
            // would run past the range is replaced by the whole range length. Example: a clip at
            // 4000 with duration 500 in a 0 to 10000 range gives (4000, 501).
            position = s.contains(position)
                ? position
                : s.getmPosition();
            fromLen = s.contains(position + fromLen)
                ? fromLen
                : s.getmTimeLength();
            return new VeRange(position, fromLen);
        }
    }

    public boolean isApplyToAll() {
        return applyToAll;
    }

    public String getFirstPath() {
        if (transitionPaths != null && transitionPaths.size() > 0) {
            return transitionPaths.get(0);
        } else {
            // Returns null rather than "" when there are no paths.
            return null;
        }
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * A transition on all clips is shown where the player stands, one on a clip by its range.
     */
    @Override
    public boolean isRangeMode() {
        return isApplyToAll();
    }

    @Override
    public VeRange getRange() {
        return getEffectiveRange();
    }

    public SparseArray<ClipCacheEntry.CacheItem> getAffectedClips() {
        return transitionCache;
    }

    public boolean isApplyAll() {
        return isApplyToAll();
    }

    /**
     * Whether only the duration changed: the transition kept its file.
     */
    public boolean isDurationChange() {
        // Example: source (a.xyt, 500) with paths [a.xyt] and duration 800 is a duration change;
        // paths [b.xyt] would not be.
        return source != null && source.duration != mDuration && transitionPaths != null
                && transitionPaths.size() == 1 && TextUtils.equals(source.filePath, transitionPaths.get(0));
    }
}
