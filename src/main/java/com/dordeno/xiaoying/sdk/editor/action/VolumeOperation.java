/*
 * Sets one clip's volume as a recorded edit of type 20 that is not undoable. createCopy builds the
 * inverse: it sets reverseVolume and passes -1 as its own reverse volume, so the inverse cannot be
 * reversed again.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class VolumeOperation extends ClipAction {
    private int mClipIndex;
    private int volume;
    private int backupVolume;
    private int reverseVolume;

    public VolumeOperation(EditorContext editorContext, int clipIndex, int volume, int reverseVolume) {
        super(editorContext);
        mClipIndex = clipIndex;
        this.volume = volume;
        // Equals volume on a direct build; createCopy overwrites it with the forward volume.
        // Example: forward volume 80 with reverseVolume 50 gives a copy that sets 50, has
        // backupVolume 80 and reverseVolume -1.
        this.backupVolume = volume;
        this.reverseVolume = reverseVolume;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    @Override
    public boolean run() {
        if (getContext() == null) {
            return false;
        }
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = ClipUtils.getClipAt(storyboard, mClipIndex);
        if (clip == null) {
            return false;
        }
        // The result is whatever ClipUtils.setClipVolume reports; a missing context, storyboard or
        // clip returns false first.
        return ClipUtils.setClipVolume(clip, volume);
    }


    @Override
    public boolean isUndoable() {
        return false;
    }

    @Override
    protected boolean shouldRecord() {
        return true;
    }

    @Override
    public boolean isReversible() {
        // Any negative reverse volume, such as the -1 every copy gets, means there is nothing to
        // revert to.
        return reverseVolume >= 0;
    }

    @Override
    protected CommandEvent createCopy() {
        VolumeOperation operation = new VolumeOperation(
                getContext(),
                mClipIndex,
                reverseVolume,
                -1);
        operation.backupVolume = volume;
        return operation;
    }

    public int getBackupVolume() {
        return backupVolume;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public int getOperationType() {
        return 20;
    }
}
