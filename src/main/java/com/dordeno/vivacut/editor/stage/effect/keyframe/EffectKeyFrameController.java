package com.dordeno.vivacut.editor.stage.effect.keyframe;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectPresenter;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.RectUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xiaoying.engine.clip.QKeyFrameMaskData;

/**
 * The key frame button that the overlay and text stages show above the timeline. It tells whether
 * the edited effect has a key frame of the current type at the player time, and a tap adds one
 * there (the mask from the stage controller, or the effect's position, scale, angle or opacity) or
 * removes the one found. A stage shares one instance through StageHost.setEffectStage.
 */
public class EffectKeyFrameController {
    /**
     * The mode the mask stages set: the button then edits mask key frames.
     */
    public static final int MODE_MASK = 16;

    private static final int COLOR_HAS_KEY_FRAME = 0xFFFF9F1A;
    private static final int COLOR_NO_KEY_FRAME = 0xFFE0E0E0;

    private final BaseEffectPresenter<?> effectHolder;
    private final EffectStageController stageController;
    private RelativeLayout view;
    private ImageView keyFrameView;
    private int mode;
    private KeyFrameType keyFrameType = KeyFrameType.MASK;
    private int curTime;
    private boolean keyFrameEnabled;
    private int currentTab;
    private float opacity = 1f;
    private BaseFakeViewModel offsetModel;
    public EffectKeyFrameController(BaseEffectPresenter<?> effectHolder, EffectStageController stageController) {
        this.effectHolder = effectHolder;
        this.stageController = stageController;
    }

    public RelativeLayout createView(Context context) {
        view = new RelativeLayout(context);
        keyFrameView = new ImageView(context);
        int size = DensityUtils.dpToPx(28f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.addView(keyFrameView, params);
        keyFrameView.setContentDescription("Key frame");
        keyFrameView.setOnClickListener(v -> onKeyFrameClick());
        view.setVisibility(View.GONE);
        // from the playhead where the stage opens (a text just added there has no time change yet)
        curTime = stageController.getCurTime();
        refreshKeyFrame();
        return view;
    }

    public RelativeLayout getView() {
        return view;
    }

    public View getKeyFrameView() {
        return keyFrameView;
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_MASK) {
            keyFrameType = KeyFrameType.MASK;
        }
        refreshKeyFrame();
    }

    public void setKeyFrameType(KeyFrameType keyFrameType) {
        this.keyFrameType = keyFrameType;
        // the button a mask board hid (no mask chosen) shows again for the key frame stage's types
        if (keyFrameView != null && keyFrameType != KeyFrameType.MASK) {
            keyFrameView.setVisibility(View.VISIBLE);
        }
        refreshKeyFrame();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void updateOffset(BaseFakeViewModel offsetModel, boolean refresh) {
        this.offsetModel = offsetModel;
        if (refresh) {
            refreshKeyFrame();
        }
    }

    public void setKeyFrameEnabled(boolean enabled) {
        keyFrameEnabled = enabled;
        if (keyFrameView != null) {
            keyFrameView.setEnabled(enabled);
            keyFrameView.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    public void setInEffectRange(boolean inRange) {
        setKeyFrameEnabled(inRange);
    }

    public void updateTime(int time) {
        curTime = time;
        refreshKeyFrame();
    }

    public void onTimeChanged(int time) {
        updateTime(time);
    }

    /**
     * The timeline focused a key frame (focused, at the given track time) or left it.
     */
    public void updateKeyFrame(boolean focused, Long position) {
        EffectDataModel model = stageController.getCurEffectDataModel();
        if (focused && position != null && model != null && model.getTimeRange() != null) {
            curTime = (int) (position + model.getTimeRange().getmPosition());
        }
        refreshKeyFrame();
    }

    /**
     * After a gesture in the key frame animator stage, begun at keyFrameTime: a key frame of the
     * current type there takes the item's new value, with no undo step of its own: the gesture's
     * state change that follows is the one step, and takes the key frames with it (StateAction).
     */
    public void refreshKeyFrame(boolean moved, int keyFrameTime, EffectDataModel model) {
        EffectDataModel current = stageController.getCurEffectDataModel();
        if (moved && current != null && current.getTimeRange() != null && keyFrameType != KeyFrameType.MASK
                && keyFrameType != KeyFrameType.TRANSPARENCY) {
            curTime = keyFrameTime;
            EffectKeyFrameCollection edited = copyOf(current.keyFrameCollection);
            BaseKeyFrameModel found = findKeyFrame(edited, relativeTime(current));
            if (found != null) {
                listOf(edited).remove(found);
                addKeyFrame(edited, current, relativeTime(current));
                effectHolder.applyKeyFrames(current, edited, null, false, false, -1);
            }
        }
        refreshKeyFrame();
    }

    /**
     * The mask changed at time: at the end of the change a mask key frame there takes the new mask.
     */
    public void onKeyFrameChanged(boolean operationEnd, int time) {
        curTime = time;
        EffectDataModel model = stageController.getCurEffectDataModel();
        if (operationEnd && keyFrameType == KeyFrameType.MASK && model != null
                && findKeyFrame(model.keyFrameCollection, relativeTime(model)) != null) {
            EffectKeyFrameCollection edited = copyOf(model.keyFrameCollection);
            MaskModel old = (MaskModel) findKeyFrame(edited, relativeTime(model));
            edited.getMaskList().remove(old);
            edited.getMaskList().add(buildMask(old.getCurTime(), old.getRelativeTime(),
                    stageController.getMaskKeyFrameValue(false, true)));
            Collections.sort(edited.getMaskList(), new KeyFrameTimeComparator());
            saveKeyFrames(model, edited, -1);
        }
        refreshKeyFrame();
    }

    /**
     * Shows whether the effect has a key frame of the current type at the current time.
     */
    public void refreshKeyFrame() {
        if (keyFrameView == null) {
            return;
        }
        EffectDataModel model = stageController.getCurEffectDataModel();
        boolean has = model != null && model.getTimeRange() != null
                && findKeyFrame(model.keyFrameCollection, relativeTime(model)) != null;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(has ? COLOR_HAS_KEY_FRAME : COLOR_NO_KEY_FRAME);
        keyFrameView.setImageDrawable(shape);
        keyFrameView.setSelected(has);
    }

    /**
     * Adds a key frame of the current type at the current time, or removes the one there.
     */
    void onKeyFrameClick() {
        EffectDataModel model = stageController.getCurEffectDataModel();
        if (!keyFrameEnabled || model == null || model.getTimeRange() == null) {
            return;
        }
        int relative = relativeTime(model);
        EffectKeyFrameCollection edited = copyOf(model.keyFrameCollection);
        BaseKeyFrameModel found = findKeyFrame(edited, relative);
        if (found != null) {
            listOf(edited).remove(found);
        } else if (keyFrameType == KeyFrameType.MASK) {
            edited.getMaskList().add(buildMask(curTime, relative,
                    stageController.getMaskKeyFrameValue(true, stageController.isKeyFrameSelected())));
            Collections.sort(edited.getMaskList(), new KeyFrameTimeComparator());
            stageController.reportKeyFrameEvent("mask", "click");
        } else {
            addKeyFrame(edited, model, relative);
            stageController.reportKeyFrameEvent(String.valueOf(keyFrameType), "click");
        }
        // the undo and redo tips read "Add key frame" or "Delete key frame"
        saveKeyFrames(model, edited, found == null ? -100 : -101);
        refreshKeyFrame();
    }

    /**
     * A key frame of the current type holding the effect's value as it stands on the preview: its
     * centre in engine units (10000 the preview's width or height), its size over its own region
     * (BaseEffectPresenter.getEffectScale, 1 unscaled, as valueToRect and computeScale read it),
     * its angle, or its opacity (0 to 1, as its opacity tool shows it).
     */
    private void addKeyFrame(EffectKeyFrameCollection edited, EffectDataModel model, int relative) {
        ScaleRotateViewState state = stageController.getScaleRotateState();
        if (state == null) {
            state = model.getScaleRotateViewState();
        }
        VeMSize surface = effectHolder.getSurfaceSize();
        RectF area = state.getRectArea();
        switch (keyFrameType) {
            case POSITION:
                Rect rect = RectUtils.toRect(area, surface.width, surface.height);
                edited.getPositionList().add(new PositionModel(curTime, relative, rect.centerX(), rect.centerY()));
                break;
            case SCALE:
                float[] scale = effectHolder.getEffectScale(RectUtils.toRect(area, surface.width, surface.height));
                edited.getScaleList().add(new ScaleModel(curTime, relative, scale[0], scale[1]));
                break;
            case ROTATE:
                edited.getRotationList().add(new RotationModel(curTime, relative, state.mDegree));
                break;
            default:
                edited.getOpacityList().add(new OpacityModel(curTime, relative, effectHolder.getDefaultLevel() / 100f));
                break;
        }
        Collections.sort(listOf(edited), new KeyFrameTimeComparator());
    }

    /**
     * Hands the edited collection to the effect's holder, which saves it through the editor's
     * operations with the effect's current key frames as the undo copy.
     */
    private void saveKeyFrames(EffectDataModel model, EffectKeyFrameCollection edited, int updateType) {
        if (effectHolder != null) {
            effectHolder.applyKeyFrames(model, edited, copyOf(model.keyFrameCollection), false, false, updateType);
        }
    }

    private int relativeTime(EffectDataModel model) {
        return curTime - model.getTimeRange().getmPosition();
    }

    private BaseKeyFrameModel findKeyFrame(EffectKeyFrameCollection collection, int relativeTime) {
        if (collection == null) {
            return null;
        }
        for (BaseKeyFrameModel keyFrame : listOf(collection)) {
            if (keyFrame.getRelativeTime() == relativeTime) {
                return keyFrame;
            }
        }
        return null;
    }

    private List<? extends BaseKeyFrameModel> listOf(EffectKeyFrameCollection collection) {
        switch (keyFrameType) {
            case POSITION:
                return collection.getPositionList();
            case SCALE:
                return collection.getScaleList();
            case ROTATE:
                return collection.getRotationList();
            case TRANSPARENCY:
                return collection.getOpacityList();
            default:
                return collection.getMaskList();
        }
    }

    private static EffectKeyFrameCollection copyOf(EffectKeyFrameCollection collection) {
        if (collection == null) {
            return new EffectKeyFrameCollection();
        }
        return new EffectKeyFrameCollection(new ArrayList<>(collection.getPositionList()),
                new ArrayList<>(collection.getScaleList()), new ArrayList<>(collection.getRotationList()),
                new ArrayList<>(collection.getOpacityList()), new ArrayList<>(collection.getMaskList()));
    }

    private static MaskModel buildMask(int time, int relativeTime, QKeyFrameMaskData.Value value) {
        MaskModel mask = new MaskModel(time, relativeTime);
        if (value != null) {
            mask.setCenterX(value.centerX);
            mask.setCenterY(value.centerY);
            mask.setRadiusX(value.radiusX);
            mask.setRadiusY(value.radiusY);
            mask.setRotation(value.rotation);
            mask.setSoftness(value.softness);
            mask.setReversed(value.reversed);
            mask.setEasingInfo(value.easingInfo);
        }
        return mask;
    }
}
