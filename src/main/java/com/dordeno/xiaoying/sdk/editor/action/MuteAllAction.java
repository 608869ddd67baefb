package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * This action mutes or unmutes all clips in the storyboard.
 */

public class MuteAllAction extends ClipAction {

    /**
     * The mute flag.
     *
     * <p>If true, all clip audio is muted.
     */
    private boolean muted;

    /**
     * @param context the editor context.
     * @param mute    true to mute all the clips, false to unmute all.
     */
    protected MuteAllAction(EditorContext context, boolean mute) {
        super(context);
        this.muted = mute;
    }

    @Override
    public boolean execute() {
        return applyMute(muted);
    }

    /**
     * Mutes or unmutes all clips in the storyboard.
     *
     * @param mute true to mute all the clips, false to unmute all.
     */
    private boolean applyMute(boolean mute) {
        if (getContext() == null) {
            return false;
        }
        QStoryboard sb = getContext().getStoryboard();
        if (sb == null) {
            return false;
        }
        // Stops at the first missing clip or failed update. Clips before that point keep their new
        // audio state.
        int n = ClipUtils.getClipCount(sb);
        for (int i = 0; i < n; i++) {
            if (ClipUtils.getClip(sb, i) == null) {
                return false;
            }
            // Audio is enabled exactly when the mute flag is false.
            if (!ClipUtils.setClipAudioEnabled(sb, i, !mute)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getActionType() {
        return 28;
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public int getClipIndex() {
        return 0;
    }
}
