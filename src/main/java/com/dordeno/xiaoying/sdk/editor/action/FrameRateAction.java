/*
 * Switches the stream configuration between two settings, each either an fps value alone or a
 * stream size with a resolution. apply() writes fromSetting into the EngineState from the context.
 * createRedoAction swaps from and to, so the inverse writes the other setting back. hasChanges()
 * depends only on toSetting being present.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

public class FrameRateAction extends EffectAction {

    public static class Setting {
        /**
         * True only through the fps constructor; the size constructor leaves it false and fps at
         * 0.
         */
        boolean fpsOnly = false;
        /** null if fpsOnly */
        public VeMSize size;
        public int resolution;
        public int fps;

        /** @param fps Fps value. */
        public Setting(int fps) {
            this.fpsOnly = true;
            this.fps = fps;
        }

        public Setting(VeMSize size, int resolution) {
            this.size = size;
            this.resolution = resolution;
        }
    }

    private int mClipIndex;

    public Setting fromSetting;
    private Setting toSetting;

    public FrameRateAction(EditContext context, int clipIndex, Setting from, Setting to) {
        super(context);
        this.mClipIndex = clipIndex;
        this.fromSetting = from;
        this.toSetting = to;
    }

    public int getActionType() {
        return 27;
    }

    @Override
    public int getIndex() {
        return mClipIndex;
    }

    @Override
    public boolean hasChanges () {
        // Without a target setting the action has nothing to go back to.
        return toSetting != null;
    }

    @Override
    protected boolean requiresRedo() {
        return true;
    }

    @Override
    protected CommandEvent createRedoAction() {
        // Swapping from and to makes the redo write the setting this action replaced.
        return new FrameRateAction(
            getContext(), mClipIndex, toSetting, fromSetting
        );
    }

    @Override
    public boolean apply() {
        return applySetting(mClipIndex);
    }

    private boolean applySetting(int clipIndex) {
        // A missing context, storyboard, resource helper, asset source or fromSetting returns
        // false before the stream config is touched.
        if (getContext() == null) {
            return false;
        } else if (getContext().getStoryboard() == null) {
            return false;
        } else if (getContext().getResourceHelper() == null) {
            return false;
        } else if (fromSetting == null) {
            return false;
        } else if (getContext().getResourceHelper().getAssetSource() == null) {
            return false;
        }
        EngineState engineLogger = getContext().getStreamConfig();
        // A setting built from a size takes the else branch; only the fps constructor reaches
        // setFps.
        if (isFpsOnly()) {
            engineLogger.setFps(fromSetting.fps);
        } else {
            engineLogger.setStreamSize(fromSetting.size, fromSetting.resolution);
        }
        return true;
    }

    public boolean isFpsOnly() {
        return (fromSetting != null) && (fromSetting.size == null) && (fromSetting.fpsOnly);
    }

    /**
     * Fps of the setting to apply, 0 if there is none.
     */
    public int getFps() {
        // A null fromSetting gives 0 rather than throwing.
        return (fromSetting == null)
            ? 0
            : fromSetting.fps;
    }

}
