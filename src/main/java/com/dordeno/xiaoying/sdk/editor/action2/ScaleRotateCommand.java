/*
 * Applies a crop and a position from a ScaleRotateViewState to one storyboard effect. execute
 * finds the effect, writes the crop rectangle and records its angle in the effect's user data. It
 * then writes a destination rectangle, built from the view's position info and scaled to the
 * surface size. The undo swaps viewState and oldViewState, so it reapplies the earlier crop and
 * position with the same surface size.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.graphics.Rect;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectUserData;
import com.dordeno.xiaoying.sdk.editor.cache.VideoSpec;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.EffectUserDataHelper;
import com.dordeno.xiaoying.sdk.utils.RectUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.GeometryUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

public class ScaleRotateCommand extends EditorEventData implements EffectScaleRotateAction {
    private EffectDataModel cacheItem;
    /**
     * State applied by execute. oldViewState is the state the undo applies.
     */
    private ScaleRotateViewState viewState;
    private ScaleRotateViewState oldViewState;
    /**
     * Size the position rectangle is scaled to. Without it, no position is written.
     */
    private VeMSize surfaceSize;
    private int index;

    public ScaleRotateCommand(EditContext runtime, int index, EffectDataModel cacheItem,
                              ScaleRotateViewState viewState, ScaleRotateViewState oldViewState,
                              VeMSize surfaceSize) {
        super(runtime);
        this.index = index;
        this.cacheItem = cacheItem;
        this.viewState = viewState;
        this.oldViewState = oldViewState;
        this.surfaceSize = surfaceSize;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public int getOperateType() {
        return 46;
    }

    @Override
    public EffectDataModel getEffectModel() {
        try {
            return cacheItem.cloneModel();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean recordToHistory() {
        return false;
    }

    @Override
    public boolean needNotifyChange() {
        return super.needNotifyChange();
    }

    @Override
    public boolean supportUndo() {
        // Undo is offered whenever a cached model exists. The old state may still be null; the
        // undo then writes the full-area crop and skips the position.
        return cacheItem != null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return new ScaleRotateCommand(getEditContext(), index, cacheItem, oldViewState, viewState, surfaceSize);
    }

    @Override
    public boolean execute() {
        if (getEditContext() == null) {
            return false;
        }

        QStoryboard storyboard = getEditContext().getStoryboard();
        // A negative index fails here, before any engine lookup.
        if (storyboard == null || index < 0) {
            return false;
        }

        QEffect qEffect = ClipUtils.getStoryboardEffect(storyboard, getGroupId(), index);
        if (qEffect == null) {
            return false;
        }

        // The crop result is not used. execute returns true once the effect is found, whatever the
        // property calls return.
        applyCrop(qEffect);

        applyPosition(qEffect);

        return true;
    }

    private boolean applyCrop(QEffect qEffect) {
        int value;
        final int cropAngle;
        // A crop is used only when the state has one and it is not empty. Otherwise the
        // full-area rectangle below is written.
        if (viewState != null && viewState.mCrop != null && !viewState.mCrop.isEmpty()) {
            VideoSpec cropInfo = viewState.mCrop;
            value = cropInfo.left;
            int top = cropInfo.top;
            int right = cropInfo.right;
            int bottom = cropInfo.bottom;
            cropAngle = cropInfo.variant;
            // The edges are passed exactly as stored in the crop spec, and its variant is kept as
            // the crop angle.
            value = qEffect.setProperty(4320, new QRect(value, top, right, bottom));
        } else {
            // no crop: full area
            value = qEffect.setProperty(4320, new QRect(0, 0, 10000, 10000));
            // -1 records that no crop angle applies.
            cropAngle = -1;
        }

        // The angle is written into the effect's user data through the helper in both branches,
        // whether or not the crop property call succeeded.
        EffectUserDataHelper.INSTANCE.updateUserData(qEffect, new Function1<EffectUserData, Unit>() {
            @Override
            public Unit invoke(EffectUserData userData) {
                userData.cropAngle = cropAngle;
                return null;
            }
        });

        // Reports only the crop property's code. The user-data update is not checked.
        return value == 0;
    }

    private void applyPosition(QEffect qEffect) {
        if (viewState == null || surfaceSize == null) {
            return;
        }

        if (viewState.mPosInfo == null) {
            return;
        }

        // The position rect is built from the position info with its own width and height, then
        // scaled to the surface width and height. A null result means nothing is written.
        Rect dstRect = RectUtils.scaleRect(GeometryUtils.getPositionRect(viewState.mPosInfo,
                viewState.mPosInfo.getmWidth(), viewState.mPosInfo.getmHeight()),
                surfaceSize.width, surfaceSize.height);
        if (dstRect == null) {
            return;
        }

        // The engine's return code for the position property is not checked.
        qEffect.setProperty(4208, new QRect(dstRect.left, dstRect.top,
                dstRect.right, dstRect.bottom));
    }

    public ScaleRotateViewState getViewState() {
        return this.viewState;
    }

    public VeMSize getSurfaceSize() {
        return this.surfaceSize;
    }
}
