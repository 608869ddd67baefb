/*
 * Runs the sticker-group collage stage: on setup it marks the stage as a sticker group and lays a
 * StickerBoardStage over the whole root content layout, and media picked there arrive through
 * onMediaMissionSelected. Media added to a group that already has effects get a random on-screen
 * position, while the first one takes the plain add path. Whether the board is visible decides how
 * back presses and pause changes end the stage, and releaseViews tears the board down and clears
 * the timeline selection.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenter;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageListener2;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker;
import com.dordeno.vivacut.editor.stage.effect.sticker.board.StickerBoardStage;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import xiaoying.engine.storyboard.QStoryboard;

public final class MultiAddCollageStageView extends CollageStageView implements CollageStageListener2 {
    /**
     * Created in setupViews and used until releaseViews; onBackPressed and onPauseChanged check
     * whether it is GONE before they pop the stage.
     */
    private StickerBoardStage mBoardView;

    public MultiAddCollageStageView(FragmentActivity fragmentActivity, EditorStage editorStage) {
        super(fragmentActivity, editorStage);
    }

    @Override
    protected void setupViews() {
        // Set before super.setupViews() so the flag is already in place while the base setup runs.
        isStickerGroup = true;
        super.setupViews();
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // The board is given this view, which implements CollageStageListener2 with the media and
        // template checks below.
        mBoardView = new StickerBoardStage(context, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getRootContentLayout().addView(mBoardView, params);
        mBoardView.showBoard();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // The board is released before it is removed from the layout, and then any timeline
        // selection left from editing is cleared; either service lookup may return null.
        mBoardView.release();
        getRootContentLayout().removeView(mBoardView);
        TimelineHost timelineHost = getBoardService();
        if (timelineHost != null) {
            TimelineListener timelineService = timelineHost.getTimelineService();
            if (timelineService != null) {
                timelineService.clearSelection();
            }
        }
    }

    @Override
    public Activity getActivity() {
        return (Activity) getHostActivity();
    }

    @Override
    public void checkStageLock() {
        // A negative index means no collage effect is being edited, so the stage is popped.
        if (collageEffect.getCurEditEffectIndex() < 0) {
            StageHost stageHost = getStageService();
            if (stageHost != null) {
                stageHost.popStage();
            }
        }
    }

    @Override
    public void onMediaMissionSelected(MediaMissionModel mediaMissionModel) {
        if (mediaMissionModel == null) {
            return;
        }
        QStoryboard iStoryboard = getStoryBoard();
        // Counts the effects already in this presenter's group on the storyboard. With at least
        // one, a view state is built from the file, its center is moved by clampPosInfo and then
        // the media is added. With none, addMediaMission adds it without that placement.
        if (ClipUtils.getEffectCount(iStoryboard, ((CollagePresenter) collageEffect).getGroupId()) > 0) {
            ScaleRotateViewState scaleRotateViewState = collageEffect.buildViewState(mediaMissionModel.getFilePath());
            addMediaWithState(mediaMissionModel, clampPosInfo(scaleRotateViewState), "");
        } else {
            addMediaMission(mediaMissionModel, "");
        }

        // Only files that CollageUtils.shouldUpdateHover accepts refresh the undo state, and this
        // is skipped when there is no hover service.
        if (CollageUtils.shouldUpdateHover(mediaMissionModel.getFilePath())) {
            ViewCallbacks hoverService = getHoverService();
            if (hoverService != null) {
                hoverService.updateUndoState();
            }
        }
    }

    // Moves the center to a random point that keeps the item inside the surface.
    private ScaleRotateViewState clampPosInfo(ScaleRotateViewState state) {
        // Returns null when the state, its position info or the surface size is missing; otherwise
        // it changes the given state in place and returns that same object.
        if (state == null || state.mPosInfo == null) {
            return null;
        }
        if (getSurfaceSize() == null) {
            return null;
        }

        int dstWidth;
        int dstHeight;
        int sceneWidth;
        int sceneHeight;
        dstWidth = (int) state.mPosInfo.getmWidth();
        dstHeight = (int) state.mPosInfo.getmHeight();

        sceneWidth = getSurfaceSize().width;
        sceneHeight = getSurfaceSize().height;

        // Sizes are truncated to int, and IntRange includes both ends, so a 200x100 item on a
        // 1080x1920 surface gets X in 100..980 and Y in 50..1870. If the item is wider or taller
        // than the surface, the range is empty and Kotlin's random throws.
        int newCenterX = RangesKt.random(new IntRange(dstWidth / 2, sceneWidth - dstWidth / 2), Random.Default);
        int newCenterY = RangesKt.random(new IntRange(dstHeight / 2, sceneHeight - dstHeight / 2), Random.Default);

        state.mPosInfo.setmCenterPosX(newCenterX);
        state.mPosInfo.setmCenterPosY(newCenterY);
        return state;
    }

    @Override
    public boolean isMediaAllowed(String str) {
        return isFileAllowed(str);
    }

    private boolean isFileAllowed(String str) {
        return CollageUtils.isValidFile(str);
    }

    @Override
    public boolean isSupportedMedia(String str) {
        return CollageUtils.isSupportedFile(str);
    }

    @Override
    public boolean isVipTemplate(String templateCode) {
        return CollageUtils.isCollageTemplate(templateCode);
    }

    @Override
    public boolean isLockedTemplate(String templateCode) {
        return TemplateLockChecker.isLockedByCodes(templateCode, null);
    }

    @Override
    public void onPauseChanged(boolean z) {
        // The fake player view is reset on every call. When the flag is false the stage is always
        // popped; when it is true the stage is popped only if the board is already hidden.
        if (playerFakeView != null) {
            playerFakeView.reset();
        }
        if (z != true) {
            StageHost stageHost = getStageService();
            if (stageHost != null) {
                stageHost.popStage();
            }
        } else {
            if (mBoardView.getVisibility() == View.GONE) {
                StageHost stageHost2 = getStageService();
                if (stageHost2 != null) {
                    stageHost2.popStage();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed(boolean isFromKeyBackAction) {
        // The exit status is reported first, on every back press.
        ClipEventTracker.trackMaterialPageExitStatus("sticker_Exit", mBoardView != null ? mBoardView.canExit() : null);
        // While the board is showing, back only hides it and consumes the press, and the stage is
        // also popped when no effect is being edited. Once the board is hidden, back goes to the
        // base class.
        if (mBoardView.getVisibility() != View.GONE) {
            mBoardView.setVisibility(View.GONE);
            if (collageEffect.getCurEditEffectIndex() < 0) {
                StageHost stageHost = getStageService();
                if (stageHost != null) {
                    stageHost.popStage();
                }
            }
            return true;
        }
        return super.onBackPressed(isFromKeyBackAction);
    }

}
