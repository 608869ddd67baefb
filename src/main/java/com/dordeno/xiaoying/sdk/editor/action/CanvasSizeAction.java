package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * CANVAS SIZE CHANGE ACTION
 */
public class CanvasSizeAction extends ClipAction {

    private int mClipIndex;

    public static class CanvasParam {
        /**
         * The canvas size.
         */
        public VeMSize size;

        /**
         * Keep-ratio flag set on the storyboard.
         */
        public boolean keepRatio;

        public float mRatio;

        /**
         * Create a parameter for canvas size change.
         *
         * @param size the canvas size.
         */
        public CanvasParam(VeMSize size, boolean keepRatio, float ratio) {
            this.size = size;
            this.keepRatio = keepRatio;
            this.mRatio = ratio;
        }
    }

    /**
     * The new canvas size.
     */
    public CanvasParam newSize;

    /**
     * The old canvas size.
     */
    private CanvasParam oldSize;

    /**
     * Create the action to change the canvas size.
     *
     * @param context the editor context.
     * @param index   the clip index.
     * @param newParam     new canvas parameters.
     * @param oldParam     old parameters.
     */
    public CanvasSizeAction(EditorContext context, int index,
                            CanvasParam newParam, CanvasParam oldParam) {
        super(context);
        this.mClipIndex = index;
        this.newSize = newParam;
        this.oldSize = oldParam;
    }

    @Override
    public int getActionType() {
        return 8;
    }

    @Override
    protected boolean isMergeable() {
        return true;
    }

    @Override
    public boolean execute() {
        return applySize(mClipIndex);
    }

    @Override
    public boolean isUndoable() {
        return oldSize != null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // The parameters are swapped, so the undo restores oldSize and undoing that restores
        // newSize.
        return new CanvasSizeAction(getContext(), mClipIndex, oldSize, newSize);
    }

    /**
     * Context, storyboard, asset helper, engine and audio helper are all checked before anything
     * changes, so a false return means nothing was applied.
     */
    private boolean applySize(int index) {
        EditorContext context = getContext();
        if (context == null) {
            return false;
        }
        QStoryboard sb = getContext().getStoryboard();
        if (sb == null) {
            return false;
        }
        AssetHelper ah = getContext().getAssetHelper();
        if (ah == null) {
            return false;
        }
        if (ah.getEngine() == null) {
            return false;
        }
        EngineState ea = getContext().getAudioHelper();
        if (ea == null) {
            return false;
        }
        // Steps run in this order: enable the clip effect, set the storyboard-wide keep-ratio
        // flag, then set the canvas size. A false return is possible only before the first step.
        EffectUtils.enableClipEffect(ClipUtils.getClip(sb, index), true);
        // The flag applies to the whole storyboard, not only to the clip at index.
        ClipUtils.setKeepRatio(sb, newSize.keepRatio);
        ea.setCanvasSize(newSize.size);
        return true;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    /**
     * A canvas of no single clip (index below 0) is the background of every clip.
     */
    public boolean isApplyAll() {
        return mClipIndex < 0;
    }

    /**
     * Run as an undo or redo, which puts an earlier canvas back.
     */
    public boolean isRestore() {
        return undoType != UndoType.normal;
    }
}
