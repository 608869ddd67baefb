/*
 * Sets one parameter of a clip effect, either on the clip at mClipIndex or on every cached clip
 * item not marked ignored. An absolute param first runs the engine's clip-param call with the
 * string value and then writes the int value into the effect; a relative param only writes the
 * value. Undo is a new op carrying the undo param, with its baseValue set to the value this op
 * applied.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;

/**
 * Effect Param Action
 * <p>
 * Applies a param value to the effect of one clip or of all clips
 */
public class EffectParamOp extends EffectAction {
    /**
     * Clip index
     */
    private int mClipIndex;
    /**
     * param info
     */
    private EffectParamInfo param;

    /**
     * Base param value
     * <p>
     * - the value of {@link #param} for a do action
     * - for an undo action, the value of the action it undoes
     */
    private int baseValue;

    /**
     * Undo param, used to build the undo action
     */
    private EffectParamInfo undoParam;

    public EffectParamOp(EditContext context, int clipIndex,
                         EffectParamInfo param,
                         EffectParamInfo undoProp) {
        super(context);
        this.mClipIndex = clipIndex;
        this.param = param;
        // baseValue starts as this op's own value; createUndoAction overwrites it on the undo op.
        this.baseValue = param.mValue;
        this.undoParam = undoProp;
    }


    @Override
    public boolean canUndo() {
        return undoParam != null || param.isAllClips();
    }

    @Override
    public boolean affectsAllClips() {
        return param.isAllClips();
    }

    /**
     * create undo action
     *
     * @return undo action
     */
    @Override
    protected CommandEvent createUndoAction() {
        if (undoParam != null) {
            EffectParamOp undoOp = new EffectParamOp(getEditContext(), mClipIndex, undoParam, null);
            // The undo op keeps the value being undone: undoing a change from 40 to 70 gives param
            // value 40 and baseValue 70.
            undoOp.baseValue = this.param.mValue;
            return undoOp;
        }
        return null;
    }


    @Override
    public boolean perform() {
        if (param.isAllClips()) {
            // All-clips mode takes the clip index from each cache item rather than from
            // mClipIndex; per-clip results are ignored and this branch returns true.
            List<ClipCacheEntry> items = EditorClipUtils.loadAllClipItems(getEditContext().getStoryboard());
            for (ClipCacheEntry anItem : items) {
                if (!anItem.isIgnored()) {
                    applyParam(anItem.getClipIndex(), param.stringValue);
                }
            }
            return true;
        } else {
            return applyParam(mClipIndex, param.stringValue);
        }
    }

    public String getParamName() {
        return param.getName();
    }

    /**
     * Apply params to clip
     * <p>
     * - real modify clip operation
     *
     * @param clipIndex Clip Index to be applied
     * @return True->successfully, False->fail
     */
    private boolean applyParam(int clipIndex, String paramKey) {
        EditContext context = getEditContext();
        if (context == null) {
            return false;
        }

        QStoryboard storyboard = context.getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip targetClip = ClipUtils.getClip(storyboard, clipIndex);
        if (targetClip == null) {
            return false;
        }
        // Absolute means mType 0. The engine's result decides success, because the effect write
        // that follows returns nothing.
        if (param.isAbsolute()) {
            int ret = ClipUtils.applyClipParam(storyboard, clipIndex, paramKey,
                    true);
            setEffectProperty(targetClip, param.mParamId, param.mValue);
            return ret == 0;
        } else {
            setEffectProperty(targetClip, param.mParamId, param.mValue);
            return true;
        }
    }

    private void setEffectProperty(QClip clip, int id, int value) {
        // A clip for which getEffect(clip, 2, 0) returns null is left unchanged.
        QEffect effect = ClipPropertyUtils.getEffect(clip, 2, 0);
        if (effect == null) {
            return;
        }

        // A param id of 0 or more writes an id/value pair through 4129; otherwise the value
        // divided by 100 is written as a float through 4164, so 50 becomes 0.5. The id argument is
        // used only in the first branch.
        if (param.mParamId > -1) {
            QStyle.QEffectPropertyData propertyData = new QStyle.QEffectPropertyData();
            propertyData.mID = id;
            propertyData.mValue = value;
            effect.setProperty(4129, propertyData);
        } else {
            effect.setProperty(4164, ((float) param.mValue) / 100);
        }
    }

    @Override
    public int getIndex() {
        return mClipIndex;
    }

    /**
     * if is all clips ?
     *
     * @return true -> to all
     */
    public boolean isAllClips() {
        return param.isAllClips();
    }

    public boolean isAbsolute() {
        return param.isAbsolute();
    }

    public String getParamString() {
        return param.stringValue;
    }

    public int getParamValue() {
        return param.mValue;
    }

    public int getBaseValue() {
        return baseValue;
    }

    public EffectParamInfo getParam() {
        return param;
    }

    @Override
    public int getActionType() {
        return 5;
    }

    @Override
    protected boolean needRebuildCache() {
        return true;
    }

    /**
     * simple class for params
     */
    static public class EffectParamInfo {
        // string value
        private String stringValue;
        // offset or absolute value
        private int mValue;
        // param name
        private String name;
        // effect id
        private int mParamId;
        // absolute or delta
        private int mType;
        // all clip
        private boolean allClips;

        /**
         * mType 0 makes the param absolute; any other type takes the relative branch of
         * applyParam.
         */
        public EffectParamInfo(String vp, int v, int id, String n, int type, boolean a) {
            this.stringValue = vp;
            this.mValue = v;
            this.mParamId = id;
            this.name = n;
            this.mType = type;
            this.allClips = a;
        }

        public int getValue() {
            return mValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        public boolean isAllClips() {
            return allClips;
        }

        public boolean isAbsolute() {
            return mType == 0;
        }

        public String getName() {
            return name;
        }
    }
}
