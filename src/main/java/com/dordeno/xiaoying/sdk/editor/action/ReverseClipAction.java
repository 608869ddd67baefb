/*
 * Reverses one storyboard clip or toggles it back, then mirrors its trim window and key frames to
 * match. apply() writes two engine properties on the clip at index, computeReverseTrim derives a
 * new trim range from the cache and the clip's source range, and reverseKeyFrames mirrors and
 * re-sorts the cached key frame times before handing them to KeyframeTransformAction. The cache
 * entry is shared state: the new trim range is written into it before the key frames read its trim
 * length, so that order matters. After apply, reversed, applied and clipPath report the outcome.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.Logger;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class ReverseClipAction extends EffectAction {

    private int index;

    /**
     * 设定反转还是恢复的标记
     */
    private boolean restoring;

    /**
     * Path read back from the clip at the end of apply(); getClipData and getReversePath both
     * return it.
     */
    private String clipPath;

    private boolean reversed;

    private boolean applied;

    private ClipCacheEntry cache;
    /**
     * Path written to property 12327 when reversing; in restoring mode apply() overwrites it with
     * the clip's current path, and copy() passes it on.
     */
    private String originalPath;

    public ReverseClipAction(EditContext editContext, int index, ClipCacheEntry cache, boolean restoring,
            String toReversePath) {
        super(editContext);

        this.index = index;
        this.restoring = restoring;
        this.cache = cache;
        this.originalPath = toReversePath;
    }

    @Override
    protected CommandEvent copy() {
        QClip clip = getClip();
        if (clip != null) {
            // The copy snapshots the current clip into a new cache and always runs in restoring
            // mode, so applying it inverts property 12325 instead of forcing it to true; it
            // carries originalPath only when this action was itself restoring, otherwise null.
            return new ReverseClipAction(getEditContext(), index, new ClipCacheEntry(clip), true,
                    restoring ? originalPath : null);
        } else {
            return null;
        }
    }

    @Override
    public boolean apply() {
        return applyReverse();
    }

    private QClip getClip() {
        EditContext editContext = getEditContext();
        if (editContext == null) {
            return null;
        }

        QStoryboard storyboard = editContext.getStoryboard();
        if (storyboard == null) {
            return null;
        }

        return ClipUtils.getClip(storyboard, index);
    }

    private boolean applyReverse() {
        QClip clip = getClip();
        if (clip == null) {
            return false;
        }
        int result = -1;
        //恢复
        if (restoring) {
            // A value that is not a Boolean leaves result at -1, so apply() returns false, though
            // the trim and key frame steps below still run.
            Object value = clip.getProperty(12325);
            if (value instanceof Boolean) {
                Boolean v = (Boolean) value;
                //如果当前是反转状态，下次要恢复，需要将src恢复
                if (v) {
                    // When the value is true the source goes back to the cache's original path;
                    // otherwise it takes originalPath.
                    clip.setProperty(12327, cache.getOriginalPath());
                } else {
                    clip.setProperty(12327, originalPath);
                }
                result = clip.setProperty(12325, !v);
            }

            // Recorded after the toggle so that a later copy of this action can hand the path on.
            originalPath = ClipPropertyUtils.getClipPath(clip);
        } else {
            //反转
            //设置反转后源文件的path
            clip.setProperty(12327, originalPath);
            result = clip.setProperty(12325, true);
        }

        // Runs before reverseKeyFrames so the mirrored key frame times use the new trim length
        // stored in the cache.
        QRange range = computeReverseTrim(clip, cache.getSpeed());
        if (range != null) {
            cache.setTrimStart(range.get(0));
            cache.setTrimLength(range.get(1));
            clip.setProperty(12292, range);
        }

        // Read back from the clip rather than assumed from the branch taken.
        reversed = ClipPropertyUtils.isReversed(clip);

        //设置keyframe的时间点的反转更新
        reverseKeyFrames(cache);

        //记录一下clip的值
        clipPath = ClipPropertyUtils.getClipPath(clip);
        // Only the final write of property 12325 decides the result; the other property writes are
        // not checked.
        return result == 0;
    }

    /**
     * Mirrors each cached key frame time inside the trim window: with a trim length of 5000, times
     * 1000 and 4500 become 4000 and 500, and the sort puts 500 first. The ClipKeyFrameModel
     * objects are changed in place, so the cache holds the new times too. A null list returns true
     * without touching the clip or setting applied.
     */
    private boolean reverseKeyFrames(ClipCacheEntry cache) {
        ArrayList<ClipKeyFrameModel> originKeyFrame = cache.getKeyFrames();
        ArrayList<ClipKeyFrameModel> mKeyframeList = new ArrayList<>();

        if (originKeyFrame == null) {
            return true;
        }

        //   0     trimStart   trimEnd       TimeLength
        //   --------*============*-----------
        int trimStart = cache.getTrimStart();
        int trimlen = cache.getTrimLength();
        int trimEnd = cache.getTrimEnd();
        Logger.d("ReverseKeyFrame",
                "clip的原始数据==trimStart" + trimStart + "==trimEnd==" + trimEnd + "==len==" + trimlen);

        for (int i = 0; i < originKeyFrame.size(); i++) {
            ClipKeyFrameModel keyFrame = originKeyFrame.get(i);
            //时间翻转
            keyFrame.relativeTime = trimlen - keyFrame.relativeTime;
            mKeyframeList.add(keyFrame);
        }
        //针对时间的排序
        Collections.sort(mKeyframeList, new Comparator<ClipKeyFrameModel>() {
            @Override
            public int compare(ClipKeyFrameModel keyFrame, ClipKeyFrameModel keyFrame2) {
                if (keyFrame.relativeTime > keyFrame2.relativeTime) {
                    return 1;
                } else if (keyFrame.relativeTime < keyFrame2.relativeTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        KeyframeTransformAction keyFrameAction = new KeyframeTransformAction(
                getEditContext(),
                index,
                mKeyframeList,
                mKeyframeList,
                null, true, false);
        boolean result = keyFrameAction.apply();
        // applied is set whether or not the transform succeeded.
        applied = true;
        return result;
    }

    @Override
    public int getType() {
        return 19;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isApplied() {
        return applied;
    }

    /**
     * Derives the reversed trim window, where the part left out at the end of the source becomes
     * the start. With cached source length 10000, trim end 7000 and trim length 5000, and a source
     * that is still 10000 long, displayLen is 0, reverseLen 5000 and destStart 10000 - 7000 =
     * 3000, giving range (3000, 5000). If the source is now 9000 long, displayLen is -1000,
     * reverseLen 4000 and destStart 2000.
     */
    private QRange computeReverseTrim(QClip clip, float speed) {
        if (cache == null) {
            return null;
        }

        //srcRange是实际的时间长度
        QRange srcRange = (QRange) clip.getProperty(12318);
        int srcStart = srcRange.get(0);
        // Source length converted with the cached speed before it is compared with the cached
        // source length.
        int srcLen = QUtils.convertPosition(srcRange.get(1), speed, false);

        //trimRange是停留的时间长度
        QRange trimRange = (QRange) clip.getProperty(12292);
        int trimStart = trimRange.get(0);
        int trimEnd = trimStart + trimRange.get(1);

        //displayLen -- 表征delta截取产生的前后trimLen的变化
        int displayLen = srcLen - cache.getSrcLength();

        int reverseLen = cache.getTrimLength() + displayLen;
        //reverseLen不能超过srcLen
        if (reverseLen > srcLen) {
            // A window longer than the whole source is cut to the source length.
            reverseLen = srcLen;
        }

        // Only a shorter source moves the start; a longer one has already lengthened reverseLen
        // above but leaves destStart alone.
        if (displayLen > 0) {
            displayLen = 0;
        }
        //反转前的trimEnd信息
        int trimEnd1 = cache.getSrcLength() - cache.getTrimEnd() + displayLen;
        //这里是反转srcRange时，对srcStart在engine的起点
        int destStart = trimEnd1 < 0 ? 0 : trimEnd1;
        Logger.e("ReverseClip", "getReverseTrimRange===srcStart==" + srcStart + "==srcLen==" + srcLen);
        Logger.e("ReverseClip",
                "getReverseTrimRange===trimStart==" + trimRange.get(0) + "==trimLen==" + trimRange.get(1)
                        + "==trimEnd==" + trimEnd);
        Logger.e("ReverseClip", "getReverseTrimRange===clipOffset==" + displayLen + "==endOffset==" + trimEnd1
                + "==destStart==" + destStart + "==reverseLen==" + reverseLen);

        return new QRange(destStart, reverseLen);
    }

    /**
     * Same value as getReversePath.
     */
    public String getClipData() {
        return clipPath;
    }

    /**
     * The file the clip plays after the operation.
     */
    public String getReversePath() {
        return clipPath;
    }

    /**
     * The clip's key frames were mirrored with it.
     */
    public boolean isKeyFrameChanged() {
        return isApplied();
    }
}
