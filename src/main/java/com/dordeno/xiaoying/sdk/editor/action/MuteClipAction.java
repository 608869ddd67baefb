package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipRefreshAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * Mute a clip.
 */
public class MuteClipAction extends ClipAction implements ClipRefreshAction {

    private int mClipIndex;
    private boolean muted;

    /**
     * Create the action for muting a clip.
     *
     * @param context the editor context.
     * @param index   the clip index
     * @param mute    the mute flag (true for muting the clip, false for unmuting).
     */
    public MuteClipAction(EditorContext context, int index, boolean mute) {
        super(context);
        this.mClipIndex = index;
        this.muted = mute;
    }

    @Override
    public int getActionType() {
        return 9;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean execute() {
        return setClipMuted(mClipIndex, muted);
    }

    private boolean setClipMuted(int index, boolean mute) {
        if (getContext() == null) {
            return false;
        }
        QStoryboard sb = getContext().getStoryboard();
        if (sb == null) {
            return false;
        }

        // A missing clip fails before any change is made.
        if (ClipUtils.getClip(sb, index) == null) {
            return false;
        }

        // Audio is enabled exactly when the mute flag is false.
        return ClipUtils.setClipAudioEnabled(sb, index, !mute);
    }


    /**
     * Returns the undo action
     *
     * @return the undo action with the opposite mute state
     */
    @Override
    protected CommandEvent createUndoAction() {
        // Only the flag is inverted; the clip's previous state is not read. Undoing a mute on a
        // clip that was already muted therefore unmutes it.
        return new MuteClipAction(getContext(), mClipIndex, !muted);
    }

    /**
     * Return the clip index
     *
     * @return the clip index
     */
    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    /**
     * Return the mute state
     *
     * @return the mute state (true if the clip is muted)
     */
    public boolean isMuted() {
        return muted;
    }
}
