/*
 * Keeps one clip's background settings (a color, a progress value and an alpha) in step between
 * the editor engine and the background panel. refresh must run first: it fetches the clip manager
 * and the clip, reads the clip's effect properties into the fields and pushes them to the view
 * through onPanelAction. Each setter snapshots the current state as old params, changes one field
 * and sends the old and new params to applyClipBackground; commit resends the final state when
 * auto-apply is on. Background action events with a non-normal undo type reload the state, and
 * release removes the observer added in the constructor.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.graphics.Color;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.xiaoying.sdk.b.ClipEffectUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.operation.action.ClipBackgroundAction;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.Arrays;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;

public class BackgroundColorPresenter extends BasePresenter<BackgroundViewContract> {

    private BackgroundCallback host;
    private QClip mClip;
    private int mTransformType;
    private QStyle.QEffectPropertyData[] effectData;
    private int progress = 50;
    private float alpha = 0.0f;
    /**
     * Red, green and blue components, each 0 to 255 when set by setColor; copied into every params
     * object.
     */
    private int[] colorRgb = new int[3];
    private EditorOperationListener engine;

    /**
     * Result of EffectUtils.checkClipFit; while it is true, color and progress changes force alpha
     * to 0.9.
     */
    private boolean alphaApplied = false;
    private float lastAlpha = 1.0f;
    /**
     * Old params from the most recent setter call, reused by commit as the previous state.
     */
    private ClipBackgroundAction.Params lastParams;
    private boolean autoApply;
    private int fadeValue;

    public BackgroundColorPresenter(BackgroundViewContract viewContract, BackgroundCallback host) {
        super(viewContract);
        this.host = host;
        // engineListener is already set here because Java runs field initializers right after
        // super returns, before the rest of the constructor body, even though the field is
        // declared below.
        this.host.getIEngineService().getClipManager().addObserver(engineListener);
    }

    private EngineEventListener engineListener = new EngineEventForwarder(this);

    /**
     * Called by the engine listener for every operation event; reloads the clip
     * state when a background operation arrives with a non-normal undo type.
     */
    final void onEvent(CommandEvent event) {
        if (event instanceof ClipBackgroundAction) {
            CommandEvent commandEvent = event;
            if (commandEvent.undoType != UndoType.normal) {
                applyClip();
            }
        }
    }

    /**
     * Same reload as the tail of refresh, but it reuses the clip and clip manager already fetched,
     * so it does nothing until refresh has stored a clip.
     */
    private void applyClip() {
        if (mClip == null) {
            return;
        }
        if (loadEffectData(mClip) != null) {
            applyEffectData(mClip);
        }
        VeMSize streamResolution = host.getIEngineService().getSurfaceSize();
        VeMSize editorResolution = host.getIEngineService().getStreamSize();
        alphaApplied = EffectUtils.checkClipFit(mClip, streamResolution, editorResolution, alpha, fadeValue);
        if (alphaApplied) {
            alpha = 0.9f;
        }
        if (getMvpView() != null) {
            // Reports the color as a fully opaque ARGB int; for example, components 51, 102 and
            // 153 give 0xFF336699.
            getMvpView().onPanelAction(Color.argb(255, colorRgb[0], colorRgb[1], colorRgb[2]), mTransformType, progress);
        }
    }


    public void refresh() {
        if (getMvpView() == null || host.getIEngineService() == null) {
            return;
        }
        engine = host.getIEngineService().getClipManager();
        mClip = ClipUtils.getClip(host.getIEngineService().getStoryboard(), host.getClipIndex());
        String templateKey = EffectSubItemUtils.getTemplatePath(EffectUtils.getClipEffect(mClip, -10, 0));
        long templateId = TemplateService.getInstance().getTemplateID(templateKey);
        mTransformType = ClipEffectUtils.resolveEffectType(mClip, templateId);
        if (mClip == null) {
            return;
        }

        if (loadEffectData(mClip) != null) {
            applyEffectData(mClip);
        }
        VeMSize streamResolution = host.getIEngineService().getSurfaceSize();
        VeMSize editorResolution = host.getIEngineService().getStreamSize();
        alphaApplied = EffectUtils.checkClipFit(mClip, streamResolution, editorResolution, alpha, fadeValue);
        if (alphaApplied) {
            alpha = 0.9f;
        }
        if (getMvpView() != null) {
            getMvpView().onPanelAction(Color.argb(255, colorRgb[0], colorRgb[1], colorRgb[2]), mTransformType, progress);
        }
    }

    private void restoreAlpha(boolean isApplied) {
        if (alphaApplied && isApplied) {
            alpha = 0.9f;
        }
    }

    private QStyle.QEffectPropertyData[] loadEffectData(QClip clip) {
        String templateKey = EffectSubItemUtils.getTemplatePath(EffectUtils.getClipEffect(clip, -10, 0));
        long templateId = TemplateService.getInstance().getTemplateID(templateKey);
        mTransformType = ClipEffectUtils.resolveEffectType(clip, templateId);
        effectData = EffectUtils.getEffectPropertyData(host.getIEngineService().getEngine(), clip, -10, templateId);
        return this.effectData;
    }

    private void applyEffectData(QClip clip) {
        if (clip == null || this.effectData == null) {
            return;
        }
        // Maps the stored integer to alpha: a value of 50000 gives 0.0 and 55000 gives 1.0.
        alpha = (float) this.effectData[0].mValue / 5000.0f - 10.0f;
        fadeValue = this.effectData[2].mValue;
        // lastAlpha keeps the value read from the clip so that resetColor can return to it.
        lastAlpha = alpha;
        if (mTransformType == 8) {
            progress = this.effectData[5].mValue;
            getMvpView().setProgress(progress);
        } else if (mTransformType == 9) {
            // Color data needs at least 13 properties; shorter arrays leave colorRgb unchanged.
            if (effectData.length < 13) {
                return;
            }
            colorRgb[0] = this.effectData[5].mValue;
            colorRgb[1] = this.effectData[6].mValue;
            colorRgb[2] = this.effectData[7].mValue;
            colorRgb[0] = this.effectData[8].mValue;
            colorRgb[1] = this.effectData[9].mValue;
            colorRgb[2] = this.effectData[10].mValue;
        }
    }

    /**
     * Moves progress without a full apply (volatileAll is false). A previousProgress of -1 means
     * there is no old state, so null is passed as the old params.
     */
    public void setProgressWithIndex(int value, int previousProgress) {
        ClipBackgroundAction.Params oldParams =
                (previousProgress != -1) ? buildParams(previousProgress) : null;
        progress = value;
        applyParams(8, false, oldParams);
    }

    /**
     * Snapshots the current progress as old params before overwriting it, then applies with type 8
     * and volatileAll true.
     */
    public void setProgressAndApply(int value) {
        ClipBackgroundAction.Params oldParams = buildParams(progress);
        progress = value;
        restoreAlpha(true);
        applyParams(8, true, oldParams);
    }

    public void resetColor() {
        if (effectData == null || effectData.length < 8) {
            return;
        }
        ClipBackgroundAction.Params oldParams = buildParams(progress);
        // Returns the color to black at the alpha read from the clip; restoreAlpha(false) never
        // changes alpha, so the 0.9 override does not apply here.
        alpha = lastAlpha;
        colorRgb[0] = 0;
        colorRgb[1] = 0;
        colorRgb[2] = 0;
        restoreAlpha(false);
        applyParams(9, true, oldParams);
    }

    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    /**
     * Builds new params from the current fields and sends them with oldParams to the engine; the
     * progress setters use type 8 and the color setters use type 9. Without a clip manager from
     * refresh the engine call is skipped, though lastParams and mTransformType are still updated.
     */
    private void applyParams(int effectType, boolean volatileAll, ClipBackgroundAction.Params oldParams) {
        lastParams = oldParams;
        mTransformType = effectType;
        long inputId = getTemplateIdForType(mTransformType);
        String inputKey = TemplateService.getInstance().getTemplatePath(inputId);
        if (engine != null) {
            ClipBackgroundAction.Params newTransformParams = new ClipBackgroundAction.Params(
                    inputKey, inputId, Arrays.copyOf(colorRgb, colorRgb.length), progress, alpha);
            engine.applyClipBackground(host.getClipIndex(), volatileAll, newTransformParams, lastParams, false, alphaApplied);
        }
    }

    private ClipBackgroundAction.Params buildParams(int progress) {
        long inputId = getTemplateIdForType(mTransformType);
        String inputKey = TemplateService.getInstance().getTemplatePath(inputId);
        // Arrays.copyOf gives the snapshot its own color array, so later writes to colorRgb cannot
        // change old params already built.
        return new ClipBackgroundAction.Params(
                inputKey, inputId, Arrays.copyOf(colorRgb, colorRgb.length), progress, alpha);
    }

    public void setColor(int color) {
        ClipBackgroundAction.Params oldParams = buildParams(progress);
        // Extracts the RGB bytes and drops alpha: 0xFF336699 gives 0x33 (51), 0x66 (102) and 0x99
        // (153).
        colorRgb[0] = (color & 0xFF0000) >> 16;
        colorRgb[1] = (color & 0xFF00) >> 8;
        colorRgb[2] = (color & 0xFF);
        restoreAlpha(true);
        applyParams(9, true, oldParams);
    }

    public void commit() {
        if (autoApply) {
            long inputId = getTemplateIdForType(mTransformType);
            String inputKey = TemplateService.getInstance().getTemplatePath(inputId);
            ClipBackgroundAction.Params newParams = new ClipBackgroundAction.Params(
                    inputKey, inputId, Arrays.copyOf(colorRgb, colorRgb.length), progress, alpha);
            // Passes autoApply, which is always true inside this branch, and uses lastParams from
            // the last setter as the previous state.
            engine.applyClipBackground(host.getClipIndex(), true, newParams, lastParams, autoApply, alphaApplied);
        }
    }

    public void release() {
        if (host != null) {
            host.getIEngineService().getClipManager().removeObserver(engineListener);
        }

    }

    /**
     * Only types 8 and 9 have a template ID; any other type yields 0.
     */
    private static long getTemplateIdForType(int type) {
        long id = 0;
        if (type == 8) {
            id = 5404319552844595213L;
        } else if (type == 9) {
            id = 5404319552844595212L;
        }
        return id;
    }
}
