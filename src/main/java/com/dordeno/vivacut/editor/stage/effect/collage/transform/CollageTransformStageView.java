/*
 * Drives the collage transform toolbar: it builds a horizontal tool list whose taps mirror, rotate
 * by 90 degrees or fit the selected collage. It also reacts to the engine's state events by
 * refreshing the on-screen fake view and the key-frame overlay. setupViews creates the
 * CollageTransformController, whose listener calls back onOperate, and releaseViews must run to
 * unregister that listener. applyEditOperation snapshots the effect model and the last offset
 * model before mutating the live scale-rotate state, then hands old and new data to the
 * controller. originOffset, lastOffset, keyFrameData and isFit carry state between taps and the
 * later undo, redo or refresh events.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.transform;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioItemListener;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformAdapter;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.toolbar.ToolListProvider;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.action2.StateAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import xiaoying.engine.clip.QKeyFrameTransformData;

public final class CollageTransformStageView extends BaseCollageStageView<CollageTransformController> implements CollageTransformCallback {
    public CollageTransformStageView(FragmentActivity mActivity, EditorStage mStage) {
        super(mActivity, mStage);
    }

    private TransformAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Offset model that rotate and fit build with beginTransform and updateTransform; it is sent
     * as the new offset of each edit, and the overlay receives it on events that are neither an
     * undo nor a redo with an old offset.
     */
    private BaseFakeViewModel originOffset = new BaseFakeViewModel();
    /**
     * Copy of originOffset taken after each rotate or fit; the next edit copies it again as its
     * old offset, so each edit is paired with the offset before it.
     */
    private BaseFakeViewModel lastOffset = new BaseFakeViewModel();

    /**
     * Set from the controller on rotate and fit and used only as a flag: a type 1 or 2 event that
     * finds it non-null clears it and refreshes and reapplies the key frames once.
     */
    private QKeyFrameTransformData keyFrameData;
    /**
     * Toggled by each fit tap and flipped back when a type 4 event is reversed, keeping the fit
     * item's focus and the rectangle swaps in onOperate in step.
     */
    private boolean isFit;


    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void onEffectModelChanged(EffectDataModel effectDataModel) {
    }


    @Override
    protected void setupViews() {
        //获取原播放器布局的最后一个 fakeView（始终显示在最上层）
        View view = getPlayerService().getPreviewLayout().getChildAt(getPlayerService().getPreviewLayout().getChildCount() - 1);
        // If the top child is not a fake view, no controller is built. Every later path then
        // returns early on a null collageEffect.
        if (!(view instanceof PlayerFakeView)) {
            return;
        }
        playerFakeView = (PlayerFakeView) view;
        // Without stage data the controller gets index -1; group id 8 selects green mode.
        int targetIndex = stageData == null ? -1 : stageData.getTargetIndex();
        boolean isGreenMode = false;
        if (stageData != null && stageData.getGroupId() == 8) {
            isGreenMode = true;
        }
        // The view passes itself as callback, so engine events reach onOperate until releaseViews
        // calls release.
        collageEffect = new CollageTransformController(targetIndex, getEngineService().getEffectAPI(), this, isGreenMode);
        mRecyclerView = findViewById(R.id.rc_view);
        // Item decoration spacing in pixels, converted from 37, 68 and 17 dp.
        float dimension1 = DimenUtils.dpToPixel(37F);
        float dimension2 = DimenUtils.dpToPixel(68F);
        float dimension3 = DimenUtils.dpToPixel(17F);
        mRecyclerView.addItemDecoration(new CommonToolItemDecoration(dimension1, dimension2, dimension3));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new TransformAdapter(getContext());
        mAdapter.setRatioListener(new RatioItemListener() {
            @Override
            public boolean isRatioSelected(int index) {
                return false;
            }

            @Override
            public void onRatioItemClick(ToolItem toolItem, int index) throws CloneNotSupportedException {
                applyEditOperation(toolItem);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItems(ToolListProvider.getToolsForMode(EditorStage.EFFECT_COLLAGE_TRANSFORM));
    }

    private void applyEditOperation(ToolItem toolItem) throws CloneNotSupportedException {
        // Bails out when setup failed or when no tool, effect model or state is available; no edit
        // is sent then.
        if (collageEffect == null || toolItem == null || playerFakeView == null) {
            return;
        }
        CollageTransformController controller = collageEffect;
        if (controller == null) {
            return;
        }
        EffectDataModel effectDataModel = controller.getCurEffectDataModel();
        if (effectDataModel == null) {
            return;
        }
        ScaleRotateViewState scaleRotateState = effectDataModel.getScaleRotateViewState();
        if (scaleRotateState == null) {
            return;
        }
        // Taken before the switch changes the live state, so oldModel holds the pre-edit flip,
        // angle and position.
        ScaleRotateViewState scaleRotateViewStateCopy = new ScaleRotateViewState(scaleRotateState);

        String toastTxt = null;
        Application application = AppContextHolder.getIns();
        Resources resources = application.getResources();
        int editType = 0;

        EffectDataModel oldModel = controller.cloneCurrentEffectWithState(scaleRotateViewStateCopy);
        // Snapshot of the previous rotate or fit offset, kept apart from lastOffset because the
        // branches below reassign that field.
        BaseFakeViewModel oldOffsetModel = copyOffsetModel(lastOffset);
        switch (toolItem.getMode()) {
            case 41: // horizontal mirror
                editType = 2;
                scaleRotateState.setHorFlip(!scaleRotateState.isHorFlip);
                toastTxt = resources.getString(R.string.ve_editor_transform_mirror_horizontal);
                break;
            case 40: // vertical mirror
                editType = 1;
                scaleRotateState.setVerFlip(!scaleRotateState.isVerFlip);
                toastTxt = resources.getString(R.string.ve_editor_transform_mirror_vertical);
                break;
            case 42: // rotate by 90 degrees
                keyFrameData = collageEffect.getTransformKeyFrame();
                editType = 3;
                originOffset.beginTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                // An initialised old offset is restarted from the pre-edit angle and the current
                // draw rect of the fake view.
                if (oldOffsetModel.isInit()) {
                    oldOffsetModel.beginTransform(0, 0, scaleRotateViewStateCopy.mDegree, getFakeViewDrawRect());
                }
                // The angle is not wrapped here, so repeated taps give 90, 180, 270, 360, 450 and
                // so on.
                scaleRotateState.mDegree += 90;
                originOffset.updateTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                lastOffset = copyOffsetModel(originOffset);
                toastTxt = resources.getString(R.string.ve_editor_transform_rotate);
                break;
            case 44: // fit in / fit out
                editType = 4;
                originOffset.beginTransform(0, 0, scaleRotateState.mDegree, getFakeViewDrawRect());
                keyFrameData = collageEffect.getTransformKeyFrame();
                // The toast uses the value before the toggle: the first tap finds false, shows the
                // fit-in text and then fits in with true.
                toastTxt = isFit ? resources.getString(R.string.ve_editor_transform_fit_out) : resources.getString(R.string.ve_editor_transform_fit_in);
                isFit = !isFit;
                collageEffect.applyFit(isFit, scaleRotateState, getEngineService().getSurfaceSize());
                originOffset.updateTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                // An initialised old offset is moved to the fitted rect and takes originOffset's
                // origin rect.
                if (oldOffsetModel.isInit()) {
                    oldOffsetModel.updateTransform(0, 0, scaleRotateState.mDegree, scaleRotateState.getRectArea());
                    oldOffsetModel.setOriginRectF(copyOffsetModel(originOffset).getOriginRectF());
                }
                lastOffset = copyOffsetModel(originOffset);
                mAdapter.setItemFocus(getFitItemPosition(), isFit);
                break;
            default:
                break;
        }
        // 此处不使用 scaleRotateViewStateCopy 而是使用 scaleRotateState，是因为如果使用 scaleRotateViewStateCopy，则缺少applyEditOperation之后的变换信息
        controller.applyEffectEdit(controller.getCurEditEffectIndex(), oldModel, scaleRotateState, 2, editType, false, toastTxt, oldOffsetModel, copyOffsetModel(originOffset));
    }

    // Draw area of the fake view's scale-rotate view, or an empty rect when it is not available.
    private RectF getFakeViewDrawRect() {
        ScaleRotateView scaleRotateView = playerFakeView == null ? null : playerFakeView.getScaleRotateView();
        RectF drawRectF = scaleRotateView == null ? null : scaleRotateView.getDrawRectF();
        return drawRectF == null ? new RectF() : drawRectF;
    }

    /**
     * Builds a new model and sets all eight properties from the source, so later beginTransform or
     * updateTransform calls on the source do not replace the snapshot's scalar fields.
     */
    private BaseFakeViewModel copyOffsetModel(BaseFakeViewModel baseFakeViewModel) {
        BaseFakeViewModel last = new BaseFakeViewModel();
        last.setOpacity(baseFakeViewModel.getOpacity());
        last.setCurrentRectF(baseFakeViewModel.getCurrentRectF());
        last.setOriginRectF(baseFakeViewModel.getOriginRectF());
        last.setRotate(baseFakeViewModel.getRotate());
        last.setScale(baseFakeViewModel.getScale());
        last.setShiftX(baseFakeViewModel.getShiftX());
        last.setShiftY(baseFakeViewModel.getShiftY());
        last.setInit(baseFakeViewModel.isInit());
        return last;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void releaseViews() {
        // Unregisters the controller's engine listener; if setupViews returned early there is no
        // controller and nothing to remove.
        if (collageEffect != null) {
            collageEffect.release();
        }
    }


    @Override
    public void onOperate(StateAction event) {
        // Ids 1 and 2 share the values applyEditOperation uses as edit types for the mirrors, and
        // 3 and 4 those for rotate and fit.
        int operateType = event.getPropertyId();
        if (operateType == 1 || operateType == 2) {
            if (playerFakeView != null) {
                EffectDataModel curModel = collageEffect.getCurEffectDataModel();
                // The fake view is synced to the model's state, or given null when there is no
                // current model.
                playerFakeView.setScaleRotateState(curModel != null ? curModel.getScaleRotateViewState() : null);
            }
            if (keyFrameData != null && scaleRotateOverlay != null && collageEffect != null) {
                keyFrameData = null;
                if (operateType == 1 || operateType == 2) {
                    scaleRotateOverlay.refreshKeyFrame();
                    collageEffect.applyKeyFrames(null, collageEffect.getCurEffectDataModel().keyFrameCollection, null, false, false, -1);
                }
            }
        } else if (operateType == 3 || operateType == 4) {
            // Reversing a fit flips isFit back and moves the fit item's focus to match.
            if (event.isReverseOperate() && operateType == 4) {
                isFit = !isFit;
                mAdapter.setItemFocus(getFitItemPosition(), isFit);
            }
            if (playerFakeView != null) {
                EffectDataModel curModel = collageEffect.getCurEffectDataModel();
                playerFakeView.setScaleRotateState(curModel == null ? null : curModel.getScaleRotateViewState());
            }
            if (collageEffect == null) {
                return;
            }
            if (scaleRotateOverlay != null && collageEffect.getCurEffectDataModel() != null && collageEffect.getCurEffectDataModel().keyFrameCollection != null) {
                EffectKeyFrameCollection collection = collageEffect.getCurEffectDataModel().keyFrameCollection;
                // Nothing is redrawn on the overlay when the effect has no rotation, position or
                // scale key frames.
                if ((collection.getRotationList() == null || collection.getRotationList().isEmpty()) && (collection.getPositionList() == null || collection.getPositionList().isEmpty()) && (collection.getScaleList() == null || collection.getScaleList().isEmpty())) {
                    return;
                }
                // Fit events select tab 2 on the overlay and rotate events tab 4.
                int layerType = (operateType == 4) ? 2 : 4;
                scaleRotateOverlay.setCurrentTab(layerType);
                if (collageEffect == null) {
                    return;
                }
                if (collageEffect.getCurEffectDataModel() == null) {
                    return;
                }
                if (collageEffect.getCurEffectDataModel().getScaleRotateViewState() == null) {
                    return;
                }
                BaseFakeViewModel copyOfOffset;
                // On undo the old offset is copied and, for fit, its rects are swapped when needed
                // so the current rect is the wider one while isFit is true and the narrower one
                // while it is false; e.g. current width 500 and origin width 800 with isFit true
                // become 800 and 500.
                if (event.undoType == CommandEvent.UndoType.undo && event.getOldOffsetModel() != null) {
                    copyOfOffset = copyOffsetModel(event.getOldOffsetModel());
                    if (operateType == 4 && isFit && copyOfOffset.getCurrentRectF().right - copyOfOffset.getCurrentRectF().left < copyOfOffset.getOriginRectF().right - copyOfOffset.getOriginRectF().left) {
                        RectF temp = copyOfOffset.getOriginRectF();
                        copyOfOffset.setOriginRectF(copyOfOffset.getCurrentRectF());
                        copyOfOffset.setCurrentRectF(temp);
                    }
                    if (operateType == 4 && !isFit && copyOfOffset.getCurrentRectF().right - copyOfOffset.getCurrentRectF().left > copyOfOffset.getOriginRectF().right - copyOfOffset.getOriginRectF().left) {
                        RectF temp = copyOfOffset.getOriginRectF();
                        copyOfOffset.setOriginRectF(copyOfOffset.getCurrentRectF());
                        copyOfOffset.setCurrentRectF(temp);
                    }
                    scaleRotateOverlay.updateOffset(copyOfOffset, true);
                } else {
                    // On redo the pairing is reversed: the current rect ends up narrower while
                    // isFit is true and wider while it is false.
                    if (event.undoType == CommandEvent.UndoType.redo && event.getOldOffsetModel() != null) {
                        copyOfOffset = copyOffsetModel(event.getOldOffsetModel());
                        if (operateType == 4 && !isFit && copyOfOffset.getCurrentRectF().right - copyOfOffset.getCurrentRectF().left < copyOfOffset.getOriginRectF().right - copyOfOffset.getOriginRectF().left) {
                            RectF temp = copyOfOffset.getOriginRectF();
                            copyOfOffset.setOriginRectF(copyOfOffset.getCurrentRectF());
                            copyOfOffset.setCurrentRectF(temp);
                        }
                        if (operateType == 4 && isFit && copyOfOffset.getCurrentRectF().right - copyOfOffset.getCurrentRectF().left > copyOfOffset.getOriginRectF().right - copyOfOffset.getOriginRectF().left) {
                            RectF temp = copyOfOffset.getOriginRectF();
                            copyOfOffset.setOriginRectF(copyOfOffset.getCurrentRectF());
                            copyOfOffset.setCurrentRectF(temp);
                        }
                        scaleRotateOverlay.updateOffset(copyOfOffset, true);
                    } else {
                        // Any other event, including an undo or redo without an old offset, shows
                        // originOffset.
                        scaleRotateOverlay.updateOffset(originOffset, true);
                    }
                }
            }
        }
    }

    /**
     * Adapter position of the mode-44 fit item, whose focus follows isFit.
     */
    private int getFitItemPosition() {
        return mAdapter.findPositionByMode(44);
    }

}
