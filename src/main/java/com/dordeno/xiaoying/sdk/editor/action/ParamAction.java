package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Effect Parameter Change Action
 */

public class ParamAction extends ClipAction {

    private int mClipIndex;
    private ParamValue current;

    /**
     * Holds the new value for a normal action. createUndoAction overwrites it on the undo with the
     * value being undone.
     */
    private int originalValue;
    private ParamValue previous;

    public static class ParamValue {
        private String strValue;
        private int mValue;
        private int mParamId;
        private String name;
        private int mType;
        private boolean keyFrame;

        /**
         * This is a generic parameter class, including string and integer values.
         *
         * @param strValue value if the parameter is a string.
         * @param mValue   value if the parameter is an integer.
         * @param mParamId        the id (property key) of the parameter.
         * @param name     the name of the parameter.
         * @param mType           the parameter type, 0 for a template path.
         * @param keyFrame true to apply the parameter to all clips.
         */
        public ParamValue(String strValue, int mValue, int mParamId,
                          String name, int mType, boolean keyFrame) {
            this.strValue = strValue;
            this.mValue = mValue;
            this.mParamId = mParamId;
            this.name = name;
            this.mType = mType;
            this.keyFrame = keyFrame;
        }

        public int getValue() {
            return mValue;
        }

        public String getStrValue() {
            return strValue;
        }

        public boolean isKeyFrame() {
            return keyFrame;
        }

        public boolean isStringType() {
            return mType == 0;
        }

        public String getParamName() {
            return name;
        }
    }

    public ParamAction(EditorContext context, int index, ParamValue value, ParamValue prev) {
        super(context);
        mClipIndex = index;
        this.current = value;
        // value must be non-null.
        this.originalValue = value.mValue;
        this.previous = prev;
    }

    @Override
    public int getActionType() {
        return 5;
    }

    @Override
    protected boolean isMergeable() {
        return true;
    }

    @Override
    public boolean execute() {
        // The parameter goes to every clip that is not excluded. Failures on single clips are
        // ignored and the result is still true.
        if (current.isKeyFrame()) {
            List<ClipCacheEntry> clips = EditorClipUtils.loadAllClipItems(
                    getContext().getStoryboard());
            for (ClipCacheEntry c : clips) {
                if (!c.isExcluded()) {
                    // Uses each entry's own clip index, not mClipIndex.
                    applyParam(c.getClipIndex(), current.strValue);
                }
            }
            return true;
        } else {
            return applyParam(mClipIndex, current.strValue);
        }
    }

    public String getParamName() {
        return current.getParamName();
    }

    @Override
    public boolean isUndoable() {
        // Undoable only when there is a previous value to restore.
        return previous != null;
    }

    /**
     * A parameter applied to all clips needs a refresh.
     */
    @Override
    public boolean needsRefresh() {
        return current.isKeyFrame();
    }

    @Override
    protected CommandEvent createUndoAction() {
        if (previous != null) {
            // The undo has no previous value, so it is not undoable.
            ParamAction undoAction = new ParamAction(getContext(), mClipIndex, previous, null);
            undoAction.originalValue = current.mValue;
            return undoAction;
        }
        return null;
    }

    private boolean applyParam(int clipIndex, String templatePath) {
        if (getContext() == null) {
            return false;
        }
        QStoryboard sb = getContext().getStoryboard();
        if (sb == null) {
            return false;
        }
        QClip clip = ClipUtils.getClip(sb, clipIndex);
        if (clip == null) {
            return false;
        }

        // For type 0 the template path is set as the clip filter before the int value is written.
        // The result reflects only the filter call.
        if (current.isStringType()) {
            int result = ClipUtils.setClipFilter(sb, clipIndex, templatePath, true);
            setEffectParam(clip, current.mParamId, current.mValue);
            return result == 0;
        } else {

            setEffectParam(clip, current.mParamId, current.mValue);
        }

        return true;
    }

    /**
     * Writes the value either as an id/value property pair or, when the id is negative, as a
     * fraction.
     */
    private void setEffectParam(QClip clip, int mID, int mValue) {
        // Nothing is written if the clip has no effect at this position.
        QEffect effect = EffectUtils.getClipEffect(clip, 2, 0);
        if (effect == null) {
            return;
        }

        // Tests current.mParamId rather than mID. The callers in this class pass current's values,
        // so the two match. Example for a negative id: value 75 is sent as 0.75f.
        if (current.mParamId > -1) {
            QStyle.QEffectPropertyData data = new QStyle.QEffectPropertyData();
            data.mID = mID;
            data.mValue = mValue;
            effect.setProperty(4129, data);
        } else {
            // value as a fraction of 100
            effect.setProperty(4164, current.mValue / 100.0f);
        }
    }

    /**
     * Get the clip index for this action
     *
     * @return the clip index
     */
    @Override
    public int getClipIndex() {
        return this.mClipIndex;
    }

    /**
     * Tells whether the parameter is applied to all clips.
     *
     * @return true if the parameter is applied to all clips.
     */
    public boolean isKeyFrame() {
        return current.isKeyFrame();
    }

    public boolean isStringType() {
        return current.isStringType();
    }

    public String getStrValue() {
        return current.strValue;
    }

    public int getIntValue() {
        return current.mValue;
    }

    /**
     * Returns the original value.
     *
     * @return The original value.
     */
    public int getOriginalValue() {
        return originalValue;
    }

    /**
     * Returns the current value.
     *
     * @return the current value.
     */
    public ParamValue getParam() {
        return current;
    }

    /**
     * The value goes to every clip when it is a key frame value.
     */
    public boolean isApplyAll() {
        return isKeyFrame();
    }

    /**
     * A string value is a filter's template path; a number is its strength.
     */
    public boolean isFilterChange() {
        return isStringType();
    }

    public String getFilterName() {
        return getParamName();
    }

    public int getLevel() {
        return getIntValue();
    }
}
