package com.dordeno.xiaoying.sdk.editor.operation.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.clip.action.BackgroundAction;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Sets the background of a clip, or of every clip: the clip's effect of group -10 made from the
 * background template, with its alpha (property 0), blur (5) and colour (8, 9, 10), as the
 * background stage reads them back. Property 0 is also the clip's scale, so applied to all it is
 * left to each clip. Its undo puts the old background back, on each clip its own.
 */
public class ClipBackgroundAction extends ClipAction implements BackgroundAction {

    private static final int GROUP_BACKGROUND = -10;

    /**
     * One background: its template, colour, blur progress and alpha.
     */
    public static class Params {
        public final String templatePath;
        public final long templateId;
        public final int[] colorRgb;
        public final int progress;
        public final float alpha;

        public Params(String templatePath, long templateId, int[] colorRgb, int progress, float alpha) {
            this.templatePath = templatePath;
            this.templateId = templateId;
            this.colorRgb = colorRgb;
            this.progress = progress;
            this.alpha = alpha;
        }
    }

    private final int clipIndex;
    private final boolean applyAll;
    private final Params params;
    private final Params oldParams;
    /** Applied to all: each clip's background before the run, and those that the undo puts back on each. */
    private Params[] ownParams, clipParams;

    public ClipBackgroundAction(EditContext context, int clipIndex, boolean applyAll, Params params, Params oldParams) {
        super(context);
        this.clipIndex = clipIndex;
        this.applyAll = applyAll;
        this.params = params;
        this.oldParams = oldParams;
    }

    @Override
    public int getActionType() {
        return 8;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    @Override
    public boolean execute() {
        QStoryboard storyboard = getContext() == null ? null : getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        if (!applyAll) {
            return applyTo(ClipUtils.getClip(storyboard, clipIndex), params);
        }
        boolean applied = false;
        ownParams = new Params[ClipUtils.getClipCount(storyboard)];
        for (int i = 0; i < ownParams.length; i++) {
            ownParams[i] = paramsOf(ClipUtils.getClip(storyboard, i));
            if (clipParams != null && clipParams[i] == null) {
                // the clip had no background: take off the one that was added
                QClip clip = ClipUtils.getClip(storyboard, i);
                QEffect effect = clip == null ? null : EffectUtils.getClipEffect(clip, GROUP_BACKGROUND, 0);
                if (effect != null) {
                    clip.removeEffect(effect);
                    applied = true;
                }
                continue;
            }
            applied |= applyTo(ClipUtils.getClip(storyboard, i), clipParams != null ? clipParams[i] : params);
        }
        return applied;
    }

    /** The clip's background as it is, or null without one. */
    private static Params paramsOf(QClip clip) {
        QEffect effect = EffectUtils.getClipEffect(clip, GROUP_BACKGROUND, 0);
        if (effect == null) {
            return null;
        }
        int[] values = new int[11];
        for (int id : new int[]{0, 5, 8, 9, 10}) {
            values[id] = effect.getEffectPropData(id) == null ? 0 : effect.getEffectPropData(id).mValue;
        }
        Object templateId = effect.getProperty(EffectUtils.EFFECT_PROP_TEMPLATE_ID);
        return new Params((String) effect.getProperty(QEffect.PROP_TEMPLATE), templateId instanceof Long ? (Long) templateId : 0,
                new int[]{values[8], values[9], values[10]}, values[5], values[0] / 5000f - 10f);
    }

    private boolean applyTo(QClip clip, Params params) {
        if (clip == null || params == null || params.templatePath == null) {
            return false;
        }
        EffectUtils.enableClipEffect(clip, true);
        QEffect effect = EffectUtils.getClipEffect(clip, GROUP_BACKGROUND, 0);
        QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[13];
        if (effect != null && !params.templatePath.equals(effect.getProperty(QEffect.PROP_TEMPLATE))) {
            // the other template's effect takes on the clip's transform (0-4), which this one holds
            for (int id = 0; id <= 4; id++) {
                data[id] = effect.getEffectPropData(id);
            }
            clip.removeEffect(effect);
            effect = null;
        }
        if (effect == null) {
            if (EffectUtils.addEffectFromAsset(clip, params.templatePath, null, GROUP_BACKGROUND) != 0) {
                return false;
            }
            effect = EffectUtils.getClipEffect(clip, GROUP_BACKGROUND, 0);
        }
        int[] values = new int[data.length];
        values[0] = Math.round((params.alpha + 10f) * 5000f);
        values[5] = params.progress;
        for (int i = 0; params.colorRgb != null && i < 3 && i < params.colorRgb.length; i++) {
            values[8 + i] = params.colorRgb[i];
        }
        // only the background's own properties: the clip's transform (1-4) in the same effect stays,
        // and applied to all, its scale (0) too
        for (int id : applyAll ? new int[]{5, 8, 9, 10} : new int[]{0, 5, 8, 9, 10}) {
            data[id] = new QStyle.QEffectPropertyData(id, values[id]);
        }
        return EffectUtils.setEffectProperties(data, effect) == 0;
    }

    @Override
    public boolean isUndoable() {
        return oldParams != null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        ClipBackgroundAction undo = new ClipBackgroundAction(getEditContext(), clipIndex, applyAll, oldParams, params);
        undo.clipParams = ownParams;
        return undo;
    }

    @Override
    public boolean isApplyAll() {
        return applyAll;
    }

    @Override
    public boolean isCancelApplyAll() {
        return false;
    }
}
