/*
 * Swaps the media file behind one clip, then copies the cached entry's settings onto it: source
 * and timeline ranges, the image duration, the frame flag, reverse state, crop, transform and
 * audio. replaceSource is static and takes the storyboard directly. The undo op carries the
 * previous entry and a null undo entry, so only one step back is possible.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.VideoSpec;
import com.dordeno.xiaoying.sdk.utils.ClipTransformHelper;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/**
 * Clip Source Action
 * <p>
 * Replaces the source of the clip with the cached one and applies its
 * range, reverse, crop, transform and mute state.
 */
public class ClipSourceOp extends EffectAction {
    /**
     * Clip index
     */
    private int index;
    /**
     * Clip data need to be applied to
     */
    private ClipCacheEntry source;
    /**
     * Undo clip data
     */
    private ClipCacheEntry undoSource;


    public ClipSourceOp(EditContext context, int index, ClipCacheEntry source, ClipCacheEntry undoSource) {
        super(context);

        this.index = index;
        this.source = source;
        this.undoSource = undoSource;
    }

    @Override
    public boolean perform() {
        // getEditContext() must be non-null here; a null storyboard is handled inside
        // replaceSource.
        return replaceSource(getEditContext().getStoryboard(), index, source);
    }

    /**
     * Gives the clip at index the file, ranges, crop and direction of the source entry.
     */
    public static boolean replaceSource(QStoryboard storyboard, int index, ClipCacheEntry source) {
        if (storyboard == null) {
            return false;
        }
        QClip clip = ClipUtils.getClip(storyboard, index);
        if (clip == null) {
            return false;
        }
        // source file must exist
        if (!FileUtils.isFileExisted(source.getFilePath())) {
            return false;
        }
        // Read from the clip before the swap and written to 12321 afterwards, so the setting
        // carries over to the new source.
        boolean frameEditable = !ClipPropertyUtils.isFrameFixed(clip);
        // The first range comes from the entry's source start and source duration, the second from
        // its start time and duration.
        clip.replaceWithSrc(new QMediaSource(0,
                        false, source.getFilePath()),
                new QRange(source.getSrcStart(), source.getSrcDuration()),
                new QRange(source.getStartTime(), source.getDuration()));
        int clipKind = MediaFileUtils.getFileType(source.getFilePath());
        if (MediaFileUtils.isImageType(clipKind)) {
            // For images a zero duration returns false, but the source was already replaced above,
            // so the clip stays changed.
            if (source.getDuration() == 0) {
                return false;
            }
            clip.setProperty(12292,
                    new QRange(source.getStartTime(), source.getDuration()));
        }

        clip.setProperty(12321, frameEditable);
        // 12358 is set to the inverse of the reverse flag; only a reversed entry writes its file
        // path to 12327.
        if (!source.isReversed()) {
            clip.setProperty(12358, true);
            clip.setProperty(12325, source.isReversed());
        } else {
            clip.setProperty(12358, false);
            clip.setProperty(12325, source.isReversed());
            clip.setProperty(12327, source.getFilePath());
        }
        int cropRet;
        VideoSpec meta = source.getCrop();
        // Without a crop, the fixed rect (0, 0, 10000, 10000) is written.
        if (meta != null) {
            cropRet = clip.setProperty(12314,
                    new QRect(meta.left, meta.top, meta.right, meta.bottom));
        } else {
            cropRet = clip.setProperty(12314,
                    new QRect(0, 0, 10000, 10000));
        }

        ClipTransformHelper.INSTANCE.apply(clip, source.getTransformInfo());
        // mute or unmute audio
        ClipUtils.setAudioEnabled(storyboard, index,
                !source.isMuted());
        // Only the crop result decides success; the results of the other setProperty calls, the
        // transform and setAudioEnabled are not checked.
        return cropRet == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // A null undo entry gives the undo op canUndo false.
        return new ClipSourceOp(getEditContext(), index, undoSource, null);
    }

    @Override
    public boolean canUndo() {
        return undoSource != null;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getActionType() {
        return 23;
    }
}
