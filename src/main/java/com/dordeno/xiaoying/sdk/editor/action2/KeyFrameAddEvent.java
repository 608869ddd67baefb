package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

/**
 * Gives the effect at an index the key frame animation of a QR code model; its undo gives it the
 * animation it had.
 */
public class KeyFrameAddEvent extends EditorEventData implements EffectKeyFrameRefreshAction {

    private final int index;
    private final EffectDataModel model;
    private final AnimatorQRcodeModel oldInfo;
    private final AnimatorQRcodeModel newInfo;

    public KeyFrameAddEvent(EditContext context, int index, EffectDataModel model, AnimatorQRcodeModel oldInfo,
                            AnimatorQRcodeModel newInfo) {
        super(context);
        this.index = index;
        this.model = model;
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
    }

    @Override
    public boolean apply() {
        if (newInfo == null) {
            return false;
        }
        // An animation without key frames (the undo to an effect that had none) clears them.
        EffectKeyFrameCollection collection = getKeyFrameCollection() != null ? getKeyFrameCollection()
                : new EffectKeyFrameCollection();
        model.keyFrameCollection = collection;
        return KeyFrameHelper.saveKeyFrameCollection(getEditContext().getStoryboard(), model.groupId, index,
                collection, false);
    }

    @Override
    protected CommandEvent createUndoAction() {
        return oldInfo == null ? null : new KeyFrameAddEvent(getEditContext(), index, model, newInfo, oldInfo);
    }

    @Override
    public int getActionType() {
        return 18;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }

    public EffectKeyFrameCollection getKeyFrameCollection() {
        return newInfo == null ? null : newInfo.getKeyframecollection();
    }

    public boolean hasQRcodeInfo() {
        return newInfo != null;
    }

    public AnimatorQRcodeModel getQRcodeInfo() {
        return newInfo;
    }

    public String getCacheText() {
        return model.getUniqueId();
    }

    @Override
    public String getCacheKey() {
        return getCacheText();
    }

    /**
     * True when the operation put a QR code's animation on the effect, false when it took one off.
     */
    public boolean isAdd() {
        return hasQRcodeInfo();
    }
}
