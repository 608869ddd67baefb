package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * FPS/RESOLUTION CHANGE ACTION
 */
public class FpsResolutionAction extends ClipAction {

    private int mClipIndex;

    /**
     * The constructor decides the mode. The int form sets fpsMode, and the size form leaves
     * fpsMode false, so applySpec takes the resolution branch.
     */
    public static class SpecParam {

        /**
         * Fps change mode only.
         */
        boolean fpsMode = false;

        /**
         * Frames per second.
         */
        public int fps;

        /**
         * Size. Used when the parameter represents a size and resolution change.
         */
        public VeMSize size;

        /**
         * Resolution. Use only if the parameter represents the resolution.
         */
        public int resolution;

        /**
         * Create a parameter for fps change mode.
         *
         * @param fps the frames per second.
         */
        public SpecParam(int fps) {
            // fpsMode is set only here, so isFpsOnly can be true only for specs built by this
            // constructor.
            this.fpsMode = true;
            this.fps = fps;
        }

        /**
         * Create a parameter for a size and resolution change.
         *
         * @param size the size.
         */
        public SpecParam(VeMSize size, int resolution) {
            this.size = size;
            this.resolution = resolution;
        }
    }

    /**
     * The new specification
     */
    public SpecParam newSpec;

    /**
     * The old specification
     */
    private SpecParam oldSpec;

    /**
     * Create the action to change the fps or the resolution.
     *
     * @param context the editor context.
     * @param index   the clip index.
     * @param newSpec new parameters.
     * @param oldSpec old parameters.
     */
    public FpsResolutionAction(EditorContext context, int index,
                               SpecParam newSpec, SpecParam oldSpec) {
        super(context);
        this.mClipIndex = index;
        this.newSpec = newSpec;
        this.oldSpec = oldSpec;
    }

    @Override
    public int getActionType() {
        return 27;
    }

    @Override
    protected boolean isMergeable() {
        return true;
    }

    @Override
    public boolean execute() {
        return applySpec(mClipIndex);
    }

    @Override
    public boolean isUndoable() {
        // With no old spec there is nothing to restore.
        return oldSpec != null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // The specs are swapped, so the undo reapplies oldSpec and undoing that reapplies newSpec.
        return new FpsResolutionAction(getContext(), mClipIndex, oldSpec, newSpec);
    }

    private boolean applySpec(int index) {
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
        // Every prerequisite is checked before anything changes, so a false return leaves the
        // engine state untouched.
        if (newSpec == null) {
            return false;
        }
        if (ah.getEngine() == null) {
            return false;
        }
        EngineState ea = getContext().getAudioHelper();
        if (isFpsOnly()) {
            ea.setFps(newSpec.fps);
        } else {
            ea.setResolution(newSpec.size, newSpec.resolution);
        }
        return true;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    /**
     * Tells if this action is only an fps change action.
     *
     * @return True if this action changes only the fps value.
     */
    public boolean isFpsOnly() {
        if (newSpec == null) {
            return false;
        }
        // size is public, so an fps spec whose size was later assigned is treated as a size
        // change.
        if (newSpec.size == null && newSpec.fpsMode) {
            return true;
        }
        return false;
    }

    /**
     * Returns the new fps.
     *
     * @return the new fps.
     */
    public int getFps() {
        // 0 stands for "no new spec", not a real frame rate.
        if (newSpec == null) {
            return 0;
        }
        return newSpec.fps;
    }
}
