/*
 * Mutes or unmutes the audio of one clip after checking that the context, storyboard and clip
 * exist. Undo is a new ClipMuteOp on the same index with the opposite flag.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipRefreshAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

/**
 * Clip Mute Action
 */
public class ClipMuteOp extends EffectAction implements ClipRefreshAction {

    private int mClipIndex;
    private boolean muted;

    public ClipMuteOp(EditContext context, int index, boolean enable) {
        super(context);
        this.mClipIndex = index;
        this.muted = enable;
    }

    @Override
    public boolean perform() {
        return setMute(mClipIndex, muted);
    }

    @Override
    public boolean needRefresh() {
        return false;
    }

    private boolean setMute(int index, boolean enable) {
        EditContext context = getEditContext();
        if (context == null) {
            return false;
        }
        QStoryboard storyboard = context.getStoryboard();
        if (storyboard == null) {
            return false;
        }
        // check if clip exist
        if (ClipUtils.getClip(storyboard, index) == null) {
            return false;
        }
        // The engine call takes an enabled flag, so muted true passes false and turns the clip's
        // audio off.
        return ClipUtils.setAudioEnabled(storyboard, index, !enable);
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Flipping muted makes undo set the opposite state, which matches the clip's earlier state
        // when this op changed it.
        return new ClipMuteOp(getEditContext(), mClipIndex, !muted);
    }

    @Override
    public int getIndex() {
        return mClipIndex;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public int getActionType() {
        return 9;
    }
}
