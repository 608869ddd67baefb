package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.sdk.editor.action2.ColorOperation;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAccuracyCommand;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;

/**
 * The chroma key of an overlay: the key colour picked on the preview (sub item 1 of the effect,
 * property 4303) and its accuracy (property 4 of that sub item, the accuracy times 100), each set
 * through the editor's operations.
 */
class ChromaEffectController extends CollageStageModel<ChromaStageListener> {
    /** The accuracy slider's default, in hundredths: 50 on the slider, an accuracy of 25. */
    static final int DEFAULT_ACCURACY = 5000;

    private Bitmap frame;
    private int[] lastColors = new int[4];

    private final EngineEventListener listener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {
            if (event instanceof ColorOperation && event.isSuccess()) {
                int color = ((ColorOperation) event).getColor();
                if (color == 0) {
                    getMvpView().onDeselect();
                } else {
                    getMvpView().onColorChanged(color);
                }
            } else if (event instanceof EffectAccuracyCommand && event.isSuccess()) {
                getMvpView().onProgressChanged(((EffectAccuracyCommand) event).getAccuracy(), !((EffectAccuracyCommand) event).supportUndo());
            }
        }
    };

    ChromaEffectController(int index, EditorOperateManager operateManager, ChromaStageListener view, boolean sticker) {
        super(index, operateManager, view, sticker);
        operateManager.addObserver(listener);
        initChroma(index);
    }

    private QEffect getKeySubItem() {
        QEffect effect = getCurrentQEffect();
        return effect == null ? null : effect.getSubItemEffect(1, 0);
    }

    boolean hasChromaColor() {
        QEffect key = getKeySubItem();
        return key != null && key.getProperty(4303) instanceof Integer && (Integer) key.getProperty(4303) != 0;
    }

    /** The accuracy on the slider's scale (twice the accuracy). */
    int getAccuracyProgress() {
        QEffect key = getKeySubItem();
        QStyle.QEffectPropertyData data = key == null ? null : key.getEffectPropData(4);
        return data == null ? DEFAULT_ACCURACY / 100 : data.mValue / 50;
    }

    /** Takes the effect at index as the edited one, with its key colour as the colour to undo to. */
    void initChroma(int index) {
        setCurEditEffectIndex(index);
        QEffect key = getKeySubItem();
        lastColors = new int[4];
        if (key != null && key.getProperty(4303) instanceof Integer) {
            lastColors[0] = (Integer) key.getProperty(4303);
        }
    }

    /**
     * The colour of the preview at the point (x and y in ten-thousandths of the width and height),
     * with the point: {color, x, y, 1}; null without a frame.
     */
    int[] getColorRegion(int x, int y, int width, int height) {
        if (frame == null && width > 0 && height > 0) {
            frame = getMvpView().getPlayerService().getFrameBitmap(width, height);
        }
        if (frame == null) {
            return null;
        }
        int px = Math.min(frame.getWidth() - 1, Math.max(0, x * frame.getWidth() / 10000));
        int py = Math.min(frame.getHeight() - 1, Math.max(0, y * frame.getHeight() / 10000));
        return new int[]{frame.getPixel(px, py), x, y, 1};
    }

    void applyChromaColor(int[] colors, int index, ColorOperation.MoveState state, boolean changeThumb, boolean force) {
        EffectDataModel model = getCurEffectDataModel();
        if (model == null) {
            return;
        }
        operateManager.operateEffect(index, model, colors, lastColors, state, changeThumb, force);
        if (state == ColorOperation.MoveState.moveStop) {
            lastColors = colors.clone();
        }
    }

    /** Shows the effect's key colour again, as the view had it before a pick was left. */
    void refreshChroma(int index) {
        initChroma(index);
        if (lastColors[0] != 0) {
            getMvpView().onColorChanged(lastColors[0]);
        }
    }

    /** Takes the key colour away. */
    void resetChroma() {
        applyChromaColor(new int[4], getCurEditEffectIndex(), ColorOperation.MoveState.moveStop, true, false);
    }

    /** Sets the accuracy (0 to 50); oldAccuracy below 0 (a step of a drag) makes no undo step. */
    void updateAccuracy(float accuracy, float oldAccuracy) {
        EffectDataModel model = getCurEffectDataModel();
        if (model != null) {
            operateManager.updateEffectAccuracy(getCurEditEffectIndex(), model, accuracy, oldAccuracy);
        }
    }

    QKeyFrameTransformData.Value getStateAt(int time) {
        return getTransformValueAt(time);
    }

    Rect getEffectRect(QKeyFrameTransformData.Value value) {
        return valueToRect(value);
    }

    float getEffectRotation(QKeyFrameTransformData.Value value) {
        return getRotation(value);
    }

    /** Drops the preview frame read for the last pick; the next pick reads a new one. */
    void recycle() {
        frame = null;
    }

    @Override
    public void release() {
        recycle();
        operateManager.removeObserver(listener);
        super.release();
    }
}
