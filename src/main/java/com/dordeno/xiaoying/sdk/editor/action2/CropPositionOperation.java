/*
 * Points an effect on the storyboard at the media file named in its cache, then sets its crop or,
 * when there is none, its position. apply looks up the effect by group id and index, fails if the
 * file is not on disk, and sets the file as the effect's source. For group 20 with fileType 1 it
 * also writes the trim and timeline ranges through applyTimeRange. A refresh follows when the
 * cache asks for one. applyCrop always writes a crop rectangle and hands over to
 * applyStylePosition when the cache has no crop. Only the source and range writes decide the
 * result.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.graphics.Rect;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.VideoSpec;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.RectUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.GeometryUtils;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

public class CropPositionOperation extends EditorEventData {

    private int index;
    private EffectDataModel cache;
    /**
     * State that the copy applies. The operation is ready only while this is non-null, and
     * createCopy passes null here, so the copy itself is never ready.
     */
    private EffectDataModel undoCache;
    /**
     * The size the style position rectangle is fitted into; when it is null, no position is
     * written.
     */
    private VeMSize size;

    public CropPositionOperation(EditContext editContext, int index, EffectDataModel cache, EffectDataModel undoCache, VeMSize size) {
        super(editContext);
        this.index = index;
        this.cache = cache;
        this.undoCache = undoCache;
        this.size = size;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel copyCache() {
        try {
            return cache.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isPrepared() {
        return super.isPrepared();
    }

    @Override
    public boolean isReady() {
        return undoCache != null;
    }

    @Override
    public int getGroupId() {
        return cache.groupId;
    }

    @Override
    protected CommandEvent createCopy() {
        // The copy writes undoCache as its own cache.
        return new CropPositionOperation(getEditContext(), index, undoCache, null, size);
    }

    @Override
    public int getType() {
        return 29;
    }

    @Override
    public boolean isSplittable() {
        return false;
    }

    @Override
    public boolean apply() {
        EditContext editContext = getEditContext();
        if (editContext == null) {
            return false;
        }
        QStoryboard storyboard = getEditContext().getStoryboard();
        boolean isSuccess = false;
        // A missing storyboard or a negative index returns false without changing anything.
        if (storyboard != null && index >= 0) {
            QEffect effect = ClipUtils.getEffect(storyboard, getGroupId(), index);
            if (effect == null) {
                return false;
            }
            // The source file must exist on disk before anything is written to the effect.
            if(!FileUtils.isFileExisted(cache.getFilePath())) {
                return false;
            }
            isSuccess = effect.setProperty(4104, new QMediaSource(0,false,cache.getFilePath())) == 0;
            // Ranges are written only for group 20 with fileType 1, and only after the source
            // write has succeeded.
            if (isSuccess && getGroupId() == 20 && cache.fileType == 1) {
                isSuccess = applyTimeRange();
            }
            if (cache.refresh) {
                EffectEditor.applyRefresh(getEditContext().getStoryboard(), getGroupId(),
                        index, cache.refresh);
            }
            // Crop and position are written even when the earlier writes failed; their results
            // never change isSuccess.
            if(!applyCrop(effect))
                applyStylePosition(effect);
        }
        return isSuccess;
    }

    private boolean applyCrop(QEffect effect){
        ScaleRotateViewState state = cache.getViewState();
        // A non-empty crop is written as it is and true is returned. Otherwise the rectangle 0, 0,
        // 10000, 10000 is written and false is returned, so apply goes on to set the style
        // position.
        if (state != null && state.mCrop != null && !state.mCrop.isEmpty()) {
            VideoSpec v = state.mCrop;
            effect.setProperty(4320, new QRect(v.left, v.top, v.right, v.bottom));
            return true;
        }else{
            effect.setProperty(4320, new QRect(0, 0, 10000, 10000));
        }
        return false;
    }

    private void applyStylePosition(QEffect effect){
        StylePositionModel pos = cache.stylePosition;
        if (pos == null || size==null) {
            return;
        }
        // The style position becomes a rectangle of its stored width and height and is fitted into
        // size; a null fit leaves the effect's position unchanged.
        Rect inputRect = GeometryUtils.createRect(pos, pos.getmWidth(), pos.getmHeight());
        Rect dstRect = RectUtils.fitRect(inputRect, size.width, size.height);
        if (dstRect == null) {
            return;
        }
        effect.setProperty(4208, new QRect(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom));
    }

    private boolean applyTimeRange() {
        // Both ranges must be present; if either is null, apply reports failure even though the
        // source was already set.
        if (cache.getTrimRange() == null || cache.getTimeRange() == null) {
            return false;
        }
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        //设置内容裁剪参数
        if (effect.setProperty(4108, new QRange(
                cache.getTrimRange().getmPosition(), cache.getTrimRange().getmTimeLength())) != 0) {
            return false;
        }
        //设置效果在轨道的位置
        return effect.setProperty(4189, new QRange(
                cache.getTimeRange().getmPosition(), cache.getTimeRange().getmTimeLength())) == 0;
    }

}
