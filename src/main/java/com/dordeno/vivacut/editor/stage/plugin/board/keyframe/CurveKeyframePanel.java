/*
 * Wraps the curve and keyframe buttons of a keyframe box and links them to a CurveController,
 * which it creates with itself as the view. Button clicks go through the two click listener
 * classes into onCurveClick and onKeyframeClick, and those forward to the controller. The setters
 * change the buttons' icons, alpha and clickability. The getters expose the player, board and
 * stage services of the supplied stage host.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.keyframe;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.stage.plugin.CurveController;

public class CurveKeyframePanel implements MvpView {

    private CurveController curveController;
    /**
     * Fully qualified because a different StageHost type is imported and returned by
     * getStageService.
     */
    private com.dordeno.vivacut.editor.stage.base.StageHost stageContext;

    private ImageView curveBtn;
    private ImageView keyFrameBtn;

    public CurveKeyframePanel(View keyFrameBox, com.dordeno.vivacut.editor.stage.base.StageHost stageContext) {
        curveBtn = keyFrameBox.findViewById(R.id.curveBtn);
        keyFrameBtn = keyFrameBox.findViewById(R.id.keyFrameBtn);
        curveController = new CurveController(this);
        this.stageContext = stageContext;
    }

    public CurveController getCurveController() {
        return curveController;
    }

    public com.dordeno.vivacut.editor.stage.base.StageHost getStageContext() {
        return stageContext;
    }

    public PlayerView getPlayerService() {
        return stageContext.getPlayerService();
    }

    public TimelineHost getBoardService() {
        return stageContext.getBoardService();
    }

    public StageHost getStageService() {
        return stageContext.getStageService();
    }

    /**
     * Each show installs fresh click listeners. Hiding uses INVISIBLE, so the buttons keep their
     * layout space.
     */
    public void setButtonsVisible(boolean visible) {
        if (visible) {
            keyFrameBtn.setVisibility(View.VISIBLE);
            curveBtn.setVisibility(View.VISIBLE);
            ViewClickHelper.setClickListener(new CurveClickListener(this), new View[]{curveBtn});
            ViewClickHelper.setClickListener(new KeyframeClickListener(this), new View[]{keyFrameBtn});
        } else {
            if (null != keyFrameBtn) {
                keyFrameBtn.setVisibility(View.INVISIBLE);
            }
            if (null != curveBtn) {
                curveBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    final void onCurveClick(View v) {
        curveController.onCurveBtnClick();
    }

    final void onKeyframeClick(View v) {
        curveController.onKeyFrameBtnClick();
    }

    /**
     * Setting an image also makes the curve button visible, even after setButtonsVisible(false)
     * has hidden it.
     */
    public void setCurveImage(Drawable drawable) {
        if (null != curveBtn) {
            curveBtn.setVisibility(View.VISIBLE);
            curveBtn.setImageDrawable(drawable);
        }
    }

    /**
     * Alpha and clickability are set separately, so a button can look enabled but ignore clicks.
     */
    public void setCurveState(boolean enable, float alpha) {
        if (null != curveBtn) {
            curveBtn.setAlpha(alpha);
            curveBtn.setClickable(enable);
        }
    }

    /**
     * true shows the delete-keyframe icon, false the add-keyframe icon.
     */
    public void setKeyframeIcon(boolean showDel) {
        keyFrameBtn.setImageResource(showDel ? R.mipmap.editor_btn_effect_delete_key_frame : R.mipmap.editor_btn_effect_add_key_frame);
    }
}
