/*
 * Sets one clip's volume and supplies the inverse for undo and redo. A forward action holds the
 * new volume and a non-negative prevVolume. createRedoAction builds an action that sets prevVolume
 * back, marks itself with prevVolume -1 so its hasChanges() is false, and carries the forward
 * volume in savedVolume. These actions are never merged.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class VolumeAction extends EffectAction {

    private int mClipIndex;

    private int volume;

    /**
     * Equals volume in a forward action; in the inverse it holds the volume being taken back.
     */
    private int savedVolume;

    /** Value before change. */
    private int prevVolume;

    public VolumeAction(EditContext context, int clipIndex, int volume, int prevVolume) {
        super(context);
        this.mClipIndex = clipIndex;
        this.volume = volume;
        this.savedVolume = volume;
        this.prevVolume = prevVolume;
    }

    public int getActionType() {
        return 20;
    }

    @Override
    public int getIndex() {
        return mClipIndex;
    }

    @Override
    public boolean isMergeable() {
        return false;
    }

    @Override
    public boolean hasChanges () {
        // The inverse is built with prevVolume -1, so only forward actions count as changes.
        return prevVolume >= 0;
    }

    @Override
    protected boolean requiresRedo() {
        return true;
    }

    @Override
    protected CommandEvent createRedoAction() {
        // Swaps the volumes: the inverse sets prevVolume, and savedVolume remembers the value it
        // replaces.
        VolumeAction volumeAction = new VolumeAction(getContext(), mClipIndex, prevVolume, -1);
        volumeAction.savedVolume = volume;
        return volumeAction;
    }

    @Override
    public boolean apply() {
        if (getContext() == null) {
            return false;
        }
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip qClip = ClipUtils.getClip(storyboard, mClipIndex);
        if (qClip == null) {
            return false;
        }
        boolean ret = ClipUtils.setClipVolume(qClip, volume);
        return ret;
    }

    public int getSavedVolume() {
        return savedVolume;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Whether the clip's volume really changed (from the previous one, or for a redo action from
     * the one it takes back), so that its key frame marks are drawn again.
     */
    public boolean isKeyFrameChanged() {
        // Example: a forward action from 50 to 80 compares 80 with 50 and is true; its inverse
        // compares volume 50 with savedVolume 80 and is also true; an unchanged 50 is false.
        return volume != (hasChanges() ? prevVolume : savedVolume);
    }
}
