/*
 * Changes the output stream for a resize: it puts the clip at index into advanced mode, applies
 * the target's fit-to-screen flag to the whole storyboard and sets the stream size from the
 * target. Undo swaps the target and original ResizeInfo, so it exists only when an original was
 * given. It returns false when the context, storyboard, resource helper or engine is missing.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * Action to resize the stream
 */
public class ClipResizeOp extends EffectAction {

    /**
     * Clip index, use to locate in time line
     */
    private int mClipIndex;
    /**
     * Holds the operations params
     */
    public ResizeInfo target;
    /**
     * Used for undo action
     */
    private ResizeInfo undoTarget;


    public ClipResizeOp(EditContext context, int index, ResizeInfo targetRcet,
                        ResizeInfo originRect) {
        super(context);
        this.mClipIndex = index;
        this.target = targetRcet;
        this.undoTarget = originRect;
    }


    @Override
    public boolean perform() {
        return applyResize(mClipIndex);
    }

    @Override
    public boolean canUndo() {
        // Without the original ResizeInfo there is nothing to restore, so no undo is offered.
        return undoTarget != null;
    }

    /**
     * We can use {@link ClipResizeOp}
     * process resize undo operation
     *
     * @return Undo
     */
    @Override
    protected CommandEvent createUndoAction() {
        // Swapping the two infos means undoing applies the old size and fit flag, and undoing that
        // applies the new ones again.
        return new ClipResizeOp(getEditContext(), mClipIndex, undoTarget, target);
    }

    /**
     * Real resize operation
     *
     * @param index Clip Index
     * @return True->success, False->fail
     */
    private boolean applyResize(int index) {
        EditContext context = getEditContext();
        if (context == null) {
            return false;
        }

        QStoryboard storyboard = context.getStoryboard();
        if (storyboard == null) {
            return false;
        }

        AssetHelper helper = context.getResourceHelper();
        if (helper == null) {
            return false;
        }

        if (helper.getEngine() == null) {
            return false;
        }

        // None of the three steps below reports failure, so once the checks pass this method
        // returns true.
        ClipPropertyUtils.setAdvancedMode(ClipUtils.getClip(storyboard, index), true);

        ClipUtils.applyFitToScreen(storyboard, target.fitToScreen);

        // Only target.size reaches the stream config; the ratio field is not used in this method.
        context.getStreamConfig().setStreamSize(target.size);

        return true;
    }

    @Override
    public int getIndex() {
        return mClipIndex;
    }

    @Override
    public int getActionType() {
        return 8;
    }

    @Override
    protected boolean needRebuildCache() {
        return true;
    }

    /**
     * Carries a stream size, a fit-to-screen flag and a ratio; applyResize reads size and
     * fitToScreen.
     */
    public static class ResizeInfo {
        public VeMSize size;
        public boolean fitToScreen;
        public float mRatio;

        public ResizeInfo(VeMSize size, boolean fitFlag, float ratio) {
            this.size = size;
            this.fitToScreen = fitFlag;
            this.mRatio = ratio;
        }
    }
}
