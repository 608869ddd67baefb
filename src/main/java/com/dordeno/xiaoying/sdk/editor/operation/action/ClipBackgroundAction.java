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
 * background stage reads them back. Its undo puts the old background back.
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
        if (storyboard == null || params == null || params.templatePath == null) {
            return false;
        }
        if (!applyAll) {
            return applyTo(ClipUtils.getClip(storyboard, clipIndex));
        }
        boolean applied = false;
        for (int i = 0; i < ClipUtils.getClipCount(storyboard); i++) {
            applied |= applyTo(ClipUtils.getClip(storyboard, i));
        }
        return applied;
    }

    private boolean applyTo(QClip clip) {
        if (clip == null) {
            return false;
        }
        EffectUtils.enableClipEffect(clip, true);
        QEffect effect = EffectUtils.getClipEffect(clip, GROUP_BACKGROUND, 0);
        if (effect != null && !params.templatePath.equals(effect.getProperty(QEffect.PROP_TEMPLATE))) {
            clip.removeEffect(effect);
            effect = null;
        }
        if (effect == null) {
            if (EffectUtils.addEffectFromAsset(clip, params.templatePath, null, GROUP_BACKGROUND) != 0) {
                return false;
            }
            effect = EffectUtils.getClipEffect(clip, GROUP_BACKGROUND, 0);
        }
        int[] values = new int[13];
        values[0] = Math.round((params.alpha + 10f) * 5000f);
        values[5] = params.progress;
        for (int i = 0; params.colorRgb != null && i < 3 && i < params.colorRgb.length; i++) {
            values[8 + i] = params.colorRgb[i];
        }
        // only the background's own properties: the clip's transform (1-4) in the same effect stays
        QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[values.length];
        for (int id : new int[]{0, 5, 8, 9, 10}) {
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
        return new ClipBackgroundAction(getEditContext(), clipIndex, applyAll, oldParams, params);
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
