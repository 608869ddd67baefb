/*
 * Changes one clip's playback speed and keeps the clip's cached key frame times and transitions in
 * step. applySpeed sets the speed and audio pitch, copies the clip's new trim range into
 * clipCache, then updateKeyFrames rescales the cached key frame times and, in reverse mode, pushes
 * them to the engine through KeyframeTransformAction before transitions are rebuilt with
 * AutoTransitionAction. clipCacheCopy keeps the key frames as they were at construction for the
 * undo copy. undoType, from the parent class, decides which speed getEffectiveSpeed reports and
 * whether key frame times are recomputed.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipVisibilityAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import android.util.SparseArray;

import java.util.ArrayList;

import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.FloatUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.storyboard.QStoryboard;

public class SpeedClipAction extends EffectAction implements ClipVisibilityAction {

    private int index;
    private float speed;
    private float originalSpeed;
    private boolean reverse;
    /**
     * Speed that copy() sets; isUndoable compares it with speed.
     */
    private float otherSpeed;

    /**
     * 添加转场信息
     */
    private SparseArray<ClipCacheEntry.CacheItem> entries = new SparseArray<>();

    /**
     * 记录启动speed的同时快慢放影响的keyframe时间缓存
     */
    private ClipCacheEntry clipCache;
    /**
     * Taken in the constructor, before apply() edits clipCache, so copy() can hand the untouched
     * key frames to the copy; a failed clone leaves it null.
     */
    private ClipCacheEntry clipCacheCopy;
    /**
     * 标记一下当前是否真的操作了关键帧
     */
    private boolean keyFrameUpdated = false;

    /**
     * 标记一下当前是否重置过关键帧
     */
    private boolean applied = false;

    public SpeedClipAction(EditContext editContext, int index, float newSpeed, float previousSpeed, boolean reverse,
            float otherSpeed, ClipCacheEntry clipCache) {
        super(editContext);

        this.index = index;
        this.speed = newSpeed;
        this.originalSpeed = previousSpeed;
        this.reverse = reverse;
        this.otherSpeed = otherSpeed;
        this.clipCache = clipCache;
        try {
            this.clipCacheCopy = this.clipCache != null ? this.clipCache.copy() : null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean apply() {
        return applySpeed();
    }

    @Override
    protected CommandEvent copy() {
        // The copy swaps the speeds: it sets otherSpeed, keeps this action's speed as its own
        // otherSpeed and always runs in reverse mode. With speed 2 and otherSpeed 1 the copy sets
        // 1 and is itself undoable back to 2.
        return new SpeedClipAction(getEditContext(), index, otherSpeed, speed, true, speed, clipCacheCopy);
    }

    private Boolean applySpeed() {
        if (getEditContext() == null) {
            return false;
        }

        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QClip clip = ClipUtils.getClip(storyboard, index);
        if (clip == null) {
            return false;
        }
        if (ClipPropertyUtils.setSpeed(clip, speed) == 0) {
            // Pitch is written only when the engine accepted the speed.
            applyAudioPitch(clip, speed, true);
        }

        // Without a cache the call reports success even if setSpeed failed; no key frames or
        // transitions are touched.
        if (clipCache == null) {
            keyFrameUpdated = false;
            return true;
        }
        // Read after the speed change, so the cache takes the trim range the engine produced for
        // the new speed.
        QRange trimRange = (QRange) clip.getProperty(12292);
        int srcTrimStart = trimRange.get(0);
        int srcTrimLen = trimRange.get(1);
        clipCache.setTrimStart(srcTrimStart);
        clipCache.setTrimLength(srcTrimLen);
        boolean keyframeResult = updateKeyFrames(reverse, clip);
        // Outside reverse mode transitions are left as they are and the key frame result is
        // returned.
        if (!reverse) {
            return keyframeResult;
        }

        // 内部调用，更新数据
        AutoTransitionAction autoTransitionAction = new AutoTransitionAction(getEditContext());
        autoTransitionAction.apply();
        entries = autoTransitionAction.transitionCache;
        // In reverse mode true is returned whatever the key frame step gave.
        return true;
    }

    /**
     * Rescales each cached key frame from its flag value, using trimStart and the clip's speed
     * read after the speed change. Example: flag 3000, trimStart 1000 and speed 2 give 1000 * 100
     * / (100 * 2) = 500, then (3000 - 500) * 2 = 5000. Returns false only when the clip has no
     * effect at -10, 0; a null list or empty engine data gives true.
     */
    private boolean updateKeyFrames(boolean updateKeyParam, QClip newClip) {
        ArrayList<ClipKeyFrameModel> udpateKeyFrameList = clipCache.getKeyFrames();
        ArrayList<ClipKeyFrameModel> keyFrameList = clipCacheCopy.getKeyFrames();

        if (udpateKeyFrameList == null) {
            return true;
        }

        QRange trimRange = (QRange) newClip.getProperty(12292);
        int trimStart = trimRange.get(0);
        float prevSpeed = ClipPropertyUtils.getSpeed(newClip);

        QEffect effect = ClipPropertyUtils.getEffect(
                newClip,
                -10,
                0
        );

        if (effect == null) {
            return false;
        }
        QKeyFrameTransformData data = (QKeyFrameTransformData) effect.getProperty(4198);
        if (data != null && data.values != null && data.values.length != 0) {
            if (undoType == UndoType.normal) {
                for (int i = 0; i < udpateKeyFrameList.size(); i++) {
                    ClipKeyFrameModel keyFrame = udpateKeyFrameList.get(i);
                    // The engine time goes into the same-index entry of clipCacheCopy, only for
                    // indices the engine data covers.
                    if (i >= 0 && i < data.values.length) {
                        QKeyFrameTransformData.Value value = data.values[i];
                        //根据实际修改后的clip的关键帧数据更新缓存值.
                        keyFrameList.get(i).relativeTime = value.ts;
                    }
                    // The int cast drops any fraction of the scaled time.
                    keyFrame.relativeTime = (int) ((keyFrame.flag - trimStart * 100 / (100f * prevSpeed)) * speed);
                    keyFrameUpdated = true;
                }
            }
            // Only in reverse mode are the new times written to the engine and applied set.
            if (updateKeyParam) {
                KeyframeTransformAction keyframeTransformAction = new KeyframeTransformAction(
                        getEditContext(),
                        index,
                        udpateKeyFrameList,
                        udpateKeyFrameList,
                        null, true, false);
                keyframeTransformAction.apply();
                applied = true;
            }
        }
        return true;
    }

    /**
     * 应用变声
     */
    private void applyAudioPitch(QClip newClip, float pitch, boolean persist) {
        // With persist set, the delta is 0 and pitch is enabled at any speed; otherwise the delta
        // comes from QUtils and pitch is enabled only when the speed is not 1.
        float value = persist ? 0f : QUtils.getAudioDeltaPitch(pitch);
        boolean enablePitch = !FloatUtils.isEqual(pitch, 1f) || persist;
        newClip.setProperty(12332, enablePitch);
        newClip.setProperty(12331, value);
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    protected boolean requiresRedo() {
        return true;
    }

    @Override
    public boolean isUndoable() {
        // Only a reverse-mode action whose two speeds differ can be undone, so the forward action
        // and a copy that would set the same speed are not.
        return reverse && Float.compare(speed, otherSpeed) != 0;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getEntries() {
        return entries;
    }

    public float getSpeed() {
        return speed;
    }

    public float getEffectiveSpeed() {
        // During an undo the speed being returned to is otherSpeed.
        if (undoType == UndoType.undo) {
            return otherSpeed;
        }
        return speed;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isKeyFrameUpdated() {
        return keyFrameUpdated;
    }

    public ArrayList<ClipKeyFrameModel> getKeyFrames() {
        return clipCache.getKeyFrames();
    }

    /**
     * A speed change gives the clip a new length and moves every later time, so the player is
     * reopened at the playhead and takes the project's new length.
     */
    @Override
    public boolean isPlayheadMoved() {
        return true;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getAffectedClips() {
        return getEntries();
    }

    public boolean hasKeyFrames() {
        return clipCache != null && clipCache.getKeyFrames() != null && !clipCache.getKeyFrames().isEmpty();
    }
}
