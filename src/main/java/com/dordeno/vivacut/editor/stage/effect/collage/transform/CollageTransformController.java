/*
 * Forwards engine StateAction events to the collage transform view and computes the snapped
 * rotation and fitted size used by the fit tool. The constructor subscribes a listener to the
 * operate manager at once, so release must be called to unsubscribe it. applyFit relies on
 * normalizeDegree to choose the orientation flag it passes to the fit-scale calculation.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.transform;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.StateAction;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

public final class CollageTransformController extends CollageStageModel<CollageTransformCallback> {

    /**
     * Only StateAction is passed on; other engine events are ignored.
     */
    private final EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public final void onEvent(CommandEvent event) {
            if (event instanceof StateAction) {
                getMvpView().onOperate((StateAction) event);
            }
        }
    };

    /**
     * The listener is registered as soon as the base state is set up, so a controller that is
     * never released keeps forwarding events to its view.
     */
    public CollageTransformController(int index, EditorOperateManager effectAPI, CollageTransformCallback iCollageTransform, boolean isGreenMode) {
        super(index, effectAPI, iCollageTransform, isGreenMode);
        addObserver();
    }


    private void addObserver() {
        operateManager.addObserver(engineListener);
    }

    public void release() {
        operateManager.removeObserver(engineListener);
    }

    /**
     * Mutates and returns the same state object: the angle is snapped, the box is centred on the
     * display, and both sides are multiplied by one scale, which keeps the aspect ratio.
     */
    public ScaleRotateViewState applyFit(boolean fitIn, ScaleRotateViewState scaleRotateViewState, VeMSize displaySize) {
        float degree = normalizeDegree(scaleRotateViewState.mDegree);
        float oldWidth = scaleRotateViewState.mPosInfo.getmWidth();
        float oldHeight = scaleRotateViewState.mPosInfo.getmHeight();
        // The last flag is true when the snapped angle is a multiple of 180 (0, 180, 360, -180)
        // and false for quarter turns such as 90 or 270.
        float newScale = EffectSubItemUtils.calcFitScale(fitIn, oldWidth, oldHeight, displaySize, ((int) degree) % 180 == 0);
        // Example: on a 1080x1920 surface the centre becomes (540, 960), and a 400x300 box with
        // newScale 2 becomes 800x600.
        scaleRotateViewState.mPosInfo = new StylePositionModel(displaySize.width / 2f, displaySize.height / 2f, oldWidth * newScale, oldHeight * newScale);
        scaleRotateViewState.mDegree = degree;
        return scaleRotateViewState;
    }

    // Snaps the angle within the current turn to a multiple of 90 degrees, keeping the full turns.
    public float normalizeDegree(float srcDegree) {
        // The fraction is dropped first, and n uses Java's truncating division, so -100 gives n 0
        // and remains -100, which snaps to -90, while 400 gives n 1 and remains 40, so the result
        // is 360.
        int degree = (int) srcDegree;
        int n = degree / 360;
        int remains = degree % 360;
        float degreeGap = 0f;
        // Branches are tried in order, so boundary values fall to the earlier one: 45 gives 0, 135
        // gives 90, -45 gives 0 and -135 gives -90.
        if ((remains >= 0 && remains <= 45) || (remains >= 0 && remains <= 45)) {
            degreeGap = 0f;
        } else if ((remains >= 45 && remains <= 90) || (remains >= 90 && remains <= 135)) {
            degreeGap = 90f;
        } else if ((remains >= 135 && remains <= 180) || (remains >= 180 && remains <= 225)) {
            degreeGap = 180f;
        } else if ((remains >= 225 && remains <= 270) || (remains >= 270 && remains <= 315)) {
            degreeGap = 270f;
        } else if ((remains >= 315 && remains <= 360) || (remains >= -45 && remains <= 0)) {
            degreeGap = 0f;
        } else if ((remains <= -45 && remains >= -90) || (remains <= -90 && remains >= -135)) {
            degreeGap = -90f;
        } else if ((remains <= -135 && remains >= -180) || (remains <= -180 && remains >= -225)) {
            degreeGap = -180f;
        } else if ((remains <= -225 && remains >= -270) || (remains <= -270 && remains >= -315)) {
            degreeGap = -270f;
        } else if ((remains <= -315 && remains >= -360)) {
            degreeGap = 0f;
        }
        return degreeGap + 360f * n;
    }
}
