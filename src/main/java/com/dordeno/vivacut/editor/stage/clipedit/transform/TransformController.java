/*
 * Connects the transform stage to the editor engine. The constructor registers an engine listener
 * with the clip manager, and release must be called to unregister it. Filtered engine events reach
 * onEngineEvent, which asks the view to toggle its Fit state. setMirror records an analytics event
 * and applies the mirror to the clip at clipIndex. updateKeyFrameEnable turns the preview on or
 * off depending on whether the current clip has key frames.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipEditor;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.action.EffectPropertyAction;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;

public class TransformController extends BaseClipEditor<TransformCallback> {
    private EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {
            // Only events whose undoType is not normal are forwarded.
            if (event.undoType != CommandEvent.UndoType.normal) {
                TransformController.this.onEngineEvent((ClipAction) event);
            }
        }
    };

    public TransformController(TransformCallback transformView, int index) {
        super(index, transformView);
        this.getMvpView().getEngineService().getClipManager().addObserver(this.engineListener);
    }

    /**
     * true is tracked as "mirror" and false as "flip"; the event is tracked even when there is no
     * clip or engine and the engine call is skipped.
     */
    public void setMirror(boolean isHorizontal) {
        ClipEventTracker.trackClipTransform(isHorizontal ? "mirror" : "flip");
        if (this.engineClip != null && this.getEditorEngine() != null) {
            this.getEditorEngine().setClipMirror(this.clipIndex, isHorizontal);
        }
    }

    public void release() {
        this.getMvpView().getEngineService().getClipManager().removeObserver(this.engineListener);
    }

    public void updateKeyFrameEnable() {
        // The preview is enabled only when the current clip has a non-empty key frame list; a null
        // clip or a null list gives false.
        this.updatePreview(this.getCurrentClip() != null && this.getCurrentClip().getKeyFrameList() != null && !this.getCurrentClip().getKeyFrameList().isEmpty());
    }

    private void onEngineEvent(ClipAction action) {
        // toggleFit runs for an EffectPropertyAction that is not at its start, or for a
        // KeyFrameTransformOperation whose groupId is -108; every other action returns early.
        if (!(action instanceof EffectPropertyAction) || ((EffectPropertyAction) action).isStart()) {
            if (!(action instanceof KeyFrameTransformOperation)) {
                return;
            }

            KeyFrameTransformOperation frameOperation = (KeyFrameTransformOperation) action;
            if (frameOperation.groupId != -108 && frameOperation.groupId != -108) {
                return;
            }
        }

        this.getMvpView().toggleFit();
    }
}
